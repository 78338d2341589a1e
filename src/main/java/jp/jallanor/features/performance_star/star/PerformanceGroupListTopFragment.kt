package jp.jallanor.features.performance_star.star

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import gb.CallbackDispatcher
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.base.BaseFragment
import jp.jallanor.models.GroupsResponseModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.utils.Event
import jp.jallanor.utils.EventObserver

class PerformanceGroupListTopFragment : BaseFragment() {

    override val layoutId: Int? = R.layout.fragment_performance_group_list_top

    private val viewModel: PerformanceGroupListTopViewModel by viewModels { defaultViewModelProviderFactory }

    lateinit var recyclerView: RecyclerView

    override fun requiresActivityCallback(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Log only on first creation, not when restored after a configuration change.
        if (savedInstanceState == null) {
            AdjustConstants.addAdjustEvent(requireContext(), "group_list_screen", arrayOf())
        }
    }

    override fun initViews() {
        with(requireView()) {
            recyclerView = findViewById(R.id.recycler_view)
        }

        observeViewModel(viewModel)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Each delivered event replaces the whole adapter with a fresh list (CallbackDispatcher 20).
        viewModel.groups.observe(viewLifecycleOwner, EventObserver<GroupsResponseModel>(CallbackDispatcher(this, 20)))
    }

    override fun onResume() {
        super.onResume()
        AdjustConstants.addAdjustScreenEvent(
            requireContext(),
            "group_list_screen",
            arrayOf(),
            PerformanceGroupListTopFragment::class.java.simpleName
        )

        // Re-posting the cached data as a new Event lets EventObserver fire again, so a recreated
        // view gets its adapter back without a new request.
        val data = viewModel.groups.value?.peekContent()
        if (data != null) {
            viewModel.groups.value = Event(data)
        } else if (viewModel.canRetry()) {
            viewModel.getGroups()
        }

        // ローディング状態の場合
        if (viewModel.loadingState.value == true) {
            // This lock is taken only while loading, and onPause always releases it.
            DataRepository.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        DataRepository.pause()
    }

    override fun onRefresh() {
        viewModel.getGroups()
    }

    inner class StarGroupAdapter(private val groups: ArrayList<GroupsResponseModel.Group>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = groups.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(context)
            val view =
                layoutInflater.inflate(R.layout.item_star_group, parent, false)
            return StarGroupViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates StarGroupViewHolder.
            val viewHolder = holder as StarGroupViewHolder

            // 通常表示
            val group = groups[position]
            viewHolder.groupIcon.setImageResource(group.getStarGroupType().icon)
            viewHolder.groupName.text = group.getStarGroupType().groupName
            viewHolder.groupDescription.text = group.explanation

            // 数が足りない場合は残りの部分を非表示にする
            when {
                // Holders are recycled, so every branch must set visibility explicitly. An empty
                // list hides the whole star part.
                group.star.isEmpty() -> {
                    viewHolder.starPartLayout.visibility = View.GONE
                }
                else -> {
                    viewHolder.starPartLayout.visibility = View.VISIBLE

                    Glide.with(this@PerformanceGroupListTopFragment)
                        .load(group.star[0].smallUrl)
                        .placeholder(R.drawable.common_placeholder)
                        .into(viewHolder.leftStarImage)
                    viewHolder.leftStarName.text = group.star[0].name
                    viewHolder.leftStarTitle.text = group.star[0].title

                    when {
                        // With exactly one star, the right card is hidden, and star[1] is read
                        // only when size is at least 2.
                        group.star.size == 1 -> {
                            viewHolder.rightCard.visibility = View.GONE
                        }
                        else -> {
                            viewHolder.rightCard.visibility = View.VISIBLE

                            Glide.with(this@PerformanceGroupListTopFragment)
                                .load(group.star[1].smallUrl)
                                .placeholder(R.drawable.common_placeholder)
                                .into(viewHolder.rightStarImage)
                            viewHolder.rightStarName.text = group.star[1].name
                            viewHolder.rightStarTitle.text = group.star[1].title
                        }
                    }
                }
            }

            // 一番下の項目ではラインを非表示にする
            viewHolder.bottomDivider.visibility = when (position) {
                // Only the last row drops its divider, e.g. with 3 groups only position 2.
                groups.lastIndex -> View.GONE
                else -> View.VISIBLE
            }

            // リスナーの設定
            viewHolder.seeAllButton.setOnClickListener(StarNavigationClickListener(this@PerformanceGroupListTopFragment, group, 0))
            viewHolder.leftCard.setOnClickListener(SwitchClickListener(this@PerformanceGroupListTopFragment, 7, group))
            viewHolder.rightCard.setOnClickListener(StarNavigationClickListener(this@PerformanceGroupListTopFragment, group, 1))
        }

        private inner class StarGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val groupIcon: ImageView = view.findViewById(R.id.star_group_icon)
            val groupName: TextView = view.findViewById(R.id.star_group_name)
            val groupDescription: TextView = view.findViewById(R.id.star_group_description)
            val leftCard: CardView = view.findViewById(R.id.card_left)
            val rightCard: CardView = view.findViewById(R.id.card_right)
            /**
             * Both cards share child ids, so each lookup is scoped to its own card.
             */
            val leftStarImage: ImageView = leftCard.findViewById(R.id.star_image)
            val leftStarName: TextView = leftCard.findViewById(R.id.star_name)
            val leftStarTitle: TextView = leftCard.findViewById(R.id.star_title)
            val rightStarImage: ImageView = rightCard.findViewById(R.id.star_image)
            val rightStarName: TextView = rightCard.findViewById(R.id.star_name)
            val rightStarTitle: TextView = rightCard.findViewById(R.id.star_title)
            val bottomDivider: View = view.findViewById(R.id.bottom_divider)
            val seeAllButton: TextView = view.findViewById(R.id.star_group_see_all)
            val starPartLayout: ConstraintLayout = view.findViewById(R.id.star_part)
        }
    }
}
