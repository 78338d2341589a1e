package jp.jallanor.features.reading

import jp.jallanor.models.ReadingMaterialDetailResponseModel

/**
 * Opens the revue of the reading (header button, revue card). kind tells the places apart; each
 * opens the same revue.
 */
class ReadingMaterialCallback(
    private val listener: ReadingFragmentCallback,
    private val article: ReadingMaterialDetailResponseModel,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        listener.invoke(article.revueId)
    }
}

/** The related readings' "show all" (kind 0 before the revue info, 1 after it). */
class ReadingDialogItemCallback(
    private val action: ReadingDialogAction,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        action.invoke()
    }
}
