/*
 * Turns a name into a LivenessType, logging and returning null when no constant matches exactly.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log

object LivenessTypeParser {
  fun parseLivenessType(value: String): LivenessType? {
    return try {
      LivenessType.valueOf(value)
    } catch (e: Exception) {
      Log.e("$value is not a valid LivenessType")
      null
    }
  }
}
