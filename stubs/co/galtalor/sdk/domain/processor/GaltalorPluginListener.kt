package co.galtalor.sdk.domain.processor

/**
 * Stand-in for the Galtalor SDK's plugin listener, which is not in this copy: how a check
 * reports that it passed, or which failure it found.
 */
interface GaltalorPluginListener {
    fun onSuccess()

    fun onFailure(type: String)
}
