package co.galtalor.ktx

private var isExecuted = false
internal fun isExecuted() = isExecuted

@Synchronized
internal inline fun executeOnce(codeBlock: () -> Unit) {
  // The flag is set only after the block returns, so a block that throws can run again.
  if (isExecuted) return
  codeBlock()
  isExecuted = true
}

@Synchronized
internal fun clearExecutions() {
  isExecuted = false
}
