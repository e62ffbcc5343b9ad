package com.google.zxing.qrcode.b;

final class d {

  private static final int aMi = 40;
  private static final int aMh = 3;
  private static final int aMg = 3;
  private static final int aMj = 10;

  private d() {
    // do nothing
  }

  /**
   * Apply mask penalty rule 1 and return the penalty. Find repetitive cells with the same color and
   * give penalty to them. Example: 00000 or 11111.
   */
  static int c(b matrix) {
    // Adds the row scan and the column scan, so each run is scored once in its own direction.
    return a(matrix, true) + a(matrix, false);
  }

  /**
   * Apply mask penalty rule 2 and return the penalty. Find 2x2 blocks with the same color and give
   * penalty to them.
   */
  static int d(b matrix) {
    final byte[][] array = matrix.getArray();
    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int penalty = 0;
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        final byte value = array[y][x];
        if (value == array[y][x + 1] && value == array[y + 1][x] &&
            value == array[y + 1][x + 1]) {
          penalty++;
        }
      }
    }
    // Overlapping blocks count separately: a 3x3 area of one colour holds four 2x2 blocks and
    // scores 4 * 3 = 12.
    return aMh * penalty;
  }

  /**
   * Apply mask penalty rule 3 and return the penalty. Find consecutive runs of 1:1:3:1:1:4
   * starting with black or white.
   */
  static int e(b matrix) {
    final byte[][] array = matrix.getArray();
    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int penalty = 0;

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        final byte[] matrixY = array[y];
        // x + 6 < width keeps the seven cells 1,0,1,1,1,0,1 inside the row. The four cells on one
        // side must hold no 1. That window is clipped at the edge, so a pattern at x = 0 always
        // passes the left-hand check.
        if (x + 6 < width &&
            matrixY[x] == 1 &&
            matrixY[x + 1] == 0 &&
            matrixY[x + 2] == 1 &&
            matrixY[x + 3] == 1 &&
            matrixY[x + 4] == 1 &&
            matrixY[x + 5] == 0 &&
            matrixY[x + 6] == 1 &&
            (l(matrixY, x - 4, x) || l(matrixY, x + 7, x + 11))) {
          penalty++;
        }
        // Same test down column x; the window above or below is clipped to the matrix height in
        // the same way.
        if (y + 6 < height &&
            array[y][x] == 1 &&
            array[y + 1][x] == 0 &&
            array[y + 2][x] == 1 &&
            array[y + 3][x] == 1 &&
            array[y + 4][x] == 1 &&
            array[y + 5][x] == 0 &&
            array[y + 6][x] == 1 &&
            (a(array, x, y - 4, y) || a(array, x, y + 7, y + 11))) {
          penalty++;
        }
      }
    }
    return penalty * aMi;
  }

  /**
   * True when no cell in [from, to) holds 1. The range is clipped to the row, so a range that is
   * empty after clipping returns true.
   */
  private static boolean l(byte[] array, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, array.length);

    for (int idx = from; idx < to; idx++) {
      if (array[idx] == 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Column form of l: scans rows [from, to) of one column, clipped to the matrix height.
   */
  private static boolean a(byte[][] matrix, int columnNumber, int from, int to) {
    from = Math.max(from, 0);
    to = Math.min(to, matrix.length);

    for (int idx = from; idx < to; idx++) {
      if (matrix[idx][columnNumber] == 1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Apply mask penalty rule 4 and return the penalty. Calculate the ratio of dark cells and give
   * penalty if the ratio is far from 50%. It gives 10 penalty points for 5% distance.
   */
  static int f(b matrix) {
    final byte[][] array = matrix.getArray();
    final int width = matrix.getWidth();
    final int height = matrix.getHeight();
    int numDarkCells = 0;
    for (int i = 0; i < height; i++) {
      final byte[] anArray = array[i];
      for (int j = 0; j < width; j++) {
        if (anArray[j] == 1) {
          numDarkCells += 1;
        }
      }
    }
    final int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Integer division truncates. For 60 dark cells of 100: |120 - 100| * 10 / 100 = 2, then * 10
    // = 20. A matrix with no cells throws ArithmeticException.
    return Math.abs(numDarkCells * 2 - numTotalCells) * 10 / numTotalCells * 10;
  }

  /**
   * Return the mask bit for the given mask pattern at "x" and "y".
   */
  static boolean m(final int maskPattern, final int x, final int y) {
    int tmp;
    // Returns true where the pattern's expression is 0. Patterns outside 0 to 7 throw.
    switch (maskPattern) {
      case 0:
        tmp = (y + x) & 0x1;
        break;
      case 1:
        tmp = y & 0x1;
        break;
      case 2:
        tmp = x % 3;
        break;
      case 3:
        tmp = (y + x) % 3;
        break;
      case 4:
        tmp = ((y / 2) + (x / 3)) & 0x1;
        break;
      case 5:
        tmp = ((y * x) & 0x1) + ((y * x) % 3);
        break;
      case 6:
        tmp = ((((y * x) & 0x1) + ((y * x) % 3)) & 0x1);
        break;
      case 7:
        tmp = (((y * x) % 3) + ((y + x) & 0x1)) & 0x1;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return tmp == 0;
  }

  private static int a(b matrix, boolean isHorizontal) {
    final int outerCount = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    final int innerCount = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    final byte[][] array = matrix.getArray();
    int penalties = 0;
    for (int i = 0; i < outerCount; i++) {
      int numSameBitCells = 0;
      // Starting at -1 makes a first cell of 0 or 1 open a new run.
      byte prevBit = -1;
      for (int j = 0; j < innerCount; j++) {
        final byte bit = isHorizontal ? array[i][j] : array[j][i];
        if (bit == prevBit) {
          numSameBitCells += 1;
        } else {
          if (numSameBitCells >= 5) {
            // A run of 5 costs 3 and each further cell adds 1, so a run of 7 costs 5.
            penalties += aMg + numSameBitCells - 5;
          }
          numSameBitCells = 1;  // Include the cell itself.
          prevBit = bit;
        }
      }
      // A run that reaches the end of the line has no colour change to close it, so it is scored
      // here.
      if (numSameBitCells >= 5) {
        penalties += aMg + numSameBitCells - 5;
      }
    }
    return penalties;
  }
}
