package jp.jallanor.features.account.notice

import jp.jallanor.repositories.DataRepository

internal suspend fun finishUserSegments(
    onFinish: (Boolean) -> Unit,
    sendResult: Boolean
) {
    // The loading ends before onFinish is called with the load result.
    DataRepository.onLoadingFinished()
    onFinish(sendResult)
}
