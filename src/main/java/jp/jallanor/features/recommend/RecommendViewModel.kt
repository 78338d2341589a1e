/*
 * Holds the selection state of the recommendation setup: six group options, a list of information
 * categories and allChecked. One-shot Event LiveData fields tell the screen to show notification
 * guidance, the welcome screen, home or the next step. onQuestionnaireDone and getCollectionList
 * choose among these by login state, stored flags and whether DataRepository holds collections.
 * setUserSegmentsGroup turns the selections into code strings, sends them off the main thread and
 * reports the result back on the main thread.
 */
package jp.jallanor.features.recommend

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.features.collection_transition.CollectionTransitionHandler
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notice.NoticeCursorQuery

class RecommendViewModel : BaseViewModel() {

    /**
     * Starts with a new unselected set of groups, which GroupAdapter flips in place.
     */
    val starGroups = MutableLiveData<List<GroupItem>>().also {
        it.value = GroupItem.GroupItemDefaults.defaultGroups()
    }

    /**
     * Each category is keyed by a string resource id, which setUserSegmentsGroup later matches to
     * pick its code.
     */
    val categories = MutableLiveData<List<RecommendItem>>().also {
        it.value = (listOf(
            RecommendItem(R.string.category_performance),
            RecommendItem(R.string.category_star),
            RecommendItem(R.string.category_commodity),
            RecommendItem(R.string.category_delivery_and_broadcasting),
            RecommendItem(R.string.category_theatre_and_store),
            RecommendItem(R.string.category_jallanor_friends_association),
            RecommendItem(R.string.category_else),
            RecommendItem(R.string.recommend_setting_first_none_text_android)
        ))
    }

    /**
     * Nothing in this class sets it. When it is true, setUserSegmentsGroup appends one extra code
     * to the group list.
     */
    var allChecked = false
    val showNotificationGuidance = MutableLiveData<Event<Unit>>()
    val navigateToHome = MutableLiveData<Event<Unit>>()
    val showWelcome = MutableLiveData<Event<Unit>>()
    val navigateNext = MutableLiveData<Event<Unit>>()
    val errorEvent = MutableLiveData<Event<Result.Error>>()

    /**
     * When logged in, collections are fetched under a blocking loader, and the two handler lambdas
     * pass what the pipeline gives them to RecommendObserver and CollectionTransitionHandler. When
     * logged out, the fetch is skipped and the decision goes straight to checkWelcome.
     */
    fun getCollectionList(context: Context) {
        if (ApiRepository.isLoggedIn()) {
            runPipelineWithBlockLoading(
                true,
                { ApiRepository.getCollectionList(null, null) },
                { RecommendObserver(this, 2).invoke(it) },
                { CollectionTransitionHandler(this, 4, context).invoke(it) },
                handleUnauthorized = true
            )
        } else {
            checkWelcome(context)
        }
    }

    fun onQuestionnaireDone(context: Context) {
        // The questionnaire flag is saved before any branch, so it is stored on every path.
        SharedPreferences(context).questionnaireAnsweredFlag = true
        if (ApiRepository.isLoggedIn()) {
            // If the guidance has not been shown, only the guidance event fires and the
            // collections check is skipped. For example, a logged-out user with no stored
            // collections goes to getCollectionList, which then falls through to checkWelcome.
            if (!SharedPreferences(context).notificationGuidanceDisplayedFlag) {
                showNotificationGuidance.value = Event(Unit)
            } else {
                if (DataRepository.getCollections().isEmpty()) {
                    getCollectionList(context)
                } else {
                    navigateToHome.value = Event(Unit)
                }
            }
        } else {
            if (DataRepository.getCollections().isEmpty()) {
                getCollectionList(context)
            } else {
                navigateToHome.value = Event(Unit)
            }
        }
    }

    fun checkWelcome(context: Context) {
        // The flag is written before the event is posted, so the welcome is shown at most once and
        // later calls go to navigateNext.
        if (!SharedPreferences(context).welcomeDisplayedFlag) {
            SharedPreferences(context).welcomeDisplayedFlag = true
            showWelcome.value = Event(Unit)
        } else {
            navigateNext.value = Event(Unit)
        }
    }

    fun setUserSegmentsGroup(context: Context, onFinish: (Boolean) -> Unit) {
        // The work runs in viewModelScope, so if the view model is cleared before it finishes,
        // onFinish is not called.
        viewModelScope.launch {
            var sendResult = false
            val sendGroupCategory = ArrayList<String>()
            starGroups.value?.forEach { f ->
                if (f.selected) {
                    // Groups are matched by display name. Any name outside these six maps to an
                    // empty string, which the check below drops.
                    val selectedIndex = when (f.name) {
                        StarGroupType.FLOWER.groupName -> "38016"
                        StarGroupType.MOON.groupName -> "38017"
                        StarGroupType.SNOW.groupName -> "38018"
                        StarGroupType.STAR.groupName -> "38019"
                        StarGroupType.COSMOS.groupName -> "38020"
                        StarGroupType.SPECIAL.groupName -> "38021"
                        else -> ""
                    }
                    if (selectedIndex.isNotEmpty()) {
                        sendGroupCategory.add(selectedIndex)
                    }
                }
            }
            if (allChecked) {
                sendGroupCategory.add("38022")
            }
            val sendInformationCategory = ArrayList<String>()
            categories.value?.forEach { f ->
                if (f.selected) {
                    // The position field holds the string resource id used above, so each category
                    // maps to its own code whatever its place in the list.
                    val selectedIndex = when (f.position) {
                        R.string.category_performance -> "38024"
                        R.string.category_star -> "38025"
                        R.string.category_commodity -> "38027"
                        R.string.category_delivery_and_broadcasting -> "38026"
                        R.string.category_theatre_and_store -> "38028"
                        R.string.category_jallanor_friends_association -> "38029"
                        R.string.category_else -> "38030"
                        R.string.recommend_setting_first_none_text_android -> "38031"
                        else -> ""
                    }
                    if (selectedIndex.isNotEmpty()) {
                        sendInformationCategory.add(selectedIndex)
                    }
                }
            }
            // The send blocks, so it runs on the IO dispatcher. sendResult is written there and
            // read only after withContext returns.
            withContext(Dispatchers.IO) {
                sendResult =
                    NoticeCursorQuery.sendUserSegments(
                        context.applicationContext,
                        mapOf(
                            "1664" to sendGroupCategory.toTypedArray(), // 推し星組
                            "1665" to sendInformationCategory.toTypedArray() // 推し情報カテゴリー
                        )
                    )
            }
            // DataRepository is reset whether or not the send succeeded, then onFinish receives
            // the result on the main thread.
            withContext(Dispatchers.Main) {
                DataRepository.resetData()
                onFinish(sendResult)
            }
        }
    }

}
