package jp.jallanor.features.login

import android.database.Cursor
import android.util.Base64
import android.util.JsonReader
import android.view.View
import android.view.ViewGroup

import androidx.core.view.u_2
import androidx.core.view.y0_2
import androidx.transition.Transition

import com.google.android.gms.tasks.Task

import g7.p_2
import g7.q_2

import java.net.HttpURLConnection

import p3.r_2

import p7.f0_2
import p7.q0_2

// One callback object for several listener types; [mode] selects the behaviour of each call.
class LoginMultiCallback(val mode: Int) :
        u_2,
        m0.a_2.c_2,
        l5.a_2,
        m3.i_2,
        q7.a_2.a_3<Any>,
        g7.d_2<Any>,
        Transition.g,
        w3.k_2.a_2<Cursor, Any> {

    /**
     * Every mode takes the same path: the system bar insets become the view's top and bottom
     * margins. The cast throws ClassCastException if the parent's layout params are not
     * MarginLayoutParams. Setting layoutParams again makes the view request a new layout with the
     * new margins.
     */
    override fun g(v: View, insets: y0_2): y0_2 {
        return when (mode) {
            0 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            1 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            2 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            3 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            4 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            5 -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
            else -> {
                val systemBars = insets.a.f(7)
                (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBars.b
                    bottomMargin = systemBars.d
                }.let { v.layoutParams = it }
                y0_2.b
            }
        }
    }

    /**
     * True only for mode 6. Mode 7 and every other mode return false.
     */
    override fun b(): Boolean {
        return when (mode) {
            6 -> true
            7 -> false
            else -> false
        }
    }

    /**
     * Returns HTTP 403 boxed as Any for every mode, whatever the task holds.
     */
    override fun l(task: Task<*>): Any {
        return HttpURLConnection.HTTP_FORBIDDEN
    }

    /**
     * Mode 17 reads one object into f0_2 and mode 18 reads one into q0_2. Any other mode hands the
     * reader to q7.a_2.a. Unknown keys are skipped. A repeated key keeps its last value.
     */
    override fun c(jsonReader: JsonReader): Any {
        return when (mode) {
            17 -> {
                jsonReader.beginObject()
                var filename: String? = null
                var contents: ByteArray? = null
                while (jsonReader.hasNext()) {
                    when (jsonReader.nextName()) {
                        "filename" -> {
                            filename = jsonReader.nextString()
                                    ?: throw NullPointerException("Null filename")
                        }
                        "contents" -> {
                            val base64 = jsonReader.nextString()
                            // The contents are expected as Base64 with no line breaks. Invalid
                            // Base64 makes decode throw IllegalArgumentException.
                            contents = android.util.Base64.decode(base64, android.util.Base64.NO_WRAP)
                                    ?: throw NullPointerException("Null contents")
                        }
                        else -> {
                            jsonReader.skipValue()
                        }
                    }
                }
                jsonReader.endObject()
                // Lists every missing field. For example, {"filename":"a"} gives "Missing required
                // properties: contents".
                if (filename == null || contents == null) {
                    val builder = StringBuilder()
                    if (filename == null) builder.append(" filename")
                    if (contents == null) builder.append(" contents")
                    throw IllegalStateException("Missing required properties:$builder")
                }
                f0_2(filename, contents)
            }
            18 -> {
                jsonReader.beginObject()
                var name: String? = null
                // An Int cannot be null, so seen0 bit 0x1 records whether importance appeared.
                // That lets a real importance of 0 be told apart from an absent one.
                var importance = 0
                var frames: List<Any>? = null
                var seen0 = 0
                while (jsonReader.hasNext()) {
                    when (jsonReader.nextName()) {
                        "name" -> {
                            name = jsonReader.nextString()
                                    ?: throw NullPointerException("Null name")
                        }
                        "importance" -> {
                            importance = jsonReader.nextInt()
                            seen0 = seen0 or 0x1
                        }
                        "frames" -> {
                            // A separate instance in mode 19 reads each frame. Mode 19 falls to
                            // the default branch of this method.
                            frames = q7.a_2.d(jsonReader, LoginMultiCallback(19))
                                    ?: throw NullPointerException("Null frames")
                        }
                        else -> {
                            jsonReader.skipValue()
                        }
                    }
                }
                jsonReader.endObject()
                if ((seen0 != 0x1 || name == null || frames == null)) {
                    val builder = StringBuilder()
                    if (name == null) builder.append(" name")
                    if ((seen0 and 0x1) == 0) builder.append(" importance")
                    if (frames == null) builder.append(" frames")
                    throw IllegalStateException("Missing required properties:$builder")
                }
                q0_2(name, importance, frames)
            }
            else -> {
                q7.a_2.a(jsonReader)
            }
        }
    }

    /**
     * Mode 28 reads rows from the cursor's current position to the end and does not close the
     * cursor. Column 1 holds a string and column 2 an int code. Column 3 holds nullable Base64
     * text, decoded with flag 0. Any other mode returns true when the cursor has at least one row.
     */
    override fun apply(cursor: Cursor): Any {
        return when (mode) {
            28 -> {
                val events = kotlin.collections.ArrayList<Any>()
                while (cursor.moveToNext()) {
                    val builder = r_2.a()
                    builder.b(cursor.getString(1))
                    builder.c = z3.a_2.b(cursor.getInt(2))
                    val string = cursor.getString(3)
                    builder.b = if (string == null) null else Base64.decode(string, 0)
                    events.add(builder.a())
                }
                events
            }
            else -> {
                cursor.count > 0
            }
        }
    }

    /**
     * Double-checked locking. The field is read again inside the lock, because another thread may
     * have created the registrar after the first check. This way only one instance is stored.
     */
    override fun f(container: q_2): Any {
        val set = container.d(p_2.a(q8.d_2::class.java))
        // Lazily create the shared registrar instance
        var registrar = q8.c_2.b
        if (registrar == null) {
            synchronized(q8.c_2::class.java) {
                registrar = q8.c_2.b
                if (registrar == null) {
                    registrar = q8.c_2()
                    q8.c_2.b = registrar
                }
            }
        }
        return q8.b_2(set, registrar)
    }

    /**
     * Mode 25 calls i and mode 26 calls f. Every other mode calls g() without the transition.
     * isReverse is ignored in all modes.
     */
    override fun a(listener: Transition.f_2, transition: Transition, isReverse: Boolean) {
        when (mode) {
            25 -> {
                listener.i(transition)
            }
            26 -> {
                listener.f(transition)
            }
            else -> {
                listener.g()
            }
        }
    }

    override fun d(p0: Exception) {
    }
}
