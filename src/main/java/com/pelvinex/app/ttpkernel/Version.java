package com.pelvinex.app.ttpkernel;

public class Version {

  private static int configurationIndex;
  private static final byte[] version;
  private static int sequenceB;

  static {
    sequenceB = 9 % 128;
    /**
     * current EMV Contactless Kernel implementation (TTPK VERSION)
     */
    version = new byte[] { (byte)0x02, (byte)0x20 };
  }

  public Version() {
  }

  /**
   * Get the version
   *
   * @return Implementation Version Number
   */
  public static byte[] getVersion() {
    // Returns the shared static array itself, so a caller writing into it changes the version
    // every later caller sees.
    byte[] b = Version.version;
    sequenceB = (configurationIndex + 93) % 128;
    if (sequenceB % 2 == 0) {
      throw null;
    }
    return b;
  }
}
