/*
 * Holds a session id with its events, and provides a Gson serializer that turns each GaltalorEvent
 * into one flat JSON object. Each object holds the event's name plus those properties whose values
 * are simple types, and leaves out sessionId.
 */
package co.galtalor.sdk.metrics.domain.entities

import co.galtalor.sdk.metrics.events.GaltalorEvent

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class BehaviorMetricsBody(
  var sessionId : String,
  var events : MutableList<GaltalorEvent>
) {
  object GaltalorEventSerializer : JsonSerializer<GaltalorEvent> {

    override fun serialize(src: GaltalorEvent, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
      val galtalorJsonObject = JsonObject()

      galtalorJsonObject.addProperty("name", src.name)

      for (entry in src.properties) {
        // Any sessionId property is left out of each event object.
        if (entry.key == "sessionId") {
          continue
        }

        // Only String, Boolean, Long and Int values are written, so a Double or a nested map is
        // dropped. A property keyed name replaces src.name, because it is added later.
        when (entry.value){
          is String -> galtalorJsonObject.addProperty(entry.key, entry.value as String)
          is Boolean -> galtalorJsonObject.addProperty(entry.key, entry.value as Boolean)
          is Long -> galtalorJsonObject.addProperty(entry.key, entry.value as Long)
          is Int -> galtalorJsonObject.addProperty(entry.key, entry.value as Int)
          else -> { // Ignore non supported types
          }
        }
      }

      return galtalorJsonObject
    }

  }

}
