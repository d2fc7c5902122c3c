package co.galtalor.sdk.domain.entities

/**
 * Stand-in for the Galtalor SDK's document choice, which is not in this copy.
 */
enum class GaltalorDocumentStep {
    RG,
    CNH
}
