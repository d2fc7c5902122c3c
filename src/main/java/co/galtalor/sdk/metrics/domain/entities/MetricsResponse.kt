/*
 * Holds the success flag parsed from a metrics endpoint's JSON reply.
 */
package co.galtalor.sdk.metrics.domain.entities

data class MetricsResponse(var success : Boolean)
