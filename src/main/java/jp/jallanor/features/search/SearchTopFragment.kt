/*
 * Runs the search screen: a text field, four kind buttons and one RecyclerView whose layout
 * manager and padding are reset for each list. A search stores the word and kind in the view
 * model, then runs a pipeline that fetches results for that kind and passes them to a handler
 * object. Each result LiveData is read through EventObserver and handed to a handler. With an
 * empty word, the list instead shows the search history or an empty note in a single column. The
 * top-level producer classes wrap a fragment, a view model store owner, its store and its creation
 * extras as no-argument functions.
 */
package jp.jallanor.features.search

import adapters.SearchRecordsBodyAdapter
import adapters.SearchRecordsTitleAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchFunction0
import com.google.android.material.bottomsheet.BottomSheetDialog
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.base.ViewModelFactory
import jp.jallanor.features.performance_star.performance.detail.PerformanceInformationFragment
import jp.jallanor.features.reading.related.ReadingRelatedCallback
import jp.jallanor.features.search.adapters.SearchEmptyAdapter
import jp.jallanor.features.search.adapters.SearchResultType
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.SharedPreferences
import jp.jallanor.utils.dpToPx
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.jvm.internal.Lambda

// The first item spans two columns, every other item one.
class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * With the two-column GridLayoutManager from resetLayout, position 0 returns 2 and fills its
     * row alone, and positions 1 and 2 share the next row.
     */
    override fun getSpanSize(position: Int): Int {
        if (position == 0) return 2
        return 1
    }
}
/**
 * One vertical span makes this a single-column list; resetLayout uses it for LINEAR.
 */
class SelectedLayoutManager : StaggeredGridLayoutManager(
    1,
    StaggeredGridLayoutManager.VERTICAL
)
class FragmentProducer(private val fragment: Fragment) :
    Lambda<Fragment>(0),
    () -> Fragment {
    /**
     * Returns the same fragment on every call.
     */
    override fun invoke(): Fragment = fragment
}
class OwnerProducer(
    private val ownerProducer: () -> Any?,
) : Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    /**
     * Throws ClassCastException if the wrapped producer returns anything that is not a
     * ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    /**
     * The lazy owner is resolved on the first call; later calls reuse it.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
class ExtrasProducer(
    private val extrasProducer: (() -> Any?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0),
    () -> CreationExtras {
    // Falls back to the owner's default extras, or empty extras if it has none.
    override fun invoke(): CreationExtras = extrasProducer?.invoke() as CreationExtras?
        ?: run {
        // Reached only when extrasProducer is null or returns null, so only then is the lazy owner
        // resolved.
        val owner = ownerDelegate.value

        return@run if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}

/**
 * The search screen: a word field, four kinds (revues, news, stars, readings), the result list and,
 * while the field is empty, the last searched words. Results arrive through the view model's
 * events; the handlers collect adapters in [adapters] and unitResult shows them.
 */
class SearchTopFragment : BaseFragment() {

    enum class SearchType { REVUES, NEWS, STAR, READING }

    /**
     * resetLayout maps each value to its own layout manager.
     */
    enum class LayoutManagerType { LINEAR, GRID, STAGGERED_GRID }

    /**
     * The lambda runs on first access of viewModel, which is in initViews, so requireContext has a
     * context. Because also returns the same ViewModelFactory object, the preferences are set on
     * that shared object.
     */
    val viewModel by viewModels<SearchViewModel> { ViewModelFactory.also { it.sharedPreferences = SharedPreferences(requireContext()) } }

    override val layoutId: Int? = R.layout.fragment_search_top

    override fun requiresActivityCallback(): Boolean = false

    /**
     * resetSearch appends the history or empty-state adapters here before it posts unitResult.
     */
    var adapters: MutableList<RecyclerView.Adapter<out RecyclerView.ViewHolder>> = ArrayList()
    var concatAdapter: ConcatAdapter? = null
    lateinit var searchRecycler: RecyclerView
    lateinit var searchContentInput: EditText
    lateinit var searchButtonPerformance: TextView
    lateinit var searchButtonNews: TextView
    lateinit var searchButtonStar: TextView
    lateinit var searchButtonReading: TextView
    lateinit var errorPage: FrameLayout
    /** Asks before the history is cleared. */
    var searchDialog: BottomSheetDialog? = null

