/*
 * Sends the collections stored on the device to the server, then routes the user to the welcome or
 * main screen. When logged in, loadCollections fetches the server list; when not, it goes straight
 * to showWelcomeOrMain. postCollectionToServer maps every stored collection to a request item and
 * posts them; on success it deletes the local copies and runs loadCollections again. Results reach
 * the activity as Event-wrapped LiveData, while errorState and dataLoaded are plain fields that
 * the activity and its callbacks read and write.
 */
package jp.jallanor.features.collection_transition

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import gb.CallbackDispatcher
import jp.jallanor.apis.Result
import jp.jallanor.base.BaseViewModel
import jp.jallanor.database.RealmManager
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.CollectionRequestModel
import jp.jallanor.models.CollectionType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences
import kotlinx.coroutines.launch

class CollectionTransitionViewModel : BaseViewModel() {
    /**
     * The navigation events carry only Unit and the error events carry a Result.Error, and the
     * activity's callbacks cast to exactly these types.
     */
    val welcomeEvent = MutableLiveData<Event<Unit>>()
    val navigateToMainEvent = MutableLiveData<Event<Unit>>()
    val dialogErrorEvent = MutableLiveData<Event<Result.Error>>()
    val generalErrorEvent = MutableLiveData<Event<Result.Error>>()

    /**
     * Retries of the migration after an error dialog (RetryDialogClickListener counts them). A value
     * of 3 makes the error callback offer deleting local data. A maintenance error resets it to 0.
     */
    var errorState = 0
    var dataLoaded = false

    fun loadCollections(context: Context) {
        if (!ApiRepository.isLoggedIn()) {
            // When logged out there is nothing to fetch, so the loading dialog is hidden and the
            // user moves on at once.
            hideLoadingDialog()
            showWelcomeOrMain(context)
            return
        }

        runPipelineWithBlockLoading(
            true,
            { ApiRepository.getCollectionList(null, null) },
            CallbackDispatcher(this, 5),
            { CollectionTransitionHandler(this, 0, context).invoke(it) },
            handleUnauthorized = true
        )
    }

    /**
     * The device collections have been sent (or deleted), so the copy DataRepository keeps of the
     * device store is read again, now empty.
     */
    fun clearCollectionData(context: Context) {
        DataRepository.loadData(context)
    }

    fun showWelcomeOrMain(context: Context) {
        // Welcome is shown only while the flag is unset: the first call sets it and emits
        // welcomeEvent, and every later call emits navigateToMainEvent. On the main path the
        // loading dialog stays up here, and CollectionTransitionNavCallback hides it 1000 ms after
        // starting main.
        if (!SharedPreferences(context).welcomeDisplayedFlag) {
            SharedPreferences(context).welcomeDisplayedFlag = true
            welcomeEvent.value = Event(Unit)
            hideLoadingDialog()
        } else {
            navigateToMainEvent.value = Event(Unit)
        }
    }

    fun postCollectionToServer(context: Context) {
        showLoadingDialog()
        // viewModelScope runs on the main thread, so the LiveData value below can be set directly,
        // and the work is cancelled if the view model is cleared.
        viewModelScope.launch {
            val collectionList = mutableListOf<CollectionRequestModel.Collection>()
            RealmManager.getCollectionModelList().forEach {
                // The when has no else, so it must cover every CollectionType. Each model is cast
                // to the class of its type and throws if they disagree. News items send their url
                // as contentUrl; the other three send their id.
                val collection: CollectionRequestModel.Collection = when (it.type) {
                    CollectionType.REVUE -> {
                        CollectionRequestModel.Collection(
                            CollectionType.REVUE.appTypeValue,
                            (it.model as CollectionInnerModel.CollectionRevue).id
                        )
                    }

                    CollectionType.NEWS -> {
                        CollectionRequestModel.Collection(
                            CollectionType.NEWS.appTypeValue,
                            contentUrl = (it.model as CollectionInnerModel.CollectionNews).url
                        )
                    }

                    CollectionType.READING -> {
                        CollectionRequestModel.Collection(
                            CollectionType.READING.appTypeValue,
                            (it.model as CollectionInnerModel.CollectionReading).id
                        )
                    }

                    CollectionType.STAR -> {
                        CollectionRequestModel.Collection(
                            CollectionType.STAR.appTypeValue,
                            (it.model as CollectionInnerModel.CollectionStar).id
                        )
                    }
                }
                collectionList.add(collection)
            }

            when (val result = ApiRepository.postCollection(collectionList)) {
                is Result.Success<*> -> {
                    // Local copies are removed only after the server has accepted them, so an
                    // error leaves them in place for a retry.
                    RealmManager.deleteAllCollection()
                    loadCollections(context)
                }

                is Result.Error -> {
                    hideLoadingDialog()
                    dialogErrorEvent.value = Event(result)
                }

                else -> hideLoadingDialog()
            }
        }
    }
}
