package co.galtalor.sdk.metrics.events

import co.galtalor.sdk.metrics.domain.entities.GeneralMetricsBody
import java.util.UUID

/**
 * Stand-in for the Galtalor SDK's events manager, which is not in this copy: it keeps the
 * session's metrics and the events the screens register, in memory (the SDK would send them to
 * its metrics service).
 */
object GaltalorEventsManager {

    var generalMetrics: GeneralMetricsBody? = null

    /** What has been registered in this process, oldest first. */
    val events: MutableList<GaltalorEvent> = mutableListOf()

    private val sessionId = UUID.randomUUID()

    fun getSessionId(): UUID? = sessionId

    fun registerScreenViewEvent(screen: String) {
        events.add(GaltalorEvent("ScreenView", mapOf("screen" to screen, "sessionId" to sessionId.toString())))
    }

    fun registerActionEvent(action: String) {
        events.add(GaltalorEvent("Action", mapOf("action" to action, "sessionId" to sessionId.toString())))
    }

    fun registerFlowStatusEvent(status: String, step: String, metadata: MutableMap<String, Any> = mutableMapOf()) {
        events.add(GaltalorEvent("FlowStatus", metadata + mapOf("status" to status, "step" to step, "sessionId" to sessionId.toString())))
    }
}
