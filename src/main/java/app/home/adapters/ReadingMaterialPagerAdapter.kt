/*
 * Provides a looping banner pager over reading materials by adding one extra page at each end:
 * page 0 repeats the last material and the final page repeats the first. The adapter also listens
 * for page changes, and when the pager selects or settles on an end page it asks onPageChange to
 * move to the matching real page. Each page shows the large image, the title and one line of tags
 * (a "new" label plus group names), and tapping the image passes the material id as a string.
 */
package app.home.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import jp.jallanor.R
import jp.jallanor.features.home.HomeClickHandler
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.utils.Constants
import jp.jallanor.utils.isNewsNew
import jp.jallanor.views.FlexBoxWithMaxLinesLayoutManager
import gb.CallbackDispatcher

class ReadingMaterialPagerAdapter(
    private val context: Context,
    private val dataList: List<ReadingMaterialResponseModel.ReadingMaterial>,
    val onImageClick: HomeClickHandler,
    private val onPageChange: CallbackDispatcher,
) : PagerAdapter(), ViewPager.OnPageChangeListener {
    /**
     * With n materials there are n+2 pages; e.g. 3 materials give 5 pages, with the real ones at
     * 1..3. An empty list gives 0, so no end pages exist.
     */
    override fun getCount(): Int = if (dataList.isEmpty()) 0 else dataList.size + 2

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view.equals(`object`)

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) { container.removeView(`object` as View) }

    /**
     * Starts at 1, the first real page; updated in onPageSelected and read once scrolling stops.
     */
    private var currentPosition = 1

    override fun onPageScrollStateChanged(state: Int) {
        // Repeats the jump once the pager is idle, keyed on the last selected position: with 5
        // pages, resting on 0 asks for page 3 and resting on 4 asks for page 1.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            when (currentPosition) {
                0 -> onPageChange.invoke(count - 2) // first page → to real last
                count - 1 -> onPageChange.invoke(1) // last page → to real first
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPosition = position
        when (position) {
            0 -> onPageChange.invoke(count - 2)
            count - 1 -> onPageChange.invoke(1)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Maps pager positions to list indexes: with 3 materials (count 5), 0→2, 4→0 and
        // 1..3→0..2.
        val realPos = when (position) {
            0 -> count - 3 // last real
            count - 1 -> 0 // first real
            else -> position - 1
        }
        val material = dataList[realPos]

        val view = LayoutInflater.from(context).inflate(R.layout.item_home_top_list, container, false)
        val image = view.findViewById<ShapeableImageView>(R.id.home_top_image)
        Glide.with(image)
            .load(material.largeUrl)
            .placeholder(R.drawable.common_placeholder)
            .into(image)
        // A null readingMaterialId is passed on as an empty string.
        image.setOnClickListener { onImageClick(material.readingMaterialId?.toString().orEmpty()) }
        view.findViewById<TextView>(R.id.performance_title).text = material.title

        val rcv = view.findViewById<RecyclerView>(R.id.tag_list)
        val layoutManager = FlexBoxWithMaxLinesLayoutManager(context)
        layoutManager.setMaxLines(1)
        rcv.layoutManager = layoutManager
        val tags = mutableListOf<String>()
        // The "new" tag, when isNewsNew accepts the post date, always comes before the group
        // names.
        if (isNewsNew(material.post_date))
            tags.add(context.getString(R.string.info_news_list_top_label_new))
        // A null groupCategory adds no tags; codes with no matching type or with an empty group
        // name are skipped.
        material.groupCategory?.forEach { category ->
            val types = StarGroupType.values()
            val found = types.find { it.category == category }
            found?.let { type ->
                type.groupName?.takeIf { it.isNotEmpty() }?.let { tags.add(it) }
            }

        }
        rcv.adapter = TagAdapter(context, Constants.convertToAll(tags))
        container.addView(view)
        return view
    }
}
