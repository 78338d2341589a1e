package jp.jallanor.features.terms

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import android.util.JsonReader
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.transition.Transition

import com.google.android.gms.tasks.Task
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar

import g7.q_2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Arrays
import java.util.Collections
import java.util.HashMap

import jp.jallanor.features.login.LoginMultiCallback

import messaging.r_2

import p7.c0_2
import p7.e1_2
import p7.n0_2
import p7.v0_2
import p7.w0_2

/**
 * Shared callback implementation; [kind] selects which behaviour each callback runs.
 */
class TermsDispatcher(val kind: Int) :
    OnApplyWindowInsetsListener,
    l5.a_2,
    m3.f_2,
    q7.a_2.a_3,
    h6.m_2.b_2,
    Transition.g,
    w3.k_2.a_2,
    g7.d_2
{
    // Kind 16 passes the transition on to c; every other kind calls d and ignores the transition
    // and isReversed.
    override fun a(listener: Transition.f_2, transition: Transition, isReversed: Boolean) {
        when (kind) {
            16 -> listener.c(transition)
            else -> listener.d()
        }
    }

    // The kind picks how input is read: 6 expects a p8.a_2, 14 an e1_2, and any other kind a
    // SQLiteDatabase. A wrong type throws ClassCastException.
    override fun apply(input: Any?): Any? {
        return when (kind) {
            6 -> {
                val report = input as p8.a_2
                val encoder = r_2.a
                val output = ByteArrayOutputStream()
                try {
                    encoder.a(report, output)
                } catch (e: IOException) {
                    // Encoding failures leave the output as written so far.
                }
                // Never null: an encoder that writes nothing yields an empty array.
                output.toByteArray()
            }
            14 -> {
                q7.a_2.a.l(input as e1_2).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                // The join keeps only contexts that have at least one event. DISTINCT stops a
                // context with many events from appearing once per event.
                w3.k_2.p(
                    (input as SQLiteDatabase).rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ),
                    LoginMultiCallback(28)
                ) as List<*>
            }
        }
    }

    // Only h6.a_2 is rewrapped, as h6.c_2 with the same a. Every other corner size is returned
    // unchanged.
    override fun b(cornerSize: h6.d_2): h6.d_2 {
        return if (cornerSize is h6.a_2) {
            val absolute: h6.a_2 = cornerSize
            h6.c_2(absolute.a)
        } else {
            cornerSize
        }
    }

    // Always -1, whatever the task holds.
    override fun l(task: Task<*>): Any {
        return -1
    }

    override fun c(reader: JsonReader): Any {
        when (kind) {
            8 -> {
                var arch: String? = null
                var libraryName: String? = null
                var buildId: String? = null

                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "arch" -> arch = reader.nextString() ?: throw NullPointerException("Null arch")

                        "libraryName" -> libraryName =reader.nextString() ?: throw NullPointerException("Null libraryName")

                        "buildId" -> buildId = reader.nextString() ?: throw NullPointerException("Null buildId")

                        else -> reader.skipValue()
                    }
                }
                reader.endObject()

                // All three fields are required. Any that are absent are named in the exception
                // instead of yielding a partial c0_2.
                if (arch != null && libraryName != null && buildId != null) {
                    return c0_2(arch, libraryName, buildId)
                }
                // Each missing name is added with a leading space, so missing libraryName and
                // buildId gives " libraryName buildId".
                val missing = StringBuilder()
                if (arch == null) missing.append(" arch")
                if (libraryName == null) missing.append(" libraryName")
                if (buildId == null) missing.append(" buildId")
                throw IllegalStateException(LoginMultiCallback.joinMessage("Missing required properties:", missing))
            }

            9 -> {
                val builder = v0_2.a_2()
                reader.beginObject()

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "parameterKey" -> builder.b = reader.nextString() ?: throw NullPointerException("Null parameterKey")
                        "parameterValue" -> builder.c = reader.nextString() ?: throw NullPointerException("Null parameterValue")
                        "templateVersion" -> {
                            builder.d = reader.nextLong()
                            // Bit 0x1 of e records that templateVersion was read, since 0 is
                            // itself a valid version.
                            builder.e = builder.e or 0x1
                        }
                        "rolloutVariant" -> {
                            // Both ids are required. A missing one throws at once, before the
                            // outer object is finished.
                            var rolloutId: String? = null
                            var variantId: String? = null

                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "rolloutId" -> rolloutId = reader.nextString() ?: throw NullPointerException("Null rolloutId")
                                    "variantId" -> variantId = reader.nextString() ?: throw NullPointerException("Null variantId")
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()

                            if (rolloutId != null && variantId != null) {
                                builder.a = w0_2(rolloutId, variantId)
                            } else {
                                val missing = StringBuilder()
                                if (rolloutId == null) missing.append(" rolloutId")
                                if (variantId == null) missing.append(" variantId")
                                throw IllegalStateException(LoginMultiCallback.joinMessage("Missing required properties:", missing))
                            }
                        }
                        else -> reader.skipValue() // Ignore unknown properties
                    }
                }
                reader.endObject()
                return builder.a()
            }

            else -> {
                var baseAddress: Long = 0
                var size: Long = 0
                var name: String? = null
                var uuid: String? = null
                // Bit 0x1 marks baseAddress as read and 0x2 marks size, because their 0 defaults
                // cannot show absence.
                var bitField: Byte = 0

                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "baseAddress" -> {
                            baseAddress = reader.nextLong()
                            bitField = (bitField.toInt() or 0x1).toByte()
                        }
                        "size" -> {
                            size = reader.nextLong()
                            bitField = (bitField.toInt() or 0x2).toByte()
                        }
                        "name" -> name = reader.nextString() ?: throw NullPointerException("Null name")
                        "uuid" -> {
                            // uuid arrives Base64-encoded. The decoded bytes become text with the
                            // charset e1_2.a.
                            val bytes: ByteArray = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                            uuid = String(bytes, e1_2.a)
                        }
                        else -> reader.skipValue() // Ignore unknown properties
                    }
                }
                reader.endObject()

                // 0b0011 means both longs were read. uuid may stay null, but name may not.
                if (bitField == 0b0011.toByte() && name != null) {
                    return n0_2(baseAddress, size, name, uuid)
                }
                val missing = StringBuilder()
                if ((bitField.toInt() and 0x1) == 0) missing.append(" baseAddress")
                if ((bitField.toInt() and 0x2) == 0) missing.append(" size")
                if (name == null) missing.append(" name")
                throw IllegalStateException(LoginMultiCallback.joinMessage("Missing required properties:", missing))
            }
        }
    }

    override fun f(container: q_2): Any {
        return when (kind) {
            19 -> TransportRegistrar.b(container)
            else -> FirebaseDynamicLinkRegistrar.a(container)
        }
    }

    // The view's layoutParams must be MarginLayoutParams, or the cast throws.
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            0 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = insets.top
                params.bottomMargin = insets.bottom
                // Assigning the params back makes the view lay out again with the new margins.
                v.layoutParams = params
                // CONSUMED stops these insets reaching the view's children.
                return WindowInsetsCompat.CONSUMED
            }

            // Identical to kind 0: both the top and bottom margins follow the system bars.
            2 -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = insets.top
                params.bottomMargin = insets.bottom
                v.layoutParams = params
                return WindowInsetsCompat.CONSUMED

            }

            else -> {
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                // The top margin is forced to 0, so only the bottom margin follows the system
                // bars.
                params.topMargin = 0
                params.bottomMargin=insets.bottom
                v.layoutParams = params
                return WindowInsetsCompat.CONSUMED
            }
        }
    }

    companion object {
        @JvmStatic
        fun concatLong(value: Long, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun concat(first: String, second: String): String {
            return first + second
        }

        @JvmStatic
        fun appendBoth(builder: StringBuilder, first: String, second: String): String {
            builder.append(first)
            builder.append(second)
            return builder.toString()
        }

        @JvmStatic
        fun builderOf(text: String): StringBuilder {
            return StringBuilder().append(text)
        }

        @JvmStatic
        fun unmodifiableCopy(map: HashMap<Any?, Any?>): Map<Any?, Any?> {
            // Copying first means later changes to map do not show through the returned view.
            return Collections.unmodifiableMap(HashMap(map))
        }

        @JvmStatic
        fun setFormattedText(args: Array<Any?>, count: Int, format: String, view: TextView) {
            // Only the first count arguments are used. If count exceeds args.size, the extra slots
            // are filled with null.
            view.text = String.format(format, *Arrays.copyOf(args, count))
        }
    }
}
