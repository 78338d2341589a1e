package jp.jallanor.features.account.notice

import jp.jallanor.repositories.DataRepository

internal suspend fun finishSaveUserSegments(
    onFinish: (Boolean) -> Unit,
    sendResult: Boolean
) {
    // The loading ends before onFinish receives the update result.
    DataRepository.onLoadingFinished()
    onFinish(sendResult)
}
