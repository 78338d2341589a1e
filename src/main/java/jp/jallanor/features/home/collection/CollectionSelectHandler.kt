/*
 * Casts the parameter to a String id and posts it as a one-shot Event to the fragment's view
 * model: to starIdEvent for type 0, and to readingIdEvent for every other type.
 */
package jp.jallanor.features.home.collection

import jp.jallanor.utils.Event

class CollectionSelectHandler(
    val fragment: MyBestListFragment,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(param: Any?) {
        val id: String = param as String
        when (type) {
            0 -> {
                fragment.viewModel.starIdEvent.value = Event(id)
                return
            }
            else -> {
                fragment.viewModel.readingIdEvent.value = Event(id)
                return
            }
        }
    }
}
