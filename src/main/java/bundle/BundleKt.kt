/*
 * Turns a list of key/value pairs into an Android Bundle, picking the matching typed put method
 * for each value from its runtime type. The checks run top to bottom, so more specific types must
 * come before the general ones that also match them. Any value no branch accepts ends the build
 * with an IllegalArgumentException.
 */
package bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF

import java.io.Serializable

/**
 * The bundle is sized to the pair count; a repeated key keeps only the last value written for it.
 */
fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
    for ((key, value) in pairs) {
        when (value) {
            // A null value is stored as a null String, because a null carries no type to dispatch
            // on.
            null -> putString(key, null)

            // Scalars
            is Boolean -> putBoolean(key, value)
            is Byte -> putByte(key, value)
            is Char -> putChar(key, value)
            is Double -> putDouble(key, value)
            is Float -> putFloat(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Short -> putShort(key, value)

            // References
            is Bundle -> putBundle(key, value)
            is CharSequence -> putCharSequence(key, value)
            is Parcelable -> putParcelable(key, value)

            // Scalar arrays
            is BooleanArray -> putBooleanArray(key, value)
            is ByteArray -> putByteArray(key, value)
            is CharArray -> putCharArray(key, value)
            is DoubleArray -> putDoubleArray(key, value)
            is FloatArray -> putFloatArray(key, value)
            is IntArray -> putIntArray(key, value)
            is LongArray -> putLongArray(key, value)
            is ShortArray -> putShortArray(key, value)

            // Reference arrays are dispatched on their component type
            is Array<*> -> {
                // This cannot be null because the value is already known to be an array; the
                // element type comes from the array's declared class, not from its contents.
                val componentType = value::class.java.componentType!!
                @Suppress("UNCHECKED_CAST")
                when {
                    // Parcelable arrays are checked before String and CharSequence arrays, and
                    // String arrays before CharSequence arrays because String is itself a
                    // CharSequence.
                    Parcelable::class.java.isAssignableFrom(componentType) -> {
                        putParcelableArray(key, value as Array<Parcelable>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        putStringArray(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        putCharSequenceArray(key, value as Array<CharSequence>)
                    }
                    // Any other array of a Serializable type is stored whole as a single
                    // Serializable, not element by element.
                    Serializable::class.java.isAssignableFrom(componentType) -> {
                        putSerializable(key, value as Serializable)
                    }
                    else -> {
                        // For example, arrayOf<Any>("a") has Object as its component type, which
                        // none of the checks above accept, so it fails here even though every
                        // element is a String.
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$key\""
                        )
                    }
                }
            }

            // Last resort
            is Serializable -> putSerializable(key, value)
            is IBinder -> putBinder(key, value)
            is Size -> BundleSizeHelper.putSize(this, key, value)
            is SizeF -> BundleSizeHelper.putSizeF(this, key, value)
            else -> {
                // This is reached only by a non-null value that matches none of the earlier
                // branches, so the Serializable branch above is tried before IBinder, Size and
                // SizeF.
                val valueType = value.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
            }
        }
    }
}
