/*
 * Lets a ReadingFragmentActions handler be used wherever a (String) -> Unit is expected. Every
 * index value forwards the id to handler unchanged.
 */
package reading.adapters

import jp.jallanor.features.reading.ReadingFragmentActions

class IdClickForwarder(
    private val handler: ReadingFragmentActions,
    private val index: Int,
) : (String) -> Unit {
    override fun invoke(id: String): Unit = when(index) {
        0 -> {
            handler.invoke(id)
            Unit
        }
        else -> {
            handler.invoke(id)
            Unit
        }
    }
}
