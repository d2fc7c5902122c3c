/*
 * Lists the capture and extraction modes that document parts can request.
 */
package com.ixrerex.core.data

enum class ScanMode {
    PDF417,
    DOCFINDER,
    FACE_MANUAL,
    FACE_JALLELOR,
    MANUAL,
    NFC,
    DEVICE_RISK,
    FILE,
    WEB,
    IXREREX_LIVENESS
}
