package co.galtalor.sdk.metrics.events

/**
 * Stand-in for the Galtalor SDK's metrics event, which is not in this copy: a named event with
 * its properties.
 */
data class GaltalorEvent(val name: String, val properties: Map<String, Any?> = emptyMap())
