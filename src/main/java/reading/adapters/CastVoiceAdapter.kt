package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import gb.CallbackDispatcher
import app.ui.clicks.ClickHandler
import jp.jallanor.utils.dpToPx
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialDetailResponseModel

class CastVoiceAdapter(
    private val castVoices: List<ReadingMaterialDetailResponseModel.CastVoiceBlock>,
    private val listener: CallbackDispatcher?,
) : RecyclerView.Adapter<CastVoiceAdapter.CastVoiceViewHolder>() {
    override fun getItemCount(): Int = castVoices.size
    override fun onBindViewHolder(holder: CastVoiceViewHolder, position: Int) {
        // Update padding
        val context = holder.itemView.context
        val paddingStart = dpToPx((20).toFloat(), context).toInt()
        // The first row gets 32dp on top and the last row 32dp at the bottom, with 22dp between
        // rows; a single row gets 32dp on both sides.
        val paddingTop = dpToPx((if (position == 0) 32 else 22).toFloat(), context).toInt()
        val paddingEnd = dpToPx((20).toFloat(), context).toInt()
        val paddingBottom = dpToPx((if (position == castVoices.size - 1) 32 else 22).toFloat(), context).toInt()
        holder.itemView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom)
        val castVoice = castVoices[position]
        val imageUrl = castVoice.data?.imageUrl
        val visibility = when {
            // A null or empty url hides the thumbnail, but the Glide load below still runs for it.
            imageUrl.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }
        holder.thumbnailView.visibility = visibility
        Glide.with(holder.thumbnailView).load(castVoice.data?.imageUrl).placeholder(R.drawable.common_placeholder).into(holder.thumbnailView)
        holder.nameView.text = castVoice.data?.name
        holder.showDetailView.visibility = when {
            // Any status other than exactly "active", including null data, hides the link.
            // INVISIBLE keeps its space so the row layout does not shift.
            castVoice.data?.starStatus != "active" -> View.INVISIBLE
            else -> View.VISIBLE
        }
        // Clickable and focusable follow the same status as visibility, so a hidden link cannot be
        // reached.
        holder.showDetailView.isClickable = castVoice.data?.starStatus == "active"
        holder.showDetailView.isFocusable = castVoice.data?.starStatus == "active"
        holder.showDetailView.setOnClickListener(ClickHandler(this, 14, castVoice))
        holder.contentView.text = castVoice.data?.bodyName
    }

    //<editor-fold defaultstate="collapsed" desc="Creating">
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): CastVoiceViewHolder = CastVoiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reading_cast_voice, parent, false))

    class CastVoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
        val nameView: TextView = itemView.findViewById(R.id.name)
        val showDetailView: TextView = itemView.findViewById(R.id.show_detail)
        val contentView: TextView = itemView.findViewById(R.id.content)
    }
    //</editor-fold>
}
