package jp.jallanor.features.reading

import android.content.Intent
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionCallback
import app.action.DeferredAction
import gb.CallbackDispatcher
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.performance_star.performance.detail.RevueDetailedWebViewActivity
import jp.jallanor.features.reading.ReadingFragment.LayoutKind
import reading.adapters.CastVoiceAdapter
import reading.adapters.CommodityInfoAdapter
import reading.adapters.GalleryAdapter
import reading.adapters.HeaderAdapter
import reading.adapters.IdClickForwarder
import reading.adapters.LoginAdapter
import reading.adapters.MovieAdapter
import jp.jallanor.features.reading.adapters.ReadingBodyBlockAdapter
import jp.jallanor.features.reading.adapters.ReadingBodyBlockAdapter.ViewType
import reading.adapters.ReadingRelationshipAdapter
import reading.adapters.ReadingRevueAdapter
import reading.adapters.ReadingRevueInfoAdapter
import reading.adapters.RelatedArticlesAdapter
import reading.adapters.RoleAssignmentAdapter
import jp.jallanor.models.LabelCategoryType
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import jp.jallanor.views.CommonDialog

/**
 * Each instance handles one action, chosen by caseId. Ids 0 to 10 map to fixed handlers, and any
 * other id rebuilds the article list. The value passed in must match the type cast in its branch,
 * or a ClassCastException is thrown.
 */
