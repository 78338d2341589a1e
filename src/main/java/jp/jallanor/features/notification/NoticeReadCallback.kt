/*
 * Handles a PopinfoClient result in one of two ways, chosen by kind. With kind 0 the host must be
 * a NoticeReceiveActivity: the code calls markAsRead for DataRepository.contentId, queries
 * notices, and saves the sent time of the first notice whose category fits
 * DataRepository.contentType. Any other kind expects a PopinfoSegmentModel result and a
 * PopinfoBaseSegmentV2 host; it copies the segments onto the host and then calls onSegmentsReady.
 */
package jp.jallanor.features.notification

import android.app.Activity
import jp.quavalor.popinfo.sdk.PopinfoMessageProvider
import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegmentV2
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.SharedPreferences
import notice.NoticeCursorQuery
import app.popinfo.PopinfoClient

class NoticeReadCallback(val activity: Activity, val kind: Int) : PopinfoClient<Any?>() {

    override fun onResult(result: Any?) {
        when (this.kind) {
            0 -> {
                val userKey = DataRepository.contentId
                val noticeActivity = activity as NoticeReceiveActivity
                PopinfoMessageProvider.markAsRead(noticeActivity, userKey)

                // The result is read as a nullable Boolean, so both null and false pass false to
                // the query.
                val cursor = NoticeCursorQuery.query(noticeActivity, (result as Boolean?) == true)
                // The cursor starts at the first row and advances only on rows that don't match.
                // The loop runs at most count times, so an empty cursor stores nothing.
                cursor.moveToFirst()

                // Stores the send date of the first notice whose category matches the current one
                for (i in 0 until cursor.count) {
                    // Each content type pairs with one category and one preference field: ticket
                    // with ticketNoticeListDate, coupon with couponLatestUpdateTime, and reading
                    // or news both with newsArticlesNoticeListDate. A match stores that row's sent
                    // value and breaks, so later rows are never checked.
                    if (DataRepository.contentType == "【チケット】" && cursor.getString(cursor.getColumnIndex("category")) == "ticket") {
                        SharedPreferences(noticeActivity).ticketNoticeListDate =
                            cursor.getString(cursor.getColumnIndex("sent"))
                        break
                    } else if (DataRepository.contentType == "【クーポン】" && cursor.getString(
                            cursor.getColumnIndex("category")) == "coupon") {
                        SharedPreferences(noticeActivity).couponLatestUpdateTime =
                            cursor.getString(cursor.getColumnIndex("sent"))
                        break

                    } else if ((DataRepository.contentType == "【記事】" && cursor.getString(
                            cursor.getColumnIndex("category")) == "reading") || (DataRepository.contentType == "【ニュース】" && cursor.getString(
                            cursor.getColumnIndex("category")) == "news")
                    ) {
                        SharedPreferences(noticeActivity).newsArticlesNoticeListDate =
                            cursor.getString(cursor.getColumnIndex("sent"))
                        break
                    } else {
                        cursor.moveToNext()
                    }
                }
                // The cursor is closed whether or not a match was found.
                cursor.close()
            }
            else -> {
                // A result that is not a PopinfoSegmentModel, or a host that is not a
                // PopinfoBaseSegmentV2, makes these casts throw.
                val segments = (result as PopinfoSegmentModel).segments
                (activity as PopinfoBaseSegmentV2).segments = segments

                // This call comes after segments is assigned, so the host already holds the new
                // segments when it runs.
                activity.onSegmentsReady()
            }
        }
    }

}
