/*
 * Expects a Result.Error, failing on the cast otherwise, and for every kind it only hides the
 * model's loading indicator.
 */
package jp.jallanor.features.reading

import jp.jallanor.apis.Result

class ReadingRetryHandler(
    private val model: ReadingViewModel,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val e = p1 as Result.Error
        when (kind) {
            0, 1 -> {
                model.hideLoading()
            }
            else -> {
                model.hideLoading()
            }
        }
    }

}
