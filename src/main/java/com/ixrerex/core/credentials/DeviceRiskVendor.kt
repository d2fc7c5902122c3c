/*
 * Parses vendor names case-sensitively, returning NONE for any unknown name.
 */
package com.ixrerex.core.credentials

enum class DeviceRiskVendor {
    NONE,
    SARDINE;

    companion object {
        fun fromString(string: String) = values().find { it.name == string } ?: NONE
    }
}
