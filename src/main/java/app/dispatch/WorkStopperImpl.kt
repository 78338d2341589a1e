/*
 * Passes start and stop requests for a work id to the processor. Each request is wrapped in a
 * runnable and handed to the task executor's background thread, so callers return without waiting
 * for the work to start or stop.
 */
package app.dispatch

import androidx.work.WorkerParameters
import app.executor.TaskExecutor
import app.workrunnable.StartWorkRunnable
import app.workrunnable.StopWorkRunnable

class WorkStopperImpl(
    @JvmField val processor: Processor,
    @JvmField val workTaskExecutor: TaskExecutor
) : WorkStopper {

    /**
     * The stop reason is passed through unchanged, together with a fixed false flag.
     */
    override fun stopWithReason(workSpecId: WorkSpecId, reason: Int) {
        val runnable = StopWorkRunnable(processor, workSpecId, false, reason)
        workTaskExecutor.executeOnBackgroundThread(runnable)
    }

    /**
     * runtimeExtras may be null and is passed on as is.
     */
    fun startWork(workSpecId: WorkSpecId, runtimeExtras: WorkerParameters.RuntimeExtras?) {
        val runnable = StartWorkRunnable(processor, workSpecId, runtimeExtras)
        workTaskExecutor.executeOnBackgroundThread(runnable)
    }
}
