package sync.pool

import app.pool.ObjectPool

/**
 * A thread-safe pool whose acquire and release are synchronized on a private lock.
 */
class SynchronizedPool<T>(size: Int) : ObjectPool<T>(size, 1) {
    /**
     * Private, so outside code cannot hold this lock and stall acquire or release.
     */
    private val lock = Any()
    override fun acquire(): T? = synchronized(lock) { super.acquire() }
    override fun release(instance: T): Boolean = synchronized(lock) { super.release(instance) }

}
