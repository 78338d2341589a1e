package jp.jallanor.features.account.notice

import jp.jallanor.repositories.DataRepository

internal suspend fun finishSaveUserSegments(
    onFinish: (Boolean) -> Unit,
    sendResult: Boolean
) {
    // Refresh completes before onFinish receives the update result.
    DataRepository.refresh()
    onFinish(sendResult)
}
