/*
 * Shows a reading's text blocks. Each block's blockPartsType string is matched to a ViewType,
 * which picks both the inflated layout and the binding branch. One holder class serves all five
 * layouts: it looks up every possible child view as nullable, and each branch fills only the views
 * its layout has. Taps are passed back through the five lambdas as ids, urls or the so-far list,
 * and the adapter itself opens nothing.
 */
package jp.jallanor.features.reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock
import reading.adapters.SofarAdapter

/**
 * The text blocks of a reading, one row each, laid out by block_parts_type. Blocks of an unknown
 * type are left out by the caller.
 */
class ReadingBodyBlockAdapter(
    private val blocks: List<TextBlock>,
    private val onLinkClick: (String) -> Any?,
    private val onCharacterClick: (String) -> Any?,
    private val onProfileClick: (String) -> Any?,
    private val onSofarClick: (String) -> Any?,
    private val onSofarShowAll: (List<TextBlock.Data.SofarData>) -> Any?,
) : RecyclerView.Adapter<ReadingBodyBlockAdapter.BlockViewHolder>() {

    /**
     * The constant's ordinal serves as the RecyclerView view type number. typeText is the value
     * compared with a block's blockPartsType.
     */
    enum class ViewType(val typeText: String, val layoutId: Int) {
        HEAD("head", R.layout.item_reading_body_head),
        BODY("body", R.layout.item_reading_body_body),
        CHARACTER("character", R.layout.item_reading_body_character),
        PROFILE("profile", R.layout.item_reading_body_profile),
        SOFAR("sofar", R.layout.item_reading_body_sofar),
    }

    class BlockViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView? = view.findViewById(R.id.thumbnail)
        val title: TextView? = view.findViewById(R.id.title)
        val name: TextView? = view.findViewById(R.id.name)
        val content: TextView? = view.findViewById(R.id.content)
        val button: TextView? = view.findViewById(R.id.button_text)
        val list: RecyclerView? = view.findViewById(R.id.list)
        val showAll: TextView? = view.findViewById(R.id.show_all)
    }

    override fun getItemCount(): Int = blocks.size

    /**
     * indexOfFirst returns -1 when no constant matches, and coerceAtLeast(0) turns that into HEAD.
     * For example, a block typed "unknown" would be drawn as a head row.
     */
    override fun getItemViewType(position: Int): Int =
        ViewType.values().indexOfFirst { it.typeText == blocks[position].blockPartsType }.coerceAtLeast(0)

    /**
     * viewType is always an ordinal produced by getItemViewType, so indexing values() with it
     * stays in range.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder =
        BlockViewHolder(LayoutInflater.from(parent.context).inflate(ViewType.values()[viewType].layoutId, parent, false))

    override fun onBindViewHolder(holder: BlockViewHolder, position: Int) {
        // A block whose data is null binds nothing.
        val data = blocks[position].data ?: return
        // The type is computed again here, so the branch matches the layout created for this
        // position.
        when (ViewType.values()[getItemViewType(position)]) {
            ViewType.HEAD -> holder.title?.text = data.headName
            ViewType.BODY -> {
                loadImage(holder, data.bodyImageUrl)
                holder.title?.showText(data.bodyHeadName)
                holder.content?.showText(data.bodyName)
                // The link shows only with both a text and a url.
                val url = data.bodyTransitionUrl
                // Passing null hides the button through showText. For example, a url of "" hides
                // it even when link text exists.
                holder.button?.showText(if (url.isNullOrEmpty()) null else data.bodyLinkText)
                // The listener is set whatever the url, so the url is checked again when the tap
                // happens.
                holder.button?.setOnClickListener { if (!url.isNullOrEmpty()) onLinkClick(url) }
            }
            ViewType.CHARACTER -> {
                loadImage(holder, data.characterImageUrl)
                holder.title?.showText(data.characterRoleName)
                holder.name?.showText(data.characterName)
                holder.content?.showText(data.characterBodyName)
                // A character without a profile id still takes the tap but calls nothing.
                holder.itemView.setOnClickListener { data.characterProfileId?.let { onCharacterClick(it) } }
            }
            ViewType.PROFILE -> {
                loadImage(holder, data.profileImage_url)
                holder.name?.showText(data.profileName)
                holder.title?.showText(data.profileAlphabetName)
                // Null and empty profile fields are dropped, and the rest are joined one per line.
                // For example, only a birth and a height give two lines. No fields at all give an
                // empty string, which hides the view.
                holder.content?.showText(
                    listOfNotNull(data.profileBirth, data.profileArea, data.profileHeight, data.profileFirstStage,
                        data.profileLikeRole, data.profileNickname).filter { it.isNotEmpty() }.joinToString("\n")
                )
                holder.itemView.setOnClickListener { data.profileId?.let { onProfileClick(it) } }
            }
            ViewType.SOFAR -> {
                holder.title?.showText(data.headName)
                val sofars = data.sofars ?: listOf()
                // Three works at most; "show all" opens the whole list.
                holder.list?.layoutManager = LinearLayoutManager(holder.itemView.context)
                // A new layout manager and adapter are set on every bind, so a recycled row never
                // keeps another block's works.
                holder.list?.adapter = SofarAdapter(sofars, true) { onSofarClick(it) }
                // More than three works shows the link. Exactly three, or none, hides it.
                holder.showAll?.visibility = if (sofars.size > 3) View.VISIBLE else View.GONE
                // The callback receives the whole list, not only the works shown in the row.
                holder.showAll?.setOnClickListener { onSofarShowAll(sofars) }
            }
        }
    }

    /**
     * Layouts without a thumbnail view are skipped. A missing url hides the image, so a recycled
     * row never shows an old picture.
     */
    private fun loadImage(holder: BlockViewHolder, url: String?) {
        val view = holder.thumbnail ?: return
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            // Glide loads the image asynchronously for this view and shows the placeholder until
            // it arrives.
            Glide.with(view).load(url).placeholder(R.drawable.common_placeholder).into(view)
        }
    }

    /**
     * Hides the view for null or empty text, so an absent field takes no space.
     */
    private fun TextView.showText(text: String?) {
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.text = text
    }
}
