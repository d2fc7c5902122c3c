package co.galtalor.sdk.domain.entities

/**
 * Stand-in for the Galtalor SDK's file to upload, which is not in this copy; only its type is
 * named here.
 */
class GaltalorFile
