package jp.jallanor.features.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.info.news.detail.NewsDetailActivity
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.reading.related.ReadingRelatedFragment
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchNews
import jp.jallanor.utils.Constants
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.Utils

/**
 * The home tab: important news and the feature pager, recommended readings, news and notices, new
 * readings, the performances on stage, and the collection (or my-best) preview. Each time its view
 * is made the sections are fetched again (HomeResultCallback, from the news request on) and the
 * list is rebuilt by HomeActionHandler kind 8 when the last request is in.
 */
class HomeFragment : BaseFragment() {

    enum class NoticeIconType { NEW, NORMAL }

    override val layoutId: Int? = R.layout.fragment_home

    override fun requiresActivityCallback(): Boolean = false

    val viewModel: HomeViewModel by viewModels { ViewModelFactory }

    lateinit var homeList: RecyclerView
    lateinit var homeInitial: ImageView
    lateinit var homePlaceHolder: View
    lateinit var buttonRight2: ImageView

    var noticeIconType = NoticeIconType.NORMAL

    /** The notice list (bell); back from it, its notices have been seen. */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            HomeClickHandler(this, 7).invoke(false)
        }

    override fun initViews() {
        val view = requireView()
        homeList = view.findViewById(R.id.home_list)
        homeInitial = view.findViewById(R.id.home_initial)
        homePlaceHolder = view.findViewById(R.id.home_place_holder)
        buttonRight2 = view.findViewById(R.id.button_right_2)

        homeList.layoutManager = LinearLayoutManager(requireContext())
        homePlaceHolder.setOnTouchListener(HomeNoOpTouchListener())
        view.findViewById<View>(R.id.button_right_1).setOnClickListener(HomeClickListener(this, 0))
        buttonRight2.setOnClickListener(HomeClickListener(this, 1))
        HomeClickHandler(this, 7).invoke(noticeIconType == NoticeIconType.NEW)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Bound to the fragment's lifecycle, so registered once, not per view.
        observeViewModel(viewModel)
    }

    override fun setupViews(bundle: Bundle?) {
        viewModel.loadingState.observe(viewLifecycleOwner) { HomeActionHandler(this, 7).invoke(it) }
        viewModel.navigationEvent.observe(viewLifecycleOwner, EventObserver(HomeActionHandler(this, 8)))
        // A confirmed login drops the cached collection list (CheckLoginStatusFlow): the section asks for it again.
        ApiRepository.loginStatusLiveData.observe(viewLifecycleOwner, EventObserver {
            if (it == ApiRepository.LoginStatus.LOGIN) viewModel.loadCollections(requireContext())
        })
        loadData()
    }

    override fun onRefresh() {
        loadData()
    }

    private fun loadData() {
        viewModel.loadingState.value = true
        viewModel.runPipeline(
            false,
            { ApiRepository.fetchNews(emptyList(), emptyList(), null, null) },
            HomeResultHandler(viewModel, 0),
            HomeResultCallback(viewModel, requireContext(), 1),
            true
        )
        viewModel.loadCollections(requireContext())
    }

    /** Pushes a screen over home in the tab's host; back returns here. */
    fun showFragment(fragment: Fragment) {
        parentFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .setReorderingAllowed(true)
            .commit()
    }

    /** A performance, on the given tab of its page ("" for the first). */
    fun navigateToRevue(revueId: String, tab: String) {
        showFragment(PerformanceInformationFragment().apply {
            arguments = Bundle().apply {
                putString("revueId", revueId)
                putBoolean("NEED_POP_BACKSTACK", true)
                putString("revue_detailed_tab", tab)
            }
        })
    }

    /** A news item: its detail page, or the performance tab its URL points at. */
    fun navigateToNews(news: NewsResponseModel.News) {
        val newsUrlModel = Utils.getNewsUrlModel(news.url)
        if (newsUrlModel.type != Constants.NewsUrlType.NEWS) {
            navigateToRevue(newsUrlModel.revueId, newsUrlModel.type.tab)
        } else {
            val intent = Intent(requireContext(), NewsDetailActivity::class.java)
            intent.putExtra("PARAM_DATA", news)
            startActivity(intent)
        }
    }

    /** A reading material. */
    fun openArticle(readingMaterialId: String) {
        showFragment(ReadingFragment().apply {
            arguments = Bundle().apply { putString("ARG_READING_MATERIAL_ID", readingMaterialId) }
        })
    }

    /** "See all" of the recommended readings. */
    fun showSection(title: String, fromHomeRecommend: Boolean) {
        showFragment(ReadingRelatedFragment().apply {
            arguments = Bundle().apply {
                putString("ReadingRelatedTitle", title)
                putBoolean("fromHomeRecommend", fromHomeRecommend)
            }
        })
    }

    /** "See all" of the new readings. */
    fun showArticleList(title: String, fromHomeNew: Boolean) {
        showFragment(ReadingRelatedFragment().apply {
            arguments = Bundle().apply {
                putString("ReadingRelatedTitle", title)
                putBoolean("fromHomeNew", fromHomeNew)
            }
        })
    }
}
