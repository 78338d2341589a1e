/*
 * Runs one of twenty-five small tasks chosen by kind, each reading first and second as the types
 * its branch expects; a kind from 0 to 23 picks its own branch, and any other value falls through
 * to the barcode-result branch. A value of the wrong type makes that branch's cast throw
 * ClassCastException, so each kind must be paired with values of the matching types. The branches
 * share no state across runs. Each acts only on its two captured objects, whether that means
 * completing a future or task, switching view visibility, recording a non-fatal crash event or
 * packing a scan result into an Intent.
 */
package app.dispatch

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.utils.futures.AbstractFuture
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.R
import com.google.firebase.messaging.FirebaseMessaging
import com.google.zxing.ResultMetadataType
import com.journeyapps.barcodescanner.a_2

import app.sort.UiActionRunnable
import barcode.DecodedBarcode
import components.LazyCollection
import concurrency.PriorityThreadFactory
import concurrency.ResolvableTaskFuture
import coupon.CouponListFragment2
import crashreport.CrashReporter
import events.EventSubscriber
import events.PublishedEvent
import futures.ResultFuture
import inject.ValueProvider
import pushtopics.ResultSupplier
import holders.ShowMoreViewHolder
import tasks.TaskCompletion
import textactions.ShowMoreAction
import tracking.StateTracker
import workmodel.WorkId

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date
import java.util.Random
import java.util.concurrent.Callable

import jp.jallanor.models.ReadingMaterialDetailResponseModel
import jp.jallanor.utils.TextUtils

