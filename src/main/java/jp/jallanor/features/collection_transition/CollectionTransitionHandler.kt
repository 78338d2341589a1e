/*
 * Acts as one function-typed callback for several screens. owner picks the branch, kind is cast to
 * the object that branch drives, argument gives the extra value it needs, and p1 is the value the
 * caller passes in. Most branches store a GetCollectionListResponseModel in
 * DataRepository.collectionListResponse and then call the owning view model's next step. If owner
 * does not match the runtime types of kind, argument or p1, a cast throws ClassCastException.
 */
package jp.jallanor.features.collection_transition

import android.content.Context
import android.os.Bundle
import androidx.core.view.isVisible
import app.collection.CollectionAdapter
import jp.jallanor.features.home.collection.CollectionFragment
import jp.jallanor.features.home.collection.CollectionViewModel
import jp.jallanor.features.performance_star.star.star_detail.PerformanceStarDetailFragment
import jp.jallanor.features.reading.ReadingFragment
import jp.jallanor.features.recommend.RecommendViewModel
import jp.jallanor.features.terms.UsingTermsViewModel
import jp.jallanor.models.CollectionModel
import jp.jallanor.models.GetCollectionListResponseModel
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.AdjustConstants
import kotlinx.coroutines.sync.Mutex

class CollectionTransitionHandler(val kind: Any?, val owner: Int, val argument: Any?) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    when (owner) {
      // 取得したコレクション一覧を保存して次の処理へ進む
      0 -> {
        val collectionListData = p1 as GetCollectionListResponseModel
        val context = argument as Context
        (kind as CollectionTransitionViewModel).apply {
          // The order is clear, store, then continue, so showWelcomeOrMain runs only after the new
          // response is already in DataRepository.
          clearCollectionData(context)
          DataRepository.collectionListResponse = collectionListData
          showWelcomeOrMain(context)
        }
      }
      // 表示の切り替えとリストの更新
      1 -> {
        @Suppress("UNCHECKED_CAST")
        val collections = p1 as List<CollectionModel>
        kind as CollectionFragment
        // Emptiness is read from the fragment's view model, not from the passed list. It sets
        // three things together: with zero collections, noDataLayout shows, the list hides and the
        // toolbar filter is disabled.
        val isListEmpty = kind.viewModel.collections.isEmpty()
        kind.noDataLayout.isVisible = isListEmpty
        kind.list.isVisible = !isListEmpty
        kind.commonToolbar.setFilterEnable(!isListEmpty)
        val collectionAdapter = argument as CollectionAdapter
        collectionAdapter.setCollections(collections)
      }
      2 -> {
        val data = p1 as GetCollectionListResponseModel
        DataRepository.collectionListResponse = data
        (kind as CollectionViewModel).loadCollections(argument as Context)
      }
      3 -> {
        val readingMaterialId = p1 as String
        kind as PerformanceStarDetailFragment
        val detailInfo = argument as PerformanceStarDetailInfoModel
        // The event records the source star id and name, the chosen reading id, and that
        // material's title. The title is found by comparing each readingMaterialId as a string; a
        // missing profile, a missing list or no match gives an empty string.
        AdjustConstants.addAdjustEvent(kind.requireContext(), "stardetail_relatedreading", arrayOf(
            Pair("fromId", kind.navArgs.starId),
            Pair("fromTitle", detailInfo.starProfile?.name ?: ""),
            Pair("id", readingMaterialId),
            Pair("title", detailInfo.readingMaterialResponseModel?.readingMaterial?.find { item ->
              item.readingMaterialId.toString() == readingMaterialId
            }?.title ?: "")))
        // 次画面遷移
        val readingFragment = ReadingFragment()
        val bundle = Bundle()
        bundle.putString("ARG_READING_MATERIAL_ID", readingMaterialId)
        // The entry-source flags are carried over from this fragment's arguments, and each
        // defaults to false when the arguments are absent.
        bundle.putBoolean("fromSearch", kind.arguments?.getBoolean("fromSearch") ?: false)
        bundle.putBoolean("fromNotice", kind.arguments?.getBoolean("fromNotice") ?: false)
        bundle.putBoolean("from_notification", kind.arguments?.getBoolean("from_notification") ?: false)
        bundle.putBoolean("fromDynamicLink", kind.arguments?.getBoolean("fromDynamicLink") ?: false)
        readingFragment.arguments = bundle
        kind.showFragment(readingFragment)
      }
      4 -> {
        val data = p1 as GetCollectionListResponseModel
        val context = argument as Context
        (kind as RecommendViewModel).apply {
          DataRepository.collectionListResponse = data
          checkWelcome(context)
        }
      }
      5 -> {
        val data = p1 as GetCollectionListResponseModel
        val context = argument as Context
        (kind as UsingTermsViewModel).apply {
          DataRepository.collectionListResponse = data
          judgeWelcome(context)
        }
      }
      // Kind 6 was a coroutines-library lambda (a Handler's removeCallbacks) merged in here; no
      // app code uses it, so it is left out.
      else -> {
        (kind as Mutex).unlock(null)
      }
    }
    // The result is always Unit, whichever branch ran.
    return Unit
  }
}
