package app.sort

import android.animation.AnimatorSet
import android.content.Context
import android.content.Intent
import android.text.Layout
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.z_2
import androidx.work.CoroutineWorker
import androidx.work.impl.utils.futures.AbstractFuture
import app.coroutines.CancellableTask
import app.dispatch.IndexedRunnable
import app.functions.Action
import app.list.ItemAdapter
import app.metadata.KeyValues
import app.metadata.MetadataStore
import app.news.TextListAdapter
import app.action.DeferredAction
import app.scheduler.SchedulerHost
import app.toggle.StateUpdater
import com.google.android.material.search.p_2
import com.google.android.material.search.r_2
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.journeyapps.barcodescanner.CameraPreview
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicMarkableReference
import jp.quavalor.fanship.coupon.FanshipCouponUse
import jp.jallanor.features.coupon.CouponUsedActivity
import jp.jallanor.features.performance_star.performance.PerformanceAdapter
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * actionType picks what run() does with target, and target must have the type that branch casts
 * to. Values outside 0 to 25 fall to the last branch.
 */
class UiActionRunnable(@JvmField val target: Any?, @JvmField val actionType: Int) : Runnable {
    override fun run() {
        var map: Map<String, String>? = null
        when (actionType) {
            0 -> {
                val runner = (target as PendingRunner.Trigger).owner
                // The flag is cleared before processing, so it no longer reports a pending post
                // while process() runs.
                runner.posted = false
                runner.process()
                return
            }
            1 -> {
                val activity = target as ComponentActivity
                // Only these two exact messages are swallowed; the same exception types with any
                // other message are rethrown.
                try {
                    ComponentActivity.l(activity)
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState") {
                        throw e
                    }
                } catch (e: NullPointerException) {
                    if (e.message !=
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                    ) {
                        throw e
                    }
                }
                return
            }
            2 -> {
                (target as Toolbar).collapseActionView()
                return
            }
            3 -> {
                (target as ContentLoadingProgressBar).visibility = View.GONE
                return
            }
            4 -> {
                val seekCancelLambda = target as ObjectRef<*>
                // A null element means nothing is invoked.
                val element = seekCancelLambda.element as Action?
                element?.invoke()
                return
            }
            5 -> {
                Fragment.e(target as Fragment)
                return
            }
            6 -> {
                val owner = target as z_2
                val resumed = owner.b
                val registry = owner.f
                // Setting c here allows ON_STOP to follow ON_PAUSE in the same run when a is also
                // zero.
                if (resumed == 0) {
                    owner.c = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
                return
            }
            7 -> {
                val worker = target as CoroutineWorker
                if (worker.f.a is AbstractFuture.b_2) {
                    worker.e.b(null)
                }
                return
            }
            8 -> {
                (target as DeferredAction).invoke()
                return
            }
            9 -> {
                (target as View).requestLayout()
                return
            }
            10 -> {
                // Focus is requested before the follow-up is posted, so the follow-up runs after
                // the focus change.
                val view: View = target as EditText
                view.requestFocus()
                view.post(androidx.core.view.z_2(1, view))
                return
            }
            11 -> {
                (target as StateUpdater).update(true)
                return
            }
            12 -> {
                val controller = target as r_2
                val view = controller.c
                // The view is shifted down by its own height before the animation starts, so it
                // starts from there.
                view.translationY = view.height.toFloat()
                val set: AnimatorSet = controller.h(true)
                set.addListener(p_2(controller))
                set.start()
                return
            }
            13 -> {
                (target as TextInputLayout)
                    .d.requestLayout()
                return
            }
            14 -> {
                val settleRunnable = target as SideSheetBehavior.c_2
                // The flag is cleared before either branch runs.
                settleRunnable.b = false
                val behavior = settleRunnable.`this$0`
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.isSettling()) {
                    settleRunnable.a(settleRunnable.a)
                } else if (behavior.h == 2) {
                    behavior.f(settleRunnable.a)
                }
                return
            }
            15 -> {
                (target as CancellableTask).cancel(null)
                return
            }
            16 -> {
                val holder = target as TextListAdapter.ViewHolder
                // A null layout means the text has not been laid out yet, so visibility is left
                // unchanged. The lineCount check keeps getEllipsisCount from getting -1.
                val layout: Layout? = holder.bodyText.layout
                if (layout != null) {
                    val lineCount = layout.lineCount
                    val moreView: View = holder.moreView
                    val bodyText: View = holder.bodyText
                    // Show the "more" view only when the last line is ellipsized
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        bodyText.visibility = View.GONE
                        moreView.visibility = View.VISIBLE
                    } else {
                        bodyText.visibility = View.VISIBLE
                        moreView.visibility = View.GONE
                    }
                }
                return
            }
            17 -> {
                (target as CouponUsedActivity).playAnimation(FanshipCouponUse.CouponAnimation.USE_SEPARATION)
                return
            }
            18 -> {
                val holder = target as PerformanceAdapter.ViewHolder
                val layout: Layout? = holder.bodyText.layout
                if (layout != null) {
                    val lineCount = layout.lineCount
                    val moreView: View = holder.moreView
                    val bodyText: View = holder.bodyText
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        bodyText.visibility = View.GONE
                        moreView.visibility = View.VISIBLE
                    } else {
                        bodyText.visibility = View.VISIBLE
                        moreView.visibility = View.GONE
                    }
                }
                return
            }
            19 -> {
                (target as ImageView).visibility = View.GONE
                return
            }
            20 -> {
                (target as FanshipCouponUse).showAnimation(FanshipCouponUse.CouponAnimation.ERROR)
                return
            }
            21 -> {
                // Each run builds its own executor with at most one thread and zero keep-alive, so
                // the thread ends once its queue is empty.
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                    .execute(androidx.appcompat.app.f_2(target as Context, 1))
                return
            }
            22 -> {
                val keysMap = target as MetadataStore.KeysMap
                // The pending write is cleared before the snapshot is taken.
                keysMap.pendingWrite.set(null)
                synchronized(keysMap) {
                    if (keysMap.current.isMarked) {
                        val keyValues = keysMap.current.reference
                        synchronized(keyValues) {
                            // The copy is taken under the values lock, so later edits do not
                            // change what is written.
                            map = Collections.unmodifiableMap(HashMap(keyValues.values))
                        }
                        val current: AtomicMarkableReference<KeyValues> = keysMap.current
                        // Clearing the mark means a second run writes nothing until the values are
                        // marked again.
                        current.set(current.reference, false)
                    }
                }
                // The write runs after both locks are released; nothing is written when the values
                // were not marked.
                if (map != null) {
                    val store = keysMap.owner
                    store.writer.writeKeys(store.sessionId, map, keysMap.isInternal)
                }
                return
            }
            23 -> {
                val holder = target as ItemAdapter.ViewHolder
                val layout: Layout? = holder.bodyText.layout
                if (layout != null) {
                    val lineCount = layout.lineCount
                    val moreView: View = holder.moreView
                    val bodyText: View = holder.bodyText
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        // Unlike the two similar branches above, INVISIBLE keeps the hidden view's
                        // space in the layout.
                        bodyText.visibility = View.INVISIBLE
                        moreView.visibility = View.VISIBLE
                    } else {
                        bodyText.visibility = View.VISIBLE
                        moreView.visibility = View.INVISIBLE
                    }
                }
                return
            }
            24 -> {
                val host = target as SchedulerHost
                val runnable = IndexedRunnable(host, 20)
                host.executor.execute(runnable)
                return
            }
            25 -> {
                CameraPreview.a((target as CameraPreview.c).`this$0`)
                return
            }
            else -> {
                val manager = target as com.journeyapps.barcodescanner.a_2
                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.putExtra("TIMEOUT", true)
                // Result code 0 is the platform's cancelled code; the intent reports a timeout to
                // the caller.
                manager.a.setResult(0, intent)
                manager.a()
                return
            }
        }
    }
}
