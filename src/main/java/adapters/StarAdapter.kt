/*
 * Lists star groups as rows with a small image loaded by Glide, a name and an alphabet name. Rows
 * are spaced with a bottom margin, and a tap passes that row's StarGroup to the
 * SearchResultsHandler. Views are inflated with the adapter's own context rather than the
 * parent's.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import jp.jallanor.R
import jp.jallanor.features.search.SearchResultsHandler
import jp.jallanor.models.StarResponseModel
import jp.jallanor.utils.dpToPx

class StarAdapter(
        private val context: Context,
        private val stars: List<StarResponseModel.StarGroup>,
        val listener: SearchResultsHandler,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class StarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = itemView.findViewById(R.id.star_small_img)
        val name: TextView = itemView.findViewById(R.id.star_name)
        val alphabetName: TextView = itemView.findViewById(R.id.star_alphabet_name)
        val layout: ConstraintLayout = itemView.findViewById(R.id.item_performance_star_layout)
    }

    override fun getItemCount(): Int {

        return stars.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as StarViewHolder
        // New layout params are built on every bind so a recycled row does not keep the margin of
        // the position it showed before. Width matches the parent and height wraps the content.
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(
            0,
            0,
            0,
            if (position == stars.size - 1) 0 else dpToPx(14f, context).toInt(),
        )
        holder.layout.layoutParams = lp
        val star = stars[position]

        Glide.with(context)
            .load(star.smallUrl)
            .placeholder(R.drawable.common_placeholder)
            .into(holder.icon)

        holder.name.text = star.name
        holder.alphabetName.text = star.alphabetName

        holder.layout.setOnClickListener {

            listener.invoke(star)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_performance_star, parent, false)

        return StarViewHolder(view)
    }
}
