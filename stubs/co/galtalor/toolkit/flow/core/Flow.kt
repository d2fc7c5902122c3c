package co.galtalor.toolkit.flow.core

/**
 * Stand-in for the Galtalor toolkit's flows, which are not in this copy: the document, the
 * liveness check, or both.
 */
enum class Flow {
    DOC,
    LIVENESS,
    COMPLETE
}
