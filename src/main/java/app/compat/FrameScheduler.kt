package app.compat

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object FrameScheduler {
    /**
     * Volatile, so a choreographer set on one thread is seen by readers on any other thread
     * without locking.
     */
    @Volatile
    private var choreographer: Choreographer? = null

    // Null when the async handler for the main looper cannot be created
    val frameCallback: FrameCallback? = runCatching { FrameHandler(Looper.getMainLooper().let { createAsyncHandler(it) }) }.getOrNull()

    // Handler.createAsync is looked up reflectively
    fun createAsyncHandler(looper: Looper) =
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
}
