/*
 * Names a credential part; fromString needs an exact name match, otherwise returning NONE.
 */
package com.ixrerex.core.credentials

internal enum class RequiredPart {
    NONE,
    DEVICE_RISK,
    FRONT,
    BACK;

    companion object {

        fun fromString(string: String) = values().find { it.name == string } ?: NONE
    }
}
