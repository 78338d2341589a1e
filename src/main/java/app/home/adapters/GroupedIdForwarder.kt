package app.home.adapters

import app.callbacks.ArticleClickListener
import jp.jallanor.features.home.adapters.HomeMyBestAdapter

// Even modes forward a clicked id to the item handler, odd modes to the favorite handler
class GroupedIdForwarder(val owner: HomeMyBestAdapter, val mode: Int) : ArticleClickListener {
    /**
     * Modes 0 and 2 go to the item handler and every other value goes to the favorite handler. p1
     * must be a non-null String.
     */
    override fun invoke(p1: Any?) = when (mode) {
        0 -> owner.itemClickHandler.invoke(p1 as String)
        1 -> owner.favoriteClickHandler.invoke(p1 as String)
        2 -> owner.itemClickHandler.invoke(p1 as String)
        else -> owner.favoriteClickHandler.invoke(p1 as String)
    }
}
