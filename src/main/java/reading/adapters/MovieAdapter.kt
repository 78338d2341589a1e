/*
 * Shows one row for each movie block, with a title, body text, thumbnail and play button taken
 * from the block's optional data. Each part is hidden when its value is null or empty, so a block
 * with null data shows none of these parts. Click handling is wired once per holder in
 * onCreateViewHolder, and the button's label is picked at bind time from the block's kind.
 */
package reading.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import app.ui.clicks.ClickHandler
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.features.reading.ReadingFragmentCallback
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class MovieAdapter(
    val context: Context,
    val list: List<ReadingMaterialDetailResponseModel.MovieBlock>,
    val onMovieClick: ReadingFragmentCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as MovieViewHolder

        // data may be null, and every read below goes through safe calls. A null value counts the
        // same as an empty one.
        val data = list[position].data
        // The expression ?: false turns a null title into hidden. For example, a title "" or a
        // missing title both give GONE.
        val titleShow = data?.title?.isNotEmpty() ?: false
        h.title.visibility = if (titleShow) { View.VISIBLE } else { View.GONE }
        h.title.text = data?.title

        val contentShow = data?.bodyName?.isNotEmpty() ?: false
        h.content.visibility = if (contentShow) { View.VISIBLE } else { View.GONE }
        h.content.text = data?.bodyName
        val imageUrl = data?.imageUrl

        val thumbnailShow = imageUrl?.isNotEmpty() ?: false
        if (thumbnailShow) {
            h.thumbnail.visibility = View.VISIBLE
            Glide.with(h.thumbnail).load(data?.imageUrl).placeholder(R.drawable.common_placeholder).into(h.thumbnail)
        } else {
            h.thumbnail.visibility = View.GONE
        }

        val kind = data?.kind
        // The button is shown only when both kind and movieUrl are non-empty. If either is null or
        // empty, the button is hidden.
        if (kind?.isNotEmpty() != true || data?.movieUrl?.isNotEmpty() != true) {
            h.button.visibility = View.GONE
        } else {
            h.button.visibility = View.VISIBLE
            // kind is compared with localized resource strings. A kind equal to the YouTube label
            // gets the YouTube play text. A kind equal to the other label gets the other play
            // text, and so does any unknown kind.
            val resolvedKind = when (kind) {
                context.getString(R.string.reading_detailed_movie_video_YouTube) -> context.getString(R.string.reading_detailed_movie_video_YouTube_play)
                context.getString(R.string.reading_detailed_movie_video_other) -> context.getString(
                    R.string.reading_detailed_movie_video_other_play
                )
                else -> context.getString(R.string.reading_detailed_movie_video_other_play)
            }
            h.buttonText.text = resolvedKind
        }
    }

    class MovieViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title : TextView = view.findViewById(R.id.title)
        val thumbnail : ImageView = view.findViewById(R.id.thumbnail)
        val content : TextView = view.findViewById(R.id.content)
        val button : ConstraintLayout = view.findViewById(R.id.button)
        val buttonText : TextView = view.findViewById(R.id.button_text)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_reading_movie, parent, false)
        val viewHolder = MovieViewHolder(view)
        // Both listeners are attached once, when the holder is created, and receive this adapter
        // and the holder rather than a bound position.
        viewHolder.button.setOnClickListener(ClickHandler(this, 16, viewHolder))
        viewHolder.thumbnail.setOnClickListener(SwitchClickListener(this, 11, viewHolder))
        return viewHolder
    }
}
