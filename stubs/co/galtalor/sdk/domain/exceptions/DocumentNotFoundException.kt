package co.galtalor.sdk.domain.exceptions

/**
 * Stand-in for the Galtalor SDK's exception, which is not in this copy: a saved document image
 * could not be read.
 */
class DocumentNotFoundException : Exception()
