/*
 * Holds three untyped slots (key, subkey1, subkey2), and what they hold decides which of the
 * implemented callbacks an instance can serve. Each method casts the slots to the types it needs,
 * so an instance works only for the method its slots were filled for, and any other call fails
 * with ClassCastException. When built from a byte array it computes AES-CMAC: the constructor
 * derives both subkeys once, and computeMac reuses them on every call. The other methods run a
 * Room statement in a transaction, drop a finished scheduled task, pick a drawable transcoder,
 * forward an upload response, build a scheduler and update the coupon UI.
 */
package app.crypto

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageButton
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.work.impl.WorkDatabase_Impl
import app.bitmap.BitmapResource
import app.bytes.ByteArrays
import app.callback.CouponCallback
import app.couponapi.CouponEntry
import app.couponapi.CouponError
import app.couponapi.CouponResponse
import app.couponui.CouponListFragment
import app.dao.KeyedStatement
import app.dao.UnkeyedStatement
import app.dao.WorkStatementDao
import app.drawable.AnimatedDrawable
import app.eventstore.EventStore
import app.gif.AnimatedDrawableTranscoder
import app.inject.ValueSource
import app.mac.MacComputer
import app.network.ResponseListener
import app.options.Options
import app.pool.BitmapPool
import app.provider.InstanceProvider
import app.resource.Resource
import app.schedule.ScheduledTasks
import app.scheduler.ConfiguredScheduler
import app.suppliers.LazyValue
import app.tasks.TaskListener
import app.transcode.BitmapTranscoder
import app.transcode.Transcoder
import app.transcode.ValueHolder
import app.upload.UploadBatch
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.gms.tasks.Task
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import jp.quavalor.fanship.coupon.R
import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException
import kotlin.math.ceil
import kotlin.math.max

/**
 * onComplete treats a CouponResponse as an AesCmac. There, the response's key slot holds a status
 * string and its subkey2 slot holds an error.
 */
