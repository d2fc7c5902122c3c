package ixrerex.core

/**
 * CheckHandlerAware is implemented by scanparts to which a [CredentialPartRenderer] can attach itself.
 */
interface CheckHandlerAware {
  /**
   * Called by CredentialPartRenderer.attach with itself.
   */
  fun setCheckHandler(renderer: CredentialPartRenderer<*>)
}
