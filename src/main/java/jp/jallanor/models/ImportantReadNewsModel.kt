/*
 * Pairs a news URL with its post time in milliseconds and converts it to the
 * RMImportantReadNewsModel database entity.
 */
package jp.jallanor.models

import jp.jallanor.database.entity.RMImportantReadNewsModel

data class ImportantReadNewsModel(
    val url: String,
    /** ミリ秒 */
    val postDataTimeInMillis: Long
) {
    /**
     * Inside apply, bare names resolve to the entity's properties, so the qualified this is needed
     * to read this model's values.
     */
    fun toRMModel() = RMImportantReadNewsModel().apply {
        postDataTimeInMillis = this@ImportantReadNewsModel.postDataTimeInMillis
        url = this@ImportantReadNewsModel.url
    }
}
