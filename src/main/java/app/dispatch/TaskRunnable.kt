/*
 * Runs one of several unrelated actions, chosen by type, on the untyped first, second and third
 * arguments. The caller must supply these with matching runtime types. Type 0 settles a finished
 * work future, 1 applies a rect to a view, 2 forwards a runnable to an executor, 3 shows a bitmap
 * or its placeholder, 4 handles an intent in a service, and any other value reports a Retrofit
 * failure.
 */
package app.dispatch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.work.impl.utils.futures.AbstractFuture

import com.google.firebase.messaging.EnhancedIntentService

import java.util.concurrent.ExecutionException

/**
 * 分发任务实现runnable接口
 */
class TaskRunnable(
    @JvmField val first: Any?,
    @JvmField val type: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (type) {
            0 -> {
                val owner = first as ViewHolderOwner
                val future: AbstractFuture<*> = second as androidx.work.impl.utils.futures.a_2<*>
                val host = third as SpecialEffectsHost
                // If the future is interrupted or fails, reschedule stays true.
                var reschedule = true
                try {
                    reschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e2: ExecutionException) {
                }
                synchronized(owner.lock) {
                    val generationalId = workids.WorkIds.idOf(host.spec)
                    val workSpecId = generationalId.workSpecId
                    // This identity check runs under owner.lock and removes the entry only if it
                    // is still this host, so a newer host registered under the same id stays.
                    // Listeners are notified either way.
                    if (owner.find(workSpecId) === host) {
                        owner.remove(workSpecId)
                    }
                    androidx.work.j_2.d().a(ViewHolderOwner.TAG, ViewHolderOwner::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule)
                    for (listener in owner.listeners) {
                        listener.onExecuted(generationalId, reschedule)
                    }
                }

            }
            1 -> {
                val rect = third as Rect
                androidx.fragment.app.y_2.j(second as View, rect)
            }
            2 -> {
                val holder = first as executors.FutureCallbackHolder
                val entry = third as executors.QueuedExecutor.Entry
                val runnable = second as Runnable
                holder.executor.execute(DispatchRunnable(runnable, 10, entry))
            }
            3 -> {
                val bitmap = first as Bitmap?
                val placeholderView = second as TextView
                val imageView = third as ImageView
                // A null bitmap swaps visibility so that the placeholder text shows instead.
                if (bitmap != null) {
                    placeholderView.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(bitmap)
                } else {
                    placeholderView.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                }
            }
            4 -> {
                val intent = second as Intent
                val tokenCallback = third as tasks.TokenCallback
                val serviceFlag = EnhancedIntentService.f
                val service = first as EnhancedIntentService
                // The finally block completes the token callback even when handling the intent
                // throws.
                try {
                    service.c(intent)
                } finally {
                    tokenCallback.complete(null)
                }
            }
            else -> {
                // first supplies the Call through its outer instance, and second receives that
                // Call with third as the failure.
                val call = (first as retrofit2.j_2.a_2<Any?>.a).`this$0`
                (second as retrofit2.Callback<Any?>).onFailure(call, third as Throwable)
            }
        }
    }
}
