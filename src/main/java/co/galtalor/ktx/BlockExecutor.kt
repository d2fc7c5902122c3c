package co.galtalor.ktx

private var isExecuted = false
private val lock = Any()
internal fun isExecuted() = isExecuted

// An inline function's body runs in its caller, where @Synchronized has no effect, so both take
// the lock themselves.
internal inline fun executeOnce(codeBlock: () -> Unit) {
  synchronized(lock) {
    // The flag is set only after the block returns, so a block that throws can run again.
    if (isExecuted) return
    codeBlock()
    isExecuted = true
  }
}

internal fun clearExecutions() = synchronized(lock) {
  isExecuted = false
}
