package reading.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.SwitchClickListener
import jp.jallanor.utils.dpToPx
import com.bumptech.glide.Glide
import jp.jallanor.R
import jp.jallanor.models.ReadingMaterialDetailResponseModel
import kotlin.math.min

class SofarAdapter(
    private val sofars: List<ReadingMaterialDetailResponseModel.TextBlock.Data.SofarData>,
    private val expanded: Boolean,
    private val onSofarClick: (String) -> Unit,
) : RecyclerView.Adapter<SofarAdapter.SofarViewHolder>() {
    override fun getItemCount(): Int {
        val size = sofars.size
        // When expanded, at most three rows show; e.g. five sofars give 3 and two give 2.
        // Otherwise every sofar gets a row.
        return if (expanded) min(size, 3) else size
    }

    override fun onBindViewHolder(holder: SofarViewHolder, position: Int) {
        val sofar = sofars[position]
        // Glide ties the load to the thumbnail view and shows the placeholder until the image
        // arrives or when the url is null.
        Glide.with(holder.thumbnailView).load(sofar.imageUrl).placeholder(R.drawable.common_placeholder).into(holder.thumbnailView)
        holder.titleView.text = sofar.title
        holder.roleNameView.text = sofar.roleName
        holder.yearView.text = sofar.year

        // Update margin
        val layoutParams = holder.cardView.layoutParams as LinearLayout.LayoutParams
        val context = holder.cardView.context
        // Only the first card has no top gap, so 14dp appears only between cards.
        layoutParams.topMargin = dpToPx((if (position == 0) 0 else 14).toFloat(), context).toInt()
        // Assigning the params back makes the view apply the new margin.
        holder.cardView.layoutParams = layoutParams
        holder.cardView.setOnClickListener(SwitchClickListener(this, 8, sofar))
    }

    //<editor-fold defaultstate="collapsed" desc="Other">
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SofarViewHolder = SofarViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reading_body_sofar_inner, parent, false))

    class SofarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnail)
        val titleView: TextView = view.findViewById(R.id.title)
        val roleNameView: TextView = view.findViewById(R.id.content)
        val yearView: TextView = view.findViewById(R.id.year)
        val cardView: CardView = view.findViewById(R.id.card)
    }
    //</editor-fold>

}
