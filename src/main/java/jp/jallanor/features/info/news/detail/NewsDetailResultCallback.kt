/*
 * Handles NewsDetailViewModel results by type. Types 0 and 1 both take a Result.Error, post it as
 * an error event and hide the loading dialog. Any other type takes a NewsResponseModel, looks for
 * the entry whose URL equals the current article's URL, and reports through collectEvent whether
 * one was found.
 */
package jp.jallanor.features.info.news.detail

import jp.jallanor.apis.Result
import jp.jallanor.models.NewsResponseModel
import jp.jallanor.utils.Event

class NewsDetailResultCallback(
    private val viewModel: NewsDetailViewModel,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val error = p1 as Result.Error
                viewModel.errorEvent.value = Event(error)
                viewModel.hideLoadingDialog()
            }
            1 -> {
                val error = p1 as Result.Error
                viewModel.errorEvent.value = Event(error)
                viewModel.hideLoadingDialog()
            }
            else -> {
                // Filters by URL equality. If the view model's news is null, the comparison is
                // against null, so only entries with a null url match.
                val collections = (p1 as NewsResponseModel).news?.let {
                    val result = ArrayList<NewsResponseModel.News>()
                    it.forEach { news ->
                        if (news.url == viewModel.news?.url) {
                            result.add(news)
                        }
                    }
                    result
                }
                // A null news list, or one with no matching URL, posts false and leaves
                // viewModel.news unchanged.
                if (collections.isNullOrEmpty()) {
                    viewModel.collectEvent.value = Event(false)
                } else {
                    // With duplicate URLs, the first match in list order wins and replaces the
                    // current article.
                    viewModel.news = collections[0]
                    viewModel.collectEvent.value = Event(true)
                }
            }
        }
    }
}
