/*
 * Callback that wraps a String id in an Event on the owner's view model: type 0 sets starIdEvent,
 * and any other type sets readingIdEvent.
 */
package jp.jallanor.features.home.collection

import jp.jallanor.utils.Event

class MyBestIdHandler(
    private val owner: MyBestTopFragment,
    private val type: Int
): (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> owner.viewModel.starIdEvent.value = Event(p1 as String)
            else ->  owner.viewModel.readingIdEvent.value = Event(p1 as String)
        }
    }
}
