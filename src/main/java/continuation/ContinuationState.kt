/*
 * Keeps one volatile state word, changed through compare-and-set retry loops, that collects values
 * offered while undecided and stops taking them once resumed or cancelled. The first value
 * replaces UNDECIDED with a one-element list and later ones append. A resumed state or any Marker
 * counts as already resumed, and an AgreementOkListener state makes callers spin until it changes.
 */
package continuation

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import listeners.AgreementOkListener
import listeners.SegmentWaiter
import segments.Segment

internal class ContinuationState<R> : kotlinx.coroutines.b_2, Resumable, SegmentWaiter {
    companion object {
        /**
         * The updater finds the field by the exact name state$volatile, so renaming that field
         * breaks class initialization.
         */
        private val STATE_UPDATER: AtomicReferenceFieldUpdater<ContinuationState<*>, Any?> =
                AtomicReferenceFieldUpdater.newUpdater(
                        ContinuationState::class.java,
                        Any::class.java,
                        "state\$volatile",
                )
    }

    @Volatile private var `state$volatile`: Any? = null

    inner class Marker

    override fun onCancel(holder: Segment<*>, index: Int) {}

    override fun tryResume(value: Any?, idempotent: Any?): Boolean = tryResumeState(value) == 0

    /**
     * Moves any state except RESUMED to CANCELLED, dropping any collected values, and retries the
     * compare-and-set if another thread changed the state in between.
     */
    override fun c(cause: Throwable?) {
        while (true) {
            val curState = STATE_UPDATER.get(this)
            if (curState === ContinuationStates.RESUMED) return
            if (STATE_UPDATER.compareAndSet(this, curState, ContinuationStates.CANCELLED))
                    return
        }
    }

    // Returns 1 when the value was registered, 2 when cancelled, 3 when already resumed.
    fun tryResumeState(value: Any?): Int {
        while (true) {
            val curState = STATE_UPDATER.get(this)
            // Spin until the pending listener state is replaced.
            if (curState is AgreementOkListener<*>) continue
            if (curState == ContinuationStates.RESUMED || curState is ContinuationState<*>.Marker) {
                return 3
            }
            if (curState == ContinuationStates.CANCELLED) {
                return 2
            }
            if (curState == ContinuationStates.UNDECIDED) {
                if (STATE_UPDATER.compareAndSet(this, curState, listOf<Any?>(value))) return 1
                continue
            } else if (curState is List<*>) {
                // A new list is built rather than mutated, so a failed compare-and-set leaves the
                // published list untouched.
                val newState = (curState as Collection<Any?>) + value
                if (STATE_UPDATER.compareAndSet(this, curState, newState)) return 1
                continue
            } else {
                throw IllegalStateException("Unexpected state: $curState".toString())
            }
        }
    }

}
