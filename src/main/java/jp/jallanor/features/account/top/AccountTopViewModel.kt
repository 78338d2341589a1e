/*
 * Holds the state of the account top screen's interest settings: a list of groups, a list of
 * categories, and separate "other" and "none" flags. loadInterestSettings rebuilds both lists from
 * the two stored preference lists. The click handlers change the selections in memory.
 * setUserSegmentsGroup writes the current selections back to preferences and then sends them on.
 * Groups are matched to stored entries by their name. Categories are matched by their resolved
 * string resource text, so a stored entry only counts as selected if it equals the current text
 * exactly.
 */
package jp.jallanor.features.account.top

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.action.ActionCallback

import jp.jallanor.R
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.recommend.GroupItem
import jp.jallanor.features.recommend.RecommendItem
import jp.jallanor.models.login.GetAccountInfoResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences

import kotlinx.coroutines.launch

class AccountTopViewModel : BaseViewModel() {

    var isOtherSelected = false
    var isNoneSelected = false
    var isRecommendSet = false
    var isDataLoaded = false
    var isUpdating = false
    var retryCount = 0

    var accountInfo: GetAccountInfoResponseModel? = null

    /**
     * Starts as GUEST; viewType exposes this same object, so outside writers change it directly.
     */
    private val _viewType = MutableLiveData(AccountTopFragment.AccountTopViewType.GUEST)
    val viewType: MutableLiveData<AccountTopFragment.AccountTopViewType> = _viewType

    val title = MutableLiveData<String>()

    var fontScale = 1.0f

    val showNotice = MutableLiveData<Boolean>()

    var loginStatus = ApiRepository.LoginStatus.NO_LOGIN
    /**
     * Starts with the default groups, all unselected, until loadInterestSettings replaces them
     * from preferences.
     */
    val interestItems: MutableLiveData<List<GroupItem>> =
        MutableLiveData<List<GroupItem>>().also { it.setValue(GroupItem.GroupItemDefaults.defaultGroups()) }

    val navigationEvent = MutableLiveData<Event<Unit>>()

    val categoryItems: MutableLiveData<List<RecommendItem>> =
        MutableLiveData<List<RecommendItem>>().also {
            // The last item reuses the "none" text resource, so "none" is also a selectable
            // category.
            it.setValue(
                listOf(
                    RecommendItem(R.string.category_performance),
                    RecommendItem(R.string.category_star),
                    RecommendItem(R.string.category_commodity),
                    RecommendItem(R.string.category_delivery_and_broadcasting),
                    RecommendItem(R.string.category_theatre_and_store),
                    RecommendItem(R.string.category_jallanor_friends_association),
                    RecommendItem(R.string.category_else),
                    RecommendItem(R.string.recommend_setting_first_none_text_android)
                )
            )
        }

    /**
     * Builds fresh item lists on every call, so an item is selected only if it appears in the
     * stored data, never carried over from earlier in-memory state. Both lists are delivered with
     * postValue, which is asynchronous, so reading interestItems.value straight after this call
     * can still return the previous list.
     */
    fun loadInterestSettings(context: Context) {
        val segmentList = SharedPreferences(context).interestSettingGroup
        val categoryList = SharedPreferences(context).interestSettingInfo
        // The flags come from the stored group list, not from any item, because "other" and "none"
        // are not among the default groups.
        isNoneSelected = segmentList.contains(context.getString(R.string.recommend_setting_first_none_text_android))
        isOtherSelected = segmentList.contains(context.getString(R.string.recommend_setting_first_other_text))

        GroupItem.GroupItemDefaults.defaultGroups().apply {
            this.forEach { group ->
                group.selected = segmentList.contains(group.name)
            }
            interestItems.postValue(this)
        }

        listOf(
            RecommendItem(R.string.category_performance),
            RecommendItem(R.string.category_star),
            RecommendItem(R.string.category_commodity),
            RecommendItem(R.string.category_delivery_and_broadcasting),
            RecommendItem(R.string.category_theatre_and_store),
            RecommendItem(R.string.category_jallanor_friends_association),
            RecommendItem(R.string.category_else),
            RecommendItem(R.string.recommend_setting_first_none_text_android)
        ).apply {
            this.forEach { item ->
                item.selected = categoryList.contains(context.getString(item.position))
            }
            categoryItems.postValue(this)
        }
    }

    /** Toggles "none"; choosing it clears every group. The list is posted again for observers. */
    fun onNoneSelectClicked() {
        isNoneSelected = !isNoneSelected
        if (isNoneSelected) {
            interestItems.value?.forEach { it.selected = false }
        }
        interestItems.value = interestItems.value
    }

    /**
     * Rebuilds both stored lists from the current selections and overwrites them completely. A
     * list whose value is null is stored as empty.
     */
    fun setUserSegmentsGroup(context: Context, callback: ActionCallback) {
        val segmentList: MutableList<String> = mutableListOf()
        interestItems.value?.let { list ->
            segmentList.addAll(
                list.filter {
                    it.selected
                }.map {
                    it.name
                }
            )
        }

        // The flag texts are added after the group names. For example, group A selected with
        // "other" on stores [A, other text].
        if (isOtherSelected) {
            segmentList.add(context.getString(R.string.recommend_setting_first_other_text))
        }

        if (isNoneSelected) {
            segmentList.add(context.getString(R.string.recommend_setting_first_none_text_android))
        }

        SharedPreferences(context).interestSettingGroup = segmentList

        val categoryList: MutableList<String> = mutableListOf()
        categoryItems.value?.let { list ->
            categoryList.addAll(
                list.filter {
                    it.selected
                }.map {
                    context.getString(it.position)
                }
            )
        }
        // Each stored entry is the resolved label text, matching the lookup in
        // loadInterestSettings.
        SharedPreferences(context).interestSettingInfo = categoryList

        // The flag is set only after both preference lists are written.
        DataRepository.isInterestTopicsChanged = true

        // Then the segments are sent; the callback gets the send result.
        setUserSegmentsGroup(context) { callback.invoke(it) }
    }
}
