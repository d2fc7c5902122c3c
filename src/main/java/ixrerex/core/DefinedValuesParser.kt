/*
 * Reads a list of values from a nested object only when its predefinedType is DEFINED, and returns
 * null otherwise.
 */
package ixrerex.core

import org.json.JSONObject

object DefinedValuesParser {
  fun <T> parseDefinedValues(
    jsonObject: JSONObject,
    key: String,
    function: (String) -> T?
  ): ArrayList<T>? {
    val obj = jsonObject.optJSONObject(key)
    return if (obj != null && obj.optString("predefinedType") == "DEFINED") {
      val list = ArrayList<T>()
      val array = obj.getJSONArray("values")
      for (index in 0 until array.length()) {
        val value = array.getString(index)
        // Values that the converter maps to null are dropped.
        function(value)?.let {
          list.add(it)
        }
      }
      list
    } else {
      null
    }
  }
}
