/*
 * Extension helpers over org.json for reading enums, lists and dates and for writing an optional
 * field.
 */
package ixrerex.core

import com.ixrerex.core.models.automation.AutomationModel
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun JSONObject.optDecisionType() =
  AutomationModel.DecisionType.NOT_AVAILABLE.run {
    val type = optString("decisionType", "")
    // Missing, empty or unknown names fall back to NOT_AVAILABLE, and matching is by exact,
    // case-sensitive enum name.
    if (type.isEmpty()) this else AutomationModel.DecisionType.values().find { it.name == type } ?: this
  }

fun <T> JSONArray.jsonArrayToList(convertFunction: (Any) -> T): ArrayList<T> {
  val arrayList = ArrayList<T>()
  for (i in 0 until length()) {
    // JSON null is stored as JSONObject.NULL rather than Kotlin null, so it passes this check and
    // reaches the converter.
    val jObject: Any? = get(i)
    if (jObject != null) {
      arrayList.add(convertFunction.invoke(jObject))
    }
  }

  return arrayList
}

/**
 * The same for an array whose items the caller names the type of, e.g. { part: JSONObject -> }.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("jsonArrayToListOf")
fun <E, T> jsonArrayToList(array: JSONArray, convertFunction: (E) -> T): ArrayList<T> =
  array.jsonArrayToList { convertFunction(it as E) }

fun JSONObject.putIssuingCountry(issuingCountry: String?) {
  if ("issuingCountry".isNotBlank() && !issuingCountry.isNullOrBlank()) {
    // A blank or null country leaves the object unchanged.
    put("issuingCountry", issuingCountry)
  }
}

fun <T : Any> JSONArray.forEachJsonItem(convertFunction: (T) -> Unit) {
  for (i in 0 until length()) {
    val item: T? = get(i) as T?
    if (item != null) {
      convertFunction.invoke(item)
    }
  }
}

fun JSONObject.optDate(
  name: String,
  pattern: String
): Date? = try {
  // The English locale and GMT keep parsing independent of device settings. A missing key gives an
  // empty string, which fails to parse and yields null like any other error.
  val locale = Locale.ENGLISH
  val timeZone = TimeZone.getTimeZone("GMT")
  val dateFormat = SimpleDateFormat(pattern, locale).apply {
    setTimeZone(timeZone)
  }
  dateFormat.parse(optString(name))
} catch (e: Exception) {
  null
}
