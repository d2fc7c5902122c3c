package ixrerex.core

/**
 * Unknown is the first constant and so has ordinal 0.
 */
enum class MrzFormat {
  Unknown,

  /**
   * Machine-Readable Passport (two lines)
   */
  MRP,

  /**
   * Machine-Readable Visa, format A (two lines)
   */
  MRV_A,

  /**
   * Machine Readable Visa, format B (two lines)
   */
  MRV_B,

  /**
   * Machine-Readable Official Travel Document TD1 (three lines)
   */
  TD1,

  /**
   * Machine Readable Official Travel Document TD2
   */
  TD2,

  CNIS;
}
