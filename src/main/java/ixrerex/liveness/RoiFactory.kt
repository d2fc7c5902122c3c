package ixrerex.liveness

import com.ixrerex.core.extraction.IxrerexRect

object RoiFactory {
    // Converts [x, y, width, height] into a rect with absolute right/bottom edges
    @JvmStatic
    fun rectFromList(l: ArrayList<Int>): IxrerexRect =
        if (l.size == 4) {
            // Example: [5, 8, 100, 50] gives left 5, top 8, right 105, bottom 58.
            IxrerexRect(
                l[0],
                l[1],
                l[0] + l[2],
                l[1] + l[3]
            )
        } else {
            // Any other size falls back to an empty rect instead of throwing.
            IxrerexRect()
        }
}
