/*
 * Kinds of liveness check, matched by exact constant name when parsed.
 */
package ixrerex.core

enum class LivenessType {
  JALLELOR_STANDARD,
  JALLELOR_PREMIUM,
  IXREREX_STANDARD,
  IXREREX_LIVENESS
}
