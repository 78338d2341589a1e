package app.home.adapters

import app.callbacks.ArticleClickListener
import jp.jallanor.features.home.adapters.HomeMyBestAdapter
import jp.jallanor.models.NewsResponseModel

// Even modes forward a clicked id, odd modes a news item, to the adapter's listeners
class MultiActionForwarder(val owner: HomeMyBestAdapter, val mode: Int) : ArticleClickListener {
    /**
     * Modes 0 and 2 forward an id and 1 or any other value forwards a news item. p1 must match
     * that type or the cast throws.
     */
    override fun invoke(p1: Any?): Unit = when (mode) {
        0 -> owner.let { it.itemClickListener.invoke(p1 as String) }
        1 -> owner.let { it.favoriteClickListener.invoke(p1 as NewsResponseModel.News) }
        2 -> owner.let { it.itemClickListener.invoke(p1 as String) }
        else -> owner.let { it.favoriteClickListener.invoke(p1 as NewsResponseModel.News) }
    }
}
