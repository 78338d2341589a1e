package jp.jallanor.features.reading

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseActivity
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.image.ImageViewerActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils
import jp.jallanor.views.CommonDialog
import jp.jallanor.views.CommonToolbar

/**
 * One reading material (argument ARG_READING_MATERIAL_ID): its blocks as one list built by
 * ReadingFragmentCallback, with collection, my-best and share in the toolbar. The entry flags
 * fromSearch / fromNotice / from_notification / fromDynamicLink are passed on to the screens it
 * opens.
 */
class ReadingFragment : BaseFragment() {

    /** The reading layouts (layout_kind) and the blocks each one shows. */
    enum class LayoutKind(val layoutKind: String) {
        PERFORMANCE_SPECIAL("revue"),
        GENERAL_PURPOSE("general"),
        CORRELATION("correlation"),
        CAST_VOICE("cast_voice"),
        GALLERY("gallery"),
        MOVIE("movie"),
        TOP_COMBINATION("star"),
        PAST_REVUE("back_number");

        fun hasHeaderThumbnail() = true
        fun hasHeaderButton() = this == PERFORMANCE_SPECIAL
        fun hasTextBlocks() = this == PERFORMANCE_SPECIAL || this == TOP_COMBINATION || this == GENERAL_PURPOSE || this == PAST_REVUE
        fun hasPersonBlocks() = this == CORRELATION
        fun hasRoleAssignment() = this == PERFORMANCE_SPECIAL
        fun hasCastVoiceBlocks() = this == CAST_VOICE
        fun hasGalleryBlocks() = this == GALLERY
        fun hasMovieBlocks() = this == MOVIE
        fun hasRevueBlocks() = this == PAST_REVUE
    }

    val viewModel by viewModels<ReadingViewModel> { ReadingDialogAction(this, 1).invoke() as ViewModelProvider.Factory }

    override val layoutId: Int? = R.layout.fragment_reading

    override fun requiresActivityCallback(): Boolean = true

    var readingMaterialId = ""
    lateinit var commonToolbar: CommonToolbar
    lateinit var recyclerView: RecyclerView

    /** The error dialog last shown for a failed load. */
    var dialog: CommonDialog? = null
    var goToTicketDialog: CommonDialog? = null

    var isFragmentResumed = false
    /** Set while a login check runs for the collection button. */
    var loginInProgress = false
    /** The next login result toggles the collection. */
    var shouldHandleLogin = false
    /** A NO_LOGIN result shows the login prompt. */
    var showLoginDialog = false
    /** The screen events are sent with the next list build. */
    var sendScreenEvent = true
    var isLoaded = false

    val parentActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    override fun initViews() {
        readingMaterialId = arguments?.getString("ARG_READING_MATERIAL_ID") ?: ""
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        recyclerView = requireView().findViewById(R.id.reading_content_list)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        commonToolbar.onReadingMode()
        commonToolbar.buttonLeftOnClick = { onReady() }
        commonToolbar.buttonRight1Click = { ReadingFragmentAction(this, 1).invoke() }
        commonToolbar.buttonMyBestOnClick = { ReadingDialogAction(this, 0).invoke() }
        commonToolbar.buttonShareOnClick = { ReadingDialogAction(this, 2).invoke() }
        retryAction = { ReadingFragmentAction(this, 0).invoke() }

        observeViewModel(viewModel)
        observeErrors(viewModel)
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver { ReadingFragmentCallback(this, 9).invoke(it) })
        viewModel.collectionResults.observe(viewLifecycleOwner, EventObserver { ReadingFragmentActions(this, 6).invoke(it) })
        viewModel.isInCollection.observe(viewLifecycleOwner) { ReadingFragmentActions(this, 7).invoke(it) }
        viewModel.isMyBest.observe(viewLifecycleOwner) { ReadingFragmentCallback(this, 10).invoke(it) }
        viewModel.shareLinkEvent.observe(viewLifecycleOwner, EventObserver { ReadingFragmentCallback(this, 6).invoke(it) })
        // Posted when the related readings are ready (or there are none): the list is built.
        viewModel.noRelatedEvent.observe(viewLifecycleOwner, EventObserver { ReadingFragmentCallback(this, 11).invoke(Unit) })
    }

    override fun onResume() {
        super.onResume()
        isFragmentResumed = true
        sendScreenEvent = true
        ApiRepository.loginStatusLiveData.observe(this, EventObserver { ReadingFragmentActions(this, 0).invoke(it) })
        // A logged-in user's status is confirmed first; a guest loads at once.
        if (ApiRepository.isLoggedIn()) {
            ApiRepository.checkLoginStatus(requireActivity())
        } else {
            ReadingFragmentAction(this, 4).invoke()
        }
    }

    override fun onPause() {
        isFragmentResumed = false
        ApiRepository.loginStatusLiveData.removeObservers(this)
        super.onPause()
    }

    /** Back, from the toolbar or the system: the screen below, or the host activity closes. */
    override fun onReady() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            requireActivity().finish()
        }
    }

    fun loadData() {
        viewModel.initData(requireContext(), readingMaterialId)
    }

    fun pushFragment(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .setReorderingAllowed(true)
            .commit()
    }

    private fun entryFlags() = Bundle().apply {
        for (key in listOf("fromSearch", "fromNotice", "from_notification", "fromDynamicLink")) {
            putBoolean(key, arguments?.getBoolean(key) == true)
        }
    }

    fun openRevue(revueId: String) {
        pushFragment(PerformanceInformationFragment().apply {
            arguments = entryFlags().apply {
                putString("revueId", revueId)
                putBoolean("NEED_POP_BACKSTACK", true)
            }
        })
    }

    /** A star's profile. */
    fun openDetail(starId: String) {
        pushFragment(PerformanceStarDetailFragment().apply {
            arguments = entryFlags().apply {
                putString("starId", starId)
                putBoolean("ARG_NEED_POP_BACKSTACK", true)
            }
        })
    }

    fun openUrl(url: String) {
        Utils.startBrowser(requireContext(), url)
    }

    /** position -1 opens the viewer on the first image. */
    fun showImages(position: Int, urls: List<String>) {
        startActivity(Intent(requireContext(), ImageViewerActivity::class.java).apply {
            putExtra("KEY_SHOWN_POSITION", position)
            putExtra("KEY_IMAGE_URL_LIST", urls.toTypedArray())
        })
    }

    companion object {
        fun newInstance(id: String) = ReadingFragment().apply {
            arguments = Bundle().apply { putString("ARG_READING_MATERIAL_ID", id) }
        }
    }
}
