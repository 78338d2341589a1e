/*
 * Runs one ViewModel pipeline step: it optionally shows loading, runs pipelineBlock in scope and
 * passes the Result to handleResult, hiding loading in finally even when the block throws. A
 * non-null return from handleResult counts as success: null data goes to onNoDataSuccess, other
 * data to onSuccess, and then hasError is cleared.
 */
package jp.jallanor.base

import jp.jallanor.apis.Result
import kotlinx.coroutines.CoroutineScope

internal suspend fun BaseViewModel.runPipelineBody(
    scope: CoroutineScope,
    showProgress: Boolean,
    pipelineBlock: suspend CoroutineScope.() -> Result<*>,
    errorAction: ((Result.Error) -> Unit)?,
    middleApi: Boolean,
    ignoreErrorEvent: Boolean,
    isCollectRelated: Boolean,
    onNoDataSuccess: (() -> Unit)?,
    onSuccess: (Any?) -> Unit
) {
    if (showProgress) {
        showLoading()
    }

    val success = try {
        val result = scope.pipelineBlock()
        handleResult(result, errorAction, middleApi, ignoreErrorEvent, isCollectRelated)
    } finally {
        if (showProgress) {
            hideLoading()
        }
    }
    success?.let {
        val data = it.data
        if (data == null) {
            onNoDataSuccess?.invoke()
        } else {
            onSuccess.invoke(data)
        }
        hasError = false
    }
}
