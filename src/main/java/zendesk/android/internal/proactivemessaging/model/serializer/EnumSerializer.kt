/*
 * Writes an enum as its lowercase name and reads it back from a JSON string by matching names
 * without regard to case. A string that matches no constant yields the supplied unknownValue
 * rather than an error. Any non-JSON decoder or non-string JSON value is logged and throws
 * SerializationException.
 */
package zendesk.android.internal.proactivemessaging.model.serializer

import android.util.Log
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

class EnumSerializer<T : Enum<T>>(
    private val enumType: Array<T>,
    private val unknownValue: T
) : KSerializer<T> {

    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor(enumType::class.java.name, PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        // Lowercase output still reads back because deserialize ignores case; for example,
        // SEND_MESSAGE is written as "send_message".
        encoder.encodeString(value.name.lowercase())
    }

    override fun deserialize(decoder: Decoder): T {
        // The raw JSON element is needed to tell a string apart from a number or object, so other
        // formats are rejected here.
        val jsonDecoder = decoder as? JsonDecoder
        if (jsonDecoder == null) {
            Log.e(LOG_TAG, EXPECTED_JSON_DECODER_FAILURE)
            throw SerializationException(EXPECTED_JSON_DECODER_FAILURE)
        }

        val jsonElement = jsonDecoder.decodeJsonElement()

        return if (jsonElement is JsonPrimitive && jsonElement.isString) {
            // A string such as "other" that matches no constant falls back to unknownValue instead
            // of throwing.
            enumType.find { it.name.equals(jsonElement.content, ignoreCase = true) }
                ?: unknownValue
        } else {
            Log.e(LOG_TAG, JSON_STRING_DESERIALIZATION_FAILURE)
            throw SerializationException(JSON_STRING_DESERIALIZATION_FAILURE)
        }
    }

    companion object {
        private const val EXPECTED_JSON_DECODER_FAILURE = "Expected JsonDecoder"
        private const val JSON_STRING_DESERIALIZATION_FAILURE = "Failed to deserialize JSON string"
        private const val LOG_TAG = "EnumSerializer"
    }
}
