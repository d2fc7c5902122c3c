package ixrerex.core

/**
 * Finishing status of a scan.
 */
enum class ScanStatus {
  /**
   * Scan was finished.
   */
  FINISHED,

  /**
   * Scan was cancelled.
   */
  CANCELLED,

  /**
   * Scan was created but not yet finished.
   */
  CREATED,

  /**
   * Scan was aborted.
   */
  ABORTED,

  /**
   * Scan finished with an error.
   */
  ERROR
}
