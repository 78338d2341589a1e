package jp.jallanor.features.filter

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

/** The extra that carries the filter models to FilterActivity and back. */
object FilterIntentKey {
    const val KEY_FILTER_MODELS = "FILTER_MODEL"
}

object FilterIntentReader {
    /**
     * The screens send the models as an array; FilterActivity returns them as an ArrayList.
     * Either form is read; no extra gives an empty list.
     */
    @JvmStatic
    fun readFilterModels(intent: Intent?): List<FilterModel> {
        if (intent == null) return emptyList()
        IntentCompat.getParcelableArrayListExtra(intent, FilterIntentKey.KEY_FILTER_MODELS, FilterModel::class.java)
            ?.let { return it }
        @Suppress("DEPRECATION")
        val array: Array<Parcelable>? = intent.getParcelableArrayExtra(FilterIntentKey.KEY_FILTER_MODELS)
        return array?.map { it as FilterModel } ?: emptyList()
    }
}
