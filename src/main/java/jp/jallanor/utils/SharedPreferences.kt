/*
 * Keeps app settings and flags in one private preferences file, exposing each as a Kotlin property
 * whose getter reads from the store and whose setter writes to it, so no value is cached in
 * memory. The delegate factories in SharedPreferenceDelegates supply that read and write logic:
 * strings, ints and booleans map to the matching typed getter and putter, while PocketConfig,
 * SearchHistory and string lists go through Gson as JSON strings. The storage key is the Kotlin
 * property name, and each write opens its own editor and finishes with apply, which returns before
 * the disk write completes. clearLoginData resets the login-related properties by assigning
 * through those same delegates.
 */
package jp.jallanor.utils

import android.content.Context
import com.google.gson.Gson
import jp.jallanor.models.SearchHistory
import jp.jallanor.models.pocket.ImmutableStringList
import jp.jallanor.models.pocket.PocketConfig
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.boolean
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.int
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.pocketConfig
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.searchHistory
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.string
import jp.jallanor.utils.SharedPreferences.SharedPreferenceDelegates.stringList
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class SharedPreferences(context: Context) {
    /**
     * Every delegate below reaches the store through thisRef.preferences, so these delegates only
     * work on properties of this class.
     */
    private val preferences: android.content.SharedPreferences = context.getSharedPreferences("file", Context.MODE_PRIVATE)

    /**
     * Renaming any property here changes its key, so an earlier stored value stops being read and
     * the default comes back instead; giving a property a different delegate type over an existing
     * key makes the typed getter throw ClassCastException.
     */
    var lastTermVersion: String? by string("0")
    var lastPrivacyVersion: String? by string("0")
    var questionnaireAnsweredFlag: Boolean by boolean()
    var loginDisplayedFlag: Boolean by boolean()
    var notificationGuidanceDisplayedFlag: Boolean by boolean()
    var firstLaunchFlag: Boolean by boolean(true)
    var welcomeDisplayedFlag: Boolean by boolean()
    var expiresIn: Int by int(3600)
    /**
     * Each read deserializes a new object, so changing the returned history in place is not saved;
     * assign the modified object back to persist it.
     */
    var searchHistory: SearchHistory by searchHistory(SearchHistory(arrayListOf()))
    var shopConfirmFlag: Boolean by boolean()
    var notificationPermissionDialogShow by boolean()
    var interestSettingGroup: List<String> by stringList()
    var interestSettingInfo: List<String> by stringList()
    var isShowMybestView: Boolean by boolean(true)
    var isCouponFanshipSet: Boolean by boolean()
    var confirmGotoTicketTab: Boolean by boolean()
    var ticketNoticeListDate: String? by string()
    var newsArticlesNoticeListDate: String? by string()
    var couponLatestUpdateTime: String? by string()
    var splashSpecialLogoStartTime: String? by string()
    var splashSpecialLogoEndTime: String? by string()
    var pocketWebviewConfigSavedTime: String? by string()
    var pocketConfig: PocketConfig by pocketConfig()
    var uid: String? by string("")
    var needMigrationImportantNews by boolean(true)

    /**
     * expiresIn, uid and pocketConfig get the same values their delegates fall back to, while
     * pocketWebviewConfigSavedTime becomes an empty string rather than its null default; flags and
     * searchHistory are left as they are.
     */
    fun clearLoginData(){
        uid = ""
        expiresIn = 3600
        pocketWebviewConfigSavedTime = ""
        pocketConfig = PocketConfig(arrayListOf(), arrayListOf(), arrayListOf())
    }

    object SharedPreferenceDelegates {
        fun string(defaultValue: String? = null): ReadWriteProperty<SharedPreferences, String?> = object : ReadWriteProperty<SharedPreferences, String?> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): String? {
                // defaultValue is returned only when the key is absent; putString with null
                // removes the key in Android, so assigning null also brings the default back.
                return thisRef.preferences.getString(property.name, defaultValue)
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: String?) {
                thisRef.preferences.edit().putString(property.name, value).apply()
            }
        }

        fun int(defaultValue: Int = 0): ReadWriteProperty<SharedPreferences, Int> = object : ReadWriteProperty<SharedPreferences, Int> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): Int {
                return thisRef.preferences.getInt(property.name, defaultValue)
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: Int) {
                thisRef.preferences.edit().putInt(property.name, value).apply()
            }
        }

        fun boolean(defaultValue: Boolean = false): ReadWriteProperty<SharedPreferences, Boolean> = object : ReadWriteProperty<SharedPreferences, Boolean> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): Boolean {
                return thisRef.preferences.getBoolean(property.name, defaultValue)
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: Boolean) {
                thisRef.preferences.edit().putBoolean(property.name, value).apply()
            }
        }

        fun pocketConfig(defaultValue: PocketConfig? = PocketConfig(arrayListOf(), arrayListOf(), arrayListOf())): ReadWriteProperty<SharedPreferences, PocketConfig> = object:ReadWriteProperty<SharedPreferences, PocketConfig> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): PocketConfig {
                // When the key is missing, the default is serialized to JSON and parsed back, so
                // the caller gets a freshly parsed object rather than defaultValue itself.
                return Gson().fromJson(thisRef.preferences.getString(property.name, Gson().toJson(defaultValue)), PocketConfig::class.java)
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: PocketConfig) {
                thisRef.preferences.edit().putString(property.name, Gson().toJson(value)).apply()
            }
        }

        fun searchHistory(defaultValue: SearchHistory = SearchHistory(arrayListOf())): ReadWriteProperty<SharedPreferences, SearchHistory> = object:ReadWriteProperty<SharedPreferences, SearchHistory> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): SearchHistory {
                return Gson().fromJson(thisRef.preferences.getString(property.name, Gson().toJson(defaultValue)), SearchHistory::class.java)
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: SearchHistory) {
                thisRef.preferences.edit().putString(property.name, Gson().toJson(value)).apply()
            }
        }

        fun stringList(): ReadWriteProperty<SharedPreferences, List<String>> = object:ReadWriteProperty<SharedPreferences, List<String>> {
            override fun getValue(thisRef: SharedPreferences, property: KProperty<*>): List<String> {
                // Lists are stored wrapped in ImmutableStringList JSON; the wrapper's stringList
                // is copied with toList, and with no stored key the result is an empty list.
                return Gson().fromJson(thisRef.preferences.getString(property.name, Gson().toJson(ImmutableStringList(arrayListOf()))), ImmutableStringList::class.java).stringList.toList()
            }

            override fun setValue(thisRef: SharedPreferences, property: KProperty<*>, value: List<String>) {
                // Written in the same wrapper shape that getValue parses, so both sides of this
                // key must keep using ImmutableStringList.
                thisRef.preferences.edit().putString(property.name, Gson().toJson(ImmutableStringList(value.toMutableList()))).apply()
            }
        }
    }
}
