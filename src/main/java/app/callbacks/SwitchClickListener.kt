/*
 * Handles a click by choosing one action from kind and casting source and payload to the types
 * that action expects. Most actions take a value from payload and pass it to a callback that
 * source holds. The rest toggle filter checks, hide views, navigate, log an analytics event, or
 * start an activity. Nothing is shared between clicks beyond the three constructor values. If
 * source or payload does not match the type that kind expects, a ClassCastException is thrown at
 * click time, not at construction.
 */
package app.callbacks

import android.content.Intent
import android.view.View

/**
 * The roles of source and payload change with kind: source can be an adapter, holder, fragment,
 * lambda or data model, and payload fills the other role.
 */
class SwitchClickListener(
    private val source: Any?,
    private val kind: Int,
    private val payload: Any?
) : View.OnClickListener {
    /**
     * The clicked view v is ignored, so everything the action needs must come through the
     * constructor.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val adapter = source as jp.jallanor.features.filter.FilterAdapter
                val dataList = adapter.list
                val holder = payload as jp.jallanor.features.filter.FilterAdapter.ItemViewHolder
                // The position is read at click time, so it matches the holder's current binding
                // even if items moved after the listener was set.
                val position = holder.bindingAdapterPosition
                val filterModel = dataList.get(position)
                val itemList = filterModel.items
                // Check every enabled item while any of them is still unchecked, otherwise uncheck them all
                val anyEnabledUnchecked = itemList.any { filterItemModel -> filterItemModel.isEnabled && !filterItemModel.isChecked }
                // Example: items [enabled unchecked, enabled checked, disabled unchecked] give
                // true, so both enabled items become checked. The next click finds none unchecked,
                // gives false, and unchecks both. The disabled item keeps its state in both
                // clicks.
                filterModel.items.forEach { filterItemModel ->
                    if (filterItemModel.isEnabled) {
                        filterItemModel.isChecked = anyEnabledUnchecked
                    }
                }
                // This runs after the flags change, so the select-all text reflects the new state.
                adapter.updateSelectAllText(holder)
                val recyclerView = holder.listView
                val adapter1 = recyclerView.adapter
                if (adapter1 != null) {
                    // Every item may have changed, so the nested list is redrawn in full. A null
                    // adapter means there is nothing to redraw.
                    adapter1.notifyDataSetChanged()
                }
            }
            1 -> {
                val reader = jp.jallanor.utils.SharedPreferences((source as jp.jallanor.features.home.adapters.HomeMyBestAdapter).context)
                // The preference is saved so the section stays hidden later, and the layout is
                // hidden now for the current view.
                reader.isShowMybestView = false
                val layout = (payload as jp.jallanor.features.home.adapters.HomeMyBestAdapter.HomeMyBestViewHolder).myBestEmptyLayout
                layout.setVisibility(android.view.View.GONE)
            }
            2 -> {
                val adapter = source as app.home.adapters.NewsItemAdapter
                val news = payload as jp.jallanor.models.NewsResponseModel.News
                adapter.itemClickAction.invoke(news)
            }
            3 -> {
                val item = payload as jp.jallanor.models.CollectionInnerModel.CollectionNews
                // The collection item is converted to a regular News so that a callback of the
                // same type as in kinds 2 and 5 can receive it.
                val newsModel = item.toRegularModel()
                val callback = source as (jp.jallanor.models.NewsResponseModel.News) -> Unit
                callback.invoke(newsModel)
            }
            4 -> {
                val activity = payload as jp.jallanor.features.coupon.CouponDetailedActivity
                val provider = source as model.Coupon.CouponProvider
                val latitude = provider.latitude
                val longitude = provider.longitude
                // Example: latitude 35.0 and longitude 139.0 give "geo:35.0,139.0?q=35.0,139.0",
                // which places the map and a marker at the same point.
                val uriString = "geo:$latitude,$longitude?q=$latitude,$longitude"
                val uri = android.net.Uri.parse(uriString)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // If no installed app handles the geo URI, startActivity throws, the exception is
                // caught, and the click does nothing.
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                }
            }
            5 -> {
                val adapter = source as jp.jallanor.features.info.news.NewsListAdapter
                val news = payload as jp.jallanor.models.NewsResponseModel.News
                adapter.onItemClick.invoke(news)
            }
            6 -> {
                val callback = source as Function0<*>
                // The callback runs before the progress view is shown.
                callback.invoke()
                val activity = payload as jp.jallanor.features.login.LoginWebViewActivity
                activity.webViewProgress.setVisibility(android.view.View.VISIBLE)
            }
            7 -> {
                val fragment = source as jp.jallanor.features.performance_star.star.PerformanceGroupListTopFragment
                val controller = androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                val group = payload as jp.jallanor.models.GroupsResponseModel.Group
                // Only the group's first star is used. A null id becomes "", so the bundle always
                // carries a String.
                val starId = group.star.get(0).id ?: ""
                val params = java.util.HashMap<String, String>()
                params.put("starId", starId)
                val navigationId = jp.jallanor.R.id.action_nav_star_to_performanceStarDetail
                val bundle = android.os.Bundle()
                if (params.containsKey("starId")) {
                    bundle.putString("starId", params.get("starId"))
                }
                // Navigation uses the action id with only starId in the bundle and no navigation
                // options.
                controller.navigate(navigationId, bundle, null)
            }
            8 -> {
                val adapter = source as reading.adapters.SofarAdapter
                val sofarData = payload as jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data.SofarData
                val callback = adapter.onSofarClick
                // A null id is passed on as "".
                val id = sofarData.id ?: ""
                callback.invoke(id)
            }
            9 -> {
                val holder = source as reading.adapters.CommodityInfoAdapter.CommodityInfoViewHolder
                val view = holder.tokyoTheater!!
                val context = view.context
                val adapter = payload as reading.adapters.CommodityInfoAdapter
                val eventId = adapter.adjustEventSendId
                val title = adapter.revueData.title
                // The analytics event is logged with three key-value pairs before the browser tab
                // opens.
                val theaterType = jp.jallanor.utils.AdjustConstants.RevueDetailTheaterType.TOKYO.content
                val adjustParams = arrayOf("revue_id" to eventId, "revue_name" to title, "theater" to theaterType)
                jp.jallanor.utils.AdjustConstants.addAdjustEvent(context, "revue_detail_theater", adjustParams)

                val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()
                val colorResId = jp.jallanor.R.color.white
                val colorValue = androidx.core.content.ContextCompat.getColor(view.context, colorResId)
                val color = (-16777216) or colorValue
                val colorSchemeParams = androidx.browser.customtabs.CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(color)
                    .build()
                builder.setDefaultColorSchemeParams(colorSchemeParams)
                val customTabsIntent = builder.build()
                val uri = android.net.Uri.parse("https://revue.example/theater/tokyo/index.html")
                // The page address is set on the tab's underlying intent, and it is then started
                // together with the tab's animation bundle.
                customTabsIntent.intent.setData(uri)
                val startContext = view.context
                startContext.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle)
            }
            10 -> {
                val adapter = source as reading.adapters.GalleryAdapter2
                val position = (payload as reading.adapters.GalleryAdapter2.GalleryViewHolder).bindingAdapterPosition
                val callback = adapter.onGalleryClick
                // Every image URL is collected in list order, with null replaced by "", so the
                // position indexes into this list.
                val urls = adapter.list.map { image -> image.url ?: "" }
                callback.invoke(position, urls)
            }
            11 -> {
                val adapter = source as reading.adapters.MovieAdapter
                val position = (payload as reading.adapters.MovieAdapter.MovieViewHolder).bindingAdapterPosition
                val item = adapter.list.get(position)
                val movieData = item.data
                // A null data or a null movieUrl both become "".
                val url = movieData?.movieUrl ?: ""
                adapter.onMovieClick.invoke(url)
            }
            12 -> {
                // Here source is a data model, not an adapter, and null skips the action.
                val adapter = source as jp.jallanor.models.ReadingMaterialDetailResponseModel.RevueBlock.Data?
                if (adapter != null) {
                    val status = adapter.starStatus
                    // The callback fires only for an "active" star with a non-empty profileId. For
                    // example, "active" with profileId "" gives length 0 and nothing happens.
                    if (status == "active") {
                        val profileId = adapter.profileId
                        val length = profileId?.length ?: 0
                        if (length > 0) {
                            val inner = payload as reading.adapters.ReadingRevueInnerAdapter
                            val callback = inner.onStarDetailClicked
                            val id = adapter.profileId ?: ""
                            callback.invoke(id)
                        }
                    }
                }
            }
            13 -> {
                val callback = source as (String) -> Unit
                val data = payload as jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data
                // A null transition URL is passed on as "".
                val url = data.bodyTransitionUrl ?: ""
                callback.invoke(url)
            }
            14 -> {
                val holder = source as holders.ShowMoreViewHolder
                val button = holder.showMore
                button.setVisibility(android.view.View.GONE)
                val textData = payload as jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data
                // The expanded state is recorded on the model before the full text replaces the
                // content, and the button stays hidden.
                textData.hasShowMore = true
                val textView = holder.content
                textView.setText(textData.characterBodyName)
            }
            else -> {
                // Every kind outside 0 to 14 lands here. Null sofars are passed on as an empty
                // list.
                val action = source as (List<jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data.SofarData>) -> Unit
                val textData = payload as jp.jallanor.models.ReadingMaterialDetailResponseModel.TextBlock.Data
                val sofars = textData.sofars ?: emptyList()
                action.invoke(sofars)
            }
        }
    }
}
