package jp.jallanor.features.recommend

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.w_2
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

/**
 * Holds the star-group and information-category choices for recommendation setup, and posts
 * one-shot Event values for each navigation step.
 */
class RecommendViewModel : BaseViewModel() {

    val starGroups = w_2<List<GroupItem>>().also {
        it.j(GroupItem.GroupItemDefaults.defaultGroups())
    }

    val categories = w_2<List<RecommendItem>>().also {
        it.j(listOf(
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
     * When true, "38022" is appended to the group codes whatever individual groups are selected.
     */
    var allChecked = false
    val showNotificationGuidance = w_2<Event<Unit>>()
    val navigateToHome = w_2<Event<Unit>>()
    val showWelcome = w_2<Event<Unit>>()
    val navigateNext = w_2<Event<Unit>>()
    val errorEvent = w_2<Event<Result.Error>>()

    /**
     * Logged-in users fetch the collection list first; everyone else goes straight to the welcome
     * check.
     */
    fun getCollectionList(context: Context) {
        if (ApiRepository.isLoggedIn()) {
            runPipelineWithBlockLoading(
                true,
                fetch = { ApiRepository.fetchCollectionList(null, null) },
                observer = RecommendObserver(this, 2),
                transitionHandler = CollectionTransitionHandler(this, 4, context)
            )
        } else {
            checkWelcome(context)
        }
    }

    fun onQuestionnaireDone(context: Context) {
        // The flag is stored before any branch, so it is recorded whichever event follows.
        SharedPreferences(context).setQuestionnaireAnsweredFlag(true)
        if (ApiRepository.isLoggedIn()) {
            // Logged-in users see notification guidance until its flag is set; after that, as for
            // logged-out users, an empty selection fetches collections and a non-empty one goes
            // home.
            if (!SharedPreferences(context).getNotificationGuidanceDisplayedFlag()) {
                showNotificationGuidance.k(Event(Unit))
            } else {
                if (DataRepository.getSelectedCollections().isEmpty()) {
                    getCollectionList(context)
                } else {
                    navigateToHome.k(Event(Unit))
                }
            }
        } else {
            if (DataRepository.getSelectedCollections().isEmpty()) {
                getCollectionList(context)
            } else {
                navigateToHome.k(Event(Unit))
            }
        }
    }

    fun checkWelcome(context: Context) {
        // The flag is set before the event is posted, so the welcome shows only while the flag is
        // unset; later calls post navigateNext.
        if (!SharedPreferences(context).getWelcomeDisplayedFlag()) {
            SharedPreferences(context).setWelcomeDisplayedFlag(true)
            showWelcome.k(Event(Unit))
        } else {
            navigateNext.k(Event(Unit))
        }
    }

    fun setUserSegmentsGroup(context: Context, onFinish: (Boolean) -> Unit) {
        viewModelScope.launch {
            var sendResult = false
            val sendGroupCategory = ArrayList<String>()
            // If no list is held, no group codes are added and empty arrays are still sent.
            starGroups.d()?.forEach { f ->
                if (f.selected) {
                    // A name matching no StarGroupType maps to "", which the check below drops, so
                    // unknown groups are never sent.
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
            categories.d()?.forEach { f ->
                if (f.selected) {
                    // Codes are keyed by string resource id, not list index, so reordering the
                    // categories list does not change what is sent.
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
            // The send runs off the main thread; its Boolean result is carried through to
            // onFinish.
            withContext(Dispatchers.IO) {
                sendResult =
                    p1.a_2.A(
                        context.applicationContext,
                        mapOf(
                            "1664" to sendGroupCategory.toTypedArray(), // 推し星組
                            "1665" to sendInformationCategory.toTypedArray() // 推し情報カテゴリー
                        )
                    )
            }
            // Selections are saved and onFinish is called after the send returns, even when
            // sendResult is false.
            withContext(Dispatchers.Main) {
                DataRepository.saveSelections()
                onFinish(sendResult)
            }
        }
    }

}
