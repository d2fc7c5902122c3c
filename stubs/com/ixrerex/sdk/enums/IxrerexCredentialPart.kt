package com.ixrerex.sdk.enums

/**
 * Stand-in for the Ixrerex SDK's credential parts, which are not in this copy: the sides of a
 * document.
 */
enum class IxrerexCredentialPart {
    FRONT,
    BACK
}
