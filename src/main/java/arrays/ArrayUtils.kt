/*
 * Holds shared empty arrays and binary searches over the first size entries of an ascending
 * IntArray or LongArray, giving a match's index or the insertion point's complement.
 */
package arrays

val EMPTY_INTS: IntArray = intArrayOf()

val EMPTY_OBJECTS: Array<Any?> = arrayOf<Any?>()

fun binarySearchInts(size: Int, key: Int, array: IntArray): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        // ushr keeps mid correct even if lo + hi overflows. For [2, 5, 9] and key 6, lo ends at 2,
        // giving -3.
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]

        when {
            midVal < key -> lo = mid + 1
            midVal > key -> hi = mid - 1
            else -> return mid
        }
    }

    // Not found: the bitwise complement of the insertion point.
    return lo.inv()
}
fun binarySearchLongs(array: LongArray, size: Int, key: Long): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]

        when {
            midVal < key -> lo = mid + 1
            midVal > key -> hi = mid - 1
            else -> return mid
        }
    }

    // Not found: the bitwise complement of the insertion point.
    return lo.inv()
}

public fun CouponDetailFragment.wrapFunction(): kotlin.jvm.internal.a_2 {
    return kotlin.jvm.internal.a_2(this)
}
