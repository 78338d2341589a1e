/*
 * Turns the user's selected favourite groups and information categories into two lists of segment
 * codes and sends both in one map through NoticeCursorQuery.sendUserSegments. The send runs on the
 * IO dispatcher, then DataRepository is reset on the main thread and onFinish receives the send
 * result.
 */
package jp.jallanor.features.account.top

import notice.NoticeCursorQuery
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.content.Context
import jp.jallanor.R
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置个人信息：个人爱好
 * **/
fun AccountTopViewModel.setUserSegmentsGroup(context: Context, onFinish: (Boolean) -> Unit) {
    viewModelScope.launch {
        var sendResult = false
        val sendInformationCategory: ArrayList<String> = ArrayList()
        val sendGroupCategory: ArrayList<String> = ArrayList()
        // Only selected interest items count, and a null list skips the loop. A name that matches
        // no StarGroupType group name maps to an empty string, which the isNotEmpty check drops.
        interestItems.value?.filter {
            it.selected
        }?.forEach {
            /**
             * 【ユーザーセグメント】の設定
             * お気に入りのスター：星組に該当する場合の送信コード取得
             */
            val result = when (it.name) {
                StarGroupType.FLOWER.groupName -> { "38016" }
                StarGroupType.MOON.groupName -> { "38017" }
                StarGroupType.SNOW.groupName -> { "38018" }
                StarGroupType.STAR.groupName -> { "38019" }
                StarGroupType.COSMOS.groupName -> { "38020" }
                StarGroupType.SPECIAL.groupName -> { "38021" }
                else -> { "" }
            }
            if (result.isNotEmpty()) {
                sendGroupCategory.add(result)
            }
        }
        // This code is appended after any group codes, so the list can hold both if items were
        // also selected.
        if (isNoneSelected) {
            sendGroupCategory.add("38022")
        }
        // Each item's position is compared with string resource ids, so any position outside these
        // ids yields no code.
        categoryItems.value?.filter {
            it.selected
        }?.forEach {
            /**
            【ユーザーセグメント】の設定
            興味のある情報カテゴリに該当する場合の送信コード取得
             */
            val result = when (it.position) {
                R.string.category_performance -> { "38024" }
                R.string.category_star -> { "38025" }
                R.string.category_delivery_and_broadcasting -> { "38026" }
                R.string.category_commodity -> { "38027" }
                R.string.category_theatre_and_store -> { "38028" }
                R.string.category_jallanor_friends_association -> { "38029" }
                R.string.category_else -> { "38030" }
                R.string.recommend_setting_first_none_text_android -> { "38031" }
                else -> { "" }
            }
            if (result.isNotEmpty()) {
                sendInformationCategory.add(result)
            }
        }
        // sendResult is written inside this block and read only after withContext returns, so
        // onFinish sees the final value.
        withContext(Dispatchers.IO) {
            sendResult = NoticeCursorQuery.sendUserSegments(context.applicationContext, mapOf(Pair("1664", sendGroupCategory.toTypedArray()), Pair("1665", sendInformationCategory.toTypedArray())))
        }
        // The reset runs whether or not the send succeeded.
        withContext(Dispatchers.Main) {
            DataRepository.resetData()
            onFinish.invoke(sendResult)
        }
    }
}
