/*
 * Passes an Int and a List<String> to ReadingFragment.showImages, and any other argument types
 * throw on cast.
 */
package jp.jallanor.features.reading

class ReadingFragmentUrlsCallback(
    private val fragment: ReadingFragment
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        fragment.showImages(p1 as Int, p2 as List<String>)
    }

}
