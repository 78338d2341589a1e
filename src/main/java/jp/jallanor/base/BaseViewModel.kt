/*
 * Holds the UI-facing state shared by screens: a loading flag, loading-dialog, refresh and
 * unauthorized signals, and typed error streams that BaseFragment observes. The pipeline helpers
 * launch a suspend block in viewModelScope and route its Result. handleResult does the routing: a
 * failure sets hasError and goes either to unauthorizedEvent or to one typed stream plus
 * apiErrorEvent and then onError, while a success posts a refresh unless that is skipped.
 * showLoading and hideLoading also report to DataRepository.
 */
package jp.jallanor.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jp.jallanor.apis.Result
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.ExceptionEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel() : ViewModel() {
    /**
     * Set by a failed result and cleared by the next successful pipeline.
     */
    var hasError = false
    /**
     * Each typed stream pairs the exception with the caller's onError in an ExceptionEvent.
     */
    val unknownError = MutableLiveData<ExceptionEvent<Exception>>()
    val apiError = MutableLiveData<ExceptionEvent<ApiException>>()
    val httpError = MutableLiveData<ExceptionEvent<ApiException>>()
    val otherError = MutableLiveData<ExceptionEvent<Exception>>()

    val apiErrorEvent = MutableLiveData<Event<ApiException?>>()
    /**
     * apiErrorEvents, loadingEvents and refreshEvents are aliases of the fields above, not second
     * LiveData objects, so a write to one is seen through both names.
     */
    val apiErrorEvents: MutableLiveData<Event<ApiException?>> = this.apiErrorEvent

    val loadingEvent = MutableLiveData<Event<Boolean>>()
    val loadingEvents: MutableLiveData<Event<Boolean>> = this.loadingEvent

    val refreshEvent = MutableLiveData<Event<Unit>>()
    val refreshEvents: MutableLiveData<Event<Unit>> = this.refreshEvent

    /**
     * A plain Boolean, not an Event; canRetry reads it, and a new observer is given the current
     * value.
     */
    val loadingState = MutableLiveData<Boolean>()
    val unauthorizedEvent = MutableLiveData<Unit>()

    fun hideLoading() {
        DataRepository.onLoadingFinished()
        this.loadingState.value = false
    }

    fun showLoading() {
        DataRepository.onLoadingStarted()
        this.loadingState.value = true
    }

    /**
     * A null loadingState counts as not loading, so a fresh view model with no error returns true.
     */
    fun canRetry(): Boolean {
        return this.loadingState.value != true && !this.hasError
    }

    /**
     * Drives the blocking dialog separately from loadingState and, unlike showLoading, does not
     * report to DataRepository.
     */
    fun showLoadingDialog() {
        this.loadingEvent.value = Event(true)
    }

    fun hideLoadingDialog() {
        this.loadingEvent.value = Event(false)
    }

    /**
     * Runs block in viewModelScope and hands its data to onSuccess (onNoDataSuccess when the data is
     * null). The body is runPipelineBody.
     */
    fun <T> runPipeline(
        withLoading: Boolean,
        block: suspend CoroutineScope.() -> Result<T>,
        onError: ((Result.Error) -> Unit)? = null,
        onSuccess: ((T) -> Unit)?,
        skipRefreshEvent: Boolean = false,
        suppressErrorEvents: Boolean = false,
        handleUnauthorized: Boolean = false,
        onNoDataSuccess: (() -> Unit)? = null
    ) {
        // viewModelScope runs on the main thread, so setting LiveData values is allowed. If block
        // throws, hideLoading still runs and both callbacks are skipped.
        viewModelScope.launch {
            // The success data comes back untyped and is cast to T before onSuccess sees it.
            @Suppress("UNCHECKED_CAST")
            runPipelineBody(this, withLoading, block, onError, skipRefreshEvent, suppressErrorEvents,
                handleUnauthorized, onNoDataSuccess) { onSuccess?.invoke(it as T) }
        }
    }

    /** As runPipeline, with the blocking loading dialog instead of the loading state. */
    fun <T> runPipelineWithBlockLoading(
        withLoading: Boolean,
        block: suspend CoroutineScope.() -> Result<T>,
        onError: ((Result.Error) -> Unit)?,
        onSuccess: ((T) -> Unit)?,
        suppressErrorEvents: Boolean = false,
        handleUnauthorized: Boolean = false,
        onNoDataSuccess: (() -> Unit)? = null
    ) {
        viewModelScope.launch {
            // The fifth argument, where runPipeline passes skipRefreshEvent, is fixed at false
            // here.
            @Suppress("UNCHECKED_CAST")
            runPipelineWithBlockLoadingBody(this, withLoading, block, onError, false, suppressErrorEvents,
                handleUnauthorized, onNoDataSuccess) { onSuccess?.invoke(it as T) }
        }
    }

    /**
     * Returns the result typed as Result.Success, or null on failure, so callers can branch on
     * null.
     */
    fun handleResult(
        result: Result<*>,
        onError: ((Result.Error) -> Unit)?,
        skipRefreshEvent: Boolean,
        suppressErrorEvents: Boolean,
        handleUnauthorized: Boolean
    ): Result.Success<*>? {
        if (result !is Result.Success) {
            this.hasError = true
            // Any non-success result is treated as Result.Error; another subtype would throw
            // ClassCastException here.
            result as Result.Error
            val error = result.error
            // A 401 with handleUnauthorized set only sets unauthorizedEvent: no error stream is
            // written and onError is not called.
            if (handleUnauthorized && error != null && error.code == 401) {
                this.unauthorizedEvent.value = Unit
            } else {
                if (!suppressErrorEvents) {
                    // Example: an HttpError carrying code 500 fills apiError and puts that same
                    // ApiException in apiErrorEvent; NetworkError and any other type put
                    // ApiException(-1) or ApiException(-2) there instead.
                    when (result.type) {
                        Constants.ApiErrorType.NetworkError -> {
                            // Requires result.exception to be non-null for this type; the !!
                            // throws otherwise.
                            this.unknownError.value =
                                ExceptionEvent(
                                    result.exception!!,
                                    onError
                                )
                            this.apiErrorEvent.value = Event(ApiException(-1))
                        }

                        Constants.ApiErrorType.HttpError -> {
                            this.apiError.value = ExceptionEvent(result.error!!, onError)
                            this.apiErrorEvent.value = Event(result.error)
                        }

                        // A MaintenanceError goes to httpError, not apiError.
                        Constants.ApiErrorType.MaintenanceError -> {
                            this.httpError.value = ExceptionEvent(result.error!!, onError)
                            this.apiErrorEvent.value = Event(result.error)
                        }

                        else -> {
                            this.otherError.value =
                                ExceptionEvent(
                                    result.exception!!,
                                    onError
                                )
                            this.apiErrorEvent.value = Event(ApiException(-2))
                        }
                    }
                }
                // Runs even when suppressErrorEvents hides the streams, and after any stream
                // writes, so active observers see those values first.
                onError?.invoke(result)
            }
            return null
        } else if (!skipRefreshEvent) {
            // A refresh is posted only for a success, and only when skipRefreshEvent is false.
            this.refreshEvent.value = Event(Unit)
        }
        return result
    }
}
