/*
 * Keeps a fixed-capacity, last-in-first-out pool in items, with size counting the filled slots
 * from index 0 upward. acquire() pops from the top and release() pushes there after an identity
 * check for duplicates. Both methods treat items as Array<Any?>. The constructors decide what
 * items holds: kind 2 stores a ByteArray without checking the size, other kinds store an object
 * array that needs maxSize > 0, and the ConnectionResult constructor stores the result itself with
 * the given size.
 */
package app.pool

import app.checks.Checks
import com.google.android.gms.common.ConnectionResult

open class ObjectPool {
    val items: Any
    var size: Int = 0

    /**
     * @param maxSize The maximum number of elements in the pool.
     * @throws IllegalArgumentException if maxSize is <= 0 for an object pool
     */
    constructor(maxSize: Int, kind: Int) {
        when(kind) {
            2->{
                items = ByteArray(maxSize)
                size = 0
            }
            else-> {
                if (maxSize <= 0) {
                    throw IllegalArgumentException("The max pool size must be > 0")
                }
                items = arrayOfNulls<Any>(maxSize)
            }
        } }


    constructor(result: ConnectionResult?, initialSize: Int)
    {
        Checks.checkNotNull(result)
        items = result!!
        size = initialSize
    }

    /**
     * Pops the newest entry. For example, with size 3 it returns pool[2], nulls that slot so the
     * pool drops its reference, and leaves size at 2. An empty pool returns null.
     */
    open fun acquire(): Any? {
        if (size > 0) {
            val lastPooledIndex = size - 1
            val pool = items as Array<Any?>
            val instance = pool[lastPooledIndex] as Any
            pool[lastPooledIndex] = null
            --size
            return instance
        }
        return null
    }

    /**
     * Scans the filled slots by identity (===), so releasing the same instance twice throws
     * IllegalStateException. When the pool is full, it returns false and does not keep the
     * instance.
     */
    open fun release(instance: Any): Boolean {
        val pool = items as Array<Any?>
        var inPool = false
        for (i in 0 until size) {
            if (pool[i] === instance) {
                inPool = true
                break
            }
        }
        if (inPool) {
            throw IllegalStateException("Already in the pool!")
        }
        if (size < pool.size) {
            pool[size] = instance
            ++size
            return true
        }
        return false
    }

    }
