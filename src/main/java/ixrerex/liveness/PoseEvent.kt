/*
 * Builds a pose event from a JSON array of name/value entries, holding a timestamp, a face
 * rectangle and optional integer measurements. The parser starts from a default event and fills
 * fields entry by entry, so absent entries leave zero, an empty rect or null. Any malformed value
 * is logged and makes the whole parse return null. Equality and hashing compare every field.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.IxrerexRect
import org.json.JSONArray
import org.json.JSONException

class PoseEvent(
    var timestamp: Long = 0,
    var faceRoi: IxrerexRect = IxrerexRect(),
    var iod: Int? = null,
    var shift: Int? = null,
    var sequenceId: Int? = null,
    var pseudoPitch: Int? = null,
    var pseudoYaw: Int? = null,
) {
    object PoseEventParser {
        @JvmStatic
        fun parse(message: String): PoseEvent? {
            try {
                val array = JSONArray(message)
                // An empty array gives null, but an array with no usable entries still yields a
                // default event.
                if (array.length() == 0) return null

                val event = PoseEvent()
                for (i in 0 until array.length()) {
                    // Elements that are not JSON objects are skipped instead of failing the parse.
                    val dataObject = array.optJSONObject(i) ?: continue

                    val tsStr = dataObject.optString("timestamp", "")
                    if (tsStr.isNotEmpty()) {
                        // A non-numeric timestamp or value makes parse return null. A later
                        // entry's timestamp overwrites an earlier one.
                        event.timestamp = tsStr.toLong()
                    }

                    // Unknown names are ignored, and a repeated name keeps its last value.
                    when (dataObject.optString("name", "")) {
                        "face_roi" -> {
                            // For the value "10,20,30,40", RoiFactory gives a rect from (10,20) to
                            // (40,60). Any count other than four gives a default rect. Spaces
                            // around numbers make toInt throw.
                            dataObject.getString("value").split(",")
                                .map { it.toInt() }
                                .let { event.faceRoi = RoiFactory.rectFromList(ArrayList(it)) }
                        }
                        "iod" -> {
                            // A missing value makes getString throw JSONException, which the catch
                            // below turns into null.
                            event.iod = dataObject.getString("value").toInt()
                        }
                        "shift" -> {
                            event.shift = dataObject.getString("value").toInt()
                        }
                        "sequence_id" -> {
                            event.sequenceId = dataObject.getString("value").toInt()
                        }
                        "pseudo_pitch" -> {
                            event.pseudoPitch = dataObject.getString("value").toInt()
                        }
                        "pseudo_yaw" -> {
                            event.pseudoYaw = dataObject.getString("value").toInt()
                        }
                    }
                }
                return event
            } catch (e: JSONException) {
                Log.e("Could not parse pose event: $e")
            } catch (e: NumberFormatException) {
                Log.e("Could not parse pose event: $e")
            }
            return null
        }
    }

    fun hasFaceRoi(): Boolean {
        return !faceRoi.isEmpty()
    }

    override fun toString(): String {
        return "PoseEvent(timestamp=$timestamp, faceRoi=$faceRoi, iod=$iod, shift=$shift, sequenceId=$sequenceId, pseudoPitch=$pseudoPitch, pseudoYaw=$pseudoYaw)"
    }

    /**
     * All seven fields must match, with faceRoi compared by IxrerexRect's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PoseEvent) return false

        if (timestamp != other.timestamp) return false
        if (faceRoi != other.faceRoi) return false
        if (iod != other.iod) return false
        if (shift != other.shift) return false
        if (sequenceId != other.sequenceId) return false
        if (pseudoPitch != other.pseudoPitch) return false
        if (pseudoYaw != other.pseudoYaw) return false

        return true
    }

    /**
     * Hashes the same seven fields as equals, with null fields counted as 0, so equal events hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + faceRoi.hashCode()
        result = 31 * result + (iod?.hashCode() ?: 0)
        result = 31 * result + (shift?.hashCode() ?: 0)
        result = 31 * result + (sequenceId?.hashCode() ?: 0)
        result = 31 * result + (pseudoPitch?.hashCode() ?: 0)
        result = 31 * result + (pseudoYaw?.hashCode() ?: 0)
        return result
    }
}
