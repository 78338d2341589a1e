package jp.jallanor.features.notification

import app.popinfo.PopinfoClient
import jp.jallanor.models.notification.NotificationData
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import kotlin.jvm.internal.Ref
import notice.NoticeCursorQuery

/**
 * Runs after the SDK has fetched the message list (StartupChecker): takes the tapped notice (its
 * message id is the push's id, DataRepository.contentId) into detailedData and posts it to
 * notificationEvent, which opens it (CallbackDispatcher 12). Nothing is posted when the server
 * has no such notice.
 */
class NoticeDetailStartupAction(
    private val activity: NoticeReceiveActivity,
    private val detailedData: Ref.ObjectRef<NotificationData>
) : PopinfoClient<Any?>() {

    override fun onResult(result: Any?) {
        val category = if (DataRepository.contentType == "【クーポン】") "coupon" else "ticket"
        NoticeCursorQuery.query(activity, result == true)?.use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow("_id")) == DataRepository.contentId) {
                    detailedData.element = NotificationData(
                        id = cursor.getString(cursor.getColumnIndexOrThrow("_id")),
                        title = cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: "",
                        time = cursor.getString(cursor.getColumnIndexOrThrow("sent")) ?: "",
                        read = cursor.getString(cursor.getColumnIndexOrThrow("read")) ?: "0",
                        url = cursor.getString(cursor.getColumnIndexOrThrow("url")) ?: "",
                        content = cursor.getString(cursor.getColumnIndexOrThrow("content")) ?: "",
                        category = category,
                        contentType = cursor.getString(cursor.getColumnIndexOrThrow("content_type")) ?: "",
                    )
                    break
                }
            }
        }
        detailedData.element?.let { activity.viewModel.notificationEvent.postValue(Event(it)) }
    }
}
