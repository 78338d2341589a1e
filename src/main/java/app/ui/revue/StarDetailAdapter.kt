/*
 * Binds one star profile into a single detail card: the large image, the group icon, the names and
 * a column of optional info rows. Each info row is made visible only when its profile value is
 * non-null and non-empty. The rows are checked in a fixed order (birthday, birthplace, height,
 * first stage, favourite role, nickname). The first visible row after birthday gets special
 * spacing and loses its divider. The view holder looks up every view once, and onBindViewHolder
 * only writes to those references.
 */
package app.ui.revue

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.StarGroupType
import jp.jallanor.models.StarProfile
import jp.jallanor.utils.dpToPx

class StarDetailAdapter(
    private val context: Context,
    private val starProfile: StarProfile
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list always holds exactly one item, the profile passed to the constructor.
     */
    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_performance_star_detail_top, parent, false)
        return StarDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as StarDetailViewHolder
        holder.detailLayout.visibility = View.VISIBLE

        // A group category that matches no StarGroupType falls back to FLOWER for the icon.
        val starGroupType = StarGroupType.values().firstOrNull { it.category == starProfile.groupCategory } ?: StarGroupType.FLOWER
        val url = starProfile.largeUrl
        // With no large URL, the image is hidden instead of showing the placeholder.
        if (url == null || url.isEmpty()) {
            holder.detailImage.visibility = View.GONE
        } else {
            holder.detailImage.visibility = View.VISIBLE
            Glide.with(context)
                .load(url)
                .placeholder(R.drawable.common_placeholder)
                .into(holder.detailImage)
        }
        holder.groupIcon.setImageResource(starGroupType.icon)
        holder.nameText.text = starProfile.name
        holder.alphabetNameText.text = starProfile.alphabetName
        // True until the first info row is shown; that row gets the top margin and no divider
        var isLastInfo = true
        holder.run {
            // This one LayoutParams instance goes to at most one row, since the flag flips after
            // the first use. Its margins are 20dp at the start and end, 17dp at the top and 0 at
            // the bottom, converted to pixels with dpToPx.
            val linearLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            linearLp.setMargins(dpToPx(20f, context).toInt(), dpToPx(17f, context).toInt(), dpToPx(20f, context).toInt(), 0)
            // The birthday row has no divider and never takes the special margin. Showing it only
            // clears the flag, so every later visible row keeps its divider and default layout
            // params.
            starProfile.birthday?.let {
                if (it.isNotEmpty()) {
                    isLastInfo = false
                    // Rows are only ever set to VISIBLE here, so a row whose value is empty keeps
                    // whatever visibility the layout gives it.
                    birthdayLayout.visibility = View.VISIBLE
                    birthdayText.text = starProfile.birthday
                }
            }
            starProfile.area?.let {
                if (it.isNotEmpty()) {
                    birthplaceLayout.visibility = View.VISIBLE
                    birthplaceText.text = starProfile.area
                    // Example: birthday and area both empty and height present means the height
                    // row receives the margin and loses its divider; firstStage and later rows
                    // keep theirs.
                    if (isLastInfo) {
                        birthplaceLayout.layoutParams = linearLp
                        birthplaceDivider.visibility = View.GONE
                        isLastInfo = false
                    }
                }
            }
            starProfile.height?.let {
                if (it.isNotEmpty()) {
                    heightLayout.visibility = View.VISIBLE
                    heightText.text = starProfile.height
                    if (isLastInfo) {
                        heightLayout.layoutParams = linearLp
                        heightDivider.visibility = View.GONE
                        isLastInfo = false
                    }
                }
            }
            starProfile.firstStage?.let {
                if (it.isNotEmpty()) {
                    firstStageLayout.visibility = View.VISIBLE
                    firstStageText.text = starProfile.firstStage
                    if (isLastInfo) {
                        firstStageLayout.layoutParams = linearLp
                        firstStageDivider.visibility = View.GONE
                        isLastInfo = false
                    }
                }
            }
            starProfile.likeRole?.let {
                if (it.isNotEmpty()) {
                    likeRoleLayout.visibility = View.VISIBLE
                    likeRoleText.text = starProfile.likeRole
                    if (isLastInfo) {
                        likeRoleLayout.layoutParams = linearLp
                        likeRoleDivider.visibility = View.GONE
                        isLastInfo = false
                    }
                }
            }
            starProfile.nickname?.let {
                if (it.isNotEmpty()) {
                    nicknameLayout.visibility = View.VISIBLE
                    nicknameText.text = starProfile.nickname
                    // Nickname is the last row checked, so the flag is not cleared after it.
                    if (isLastInfo) {
                        nicknameLayout.layoutParams = linearLp
                        nicknameDivider.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The birthday row is a LinearLayout with no divider, while every other info row is a
     * ConstraintLayout paired with its own divider view.
     */
    inner class StarDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val detailLayout: LinearLayout = view.findViewById(R.id.star_detail_layout)
        val detailImage: ImageView = view.findViewById(R.id.star_detail_img)
        val groupIcon: ImageView = view.findViewById(R.id.star_group_icon)
        val nameText: TextView = view.findViewById(R.id.star_name)
        val alphabetNameText: TextView = view.findViewById(R.id.star_alphabet_name)
        val birthdayText: TextView = view.findViewById(R.id.detail_star_info_birthday)
        val birthplaceText: TextView = view.findViewById(R.id.detail_star_info_birthplace)
        val firstStageText: TextView = view.findViewById(R.id.detail_star_info_first_stage)
        val heightText: TextView = view.findViewById(R.id.detail_star_info_height)
        val likeRoleText: TextView = view.findViewById(R.id.detail_star_info_likeRole)
        val nicknameText: TextView = view.findViewById(R.id.detail_star_info_nickname)

        val birthdayLayout: LinearLayout = view.findViewById(R.id.detail_star_info_birthday_layout)
        val birthplaceLayout: ConstraintLayout = view.findViewById(R.id.detail_star_info_birthplace_layout)
        val firstStageLayout: ConstraintLayout = view.findViewById(R.id.detail_star_info_first_stage_layout)
        val heightLayout: ConstraintLayout = view.findViewById(R.id.detail_star_info_height_layout)
        val likeRoleLayout: ConstraintLayout = view.findViewById(R.id.detail_star_info_likeRole_layout)
        val nicknameLayout: ConstraintLayout = view.findViewById(R.id.detail_star_info_nickname_layout)

        val birthplaceDivider: View = view.findViewById(R.id.detail_star_info_birthplace_divider)
        val heightDivider: View = view.findViewById(R.id.detail_star_info_height_divider)
        val firstStageDivider: View = view.findViewById(R.id.detail_star_info_first_stage_divider)
        val likeRoleDivider: View = view.findViewById(R.id.detail_star_info_likeRole_divider)
        val nicknameDivider: View = view.findViewById(R.id.detail_star_info_nickname_divider)
    }
}
