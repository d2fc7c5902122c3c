package ixrerex.core

import android.net.Uri

/**
 * UriConsumer takes a [Uri] and returns whether it was consumed.
 */
interface UriConsumer {
  /**
   * Returns true when the uri was handled.
   */
  fun consume(uri: Uri): Boolean
}
