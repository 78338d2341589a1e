package jp.jallanor.features.home.collection

import jp.jallanor.utils.Event

class CollectionSelectHandler(
    val fragment: MyBestListFragment,
    val type: Int
) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
        // The cast comes before the branch, so both types need a String id; type 0 goes to
        // starIdEvent, any other type to readingIdEvent.
        val id: String = param as String
        when (type) {
            0 -> {
                fragment.viewModel.starIdEvent.k(Event(id))
                return Unit
            }
            else -> {
                fragment.viewModel.readingIdEvent.k(Event(id))
                return Unit
            }
        }
    }
}
