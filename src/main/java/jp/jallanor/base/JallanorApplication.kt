/*
 * Sets up app-wide services once per process. It publishes itself through instance and
 * ApiRepository and opens the Realm database. It then starts the notice query, the Firebase token
 * request, PopinfoManager and the coupon SDK settings. Other code can rely on instance and realm
 * only after onCreate has run.
 */
package jp.jallanor.base

import android.app.Application
import com.google.android.material.search.ActionDispatcher
import com.google.firebase.messaging.FirebaseMessaging
import io.realm.Realm
import io.realm.RealmConfiguration
import java.util.concurrent.Executors
import jp.quavalor.fanship.coupon.sdk.FanshipCouponSettings
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.SharedPreferences
import notice.NoticeCursorQuery
import app.popinfo.PopinfoManager

open class JallanorApplication : Application() {
    lateinit var realm: Realm

    private val preferences by lazy { SharedPreferences(this) }

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: JallanorApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        ApiRepository.application = this

        // Realm.init must run before the configuration is built and the instance is opened.
        Realm.init(this)
        val config = RealmConfiguration.Builder()
            .schemaVersion(3L)
            .migration { _, _, _ -> }
            .name("jallanor.realm")
            .build()
        realm = Realm.getInstance(config)
        NoticeCursorQuery.init(this)

        // The token arrives asynchronously, and ActionDispatcher with selector 7 handles its
        // completion.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener(ActionDispatcher(this, 7))
        PopinfoManager.initialize(this@JallanorApplication.applicationContext, false)

        // Coupon SDK settings: the service id and its shared executors, one serial, one pool of six threads
        val popupNumber = FanshipCouponSettings.getInstance()
        popupNumber.serviceId = "Pocket"
        // The null checks keep any executor already set on the shared settings object instead of
        // replacing it.
        if (popupNumber.executor == null) {
            popupNumber.executor = Executors.newSingleThreadExecutor()
        }
        if (popupNumber.poolExecutor == null) {
            popupNumber.poolExecutor = Executors.newFixedThreadPool(6)
        }
    }
}