class ReadingFragmentCallback(val fragment: ReadingFragment, val caseId: Int) : (Any?) -> Any {
   override operator fun invoke(value: Any?): Any {
      when (caseId) {
         0 -> fragment.openRevue(value as String)
         1 -> fragment.openDetail(value as String)
         2 -> {
            val url = value as String
            val intent = Intent(fragment.requireContext(), (RevueDetailedWebViewActivity::class.java))
            intent.putExtra("title", fragment.requireActivity().getString(R.string.performance_publication))
            intent.putExtra("url", url)
            intent.putExtra("adjustEventSendId", fragment.viewModel.detail?.revueId)
            intent.putExtra("adjustEventSendTitle", fragment.viewModel.revue?.title ?: "")
            fragment.startActivity(intent)
         }
         // This does the same as case 1, and case 4 does the same as case 0.
         3 -> fragment.openDetail(value as String)
         4 -> fragment.openRevue(value as String)
         5 -> fragment.showImages(-1, listOf(value as String))
         6 -> {
            val url = value as String?
            val o = fragment.viewModel.detail
            // The event name depends only on readingStatus being "membership". If the article is
            // null, the non-member event is sent with empty title, layout kind and post date.
            val isMemberOnly = o?.readingStatus == "membership"
            if (isMemberOnly) AdjustConstants.addAdjustEvent(
               fragment.requireContext(),
               "readingdetail_membersonly_feature_share",
               arrayOf("id" to fragment.readingMaterialId,
               "title" to o?.title.orEmpty(),
               "layout_kind" to o?.layoutKind.orEmpty(),
               "post_date" to o?.postDate.orEmpty()))
            else  AdjustConstants.addAdjustEvent(
               fragment.requireContext(),
               "readingdetail_feature_share",
               arrayOf("id" to fragment.readingMaterialId,
               "title" to o?.title.orEmpty(),
               "layout_kind" to o?.layoutKind.orEmpty(),
               "post_date" to o?.postDate.orEmpty()))
            val sendIntent: Intent = Intent().apply {
               action = Intent.ACTION_SEND
               // The shared text is the title, a newline, then the URL. For example, a title "A"
               // and a URL "u" give "A\nu".
               putExtra(Intent.EXTRA_TEXT, o?.title.orEmpty() + "\n" + url)
               type = "text/plain"
            }
            // A chooser is shown so the user picks the app to share with, instead of a default
            // being used.
            val shareIntent = Intent.createChooser(sendIntent, "Share Link")
            fragment.startActivity(shareIntent)
         }
         7 -> fragment.openUrl(value as String)
         8 -> {
            // DataRepository.m is set before the dialog is built. The dialog is kept in fragment.dialog
            // and is dismissed only by its positive button.
            DataRepository.m = true
            fragment.dialog = CommonDialog()
               .title(fragment.getString(R.string.error_title_common))
               .message(fragment.getString(R.string.error_message_network))
               .positiveTitle(fragment.getString(R.string.common_button_close_all))
               .onPositiveListener { d, _ -> d.dismiss() }
               .also { it.show(fragment.requireActivity().supportFragmentManager) }
         }
         9 -> {
            value as Result.Error
            // This dialog is shown on parentFragmentManager and has only a negative button. Case 8
            // uses the activity's manager instead.
            CommonDialog()
               .title(fragment.getString(R.string.error_title_common))
               .message(fragment.getString(R.string.error_network_message))
               .negativeTitle(fragment.getString(R.string.common_button_close_all))
               .also { it.show(fragment.parentFragmentManager) }
         }
         10 -> fragment.commonToolbar.setMyBestStatus(value as Boolean)
         else -> {
            // Rebuilds the article's adapters while keeping the list's scroll position
            value as Unit
            // With no article, or a layoutKind that matches no LayoutKind, this returns before the
            // adapter is replaced and before the screen events below are sent.
            val article = fragment.viewModel.detail ?: return Unit
            val layoutKind = LayoutKind.values().find { article.layoutKind == it.layoutKind } ?: return Unit
            // This must be saved before the new ConcatAdapter is set at the end and restored after
            // it. Without that, replacing the adapter resets the list to the top.
            val layoutManagerState = fragment.recyclerView.layoutManager?.onSaveInstanceState()
            val context = fragment.requireContext()
            val activity = fragment.requireActivity()
            val isLoggedIn = fragment.viewModel.loginStatus == ApiRepository.LoginStatus.LOGIN
            val id = fragment.readingMaterialId
            val title = article.title ?: ""
            val revue = fragment.viewModel.revue
            val articleRecommend = fragment.viewModel.material

            // The numbers passed to ReadingFragmentCallback pick a branch of this same when. For
            // example, id 0 calls fragment.v and id 2 opens the web view, so filterListener opens
            // a URL.
            val revueClickListener = ReadingFragmentCallback(fragment, 0)
            val webLinkClickListener = ReadingFragmentActions(fragment, 2)
            val dateClickListener = ReadingFragmentCallback(fragment, 3)
            val markerClickListener = ReadingFragmentActions(fragment, 3)
            val textBlockRevueListener = ReadingFragmentCallback(fragment, 4)
            val textBlockActionListener = ReadingFragmentActions(fragment, 4)
            val profileClickListener = ReadingFragmentCallback(fragment, 5)
            val castVoiceClickListener = ReadingFragmentActions(fragment, 5)
            val galleryClickListener = ReadingFragmentUrlsCallback(fragment)
            val movieClickListener = ReadingFragmentCallback(fragment, 7)
            val loginCallback = ReadingFragmentAction(fragment, 2)
            val relationshipInfoListener = ReadingDialogAction(fragment, 3)
            val relatedArticleClickListener = ReadingFragmentActions(fragment, 1)
            val readingDialogItemCallback = ReadingDialogAction(fragment, 4)
            val charaViewer = ReadingFragmentCallback(fragment, 1)
            val sharePhotoCallback = ReadingFragmentAction(fragment, 3)
            val filterListener = ReadingFragmentCallback(fragment, 2)
            // Members-only articles show only the header and a login prompt to logged-out users
            val isHiddenForAll = !isLoggedIn && article.readingStatus == "membership"
            // Adapters are shown in the order they are added here, from top to bottom.
            val adapters = mutableListOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>()
            val filteredGroupCategories = revue?.groupCategory?.filter { !it.name.isNullOrEmpty() } ?: listOf()
            // The colour is taken from a group only when exactly one named group category remains.
            // Two categories, or a single name that matches no StarGroupType, fall back to gold.
            val groupCategoryColorResId = when {
               filteredGroupCategories.size == 1 -> StarGroupType.values().find { it.category == filteredGroupCategories.first().name }?.iconColorId
                     ?: R.color.gold
               else -> R.color.gold
            }
            val infoCategories = arrayListOf<String>()

            // Info category names come first, then group names, each in source order. Unknown or
            // empty names are dropped, but duplicates are kept.
            article.infoCategory?.forEach {
               val categoryName = LabelCategoryType.values().find { category -> it == category.category }?.categoryName
               if (categoryName?.isNotEmpty()==true) infoCategories.add(categoryName)
            }
            article.groupCategory?.forEach {
               val categoryName = StarGroupType.values().find { category -> it == category.category }?.groupName
               if (categoryName?.isNotEmpty() == true) infoCategories.add(categoryName)
            }
            val photoUrl = article.largeUrl
            val titleName = article.title
            val lead = article.leadSentence
            adapters.add(HeaderAdapter(layoutKind, photoUrl, infoCategories, titleName, lead,
               ReadingMaterialCallback(revueClickListener, article, 0),
               DeferredAction(sharePhotoCallback, 28), groupCategoryColorResId))

            val textBlocks = article.textBlock
            // Only the four layouts listed below have allowed block types. Any other layout gets
            // an empty list, so its text blocks are filtered out even if hasTextBlocks() is true.
            if (!isHiddenForAll && textBlocks != null && layoutKind.hasTextBlocks()) {
               val availableTypes = when (layoutKind) {
                  LayoutKind.PERFORMANCE_SPECIAL -> listOf(ViewType.HEAD, ViewType.BODY, ViewType.CHARACTER)
                  LayoutKind.TOP_COMBINATION -> listOf(ViewType.HEAD, ViewType.BODY, ViewType.PROFILE, ViewType.SOFAR)
                  LayoutKind.GENERAL_PURPOSE -> listOf(ViewType.HEAD, ViewType.BODY, ViewType.PROFILE)
                  LayoutKind.PAST_REVUE -> listOf(ViewType.HEAD, ViewType.BODY)
                  else -> listOf()
               }
               val filteredTextBlocks = textBlocks.filter {
                  availableTypes.any { viewType -> viewType.typeText == it.blockPartsType }
               }
               // If every block is filtered out, no body adapter is added at all, rather than an
               // empty one.
               if (filteredTextBlocks.isNotEmpty())
                  adapters.add(ReadingBodyBlockAdapter(filteredTextBlocks,
                     CallbackDispatcher(webLinkClickListener, 28),
                     ActionCallback(dateClickListener, 27),
                     CallbackDispatcher(markerClickListener, 29),
                     ActionCallback(textBlockRevueListener, 28),
                     ActionCallback(textBlockActionListener, 26)))
            }
            val relationship = article.personBlock
            if (!isHiddenForAll && !relationship.isNullOrEmpty() && layoutKind.hasPersonBlocks()) {
               // Only the first person block is displayed, even when the list holds several.
               relationship.getOrNull(0)?.let { adapters.add(ReadingRelationshipAdapter(context, it, profileClickListener)) }
            }

            // For a logged-out reader of a members-only article, the login prompt sits directly
            // under the header. The related-article and revue info adapters below are still added
            // in that case, because they do not check isHiddenForAll.
            if (isHiddenForAll) adapters.add(LoginAdapter(loginCallback))

            if (!isHiddenForAll && revue != null && layoutKind.hasRoleAssignment()) {
               adapters.add(RoleAssignmentAdapter(revue, charaViewer))
            }

            val voiceBlock = article.castVoiceBlock

            if (!isHiddenForAll && !voiceBlock.isNullOrEmpty() && layoutKind.hasCastVoiceBlocks()) {
               adapters.add(CastVoiceAdapter(voiceBlock, CallbackDispatcher(castVoiceClickListener, 27)))
            }

            val galleryBlocks = article.galleryBlock
            if (!isHiddenForAll && !galleryBlocks.isNullOrEmpty() && layoutKind.hasGalleryBlocks()) {
               adapters.add(GalleryAdapter(galleryBlocks, galleryClickListener))
            }

            val movieBlocks = article.movieBlock
            if (!isHiddenForAll && !movieBlocks.isNullOrEmpty() && layoutKind.hasMovieBlocks()) {
               adapters.add(MovieAdapter(context, movieBlocks, movieClickListener))
            }

            val revueBlocks = article.revueBlock
            if (!isHiddenForAll && !revueBlocks.isNullOrEmpty() && layoutKind.hasRevueBlocks()) {
               adapters.add(ReadingRevueAdapter(context, revueBlocks.toMutableList(), charaViewer))
            }


            // The performance-special layout puts related articles before the commodity and revue
            // info. Every other layout puts them after. The two orders also pass different
            // forwarder indexes and adapter arguments.
            if (layoutKind == LayoutKind.PERFORMANCE_SPECIAL) {
               if (articleRecommend != null && !articleRecommend.readingMaterial.isNullOrEmpty()) {
                  adapters.add(RelatedArticlesAdapter(
                     activity,
                     articleRecommend,
                     onArticleClick = IdClickForwarder(relatedArticleClickListener,0),
                     onShowAllClick = ReadingDialogItemCallback(readingDialogItemCallback,
                        0),
                     expanded = true))
               }
               if (revue != null) {
                  adapters.add(CommodityInfoAdapter(revue, relationshipInfoListener, groupCategoryColorResId, id, title, filterListener))
                  // Here the revue info callback has index 3, while other layouts use index 1.
                  adapters.add(ReadingRevueInfoAdapter(revue, ReadingMaterialCallback(revueClickListener, article, 3)))
               }
            } else {
               if (revue != null) {
                  adapters.add(CommodityInfoAdapter(revue, relationshipInfoListener, groupCategoryColorResId, id, title, filterListener))
                  adapters.add(ReadingRevueInfoAdapter(revue, ReadingMaterialCallback(revueClickListener, article, 1)))
               }
               if (articleRecommend != null && !articleRecommend.readingMaterial.isNullOrEmpty()) {
                  adapters.add(RelatedArticlesAdapter(
                     activity,
                     articleRecommend,
                     onArticleClick = IdClickForwarder(relatedArticleClickListener, 1),
                     onShowAllClick = ReadingDialogItemCallback(readingDialogItemCallback, 1)))
               }
            }
            fragment.recyclerView.adapter = ConcatAdapter(adapters)
            if (layoutManagerState != null) fragment.recyclerView.layoutManager?.onRestoreInstanceState(layoutManagerState)
            // Screen events are sent only while fragment.sendScreenEvent is true, and both branches clear it
            // afterwards, so later rebuilds do not send them again. The members-only check here
            // uses readingStatus alone, whether or not the reader is logged in.
            if (fragment.viewModel.detail?.readingStatus == "membership" && fragment.sendScreenEvent) {
               AdjustConstants.addAdjustSelectContentEvent(
                  fragment.requireContext(),
                  fragment.readingMaterialId,
                  "reading_membersonly",
                  "title" to (fragment.viewModel.detail?.title ?: ""),
                  "layout_kind" to (fragment.viewModel.detail?.layoutKind ?: ""),
                  "post_date" to (fragment.viewModel.detail?.postDate ?: ""))
               AdjustConstants.addAdjustEvent(
                  fragment.requireContext(),
                  "readingdetail_membersonly_screen",
                  arrayOf("id" to fragment.readingMaterialId,
                  "title" to (fragment.viewModel.detail?.title ?: ""),
                  "layout_kind" to (fragment.viewModel.detail?.layoutKind ?: ""),
                  "post_date" to (fragment.viewModel.detail?.postDate ?: "")),
                  className = "ReadingFragment",
                  sendFirebaseScreenViewEvent = true)
               fragment.sendScreenEvent = false
            } else if (fragment.sendScreenEvent) {
               AdjustConstants.addAdjustSelectContentEvent(
                  fragment.requireContext(),
                  fragment.readingMaterialId, "reading",
                  "title" to (fragment.viewModel.detail?.title ?: ""),
                  "layout_kind" to (fragment.viewModel.detail?.layoutKind ?: ""),
                  "post_date" to (fragment.viewModel.detail?.postDate ?: ""))
               AdjustConstants.addAdjustEvent(
                  fragment.requireContext(),
                  "readingdetail_screen",
                  arrayOf("id" to fragment.readingMaterialId,
                  "title" to (fragment.viewModel.detail?.title ?: ""),
                  "layout_kind" to (fragment.viewModel.detail?.layoutKind ?: ""),
                  "post_date" to (fragment.viewModel.detail?.postDate ?: "")),
                  className = "ReadingFragment",
                  sendFirebaseScreenViewEvent = true)
               fragment.sendScreenEvent = false
            }
            fragment.isLoaded = true
         }
      }
      return Unit
   }
}
