package com.ixrerex.core.models.automation

/**
 * Stand-in for the Ixrerex SDK's automation model, which is not in this copy: only the decision
 * type the copy reads.
 */
class AutomationModel {
    enum class DecisionType {
        NOT_AVAILABLE
    }
}