    /**
     * Throws ClassCastException if this fragment is hosted by any other activity.
     */
    val parentActivity: SearchActivity
        get() = requireActivity() as SearchActivity

    override fun initViews() {
        val view = requireView()
        searchRecycler = view.findViewById(R.id.search_recycler)
        searchContentInput = view.findViewById(R.id.search_content_input)
        searchButtonPerformance = view.findViewById(R.id.search_button_performance)
        searchButtonNews = view.findViewById(R.id.search_button_news)
        searchButtonStar = view.findViewById(R.id.search_button_star)
        searchButtonReading = view.findViewById(R.id.search_button_reading)
        errorPage = view.findViewById(R.id.error_page)

        view.findViewById<View>(R.id.back_button).setOnClickListener(SearchFilterClickListener(this, 0))
        searchButtonPerformance.setOnClickListener(SearchTypeClickListener(this, 1))
        searchButtonNews.setOnClickListener(SearchTypeClickListener(this, 2))
        searchButtonStar.setOnClickListener(SearchFilterClickListener(this, 2))
        searchButtonReading.setOnClickListener(SearchFilterClickListener(this, 3))
        searchContentInput.setOnEditorActionListener(SearchEditorActionListener(this))
        searchContentInput.addTextChangedListener(SearchTextWatcher(this))

        // Built once per view; its two buttons get listeners bound to this fragment.
        searchDialog = BottomSheetDialog(requireContext()).apply {
            setContentView(R.layout.search_bottom_dialog)
            findViewById<View>(R.id.search_bottom_dialog_cancel)?.setOnClickListener(SearchTypeClickListener(this@SearchTopFragment, 0))
            findViewById<View>(R.id.search_bottom_dialog_delete)?.setOnClickListener(SearchFilterClickListener(this@SearchTopFragment, 1))
        }

        observeViewModel(viewModel)
        // Observers use viewLifecycleOwner, so they stop with the view and are registered again
        // when initViews runs for a new view.
        viewModel.revueResult.observe(viewLifecycleOwner, EventObserver { SearchResultsHandler(this, 1).invoke(it) })
        viewModel.newsResult.observe(viewLifecycleOwner, EventObserver { SearchResultsHandler(this, 0).invoke(it) })
        viewModel.starResult.observe(viewLifecycleOwner, EventObserver { SearchCategoryHandler(this, 0).invoke(it) })
        viewModel.collectionResult.observe(viewLifecycleOwner, EventObserver { SearchCategoryHandler(this, 1).invoke(it) })
        // Shows the adapters the handlers have collected.
        viewModel.unitResult.observe(viewLifecycleOwner, EventObserver { SearchResultsHandler(this, 4).invoke(it) })

        // The kind and keyword live in the view model, so a recreated view marks the same button
        // and reruns the last word. An empty keyword goes to resetSearch instead.
        updateSearchType()
        if (viewModel.keyword.isEmpty()) resetSearch() else search(viewModel.keyword)
    }

    /** Runs the search of the current kind; an empty word shows the history instead. */
    fun search(word: String) {
        if (word.isEmpty()) {
            resetSearch()
            return
        }
        // Hides any earlier error before the new request starts.
        errorPage.visibility = View.GONE
        viewModel.keyword = word
        // Keeps a closure that reruns this exact word.
        retryAction = { search(word) }
        // Every branch captures word, so the request and its handler use the word passed in even
        // if viewModel.keyword changes later.
        when (viewModel.searchType) {
            SearchType.REVUES -> viewModel.runPipeline(true, { getRevues(word) }, null, SearchResponseHandler(viewModel, word, 0))
            SearchType.STAR -> viewModel.runPipeline(true, { getStarsByGroup(word) }, null, SearchResponseHandler(viewModel, word, 1))
            SearchType.NEWS -> viewModel.runPipeline(true, { getNews(word) }, null, SearchResponseHandler(viewModel, word, 2))
            // getReadingMaterial shows the loading; it is hidden once the image sizes are known.
            SearchType.READING -> viewModel.runPipeline(false, { viewModel.getReadingMaterial(word) },
                { viewModel.hideLoading() }, { ReadingRelatedCallback(viewModel, word, requireContext(), 1).invoke(it) })
        }
    }

