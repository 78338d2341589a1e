/*
 * Handles the result of a collection call for one star id, with the branch chosen by kind. Kinds 0
 * and 1 cast the value to a CollectionResponseModel, log an add or delete event with the id and
 * the cached star name, then refresh the view model's collection list. Any other kind casts the
 * value to StarProfile, caches its name and starts a bitmap load of its large image.
 */
package jp.jallanor.features.performance_star.star.star_detail

import android.content.Context
import com.bumptech.glide.Glide
import jp.jallanor.models.CollectionResponseModel
import jp.jallanor.models.StarProfile
import jp.jallanor.utils.AdjustConstants

// Kind 0 adds to and kind 1 removes from the collection; kind 2 receives the star profile and loads its image.
class CollectionToggleHandler(
    val context: Context,
    val id: String,
    val viewModel: PerformanceStarDetailViewModel,
    val kind: Int
) : (Any?) -> Unit {
    /**
     * Builds the profile-loading variant by fixing kind to 2.
     */
    constructor(
        viewModel: PerformanceStarDetailViewModel,
        context: Context,
        id: String
    ) : this(context, id, viewModel, 2)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val model = (p1 as CollectionResponseModel)
                // The name sent is whatever pendingStarName holds, which kind 2 sets from the
                // profile.
                AdjustConstants.addAdjustEvent(
                    context,
                    "stardetail_collection_add",
                    arrayOf(Pair("id", id), Pair("name", viewModel.pendingStarName))
                )
                viewModel.refreshCollectionList(id, model, true)
            }
            1 -> {
                val model = (p1 as CollectionResponseModel)
                AdjustConstants.addAdjustEvent(
                    context,
                    "stardetail_collection_del",
                    arrayOf(Pair("id", id), Pair("name", viewModel.pendingStarName))
                )
                // The false flag marks a removal, while kind 0 passes true for the same call.
                viewModel.refreshCollectionList(id, model, false)
            }
            else -> run {
                val p1 = (p1 as StarProfile)
                // A null name is stored as an empty string.
                viewModel.pendingStarName = p1.name.orEmpty()
                Glide.with(context).asBitmap().load(p1.largeUrl).into(PerformanceStarProfileImageTarget(viewModel, context, id, p1))
            }
        }
    }
}
