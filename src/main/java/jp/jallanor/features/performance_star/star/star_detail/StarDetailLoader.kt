/*
 * Chains the two remote loads for a star detail page. Kind 0 receives the revues, then asks
 * runPipeline for the reading materials of the star id kept in extra. It passes an error handler
 * that only hides loading and a kind 1 loader that carries the revues forward. Kind 1 combines
 * profile, revues and materials into one detail model.
 */
package jp.jallanor.features.performance_star.star.star_detail

import android.content.Context
import com.bumptech.glide.Glide
import jp.jallanor.models.PerformanceStarDetailInfoModel
import jp.jallanor.models.ReadingMaterialResponseModel
import jp.jallanor.models.RevuesResponseModel
import jp.jallanor.models.StarProfile
import jp.jallanor.utils.Event

// Kind 0 receives the revues and loads the reading materials; kind 1 receives the reading materials
// and either preloads their images or publishes the star detail right away.
class StarDetailLoader private constructor(
    val kind: Int,
    val viewModel: PerformanceStarDetailViewModel,
    val context: Context,
    val extra: Any,
    val starProfile: StarProfile?
) : (Any?) -> Unit {
    constructor(
        viewModel: PerformanceStarDetailViewModel,
        context: Context,
        id: String,
        starProfile: StarProfile?
    ) : this(0, viewModel, context, id, starProfile)

    constructor(
        starProfile: StarProfile?,
        revues: RevuesResponseModel,
        viewModel: PerformanceStarDetailViewModel,
        context: Context
    ) : this(1, viewModel, context, revues, starProfile)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                viewModel.runPipeline(
                    false,
                    { viewModel.getReadingMaterial(extra as String) },
                    ErrorRetryHandler(viewModel, 1),
                    StarDetailLoader(starProfile, p1 as RevuesResponseModel, viewModel, context)
                )
            }
            else -> {
                val p1 = p1 as ReadingMaterialResponseModel
                val model = PerformanceStarDetailInfoModel(starProfile, extra as RevuesResponseModel, p1)
                // When the list is non-empty, each small image is sent to a target holding the
                // shared model, and this branch sets no starDetail itself. A null or empty list
                // skips the images, so the model is published and loading is hidden at once.
                p1.readingMaterial.takeIf { !it.isNullOrEmpty() }?.also { readingMaterial ->
                    model.readingMaterialResponseModel?.readingMaterial?.forEach { readingMaterial ->
                        Glide.with(context).asBitmap().load(readingMaterial.smallUrl).into(PerformanceStarDetailReadingImageTarget(viewModel, readingMaterial, model))
                    }
                } ?: run {
                    viewModel.starDetail.value = Event(model)
                    viewModel.hideLoading()
                }
            }
        }
    }
}
