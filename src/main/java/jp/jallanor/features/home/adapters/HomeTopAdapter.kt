/*
 * A RecyclerView adapter that always shows exactly one row, inflated from item_home_top, holding a
 * nested list of important news and a pager of reading materials. Each bind builds fresh child
 * adapters for both sections and hides a section when its data is empty. It also sets the pager's
 * margin, swipe and offscreen settings from the number of reading materials. Before the new pager
 * adapter is attached as a page-change listener, the old one is removed, so listeners do not pile
 * up across rebinds.
 */
package jp.jallanor.features.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gb.CallbackDispatcher
import app.home.adapters.ImportantNewsAdapter
import app.home.adapters.ReadingMaterialPagerAdapter
import jp.jallanor.R
import jp.jallanor.features.home.HomeActionHandler
import jp.jallanor.features.home.HomeClickHandler
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.utils.dpToPx
import jp.jallanor.views.WrapContentHeightViewPager

class HomeTopAdapter(
    private val mContext: Context,
    private val newsData: ArrayList<*>,
    private val dataList: List<ReadingMaterialResponseModel.ReadingMaterial>,
    private val listener: HomeActionHandler,
    private val click: HomeClickHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single row, so position is always 0.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns TopViewHolder.
        val h = holder as TopViewHolder

        val newsData = newsData
        val hasImportantNews = newsData.isNotEmpty()
        h.importantNewsList.visibility = if (hasImportantNews) View.VISIBLE else View.GONE
        // Vertical scrolling is turned off so the nested list does not take vertical drags from
        // the outer list.
        h.importantNewsList.layoutManager = object : LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        h.importantNewsList.adapter = ImportantNewsAdapter(mContext, newsData, listener)

        val dataList = dataList
        val vpAdapter = ReadingMaterialPagerAdapter(mContext, dataList, click, CallbackDispatcher(h, 1))
        h.imagePager.visibility = if (dataList.isNotEmpty()) View.VISIBLE else View.GONE
        (h.imagePager.adapter as? ReadingMaterialPagerAdapter)?.let { h.imagePager.removeOnPageChangeListener(it) }
        // The line above detaches the previous pager adapter as a listener; without it, each
        // rebind would keep old adapters registered next to the new one added below.
        h.imagePager.adapter = vpAdapter

        // A single page gets no margin. With two or more pages, a negative 28dp margin makes
        // neighbouring pages overlap by that amount.
        if (dataList.size == 1) {
            h.imagePager.pageMargin = 0
        } else {
            h.imagePager.pageMargin = -dpToPx(28f, mContext).toInt()
        }

        // Setting the limit to the adapter's own count keeps every page alive rather than
        // recreating pages on swipe.
        h.imagePager.offscreenPageLimit = vpAdapter.count
        h.imagePager.setScrollable(dataList.size > 1)
        h.imagePager.addOnPageChangeListener(vpAdapter)

        h.imagePager.setCurrentItem(1, false)
    }

    inner class TopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val importantNewsList: RecyclerView = view.findViewById(R.id.important_news)
        val imagePager: WrapContentHeightViewPager = view.findViewById(R.id.image_view_pager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_home_top, parent, false)
        return TopViewHolder(v)
    }
}