open class AesCmac :
    MacComputer,
    Transcoder,
    TaskListener,
    WorkStatementDao,
    ResponseListener,
    InstanceProvider,
    CouponCallback {
    /**
     * For the MAC this is the AES SecretKeySpec; other methods cast it to a database, task map,
     * bitmap pool, value holder, string or coupon entry.
     */
    @JvmField
    var key: Any? = null

    /**
     * For the MAC this is the first CMAC subkey, a 16-byte array XORed into a complete last block.
     */
    @JvmField
    var subkey1: Any? = null

    /**
     * For the MAC this is the second CMAC subkey, XORed into a padded last block.
     */
    @JvmField
    var subkey2: Any? = null

    /**
     * Stores the slots as given, with no checks, so a wrong type shows up only later as a cast
     * failure.
     */
    constructor(key: Any?, subkey1: Any?, subkey2: Any?) {
        this.key = key
        this.subkey1 = subkey1
        this.subkey2 = subkey2
    }

    /**
     * Keeps the AES key and derives the two CMAC subkeys from it.
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    constructor(key: ByteArray) {
        // The key length is checked before the cipher sees the key.
        KeySizeValidator.validateAesKeySize(key.size)
        val keySpec = SecretKeySpec(key, "AES")
        this.key = keySpec

        // Plain single-block AES encryption, which CMAC uses for both subkey derivation and block
        // chaining.
        val aes_aes_ecb_nopadding: Cipher = CryptoEngines.CIPHER.getInstance("AES/ECB/NoPadding")
        aes_aes_ecb_nopadding.init(Cipher.ENCRYPT_MODE, keySpec)

        // The first subkey is the doubling of the encryption of an all-zero block.
        val firstSubkey = AnimatedDrawableTranscoder.doubleBlock(aes_aes_ecb_nopadding.doFinal(ByteArray(16)))
        subkey1 = firstSubkey
        // The second subkey doubles the first one again, so the two stay tied to the same key.
        subkey2 = AnimatedDrawableTranscoder.doubleBlock(firstSubkey)
    }

    /**
     * Leaves every slot null; the caller must set the slots before any method is used.
     */
    constructor()

    /**
     * The value binds to parameter 1; null binds SQL NULL instead of a string.
     */
    override fun executeKeyed(value: String?) {
        val database: RoomDatabase = key as WorkDatabase_Impl
        // Room check that blocks this blocking call from running inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val statement: SharedSQLiteStatement = subkey1 as KeyedStatement
        val sqlStatement = statement.acquire()
        if (value == null) {
            sqlStatement.bindNull(1)
        } else {
            sqlStatement.bindString(1, value)
        }
        // The statement runs in its own transaction. If execute throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back.
        database.beginTransaction()
        try {
            sqlStatement.execute()
            database.setTransactionSuccessful()
        } finally {
            // The transaction ends before the statement is released, and both happen even on
            // failure, so the shared statement is always returned for reuse.
            database.endTransaction()
            statement.release(sqlStatement)
        }
    }

    override fun onTaskComplete(task: Task<*>?) {
        val tasks = key as ScheduledTasks
        val name = subkey1 as String
        val future: Future<*> = subkey2 as ScheduledFuture<*>
        // Locking on the pending map keeps this removal from racing with other threads that add or
        // remove names.
        synchronized(tasks.pending) {
            tasks.pending.remove(name)
        }
        // false lets a run already in progress finish and stops only future runs.
        future.cancel(false)
    }

    override fun transcode(resource: Resource<*>, options: Options): Resource<*>? {
        val drawable = resource.get() as Drawable
        // BitmapDrawable is checked first, and its bitmap is wrapped with the pool so that
        // subkey1's bitmap transcoder can handle it.
        if (drawable is BitmapDrawable) {
            val bitmapResource = BitmapResource.obtain(drawable.bitmap, key as BitmapPool)
            return (subkey1 as BitmapTranscoder).transcode(bitmapResource, options)
        }
        if (drawable is AnimatedDrawable) {
            // Animated drawables pass the original resource on to subkey2, not a rewrapped one.
            // Any other drawable type yields null.
            return (subkey2 as AnimatedDrawableTranscoder).transcode(resource, options)
        }
        return null
    }

    override fun onResponse(
        source: String?,
        responseCode: Int,
        error: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?
    ) {
        // The key slot, not the source parameter, goes into the first argument; the headers are
        // not forwarded.
        val batch = subkey1 as UploadBatch
        (subkey2 as com.google.android.gms.measurement.internal.h_2).x(key as String?, responseCode, error, body, batch)
    }

    override fun executeUnkeyed() {
        val database: RoomDatabase = key as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        // Same transaction and release order as executeKeyed, but it binds nothing and uses the
        // statement in subkey2.
        val statement: SharedSQLiteStatement = subkey2 as UnkeyedStatement
        val sqlStatement = statement.acquire()
        database.beginTransaction()
        try {
            sqlStatement.execute()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            statement.release(sqlStatement)
        }
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        InvalidAlgorithmParameterException::class
    )
    override fun computeMac(input: ByteArray, outputLength: Int): ByteArray {
        // AES gives 16 bytes, so 16 is the longest tag; 0 yields an empty array, and a negative
        // length makes copyOf throw.
        if (outputLength > 16) {
            throw InvalidAlgorithmParameterException("outputLength too large, max is 16 bytes")
        }
        // key must be the SecretKeySpec from the byte-array constructor, or this cast fails.
        val cipher = CryptoEngines.CIPHER.getInstance("AES/ECB/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key as SecretKeySpec)

        // Get number of blocks, where the last one may be partial
        val numberOfBlocks: Int = max(1, ceil(input.size / 16.0).toInt())

        // Determine whether or not the last block is complete
        val m_last: ByteArray = if (numberOfBlocks * 16 == input.size) {
            // Last block is complete
            ByteArrays.xorRange((numberOfBlocks - 1) * 16, 0, 16, input, subkey1 as ByteArray)
        } else {
            // Padding is needed
            val tmp = Arrays.copyOfRange(input, (numberOfBlocks - 1) * 16, input.size)

            if (tmp.size >= 16) {
                throw IllegalArgumentException("x must be smaller than a block.")
            }

            val tmp2 = Arrays.copyOf(tmp, 16)
            // The 0x80 marker goes right after the copied bytes; copyOf has already zero-filled
            // the rest of the block.
            tmp2[tmp.size] = (0x80).toByte()
            ByteArrays.xor(tmp2, subkey2 as ByteArray)
        }
        // x starts at zero. Each block except the last is XORed into x and encrypted, so x carries
        // the chain from block to block.
        var x = ByteArray(16)
        for (i in 0..<(numberOfBlocks - 1)) {
            x = cipher.doFinal(
                ByteArrays.xorRange(0, i * 16, 16, x, input)
            )
        }
        // The last block, already mixed with a subkey, closes the chain; its encryption is the
        // full 16-byte tag.
        val output = cipher.doFinal(
            ByteArrays.xor(
                m_last,
                x
            )
        )
        // Truncate to the requested length
        return Arrays.copyOf(output, outputLength)
    }

    /**
     * Each call reads the three sources again and builds a new ConfiguredScheduler.
     */
    override fun get(): Any {
        val context = (key as ValueHolder).value as Context
        val eventStore = (subkey1 as ValueSource).get() as EventStore
        val config = (subkey2 as LazyValue).get() as SchedulerConfig
        return ConfiguredScheduler(context, eventStore, config)
    }

    override fun onComplete(result: Any?) {
        val response: AesCmac = result as CouponResponse
        // Only the exact status "OK" marks both the entry and its button as selected.
        if ((response.key as String?) == "OK") {
            (key as CouponEntry).selected = true
            (subkey1 as ImageButton).isSelected = true
        } else {
            // With no error object the message is null, and showError receives null.
            val error = response.subkey2 as CouponError?
            val message = error?.message
            CouponListFragment.showError(subkey2 as CouponListFragment, message)
        }
    }

    override fun onError(e: FanshipCouponErrorException?) {
        // requireContext throws if the fragment is not attached when the error arrives.
        val fragment = subkey2 as CouponListFragment
        CouponListFragment.showError(
            fragment,
            fragment.requireContext().getString(R.string.fanship_coupon_error_system)
        )
    }
}
