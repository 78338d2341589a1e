package jp.jallanor.features.performance_star.star.star_list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.clicks.ClickHandler
import com.bumptech.glide.Glide
import gb.CallbackDispatcher

import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.features.main.MainActivity
import jp.jallanor.models.StarGroupType
import jp.jallanor.models.StarResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver
import jp.jallanor.utils.dpToPx
import jp.jallanor.views.CommonToolbar

class PerformanceStarListFragment : BaseFragment() {

    private lateinit var parentActivity: MainActivity
    override val layoutId: Int? = R.layout.fragment_performance_star_list
    override fun requiresActivityCallback() = true

    private val viewModel by viewModels<PerformanceStarListViewModel> { defaultViewModelProviderFactory }
    private val args by navArgs<PerformanceStarListFragmentArgs>()

    private lateinit var commonToolbar: CommonToolbar
    lateinit var recyclerView: RecyclerView

    override fun onActivityCreated() {
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        parentActivity = requireActivity() as MainActivity
    }

    override fun initViews() {
        commonToolbar = requireView().findViewById(R.id.common_toolbar)
        recyclerView = requireView().findViewById(R.id.recycler_view)

        observeErrors(viewModel)
        observeViewModel(viewModel)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // CallbackDispatcher 22 sets a new StarGroupAdapter on each delivered list.
        viewModel.stars.observe(viewLifecycleOwner, EventObserver<StarResponseModel>(CallbackDispatcher(this, 22)))

        // Re-emit already loaded stars instead of requesting them again
        val result = viewModel.stars.value?.peekContent()
        // peekContent reads the loaded stars without marking them handled. Wrapping them in a new
        // Event lets the observer just registered rebuild the list after the view is recreated.
        // Stars are fetched only when nothing is loaded and canRetry allows it.
        if (result != null)
            viewModel.stars.value = Event(result)
        else if (viewModel.canRetry())
            viewModel.getStars(listOf(args.groupName))
    }

    override fun onReady() {
        parentActivity.onSupportNavigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when restoring from saved state, so a configuration change does not log the
        // screen event a second time.
        if (savedInstanceState == null) {
            AdjustConstants.addAdjustEvent(requireContext(), "star_list_screen", arrayOf(
                "group_category" to args.groupName
            ))
        }
    }

    override fun onPause() {
        super.onPause()

        // Called on every pause; onResume resumes only if a load was still in progress.
        DataRepository.pause()
    }

    override fun onResume() {
        super.onResume()

        // Unlike the onCreate event, this one fires on every resume.
        AdjustConstants.addAdjustScreenEvent(
            requireContext(), "star_list_screen", arrayOf(
                "group_category" to args.groupName
            ), "PerformanceStarListFragment"
        )

        // A group name that matches no StarGroupType category falls back to FLOWER for the toolbar
        // title.
        val groupType = StarGroupType.values().find { args.groupName == it.category } ?: StarGroupType.FLOWER
        commonToolbar.onPerformanceStarListMode(groupType.groupName)
        commonToolbar.buttonLeftOnClick = { parentActivity.onBackPressed() }

        // Resumes only if loading was in progress, which matches the unconditional pause in
        // onPause.
        if (viewModel.loadingState.value == true) {
            DataRepository.resume()
        }
    }

    override fun onRefresh() {
        viewModel.getStars(listOf(args.groupName))
    }

    inner class StarGroupAdapter(
        private val context: Context,
        private val groups: List<StarResponseModel.StarGroup>
    ) : RecyclerView.Adapter<StarGroupAdapter.StarGroupViewHolder>() {

        inner class StarGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbnail: ImageView = itemView.findViewById(R.id.star_small_img)
            val nameText: TextView = itemView.findViewById(R.id.star_name)
            val alphabetNameText: TextView = itemView.findViewById(R.id.star_alphabet_name)
            val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_performance_star_layout)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarGroupViewHolder {
            val view = LayoutInflater.from(this@PerformanceStarListFragment.context)
                .inflate(R.layout.item_performance_star, parent, false)

            return StarGroupViewHolder(view)
        }

        override fun getItemCount(): Int = groups.size

        override fun onBindViewHolder(holder: StarGroupViewHolder, position: Int) {
            val itemParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The first item gets 32dp above it and the last gets 32dp below it. Every other edge
            // gets 7dp, so neighbouring items sit 14dp apart. A single item gets 32dp on both
            // sides.
            val topMargin = if (position == 0) {
                dpToPx(32f, context).toInt()
            } else {
                dpToPx(7f, context).toInt()
            }
            val bottomMargin = if (position == groups.size - 1) {
                dpToPx(32f, context).toInt()
            } else {
                dpToPx(7f, context).toInt()
            }
            itemParams.setMargins(0, topMargin, 0, bottomMargin)
            // Params are set again on every bind, because a recycled view keeps the margins of the
            // position it showed last.
            holder.itemLayout.layoutParams = itemParams

            val group = groups[position]
            Glide.with(this@PerformanceStarListFragment)
                .load(group.smallUrl)
                .placeholder(R.drawable.common_placeholder)
                .into(holder.thumbnail)
            holder.nameText.text = group.name
            holder.alphabetNameText.text = group.alphabetName
            // ClickHandler 9 opens the star detail with the star's id.
            holder.itemLayout.setOnClickListener(ClickHandler(this@PerformanceStarListFragment, 9, group))
        }
    }
}
