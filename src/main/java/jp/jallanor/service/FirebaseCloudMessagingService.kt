/*
 * Turns each incoming push message into a system notification that opens NoticeOpenActivity when
 * tapped. The intent carries three extras: the category label, the link URL and the content id.
 * onMessageReceived reads the data payload and builds the PendingIntent, then makes sure the
 * channel exists and posts the notification. One random number is both the PendingIntent request
 * code and the notification id, so separate messages normally show as separate notifications.
 * onNewToken hands each new push token to NoticeCursorQuery.registerToken.
 */
package jp.jallanor.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Base64

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

import jp.jallanor.R

import notice.NoticeCursorQuery

class FirebaseCloudMessagingService : FirebaseMessagingService() {

    /**
     * A missing category, link_url or id becomes an empty string. The "message" value is
     * Base64-decoded twice, once for the collapsed text and once for the expanded text.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        //Push通知データ
        val data = remoteMessage.data

        //カテゴリー
        val category = data["category"] ?: ""

        //タイトル
        val title = when (category) {
            "news" -> {
                "【ニュース】"
            }
            "reading" -> {
                "【記事】"
            }
            "coupon" -> {
                "【クーポン】"
            }
            "ticket" -> {
                "【チケット】"
            }
            else -> {
                ""
            }
        }

        //リンクURL
        val linkUrl = data["link_url"] ?: ""
        //コンテンツID
        val id = data["id"] ?: ""

        //NoticeOpenActivityに送るPendingIntent
        val random = Random().nextInt()
        // content_type carries the bracketed label, not the raw category. NoticeOpenActivity
        // compares this label with the coupon label, so a category outside the four gives an empty
        // label there.
        val noticeOpenActivityIntent = Intent(this, NoticeOpenActivity::class.java)
            .putExtra("content_type", title)
            .putExtra("link_url", linkUrl)
            .putExtra("content_id", id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE keeps the receiver from changing the extras. FLAG_CANCEL_CURRENT drops
        // any earlier PendingIntent with the same request code, so the new extras take its place.
        val noticeOpenActivityPendingIntent = PendingIntent.getActivity(
            this,
            random,
            noticeOpenActivityIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        //通知チャンネルの作成
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created on every message with the same id. The builder below posts to it
        // by that id, so the two strings must stay equal.
        val notificationChannel = NotificationChannel(
            "jallanor",
            "通知",
            NotificationManager.IMPORTANCE_HIGH
        ).apply { setShowBadge(true) }
        notificationManager.createNotificationChannel(notificationChannel)

        //通知タイトル
        val userActionTitle = when (category) {
            "news" -> {
                "【ニュース】"
            }
            "reading" -> {
                "【記事】"
            }
            "coupon" -> {
                "【クーポン】"
            }
            "ticket" -> {
                "【チケット】"
            }
            else -> {
                ""
            }
        }

        //通知
        val notification = NotificationCompat.Builder(this, "jallanor")
            .setContentTitle(userActionTitle)
            .setContentText(String(Base64.decode(data["message"], Base64.DEFAULT)))
            .setAutoCancel(true)
            .setContentIntent(noticeOpenActivityPendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(String(Base64.decode(data["message"], Base64.DEFAULT))))
            .setSmallIcon(R.drawable.ic_notice)
            .setColor(resources.getColor(R.color.gold, null))
            .build()

        //通知開始
        notificationManager.notify("", random, notification)
    }

    /**
     * Called by the Firebase library whenever the device's push token changes.
     */
    override fun onNewToken(newToken: String) {
        NoticeCursorQuery.registerToken(this, newToken)
    }
}
