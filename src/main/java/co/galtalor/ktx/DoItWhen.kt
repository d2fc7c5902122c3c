/*
 * Runs a block on the receiver only when predicate holds; otherwise does nothing or returns null.
 */
package co.galtalor.ktx

internal inline fun <C> C.doItWhen(predicate: Boolean, block: (C) -> Unit) {
  if (predicate) block(this)
}

internal inline fun <T, C> T.doItWhen(predicate: Boolean, block: (T) -> C) = when {
  predicate -> block(this)
  else -> null
}
