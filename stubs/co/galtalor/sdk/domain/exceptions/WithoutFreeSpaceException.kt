package co.galtalor.sdk.domain.exceptions

/**
 * Stand-in for the Galtalor SDK's exception, which is not in this copy: no room left to save a
 * document image.
 */
class WithoutFreeSpaceException : Exception()