    /** Back to the empty field: the search history, or a note that there is none. */
    fun resetSearch() {
        // Clearing the keyword means a recreated view also takes the resetSearch path in
        // initViews.
        viewModel.keyword = ""
        // The history is always shown in one column, whatever the last result used.
        viewModel.layoutManagerType = LayoutManagerType.LINEAR
        resetLayout()
        // 20 dp at the sides, 32 dp at the top and no bottom padding.
        setListPadding(20f, 32f, 20f, 0f)
        val history = viewModel.searchHistory
        // A non-empty history adds two adapters, a title and the entries; an empty one adds a
        // single empty-state adapter.
        if (history.isNotEmpty()) {
            adapters.add(SearchRecordsTitleAdapter(SwitchFunction0(this, 15)))
            adapters.add(SearchRecordsBodyAdapter(history, requireContext(), SearchCategoryHandler(this, 2)))
        } else {
            adapters.add(SearchEmptyAdapter(requireContext(), SearchEmptyAdapter.EmptyType.RECORDS, SearchResultType.STAR))
        }
        // Setting value directly must happen on the main thread; the unitResult observer then
        // shows what was collected.
        viewModel.unitResult.value = Event(Unit)
    }

    /** Sets the list's layout manager for viewModel.layoutManagerType. */
    fun resetLayout() {
        searchRecycler.layoutManager = when (viewModel.layoutManagerType) {
            LayoutManagerType.LINEAR -> SelectedLayoutManager()
            // Two columns, with the first item across both through HeaderSpanSizeLookup.
            LayoutManagerType.GRID -> GridLayoutManager(requireContext(), 2).apply { spanSizeLookup = HeaderSpanSizeLookup() }
            // Two columns with no span rule, so the first item takes a single column like every
            // other item.
            LayoutManagerType.STAGGERED_GRID -> StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    /** Padding of the list, in dp. */
    fun setListPadding(left: Float, top: Float, right: Float, bottom: Float) {
        val context = requireContext()
        // toInt truncates each converted value, dropping any fractional pixel.
        searchRecycler.setPadding(
            dpToPx(left, context).toInt(), dpToPx(top, context).toInt(),
            dpToPx(right, context).toInt(), dpToPx(bottom, context).toInt()
        )
    }

    /** Marks the button of the current kind as selected. */
    fun updateSearchType() {
        searchButtonPerformance.isSelected = viewModel.searchType == SearchType.REVUES
        searchButtonNews.isSelected = viewModel.searchType == SearchType.NEWS
        searchButtonStar.isSelected = viewModel.searchType == SearchType.STAR
        searchButtonReading.isSelected = viewModel.searchType == SearchType.READING
        // searchType holds one value, so exactly one button is selected and drawn bold.
        listOf(searchButtonPerformance, searchButtonNews, searchButtonStar, searchButtonReading).forEach {
            it.typeface = if (it.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    fun showFragment(fragment: Fragment) {
        // Replaces the content of nav_host_fragment through the parent manager and adds the step
        // to the back stack, so back returns to this search screen.
        parentFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack(null)
            .setReorderingAllowed(true)
            .commit()
    }

    fun navigateToRevue(revueId: String, tab: String) {
        // The revue id and tab travel as arguments, together with fixed flags that mark the search
        // as the origin.
        showFragment(PerformanceInformationFragment().apply {
            arguments = Bundle().apply {
                putString("revueId", revueId)
                putBoolean("NEED_POP_BACKSTACK", true)
                putString("revue_detailed_tab", tab)
                putBoolean("fromSearch", true)
            }
        })
    }
}
