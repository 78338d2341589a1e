/*
 * Keeps user session values in an encrypted preferences file and exposes them as plain Kotlin
 * properties. Each property uses a small ReadWriteProperty that reads or writes the backing
 * preferences under the property's own name. Renaming a property therefore changes its stored key
 * and leaves the old entry unread. Writes go through apply(), so later reads see them at once
 * while the disk write happens in the background.
 */
package jp.jallanor.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.MasterKeys
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Used to store and retrieve encrypted data in shared preferences
 *
 * @property preferences [SharedPreferences] for use in the delegates
 */
class EncryptedSharedPreferences(context: Context) {
    /**
     * Preference names are encrypted with AES256-SIV, which is deterministic, so the same name
     * maps to the same stored key and lookups work. Values are encrypted with AES256-GCM under a
     * master key kept in the Android keystore and created on first use.
     */
    private val preferences = androidx.security.crypto.EncryptedSharedPreferences.create(
        "encrypted_shared_preferences",
        MasterKeys.getOrCreate(
            MasterKeys.AES256_GCM_SPEC
        ),
        context,
        androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    object EncryptedSharedPreferencesDelegates {
        fun boolean(defaultValue: Boolean = false) = object : ReadWriteProperty<EncryptedSharedPreferences, Boolean> {
            override fun getValue(thisRef: EncryptedSharedPreferences, property: KProperty<*>): Boolean {
                return thisRef.preferences.getBoolean(property.name, defaultValue)
            }

            override fun setValue(
                thisRef: EncryptedSharedPreferences, property: KProperty<*>, value: Boolean
            ) = thisRef.preferences.edit().putBoolean(property.name, value).apply()
        }

        fun string(defaultValue: String? = null) = object : ReadWriteProperty<EncryptedSharedPreferences, String?> {
            override fun getValue(thisRef: EncryptedSharedPreferences, property: KProperty<*>): String? {
                return thisRef.preferences.getString(property.name, defaultValue)
            }

            override fun setValue(
                thisRef: EncryptedSharedPreferences, property: KProperty<*>, value: String?
            ) = thisRef.preferences.edit().putString(property.name, value).apply()
        }

        fun int(defaultValue: Int = 0) = object : ReadWriteProperty<EncryptedSharedPreferences, Int> {
            override fun getValue(thisRef: EncryptedSharedPreferences, property: KProperty<*>): Int {
                return thisRef.preferences.getInt(property.name, defaultValue)
            }

            override fun setValue(thisRef: EncryptedSharedPreferences, property: KProperty<*>, value: Int) =
                thisRef.preferences.edit().putInt(property.name, value).apply()
        }
    }

    // User Related Data

    var refreshToken by EncryptedSharedPreferencesDelegates.string()

    var accessToken by EncryptedSharedPreferencesDelegates.string()

    var refreshTokenSavedTime by EncryptedSharedPreferencesDelegates.string()

    var accessTokenSavedTime by EncryptedSharedPreferencesDelegates.string()

    var deviceId by EncryptedSharedPreferencesDelegates.string()

    var memberId by EncryptedSharedPreferencesDelegates.string()

    var hashedUid by EncryptedSharedPreferencesDelegates.string()

    fun clearLoginData() {
        // Each login field is overwritten with an empty string rather than removed. Afterwards the
        // string getters return "" instead of their null default, so a null check treats these
        // fields as present.
        refreshToken = ""
        accessToken = ""
        refreshTokenSavedTime = ""
        accessTokenSavedTime = ""
        deviceId = ""
        memberId = ""
        hashedUid = ""
    }
}
