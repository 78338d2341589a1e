package jp.jallanor.repositories

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.database.RealmManager
import jp.jallanor.features.main.MainActivity
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.models.pocket.PocketConfig

/**
 * App-wide state held in memory for the running process: the loading state shown by the screens,
 * the cached collection data, login and push-notice flags and the dynamic link waiting to be opened.
 */
object DataRepository {

    enum class LoadingType { START_LOADING, FINISH_LOADING }

    /**
     * Observed by the activities that show a loading overlay. postValue, so callers on any thread
     * may change it.
     */
    val loadingState = MutableLiveData<LoadingType>()

    fun onLoadingStarted() = loadingState.postValue(LoadingType.START_LOADING)

    fun onLoadingFinished() = loadingState.postValue(LoadingType.FINISH_LOADING)

    /** Activities currently alive; BaseActivity adds and removes itself. */
    var activityList: List<Activity> = emptyList()

    /** Time of the last accepted tap in milliseconds (Utils.notificationTopicsCanClick). */
    var lastTopicsClickTime = 0L

    /** The server's collection list (get-collection-list) for the current user. */
    var collectionListResponse: GetCollectionListResponseModel? = null

    /** Collections saved on the device before they were kept on the server, read by loadData. */
    private var localCollections: List<CollectionModel> = emptyList()

    /** Customer type code from get_account_info: 20 friend, 30 Kageki ID plus, else general. */
    var customerTypeCode: Int? = null

    /** A friend (20) or Kageki ID plus (30) member: the members-only ticket page, coupons and notices. */
    fun isValidCustomerType() = customerTypeCode == 20 || customerTypeCode == 30

    var pocketConfig: PocketConfig? = null

    @JvmField
    var isMaintenance = false
    var isMaintenanceShown = false
    var statusTerminated = false
    var sFirstLaunch = false

    // Login state
    var isLoggedIn = false
    var isLoggedOut = false
    var userId = ""
    var accessToken = ""
    var loginId = ""
    var loginCompleted = false
    @JvmField
    var need_update_v2_user_segment = false

    // Main screen and ticket tab
    var isMainPending = false
    var needGotoTicket = false
    var ticketUrl = ""
    /** A go-to-ticket dialog is showing (set as it is built, cleared by its button). */
    var isTicketDialogShown = false
    var returnedFromTicket = false
    var shouldReload = false
    var networkErrorDialogShown = false
    var searchDialogShown = false
    var isInterestTopicsChanged = false
    var newsCollected = false
    var reading = false

    /** Stage points of the member's rank (10, 20, 30), which pick the medal's variant. */
    var stagePoint = 0

    /** My-best items belong to a logged-in member: home's "see all" opens them, else the collection. */
    fun isMyBestMode() = ApiRepository.isLoggedIn()

    // Push notice being opened
    /**
     * The notice list (通知一覧) as the notification centre last loaded it from the push server; empty until then,
     * as on a cold start: a tapped push then goes through the splash, and the main screen opens it (isNoticeHandled).
     */
    var notices: List<Any> = emptyList()
    var linkUrl = ""
    var contentType = ""
    var contentId = ""
    var isReceiving = false
    var isUpdateRequired = false
    /** A tapped push waits to be opened (NoticeReceiveActivity) once the main screen is up. */
    var isNoticeHandled = false
    /**
     * Whether the opened coupon notice has expired. Neither the push (category, link_url, id, message) nor the push
     * server's message (title, content, url, time, category) carries an expiry, so never.
     */
    fun isNoticeExpired() = false

    // Dynamic link being opened
    /** The data the app's start loaded (home's news); empty until then, so a link goes through the splash. */
    var dataList: List<Any> = emptyList()
    var dynamicLinkType = ""
    var dynamicLinkId = ""
    var dynamicLinkContentUrl = ""
    /** A link waits to be opened (DynamicLinkActivity) once the main screen is up or back in front. */
    var hasPendingDynamicLink = false
    var isHandlingDynamicLink = false
    var isResetRequired = false
    /** The main screen is up: a link that comes now waits for it (hasPendingDynamicLink). */
    val isAppActive get() = activityList.any { it is MainActivity }
    var hasPendingNavigation = false
    var pendingNavigationType = ""
    var pendingNavigationId = ""
    var pendingNavigationUrl = ""

    /** The device-stored collections (loaded by loadData); non-empty ones wait for migration. */
    fun getCollections(): List<CollectionModel> = localCollections

    /**
     * Loads the data kept on the device into memory. Called after login and on the app's start,
     * off the main thread.
     */
    fun loadData(context: Context) {
        localCollections = RealmManager.getCollectionModelList()
    }

    /**
     * Drops the cached server collection list, so nothing fetched under the old login or interests
     * is reused: the next screen fetches it for the new state.
     */
    fun resetData() {
        collectionListResponse = null
    }
}
