package co.galtalor.sdk.metrics.events

import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody

/**
 * Stand-in for the Galtalor SDK's events manager, which is not in this copy: it keeps the
 * session's metrics and the events the screens register, in memory (the SDK would send them to
 * its metrics service).
 */
object GaltalorEventsManager {

    var generalMetrics: GeneralMetricsBody? = null

    /** What has been registered in this process, oldest first. */
    val events: MutableList<GaltalorEvent> = mutableListOf()
}
