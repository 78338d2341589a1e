/*
 * Routes many unrelated callback, listener and provider interfaces through one untyped delegate
 * field. Each instance method casts delegate to the type it needs and forwards the call, so an
 * instance works only for the methods that match the object it was built with. The constructors
 * choose that object, either taking it directly or creating it from an integer kind, and
 * setEventReceiver can replace it later. Calling a method on an instance that holds some other
 * kind of delegate fails with a cast exception. Apart from delegate, no state is kept, and every
 * result comes from the delegate or from the arguments.
 */
package app.dispatch

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.R
import androidx.appcompat.app.AppCompatDelegateImpl
import androidx.appcompat.widget.n0_2
import androidx.core.view.j0
import androidx.core.view.y0_2
import androidx.fragment.app.Fragment
import androidx.work.impl.WorkDatabase

import com.google.android.datatransport.Priority
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.gson.JsonIOException
import com.google.zxing.BarcodeFormat

import measurement.EventLogger

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.Hashtable
import java.util.Objects
import java.util.concurrent.CountDownLatch

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallbackWrapper : androidx.core.view.u_2, com.google.gson.internal.f_2<Any>, EventLogger,
    analyticsconnector.BreadcrumbSource, breadcrumbs.AnalyticsEventReceiver,
    couponcallbacks.CouponCallback<couponmodels.CouponResponse>, tasks.ResultListener<Any?>, tasks.FailureListener,
    tasks.SignalListener, tasks.TaskContinuation<Any?, Any?>, com.google.zxing.l_2, Callback<Any?>,
    inject.ValueProvider<String> {
    /**
     * The constructors and setEventReceiver write this field, and the instance methods read it
     * through unchecked casts. Nothing guards it against concurrent writes.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves delegate null. setEventReceiver can fill it later, and sendBreadcrumb skips its work
     * while it is still null.
     */
    constructor()

    /**
     * Accepts any object, so the caller must pass the type that the intended methods cast to.
     */
    constructor(obj: Any?) {
        delegate = obj
    }

    constructor(host: deferred.DeferredHost) {
        checks.Guard.notNull(host)
        delegate = host
    }

    /**
     * Builds the delegate from a kind code. 6 gives an empty ArrayList, 15 a
     * SortChangeListener(14) read by get, 16 a latch released by onSuccess, onTaskFailure or
     * onResult, 19 an EanWriter used by f, and any other value a main-looper Handler used by
     * postDelayed2 and removeCallbacks2.
     */
    constructor(kind: Int) {
        when (kind) {
            6 -> {
                delegate = arrayListOf<Any>()
            }
            15 -> {
                delegate = common.SortChangeListener(14)
            }
            16 -> {
                // With a count of 1, whichever callback runs first releases every waiter, and
                // later countDown calls have no further effect.
                delegate = CountDownLatch(1)
            }
            19 -> {
                delegate = barcode.EanWriter(0)
            }
            else -> {
                // Because it is created with createAsync, messages posted through it are
                // asynchronous and are not held back by synchronization barriers on the main
                // queue.
                delegate = Handler.createAsync(Looper.getMainLooper())
            }
        }
    }

    constructor(workDatabase: WorkDatabase) {
        delegate = workDatabase
    }

    companion object {
        /**
         * Copies each bundle entry unchanged into a parameters object and pairs it with the event
         * name. For example, a bundle {value=3} named "purchase" gives an object with name
         * "purchase" and parameters {"value":3}. Values that JSONObject.put rejects, such as NaN
         * doubles, raise JSONException to the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun serializeEvent(bundle: Bundle, eventName: String): String {
            val eventJson = JSONObject()
            val parametersJson = JSONObject()
            val keySet = bundle.keySet()
            val it = keySet.iterator()
            while (it.hasNext()) {
                val key = it.next() as String
                parametersJson.put(key, bundle.get(key))
            }
            eventJson.put("name", eventName)
            eventJson.put("parameters", parametersJson)
            return eventJson.toString()
        }
    }

    /**
     * Rejects any call whose origin is non-empty. Otherwise it records params under origin "auto"
     * and event "_err", stamped with System.currentTimeMillis().
     */
    override fun logClientEvent(origin: String?, name: String?, params: Bundle?) {
        // The cast runs before the origin check, so a wrong delegate fails with a cast exception
        // even when the origin would also be rejected.
        val measurementDelegate = delegate as com.google.android.gms.measurement.internal.e_2
        if (!TextUtils.isEmpty(origin)) {
            throw IllegalStateException("Unexpected call on client side")
        }
        measurementDelegate.D("auto", "_err", params, true, true, System.currentTimeMillis())
    }

    /**
     * Replaces whatever delegate the constructor set, so breadcrumbs reach receiver from then on.
     * The message is logged only when the FirebaseCrashlytics tag is loggable at DEBUG (level 3).
     */
    override fun setEventReceiver(receiver: breadcrumbs.BreadcrumbHandler) {
        delegate = receiver
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            android.util.Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Prefixes the serialized event with "$A$:" before handing it to the handler. With no receiver
     * set, the event is dropped. A serialization failure is logged as a warning rather than
     * thrown.
     */
    override fun sendBreadcrumb(bundle: Bundle, eventName: String) {
        val handler = delegate as breadcrumbs.BreadcrumbHandler?
        if (handler != null) {
            try {
                handler.handleBreadcrumb("\$A\$:" + serializeEvent(bundle, eventName))
            } catch (e: JSONException) {
                android.util.Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * Needs the kind-16 latch. onTaskFailure and onResult count down the same latch, so a waiter
     * wakes on any outcome.
     */
    override fun onSuccess() {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * A waiter released this way cannot tell failure from success through the latch alone.
     */
    override fun onTaskFailure(exception: Exception) {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * Encodes UPC-A by prepending "0" and passing the result to the EAN-13 writer. For example,
     * "036000291452" becomes the 13-digit "0036000291452". Any other format throws
     * IllegalArgumentException.
     */
    override fun f(contents: String, barcodeFormat: BarcodeFormat, width: Int, height: Int, hashtable: Hashtable<*, *>): bits.BitGrid {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            return (delegate as barcode.EanWriter).f(strings.StringFormatter.concat("0", contents), BarcodeFormat.EAN_13, width, height, hashtable)
        }
        throw IllegalArgumentException("Can only encode UPC-A, but got ${barcodeFormat}")
    }

    /**
     * Lays out the view held in field v, and a guard view kept in field D, from the incoming
     * insets. It then passes the insets on through j0.g. The value read as originalTop may be
     * replaced by newTop, and the insets are rebuilt only when the two differ.
     */
    override fun g(view: View, windowInsets: y0_2): y0_2 {
        var result = windowInsets
        val originalTop = windowInsets.d()
        val appCompatDelegateImpl = delegate as AppCompatDelegateImpl
        var newTop = windowInsets.d()
        val actionBarContainer = appCompatDelegateImpl.v
        val guardVisible: Boolean
        // If v is missing or lacks margin params, nothing is laid out and guardVisible stays
        // false. The later visibility step then hides any existing guard.
        if (actionBarContainer == null || actionBarContainer.layoutParams !is ViewGroup.MarginLayoutParams) {
            guardVisible = false
        } else {
            val marginLayoutParams = appCompatDelegateImpl.v.layoutParams as ViewGroup.MarginLayoutParams
            var layoutChanged = true
            if (appCompatDelegateImpl.v.isShown) {
                // The two rects are created on the first visible pass and reused on later ones.
                if (appCompatDelegateImpl.d0 == null) {
                    appCompatDelegateImpl.d0 = Rect()
                    appCompatDelegateImpl.e0 = Rect()
                }
                val rect = appCompatDelegateImpl.d0
                val rect2 = appCompatDelegateImpl.e0
                // Fills the rect in Rect order (left, top, right, bottom) from the insets, then
                // passes both rects to n0_2.a with B.
                rect.set(windowInsets.b(), windowInsets.d(), windowInsets.c(), windowInsets.a())
                n0_2.a(appCompatDelegateImpl.B, rect, rect2)
                val top = rect.top
                val left = rect.left
                val right = rect.right
                val decorGroup = appCompatDelegateImpl.B
                val rootInsets = j0.e_2.a(decorGroup)
                // Root insets that are missing count as zero side insets for the guard.
                val leftInset = if (rootInsets == null) 0 else rootInsets.b()
                val rightInset = if (rootInsets == null) 0 else rootInsets.c()
                val marginsChanged: Boolean
                // Margins are written only when one of them differs. marginsChanged then decides
                // whether setLayoutParams runs, so identical insets cause no relayout.
                if (marginLayoutParams.topMargin == top && marginLayoutParams.leftMargin == left && marginLayoutParams.rightMargin == right) {
                    marginsChanged = false
                } else {
                    marginLayoutParams.topMargin = top
                    marginLayoutParams.leftMargin = left
                    marginLayoutParams.rightMargin = right
                    marginsChanged = true
                }
                val context = appCompatDelegateImpl.k
                // The guard is created once, and only when top is positive. It starts hidden,
                // spans the full width, is as tall as the new top margin, is inset by the root
                // side insets, and is added to B. Later passes resize it only if its height or
                // side margins differ.
                if (top > 0 && appCompatDelegateImpl.D == null) {
                    val statusGuard = View(context)
                    appCompatDelegateImpl.D = statusGuard
                    statusGuard.visibility = 8
                    val guardParams = FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51)
                    guardParams.leftMargin = leftInset
                    guardParams.rightMargin = rightInset
                    appCompatDelegateImpl.B.addView(appCompatDelegateImpl.D, -1, guardParams)
                } else {
                    val view2 = appCompatDelegateImpl.D
                    if (view2 != null) {
                        val marginLayoutParams2 = view2.layoutParams as ViewGroup.MarginLayoutParams
                        if (marginLayoutParams2.height != marginLayoutParams.topMargin || marginLayoutParams2.leftMargin != leftInset || marginLayoutParams2.rightMargin != rightInset) {
                            marginLayoutParams2.height = marginLayoutParams.topMargin
                            marginLayoutParams2.leftMargin = leftInset
                            marginLayoutParams2.rightMargin = rightInset
                            appCompatDelegateImpl.D.setLayoutParams(marginLayoutParams2)
                        }
                    }
                }
                val view4 = appCompatDelegateImpl.D
                val hasGuard = view4 != null
                // The color is refreshed only while the guard is not visible (visibility 0). The
                // light guard color is used when bit 0x2000 of the window system UI visibility is
                // set, and the regular one otherwise.
                if (hasGuard && view4.visibility != 0) {
                    val guardView = appCompatDelegateImpl.D
                    guardView.setBackgroundColor(if ((guardView.windowSystemUiVisibility and 0x2000) != 0) compat.ContextHelper.ColorAccess.getColor(context, R.color.abc_decor_view_status_guard_light) else compat.ContextHelper.ColorAccess.getColor(context, R.color.abc_decor_view_status_guard))
                }
                if (!appCompatDelegateImpl.I && hasGuard) {
                    newTop = 0
                }
                guardVisible = hasGuard
                layoutChanged = marginsChanged
            } else {
                // When v is hidden, a nonzero top margin is reset and layoutChanged stays true.
                // For example, a margin of 24 becomes 0 and is applied, while a margin that is
                // already 0 skips setLayoutParams.
                if (marginLayoutParams.topMargin != 0) {
                    marginLayoutParams.topMargin = 0
                    guardVisible = false
                } else {
                    guardVisible = false
                    layoutChanged = false
                }
            }
            if (layoutChanged) {
                appCompatDelegateImpl.v.setLayoutParams(marginLayoutParams)
            }
        }
        val view5 = appCompatDelegateImpl.D
        // Guard visibility follows guardVisible (0 shows, 8 hides). This step runs even when v was
        // absent, so a stale guard gets hidden.
        if (view5 != null) {
            view5.visibility = if (guardVisible) 0 else 8
        }
        if (originalTop != newTop) {
            val leftInset = windowInsets.b()
            val rightInset = windowInsets.c()
            val bottomInset = windowInsets.a()
            // SDK 30 and above uses the c_2 builder, and older versions use b_2. Both start from
            // the incoming insets, and only the top value is replaced.
            val builder: y0_2.b_2 = if (Build.VERSION.SDK_INT >= 30) y0_2.c_2(windowInsets) else y0_2.b_2(windowInsets)
            builder.g(edges.EdgeInsets.of(leftInset, newTop, rightInset, bottomInset))
            result = builder.b()
        }
        return j0.g(view, result)
    }

    /**
     * Reads the package name of the Context stored as target on the kind-15 SortChangeListener. A
     * null name raises NullPointerException carrying the provider message.
     */
    override fun get(): String {
        val packageName = ((delegate as common.SortChangeListener).target as Context).packageName
        Objects.requireNonNull(packageName, "Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    /**
     * This helper and postDelayed2 both require the Handler delegate made by the default branch of
     * the kind constructor.
     */
    fun removeCallbacks2(runnable: Runnable) {
        (delegate as Handler).removeCallbacks(runnable)
    }

    override fun onResult(result: Any?) {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * Creates an empty EnumSet from the Type held in delegate. For example, EnumSet<Color> yields
     * EnumSet.noneOf(Color::class.java). A raw type, or an element argument that is not a plain
     * Class (such as a wildcard or type variable), throws JsonIOException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun j(): Any {
        val type = delegate as Type
        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumSet type: $type")
        } else {
            val elementType = type.actualTypeArguments[0]
            if (elementType !is Class<*>) {
                throw JsonIOException("Invalid EnumSet type: $type")
            } else {
                // The Class<Nothing> cast only satisfies the enum bound of noneOf. The runtime
                // class stays the element class.
                return EnumSet.noneOf(elementType as Class<Nothing>)
            }
        }
    }

    /**
     * Both branches return an already completed task with a null result, so continuations proceed
     * either way. Only non-null settings lead to the calls on the controller taken from the
     * GsonRequestBodyConverter delegate.
     */
    override fun onSettingsLoaded(settings: Any?): Task<Any?> {
        if (settings == null) {
            android.util.Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return tasks.TaskUtils.forResult(null)
        }
        val controller = (delegate as GsonRequestBodyConverter).controller
        com.google.firebase.crashlytics.internal.common.a_2.a(controller as com.google.firebase.crashlytics.internal.common.a_2)
        controller.m.f(controller.e.a, null)
        controller.q.c(null)
        return tasks.TaskUtils.forResult(null)
    }

    /**
     * Builds a fresh encoder context on each call from the delegate config, so nothing carries
     * over between calls. finish runs before flush, so everything the context writes reaches
     * stringWriter.
     */
    fun toJsonString(obj: Any?): String {
        val stringWriter = StringWriter()
        try {
            val config = delegate as jsonenc.JsonEncoderConfig
            val encoderContext = jsonenc.JsonEncoderContext(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls)
            encoderContext.write(obj)
            encoderContext.finish()
            encoderContext.jsonWriter.flush()
        } catch (e: IOException) {
            // Whatever was written before the failure is returned
        }
        return stringWriter.toString()
    }

    /**
     * Looks up the transport through the provider on every call, requesting
     * "FIREBASE_APPQUALITY_SESSION" with JSON encoding, and schedules the event at default
     * priority.
     */
    fun sendSessionEvent(sessionEvent: com.google.firebase.sessions.q_2) {
        ((delegate as providers.LazyProvider<*>).get() as transport.TransportSource)
            .getTransport("FIREBASE_APPQUALITY_SESSION", transport.EncodingType("json"), com.google.android.material.search.b_2(this, 3))
            .schedule(transport.TransportEvent(sessionEvent, Priority.DEFAULT, null), jp.jallanor.features.login.LoginMultiCallback(16))
    }

    /**
     * The coupon is stored on the fragment on the calling thread. The view update is posted to the
     * UI thread and is skipped when the fragment has no activity, but the stored coupon remains.
     */
    override fun onComplete(response: couponmodels.CouponResponse) {
        val couponData = response.coupon
        val couponDetailFragment = delegate as coupon.CouponDetailFragment
        couponDetailFragment.coupon = couponData
        couponDetailFragment.getActivity()?.runOnUiThread(androidx.appcompat.app.h_2(response, 8, couponDetailFragment))
    }

    /**
     * Installs the created delegate first so the queued operations see it. It then runs them in
     * queue order and afterwards clears the queue and saved state, so they cannot run twice. If an
     * operation throws, nothing is cleared.
     */
    fun dispatchAndClear(createdDelegate: deferred.LifecycleDelegate) {
        val helper = delegate as deferred.DeferredLifecycle
        helper.delegate = createdDelegate
        val it = helper.pendingOps.iterator()
        while (it.hasNext()) {
            (it.next() as deferred.PendingOperation).execute()
        }
        helper.pendingOps.clear()
        helper.savedState = null
    }

    /**
     * Returns null when the file is missing, unreadable or not valid JSON. Read and parse failures
     * are logged at error level, and the finally block passes the stream to CommonUtils.b on every
     * path.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            android.util.Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var settingsJson: JSONObject? = null
        var fileInputStream: FileInputStream? = null
        try {
            val settingsFile = delegate as File
            if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    android.util.Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            fileInputStream = FileInputStream(settingsFile)
            settingsJson = JSONObject(CommonUtils.j(fileInputStream))
        } catch (e: Exception) {
            android.util.Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            CommonUtils.b(fileInputStream, "Error while closing settings cache file.")
        }
        return settingsJson
    }

    /**
     * Posts the error handling to the activity's UI thread. A fragment with no activity gets
     * nothing.
     */
    override fun onError(throwable: FanshipCouponErrorException) {
        val couponDetailFragment: Fragment = delegate as coupon.CouponDetailFragment
        couponDetailFragment.getActivity()?.runOnUiThread(androidx.activity.e_2(couponDetailFragment, 18))
    }

    /**
     * Resumes the suspended caller with the network failure as its exception.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (delegate as kotlinx.coroutines.c_2<Any?>).resumeWith(Result.failure(t))
    }

    /**
     * Retrofit calls onResponse for any HTTP reply, error statuses included, so the caller
     * receives the whole Response and must check its status.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        (delegate as kotlinx.coroutines.c_2<Any?>).resumeWith(Result.success(response))
    }

    fun postDelayed2(runnable: Runnable, delayMillis: Long) {
        (delegate as Handler).postDelayed(runnable, delayMillis)
    }
}
