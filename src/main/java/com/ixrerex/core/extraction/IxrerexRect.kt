/*
 * Immutable, serializable integer rectangle that can be written as a JSON object keyed by edge
 * name or turned into an Android Rect.
 */
package com.ixrerex.core.extraction

import android.graphics.Rect
import java.io.Serializable
import org.json.JSONObject

data class IxrerexRect(val left: Int = 0, val top: Int = 0, val right: Int = 0, val bottom: Int = 0) : Serializable {

    fun width(): Int = right - left

    fun height(): Int = bottom - top

    /**
     * Empty means all four edges are zero, so a zero-size rectangle such as (5,5,5,5) counts as
     * not empty.
     */
    fun isEmpty(): Boolean = left == 0 && top == 0 && right == 0 && bottom == 0

    fun toJson(): JSONObject = JSONObject()
        .put("left", left)
        .put("right", right)
        .put("top", top)
        .put("bottom", bottom)

    fun toRect() = Rect(left, top, right, bottom)

}
