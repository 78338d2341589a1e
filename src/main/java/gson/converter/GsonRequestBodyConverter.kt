/*
 * Turns a value into a JSON request body for Retrofit. The Gson type adapter writes the value as
 * UTF-8 text through a writer into an in-memory buffer. The bytes collected there become the body,
 * labelled with the JSON media type.
 */
package gson.converter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import http.ByteStringRequestBody
import http.MediaTypes
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Converter
import stream.BufferOutputStream
import stream.RequestBuffer
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

class GsonRequestBodyConverter<T>(
    val gson: Gson,
    val adapter: TypeAdapter<T>,
) : Converter<T, RequestBody> {

    override fun convert(value: T): RequestBody {
        val buffer = RequestBuffer()
        val writer = OutputStreamWriter(
            BufferOutputStream(buffer),
            StandardCharsets.UTF_8
        )
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the OutputStreamWriter, which holds characters back, so reading the
        // buffer any earlier could miss the end of the JSON.
        jsonWriter.close()
        return ByteStringRequestBody(JSON_MEDIA_TYPE, buffer.readByteString(buffer.size))
    }

    companion object {
        val JSON_MEDIA_TYPE: MediaType = MediaTypes.parse("application/json; charset=UTF-8")
    }
}
