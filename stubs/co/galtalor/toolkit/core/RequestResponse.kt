package co.galtalor.toolkit.core

/**
 * Stand-in for the Galtalor toolkit's upload callback, which is not in this copy; only its type
 * is named here.
 */
interface RequestResponse
