package app.home.adapters

import app.callbacks.ArticleClickListener
import jp.jallanor.features.home.adapters.HomeCollectionAdapter
import jp.jallanor.models.NewsResponseModel

// Forwards a clicked id (mode 0) or news item (otherwise) to the adapter's listener
class NewsActionForwarder(val owner: HomeCollectionAdapter, val mode: Int) : ArticleClickListener {
    /**
     * p1 is cast to the type for the mode, so a null or mismatched argument throws instead of
     * being ignored.
     */
    override fun invoke(p1: Any?): Unit = when (mode) {
        0 -> owner.let { it.itemClickListener.invoke(p1 as String) }
        else -> owner.let { it.favoriteClickListener.invoke(p1 as NewsResponseModel.News) }
    }
}
