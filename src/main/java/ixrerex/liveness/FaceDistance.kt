/*
 * Four face distance states whose string form is the lowercase constant name.
 */
package ixrerex.liveness

enum class FaceDistance {
    INITIAL,
    NEAR,
    TRANSITION,
    FAR;

    override fun toString() = name.lowercase()

}
