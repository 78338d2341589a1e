/*
 * Acts on a splash network response, and the constructor that was used fixes the branch. The
 * (context, model) order handles a ConfigResponseModel, and the (model, context) order handles a
 * GetCollectionListResponseModel. For a config, it turns the operation status into view model
 * events. When the status is active, it chooses between the forced update event, a stored pocket
 * config and a fresh pocket config fetch. For a collection list, it stores the response in
 * DataRepository and then runs the welcome check.
 */
package jp.jallanor.features.splash

import android.content.Context
import java.util.Calendar
import jp.jallanor.features.performance_star.star.star_detail.StarDetailCallback
import jp.jallanor.models.ConfigResponseModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.VersionUtil

// Handles the config response (first constructor) or the collection list response (second constructor).
class SplashConfigHandler : (Any?) -> Unit {
    /**
     * Set only by which constructor ran, since both constructors take the same two types in
     * swapped order. Swapping the arguments at a call site switches the branch.
     */
    private val caseIndex: Int
    private var context: Context
    private var model: SplashViewModel

    constructor(context: Context, model: SplashViewModel) {
        this.caseIndex = 0
        this.context = context
        this.model = model
    }

    constructor(model: SplashViewModel, context: Context) {
        this.caseIndex = 1
        this.model = model
        this.context = context
    }

    override fun invoke(obj: Any?){
        when (caseIndex) {
            0 -> {
                // A null or any other type passed to a handler built with the first constructor
                // fails this cast with an exception.
                val response = obj as ConfigResponseModel
                // A status other than the three listed matches no branch and sets no event.
                when (response.operationStatus) {
                    "terminated" -> model.collectionListEvent.value = Event(Unit)
                    "down" -> model.accountInfoEvent.value = Event(Unit)
                    "active" -> {
                        // The welcome event may fire here, and one of the three branches below
                        // still runs as well; the flag does not stop them.
                        if (SharedPreferences(context).welcomeDisplayedFlag) {
                            model.welcomeEvent.value = Event(Unit)
                        }

                        // The installed version is older than the forced update version
                        if (VersionUtil.versionCheck(
                                "1.4.1",
                                response.forcedUpdateAndroid,
                            ) < 0
                        ) {
                            model.configEvent.value = Event(Unit)
                        } else if ((
                                (
                                    SharedPreferences(
                                        context,
                                    ).pocketWebviewConfigSavedTime?.length ?: 0
                                ) > 0
                            ) &&
                            Calendar.getInstance().timeInMillis <
                            (SharedPreferences(context).pocketWebviewConfigSavedTime?.toLong() ?: 0L)
                        ) {
                            // The stored pocket config is used while its saved time lies in the future
                            DataRepository.pocketConfig = SharedPreferences(context).pocketConfig
                            // The stored config is restored, so the terms check runs directly and
                            // no pocket config request is made.
                            model.checkTermsVersion(context, response)
                        } else {
                            // This branch runs when the saved time is missing, empty or not later
                            // than now; for example, a saved "0" has length 1 but is not after the
                            // current time, so the fetch runs. The fetch runs without a loading
                            // indicator, and a failure goes to SplashErrorHandler case 2, which
                            // raises reLoginEvent.
                            model.runPipeline(
                                withLoading = false,
                                block = { model.getPocketConfig() },
                                onError = SplashErrorHandler(model, 2),
                                onSuccess = StarDetailCallback(context, model, response),
                            )
                        }
                    }
                }
            }

            else -> {
                // The response is stored before checkWelcome runs, so it is already in
                // DataRepository when that check starts.
                DataRepository.collectionListResponse = obj as GetCollectionListResponseModel
                model.checkWelcome(context)
            }
        }
    }
}
