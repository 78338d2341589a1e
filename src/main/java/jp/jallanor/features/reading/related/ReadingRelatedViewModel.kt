/*
 * Holds the readings for the related-readings screen and loads them through runPipeline, which
 * gets a fetch lambda plus ReadingErrorCallback and ReadingAspectCallback. getRecommendReading
 * filters by the user's interest categories. Its kind-1 callback then calls getNewReading, whose
 * kind-0 callback assigns readings again. events signals each assignment.
 */
package jp.jallanor.features.reading.related

import android.content.Context
import androidx.lifecycle.MutableLiveData
import jp.jallanor.base.BaseViewModel
import jp.jallanor.models.CollectionInnerModel
import jp.jallanor.models.StarGroupType
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.fetchReadingMaterial
import jp.jallanor.utils.Constants
import jp.jallanor.utils.Event
import jp.jallanor.utils.SharedPreferences

class ReadingRelatedViewModel : BaseViewModel() {

    val events = MutableLiveData<Event<Unit>>()
    /**
     * Starts empty and is replaced as a whole by ReadingAspectCallback.
     */
    var readings: List<CollectionInnerModel.CollectionReading> = ArrayList()

    fun getNewReading(context: Context) {
        loadingState.value = true
        // The second fetch argument is null here, so there is no category filter; the seven layout
        // kinds match getRecommendReading.
        runPipeline(false,
            { ApiRepository.fetchReadingMaterial(null, null, listOf(Constants.ReadingLayoutKind.GENERAL.content, Constants.ReadingLayoutKind.CORRELATION.content, Constants.ReadingLayoutKind.CAST_VOICE.content, Constants.ReadingLayoutKind.GALLERY.content, Constants.ReadingLayoutKind.MOVIE.content, Constants.ReadingLayoutKind.STAR.content, Constants.ReadingLayoutKind.BACK_NUMBER.content), null, null, null, null, null, null, null) },
            ReadingErrorCallback(this, 0),
            ReadingAspectCallback(context, this, 0)
        )
    }

    fun getRecommendReading(context: Context) {
        loadingState.value = true
        // Interest groups the user picked, mapped to their reading categories ("" when unknown)
        val groupCategoryList = SharedPreferences(context).interestSettingGroup
            .map { StarGroupType.entries.find { type -> type.groupName == it }?.category ?: "" }.toList()
        // For saved groups A and B where only A matches a StarGroupType, the categories sent are
        // A's category and "".
        runPipeline(false,
            { ApiRepository.fetchReadingMaterial(
                null,
                groupCategoryList,
                listOf(Constants.ReadingLayoutKind.GENERAL.content, Constants.ReadingLayoutKind.CORRELATION.content, Constants.ReadingLayoutKind.CAST_VOICE.content, Constants.ReadingLayoutKind.GALLERY.content, Constants.ReadingLayoutKind.MOVIE.content, Constants.ReadingLayoutKind.STAR.content, Constants.ReadingLayoutKind.BACK_NUMBER.content),
                null, null, null, null, null, null, null
            ) },
            ReadingErrorCallback(this, 1),
            ReadingAspectCallback(context, this, 1)
        )
    }
}
