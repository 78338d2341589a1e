/*
 * Runs when a push notification is tapped and always finishes itself. It copies the link URL,
 * content type label and content id from the intent into DataRepository, then logs an open event
 * and a detail event. The when branches are tried in order, and DataRepository's flags choose the
 * outcome: open the splash screen, open NoticeReceiveActivity, or just close.
 */
package jp.jallanor.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import jp.jallanor.features.notification.NoticeReceiveActivity
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.DataRepository

import app.sdk.param.EventParam

import app.sdk.event.EventManager

class NoticeOpenActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //通知一覧
        val notices = DataRepository.notices

        //リンクURL
        DataRepository.linkUrl = intent?.getStringExtra("link_url") ?: ""
        //コンテンツ種別
        DataRepository.contentType = intent?.getStringExtra("content_type") ?: ""
        //コンテンツID
        DataRepository.contentId = intent?.getStringExtra("content_id") ?: ""

        //コンテンツID
        val contentId = DataRepository.contentId.toLongOrNull()

        //ロギング対応
        EventManager.addEvent(this, "_S.push.open", EventManager.encodeParams(arrayListOf<EventParam>().apply { add(EventParam("id", "${contentId ?: DataRepository.contentId}")); add(EventParam("src", "notification")) } ))
        // push.open logs the id as a number when it parses, so "0042" is logged there as "42" but
        // here as "0042".
        EventManager.addEvent(this, "_S.detail.appear", EventManager.encodeParam("id", DataRepository.contentId))

        //ログイン画面、TOPからの起動時は通知画面の起動をしない
        when {
            //通知一覧が空の時（ログアウト時、ログイン画面からの起動）
            notices.isEmpty() -> {
                // An empty notices list counts as a logged-out start or a start from the login
                // screen, so the app restarts from the splash screen.
                DataRepository.isNoticeHandled = true
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }
            //通知受信時（ログイン画面、TOP画面からの起動）
            DataRepository.isReceiving -> {
                finish()
            }
            //ログアウトされた時
            DataRepository.isLoggedOut -> {
                // Clears only DataRepository's in-memory login fields. Stored preferences are left
                // as they are.
                DataRepository.isLoggedIn = false
                DataRepository.userId = ""
                DataRepository.accessToken = ""
                DataRepository.loginId = ""
                DataRepository.isNoticeHandled = true
                finish()
            }
            //強制アップデート要求時
            DataRepository.isUpdateRequired -> {
                DataRepository.isNoticeHandled = true
                finish()
            }
            //クーポン期限切れ時
            DataRepository.contentType == "【クーポン】" && DataRepository.isNoticeExpired() -> {
                // Both this branch and the next open the receive screen. Together they cover every
                // content type except a coupon that has not expired.
                startActivity(Intent(this, NoticeReceiveActivity::class.java))
                finish()
            }
            //クーポン以外
            DataRepository.contentType != "【クーポン】" -> {
                startActivity(Intent(this, NoticeReceiveActivity::class.java))
                finish()
            }
            else -> {
                // A coupon notice that has not expired lands here, and no screen is opened.
                finish()
            }
        }
    }
}
