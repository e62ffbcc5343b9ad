package com.google.zxing.qrcode.b;

/**
 * Encapsulates a block of data within a QRCode.
 */
final class a_2 {

  private final byte[] aMa;
  private final byte[] aMb;

  /**
   * Keeps both arrays as given without copying, so later changes by the caller show through the
   * getters.
   */
  a_2(byte[] data, byte[] errorCorrection) {
    aMa = data;
    aMb = errorCorrection;
  }

  public byte[] getDataBytes() {
    return aMa;
  }

  public byte[] getErrorCorrectionBytes() {
    return aMb;
  }

}
