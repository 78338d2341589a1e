package app.dispatch

/**
 * Implementers supply only stopWithReason; stopWork delegates with a fixed reason.
 */
interface WorkStopper {

    fun stopWork(workSpecId: WorkSpecId) {
        // default stop reason
        stopWithReason(workSpecId, -512)
    }

    /**
     * Stops the work with the given id for the given reason.
     *
     * @param workSpecId The id of the work to stop
     * @param stopReason The reason this work was stopped
     */
    fun stopWithReason(workSpecId: WorkSpecId, stopReason: Int)
}
