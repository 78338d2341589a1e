package app.home.adapters

import app.callbacks.ArticleClickListener
import jp.jallanor.features.home.adapters.HomeCollectionAdapter

// Forwards a clicked id to the adapter's item (mode 0) or favorite handler
class IdActionForwarder(val owner: HomeCollectionAdapter, val mode: Int) : ArticleClickListener {
    /**
     * Both modes need p1 to be a non-null String, or the cast throws.
     */
    override fun invoke(p1: Any?) = when (mode) {
        0 -> owner.itemClickHandler.invoke(p1 as String)
        else -> owner.favoriteClickHandler.invoke(p1 as String)
    }
}
