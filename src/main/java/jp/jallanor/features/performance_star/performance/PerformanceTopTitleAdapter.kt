/*
 * A single-row RecyclerView adapter. It inflates the layout tied to its TitleType and binds
 * nothing, so several instances can stand as separate fixed sections of one list.
 */
package jp.jallanor.features.performance_star.performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.jallanor.R

/**
 * One section title of the performances page (main, other, finished) or the blank space at its end.
 */
class PerformanceTopTitleAdapter(
    private val context: Context,
    private val type: TitleType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each constant carries the layout that is inflated for its row. A new section needs a new
     * constant with its own layout.
     */
    enum class TitleType(val layoutId: Int) {
        MAIN(R.layout.item_performance_title_main),
        OTHER(R.layout.item_performance_title_other),
        FINISH(R.layout.item_performance_title_finish),
        BLANK(R.layout.item_performance_top_blank)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(type.layoutId, parent, false)) {}

    /**
     * The row is static, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    /**
     * There is always exactly one row, whatever the TitleType.
     */
    override fun getItemCount() = 1
}
