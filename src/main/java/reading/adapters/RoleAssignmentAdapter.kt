/*
 * Binds a single row on the reading screen: the revue's cast split into two segment tabs, a fold
 * button, a cast list and an amendment list. Each bind copies the adapter's model into the holder
 * and takes the tab titles from the first two cast groups. It fills the cast list with the first
 * group's members through a CastAdapter whose item events go to the fragment callback. The tab
 * click listeners read the holder's castAdapter when they run, so it has to be assigned during
 * bind before any click can happen.
 */
package reading.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.performance.adapters.AmendmentAdapter
import app.performance.adapters.CastAdapter
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.RevueResponseModel

class RoleAssignmentAdapter(
    private val revueData: RevueResponseModel,
    val listener: ReadingFragmentCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * revueData and castAdapter are lateinit, so they can only be read after onBindViewHolder has
     * assigned them.
     */
    inner class RoleViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        lateinit var revueData: RevueResponseModel
        lateinit var castAdapter: CastAdapter
        val segmentContainer: ConstraintLayout = itemView.findViewById(R.id.segment_container)
        val segmentLeft: TextView = itemView.findViewById(R.id.segment_left)
        val segmentRight: TextView = itemView.findViewById(R.id.segment_right)
        val foldButton: TextView = itemView.findViewById(R.id.fold_button)
        val castList: RecyclerView = itemView.findViewById(R.id.cast_list)
        val amendmentCastList: RecyclerView = itemView.findViewById(R.id.amendment_cast_list)
    }

    /**
     * There is always exactly one row, at position 0, and it is built from the whole model.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast cannot fail because onCreateViewHolder only ever creates RoleViewHolder.
        val viewHolder = holder as RoleViewHolder

        viewHolder.revueData = revueData
        // The tabs are hidden only when there is exactly one cast group. Two groups stay visible,
        // and so does a null cast list, because count() gives null there, which is not 1.
        viewHolder.segmentContainer.isVisible = revueData.cast?.count() != 1
        // A cast group can be folded when it has members that are not always displayed
        val foldableCast = revueData.cast?.find {
            // A group whose own member list is null never counts as foldable.
            it.cast?.find { member -> member.alwaysDisplayed == false } != null
        }
        viewHolder.foldButton.isEnabled = foldableCast != null
        viewHolder.foldButton.isInvisible = foldableCast == null
        viewHolder.foldButton.setOnClickListener(ExpandToggleListener(viewHolder, 1))

        viewHolder.segmentLeft.isSelected = true
        viewHolder.segmentLeft.typeface = Typeface.DEFAULT_BOLD
        // If the first or second group is missing, that tab gets an empty title instead of
        // failing.
        viewHolder.segmentLeft.text = viewHolder.revueData.cast?.getOrNull(0)?.title ?: ""
        val rightSegmentTitle = viewHolder.revueData.cast?.getOrNull(1)?.title ?: ""
        viewHolder.segmentRight.text = rightSegmentTitle
        // This listener runs only after bind has finished, so castAdapter, which is assigned
        // further down, is already initialised. It reloads the first group's members, sets the
        // fold button tag to false and sets its label to the unfold string.
        viewHolder.segmentLeft.setOnClickListener {
            it.isSelected = true
            viewHolder.segmentRight.isSelected = false
            viewHolder.segmentLeft.typeface = Typeface.DEFAULT_BOLD
            viewHolder.segmentRight.typeface = Typeface.DEFAULT
            viewHolder.castList.adapter = viewHolder.castAdapter.apply {
                casts = ArrayList(viewHolder.revueData.cast?.getOrNull(0)?.cast ?: listOf())
            }
            viewHolder.foldButton.tag = false
            viewHolder.foldButton.text = viewHolder.foldButton.context.getString(R.string.unfold)
        }
        viewHolder.segmentRight.setOnClickListener(ExpandToggleListener(viewHolder, 0))

        viewHolder.castAdapter = CastAdapter(
            viewHolder.rootView.context,
            ArrayList(viewHolder.revueData.cast?.getOrNull(0)?.cast ?: listOf()), { listener(it) }
        )
        val castListLayoutManager = LinearLayoutManager(viewHolder.rootView.context)
        viewHolder.castList.layoutManager = castListLayoutManager
        viewHolder.castList.adapter = viewHolder.castAdapter
        val amendments = mutableListOf<String>()
        // Null and empty amendment texts are skipped, so only real entries reach AmendmentAdapter.
        revueData.amendmentCast?.forEach { if (!it.amendment.isNullOrEmpty()) amendments.add(it.amendment!!) }
        val amendmentCastListLayoutManager = LinearLayoutManager(viewHolder.rootView.context)
        viewHolder.amendmentCastList.layoutManager = amendmentCastListLayoutManager
        viewHolder.amendmentCastList.adapter = AmendmentAdapter(viewHolder.rootView.context, ArrayList<CharSequence>(amendments))
        // suppressLayout(true) makes this list ignore layout requests and scroll events until it
        // is unsuppressed.
        viewHolder.amendmentCastList.suppressLayout(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_reading_role_assignment,
            parent, false
        )

        return RoleViewHolder(rootView)
    }
}