// Runs one of several small tasks, selected by kind, on the two captured values.
class DispatchRunnable(
    val first: Any?,
    val kind: Int,
    val second: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val processor = first as WorkProcessor
                val result = second as WorkId
                // The listeners are walked while holding processor.lock, so other code that locks
                // on it cannot change the listener list during the loop; each listener gets the id
                // with false as its second argument.
                synchronized(processor.lock) {
                    for (listener in processor.listeners) {
                        listener.add(result, false)
                    }
                }
            }
            1 -> {
                val execution = first as WorkExecution
                val future = second as androidx.work.impl.utils.futures.a_2<*>
                // The passed future is cancelled only when the execution's result future field a
                // holds an AbstractFuture.b_2 instance; cancel(true) allows a running task to be
                // interrupted. Otherwise the future is left alone.
                if (execution.resultFuture.a is AbstractFuture.b_2) {
                    future.cancel(true)
                }
            }
            2 -> {
                val activity = first as ComponentActivity
                val onBackPressedDispatcher = second as OnBackPressedDispatcher
                val observer = androidx.activity.j_2(
                    onBackPressedDispatcher,
                    activity
                )
                activity.a.a(observer)
            }
            3 -> {
                val operation = first as SpecialEffectsController.Operation
                val transitionEffect = second as DefaultSpecialEffectsController.TransitionEffect
                // The message is built only when verbose logging is enabled for the
                // FragmentManager tag, so the operation's toString is not called otherwise.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v(
                        "FragmentManager",
                        "Transition for operation $operation has completed"
                    )
                }
                operation.c(transitionEffect)
            }
            4 -> {
                val specialEffectsController = first as SpecialEffectsController
                val operation = second as SpecialEffectsController.b_2
                // The operation is removed from both b and c, so neither collection still holds it
                // afterwards; removing an element that is absent leaves a collection unchanged.
                specialEffectsController.b.remove(operation)
                specialEffectsController.c.remove(operation)
            }
            5 -> {
                val watcher = first as com.google.android.material.datepicker.d_2
                val helper = second as String
                val textInputLayout = watcher.a
                val context = textInputLayout.context
                val string = context.getString(R.string.mtrl_picker_invalid_format)
                // Spaces in the pattern shown to the user become non-breaking spaces, so the hint
                // does not wrap in the middle of the pattern.
                val msg = String.format(
                    context.getString(R.string.mtrl_picker_invalid_format_use), helper.replace(' ', '\u00A0')
                )
                val str = context.getString(R.string.mtrl_picker_invalid_format_example)
                // The example date is the time from e0_2.f(), formatted with watcher.c and given
                // the same space replacement.
                val timeInMillis = com.google.android.material.datepicker.e0_2.f().timeInMillis
                val format = java.lang.String.format(
                    str,
                    watcher.c.format(Date(timeInMillis)).replace(' ', '\u00A0')
                )
                // The error text has three lines: the invalid-format notice, the expected pattern
                // and an example date.
                textInputLayout.error = string + "\n" + msg + "\n" + format
                watcher.a()
            }
            6 -> {
                val listenersList = first as List<*>
                val tracker = second as StateTracker
                // Each element is cast to the listener type and given the tracker's current state;
                // an element of another type throws ClassCastException, which stops the loop and
                // leaves the later listeners uncalled.
                for (listener in listenersList) {
                    listener as androidx.work.impl.constraints.a_2
                    listener.a(tracker.currentState)
                }
            }
            7 -> {
                val lazyCollection = first as LazyCollection
                val provider = second as ValueProvider
                // Whether the values are resolved yet decides the path: before resolution the
                // provider is queued, and after it provider.get() runs at once and its value is
                // added. Holding the collection's lock keeps the null check and the add from
                // interleaving with other code that locks the same collection.
                synchronized(lazyCollection) {
                    if (lazyCollection.actualValues == null) {
                        lazyCollection.pendingProviders.add(provider)
                    } else {
                        lazyCollection.actualValues!!.add(provider.get())
                    }
                }
            }
            8 -> {
                val entry = first as Map.Entry<*, *>
                val key = entry.key as EventSubscriber
                val event = second as PublishedEvent
                key.handle(event)
            }
            9 -> {
                val threadFactory = first as PriorityThreadFactory
                val runnable = second as Runnable
                // The priority and the StrictMode policy are applied to the current thread before
                // the wrapped runnable runs, so the runnable runs under them; a null policy leaves
                // the thread's existing policy in place.
                Process.setThreadPriority(threadFactory.threadPriority)
                val policy = threadFactory.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                runnable.run()
            }
            10 -> {
                val runnable = first as Runnable
                val callback = second as ResolvableTaskFuture.FutureCallbackHolder
                // An exception is reported to the callback's owner through o and then rethrown, so
                // the caller of run still sees the failure.
                try {
                    runnable.run()
                } catch (t: Exception) {
                    callback.`this$0`.o(t)
                    throw t
                }
            }
            11 -> {
                val callable = first as Callable<*>
                val callback = second as ResolvableTaskFuture.FutureCallbackHolder
                try {
                    // On success the callable's return value goes to n; any exception goes to o
                    // and is not rethrown, so run completes normally either way.
                    callback.`this$0`.n(callable.call())
                } catch (t: Exception) {
                    callback.`this$0`.o(t)
                }
            }
            12 -> {
                val textView = first as TextView
                val layout = textView.layout
                // With no layout yet, neither view changes. An ellipsis on the last line means the
                // text was cut: the text view is then hidden and the constraint layout shown, and
                // otherwise the reverse. A layout with zero lines counts as not cut.
                if (layout != null) {
                    val lineCount = layout.lineCount
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        textView.visibility = View.GONE
                        (second as ConstraintLayout).visibility = View.VISIBLE
                    } else {
                        textView.visibility = View.VISIBLE
                        (second as ConstraintLayout).visibility = View.GONE
                    }
                }
            }
            13 -> {
                val worker = first as ConstraintTrackingWorker
                val innerFuture = second as ResultFuture
                // Under worker.f's lock the g flag is read and h updated as one step, so g cannot
                // change between the check and the update. When g is set, h gets the value from
                // i_2.a_2.b_2() through j; otherwise h is handed the inner future through l.
                synchronized(worker.f) {
                    if (worker.g) {
                        val future = worker.h
                        future.j(androidx.work.i_2.a_2.b_2())
                    } else {
                        worker.h.l(innerFuture)
                    }
                }
            }
            14 -> {
                val bitmap = first as Bitmap?
                if (bitmap != null) {
                    val imageView = second as ImageView
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(bitmap)
                }
            }
            15 -> {
                val showMore = first as TextView
                // Shows the show-more text and hides the collapse image; nothing else changes.
                showMore.visibility = View.VISIBLE
                val collapse = second as ImageView
                collapse.visibility = View.GONE
            }
            16 -> {
                val errorMessage = first as String
                val coupons = second as CouponListFragment2
                val errorDialogFragment = CouponListFragment2.ErrorDialogFragment()
                val args = Bundle()
                // The message travels in the dialog's arguments bundle under FANSHIP_COUPON_ERROR,
                // and the dialog is shown through the fragment's parent fragment manager.
                args.putString("FANSHIP_COUPON_ERROR", errorMessage)
                errorDialogFragment.arguments = args
                errorDialogFragment.show(coupons.parentFragmentManager, "fanship_coupon_error")
            }
            17 -> {
                val parameter = first as com.google.firebase.crashlytics.internal.common.a_2
                val message = second as String
                val lowPriority = false
                parameter.c(message, lowPriority)
            }
            18 -> {
                val crashReporter = first as CrashReporter
                val ex = second as Throwable
                val t = Thread.currentThread()
                val controller = crashReporter.controller
                var hasCrashDataForCurrentSession: Boolean

                val crashHandler = controller.n
                // A set handling flag on the crash handler means the non-fatal is dropped
                // entirely; a missing handler counts as not handling, so recording goes on.
                hasCrashDataForCurrentSession = if (crashHandler != null) {
                    crashHandler.handling.get()
                } else {
                    false
                }

                if (!hasCrashDataForCurrentSession) {
                    // Dividing by 1000 gives whole seconds and drops the remaining milliseconds;
                    // this seconds value is what persistEvent receives.
                    val currentTimeMillis = System.currentTimeMillis() / 1000
                    val sessionId = controller.f()
                    // With no open session the event is only logged as a warning, and nothing is
                    // persisted.
                    if (sessionId == null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "Tried to write a non-fatal exception while no session was open.",
                            null
                        )
                    } else {
                        val recorder = controller.m
                        val logAndRecordNonFatalEvent = "Persisting non-fatal event for session "
                        val message = logAndRecordNonFatalEvent.plus(sessionId)
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // persistEvent gets the exception, the current thread, the session id, the
                        // type "error", the seconds timestamp and false.
                        recorder.persistEvent(ex, t, sessionId, "error", currentTimeMillis, false)
                    }
                }
            }
            19 -> {
                // Only second is used here; first is ignored by this branch.
                val context = second as Context
                val mainLooper = Looper.getMainLooper()
                val handler = ProfileInstallerInitializer.b_2.a(mainLooper)
                // max is always 1000, so nextInt returns 0 to 999 and the delay falls between 5000
                // and 5999 ms; a draw of 250 gives 5250 ms. The UiActionRunnable of kind 21 is
                // posted on a handler for the main looper.
                val max = Math.max(1000, 1)
                val random = Random().nextInt(max)
                val millis = random + 5000.toLong()
                handler.postDelayed(UiActionRunnable(context, 21), millis)
            }
            20 -> {
                val firebaseMessaging = first as FirebaseMessaging
                val taskCompletionSource = second as TaskCompletion
                try {
                    // On success the result is set; any Exception is set on the task instead, so
                    // the completion source ends up finished either way.
                    val result = firebaseMessaging.a()
                    taskCompletionSource.setResult(result)
                } catch (e: Exception) {
                    taskCompletionSource.task.setException(e)
                }
            }
            21 -> {
                val supplier = first as ResultSupplier
                val taskCompletionSource = second as TaskCompletion
                try {
                    // Same completion pattern as the branch above, with the value coming from
                    // supplier.compute().
                    val result = supplier.compute()
                    taskCompletionSource.setResult(result)
                } catch (e: Exception) {
                    taskCompletionSource.task.setException(e)
                }
            }
            22 -> {
                val textBlock = first as ReadingMaterialDetailResponseModel.TextBlock.Data
                // Truncation happens only when the block has no show-more yet and the content has
                // more than three lines. The text is cut to three lines through
                // makeTextShowMoreEnd with an empty string and ShowMoreAction(9), and then the
                // show-more view is made visible.
                if (!textBlock.hasShowMore) {
                    val textViewHolder = second as ShowMoreViewHolder
                    if (textViewHolder.content.lineCount > 3) {
                        val desiredLines = 3
                        TextUtils.makeTextShowMoreEnd(
                            textViewHolder.content,
                            desiredLines,
                            "",
                            ShowMoreAction(9)
                        )
                        textViewHolder.showMore.visibility = View.VISIBLE
                    }
                }
            }
            23 -> {
                val jobParams = second as JobParameters
                val jobService = first as JobInfoSchedulerService
                // Passing false to jobFinished tells JobScheduler not to reschedule the job.
                jobService.jobFinished(jobParams, false)
            }
            else -> {
                val resultCallback = first as a_2.a
                val result = second as DecodedBarcode
                // This branch handles every kind outside 0 to 23: it turns the decoded barcode
                // into a result Intent for the capture manager's activity a.
                val captureManager = resultCallback.`this$0`
                var imagePath: String? = null
                // The frame image is saved only when captureManager.d is set; otherwise imagePath
                // stays null and no image path extra is added.
                if (captureManager.d) {
                    val lumaPlanarSource = result.sourceData
                    val width = lumaPlanarSource.image.width
                    val height = lumaPlanarSource.image.height
                    val rect = Rect(0, 0, width, height)
                    val yuvImage = YuvImage(
                        lumaPlanarSource.image.data,
                        lumaPlanarSource.imageFormat,
                        width,
                        height,
                        null
                    )
                    val stream = ByteArrayOutputStream()
                    // The whole frame is compressed to JPEG at quality 90 in memory and then
                    // decoded with inSampleSize 2, which halves each side: a 1280x720 frame gives
                    // a 640x360 bitmap.
                    yuvImage.compressToJpeg(rect, 90, stream)
                    val compressedBytes = stream.toByteArray()
                    val options = BitmapFactory.Options()
                    options.inSampleSize = 2
                    var bitmap = BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.size, options)
                    val orientation = lumaPlanarSource.rotation
                    // A nonzero rotation is applied through a matrix, which produces a new bitmap;
                    // 90 degrees turns the 640x360 bitmap into 360x640.
                    if (orientation != 0) {
                        val matrix = Matrix()
                        matrix.postRotate(orientation.toFloat())
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                    }
                    try {
                        // The rotated bitmap is written to a new temporary file in the activity's
                        // cache directory at JPEG quality 100; on IOException only a warning is
                        // logged and imagePath stays null.
                        val tempFile = File.createTempFile(
                            "barcodeimage",
                            ".jpg",
                            captureManager.a.cacheDir
                        )
                        val fos = FileOutputStream(tempFile)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        fos.close()
                        imagePath = tempFile.absolutePath
                    } catch (e: IOException) {
                        Log.w("a", "Unable to create temporary file and store bitmap! $e")
                    }
                }
                val intent = Intent("com.google.zxing.client.android.SCAN")
                intent.addFlags(524288)
                intent.putExtra("SCAN_RESULT", result.rawResult.a)
                intent.putExtra("SCAN_RESULT_FORMAT", result.rawResult.d.toString())
                val rawBytes = result.rawResult.b
                // Raw bytes are added only when they are present and non-empty.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
                }
                val metadata = result.rawResult.e
                // Each metadata item is optional and copied only when present: the UPC/EAN
                // extension as its string, the orientation as an Int and the error-correction
                // level as a String.
                if (metadata != null) {
                    val upcEanExtension = ResultMetadataType.UPC_EAN_EXTENSION
                    if (metadata.containsKey(upcEanExtension)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata[upcEanExtension]!!.toString())
                    }
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
                    }
                    val ecLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
                    }
                    // Byte segments get numbered keys in iteration order, starting at 0, so two
                    // segments become SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                    val segments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    if (segments != null) {
                        var segmentIndex = 0
                        for (seg in segments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_$segmentIndex", seg)
                            segmentIndex++
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath)
                }
                val activity = captureManager.a
                // The intent is set as the activity's result before captureManager.a() is called.
                activity.setResult(-1, intent)
                captureManager.a()
            }
        }
    }
}
