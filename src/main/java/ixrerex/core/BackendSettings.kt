/*
 * Data holder for backend URL and key settings with a hand-written toString.
 */
package ixrerex.core

data class BackendSettings(val url: String, val aleKeyId: String, val alePublicKey: String) {
    override fun toString(): String {
        return "BackendSettings(url=$url" + "" + aleKeyId + ", alePublicKey=$alePublicKey)"
    }
}
