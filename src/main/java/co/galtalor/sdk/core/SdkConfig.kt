/*
 * Process-wide mutable flags, shared by every reader of this singleton.
 */
package co.galtalor.sdk.core

object SdkConfig {

  var livenessFallbackEnabled: Boolean = false

  var showTutorialActivity = true
}
