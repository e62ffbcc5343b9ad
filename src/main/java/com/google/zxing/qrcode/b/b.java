/*
 * A fixed-size grid of byte cells stored row by row, so every accessor takes x then y but indexes
 * the array as [y][x]; for example get(2, 0) reads row 0, column 2.
 */
package com.google.zxing.qrcode.b;

public final class b {

  private final byte[][] aMc;
  private final int width;
  private final int height;

  public b(int width, int height) {
    aMc = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte get(int x, int y) {
    return aMc[y][x];
  }

  /**
   * Returns the live backing array, not a copy, so writes through it change the grid.
   */
  public byte[][] getArray() {
    return aMc;
  }

  public void set(int x, int y, byte value) {
    aMc[y][x] = value;
  }

  public void set(int x, int y, int value) {
    aMc[y][x] = (byte) value;
  }

  public void set(int x, int y, boolean value) {
    // true stores 1 and false stores 0.
    aMc[y][x] = value ? (byte)1 : 0;
  }

  public void clear(byte value) {
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        aMc[y][x] = value;
      }
    }
  }

  @Override
  public String toString() {
    // Each cell prints as two characters; the capacity is only an initial size hint, and the
    // per-row newlines may grow the builder.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        switch (aMc[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Any value other than 0 or 1, such as -1, prints as two blanks, which keeps the columns
          // aligned.
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
