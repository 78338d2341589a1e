package jp.jallanor.features.account.notice

import jp.jallanor.repositories.DataRepository

internal suspend fun finishUserSegments(
    onFinish: (Boolean) -> Unit,
    sendResult: Boolean
) {
    // Refresh completes before onFinish is called with the load result.
    DataRepository.refresh()
    onFinish(sendResult)
}
