/*
 * Reacts to the response of a collection add (type 0) or delete (any other type) on the news
 * detail screen. It logs an analytics event with the article URL. It then starts a pipeline that
 * fetches the collection list and hands it, together with this response, to
 * CollectionResultCallback.
 */
package jp.jallanor.features.info.news.detail

import android.content.Context
import app.action.ActionCallback
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.utils.AdjustConstants

class CollectionToggleCallback(
    private val context: Context,
    private val viewModel: NewsDetailViewModel,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // p1 must be the add or delete response; it is kept so that
                // CollectionResultCallback can read its result code once the list arrives.
                val collectionResponse = p1 as CollectionResponseModel
                // コレクション登録
                AdjustConstants.addAdjustEvent(context, "newsdetail_feature_collection_add", arrayOf(
                    "url" to (viewModel.news?.url ?: "")
                ))
                // add=true here, so a NOT_EXIST result is reported as EXPIRED, and type 0 routes
                // the outcome to NewsDetailViewModel.
                viewModel.runPipeline(
                    false,
                    { ApiRepository.getCollectionList() },
                    { ActionCallback(viewModel, 11).invoke(it) },
                    CollectionResultCallback(viewModel, collectionResponse, true, 0)
                )
            }
            else -> {
                val collectionResponse = p1 as CollectionResponseModel
                // コレクション削除
                AdjustConstants.addAdjustEvent(context, "newsdetail_feature_collection_del", arrayOf(
                    "url" to (viewModel.news?.url ?: "")
                ))
                // add=false here, so a NOT_EXIST result is reported as DELETED instead.
                viewModel.runPipeline(
                    false,
                    { ApiRepository.getCollectionList() },
                    { ActionCallback(viewModel, 11).invoke(it) },
                    CollectionResultCallback(viewModel, collectionResponse, false, 0)
                )
            }
        }
    }
}
