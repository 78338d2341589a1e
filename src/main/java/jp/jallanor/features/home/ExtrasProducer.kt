/*
 * Supplies CreationExtras on demand. The given producer's result is used when both the producer
 * and its result are non-null. Otherwise the extras come from the lazily resolved owner's default
 * extras, or are empty when the owner has no default factory.
 */
package jp.jallanor.features.home

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ExtrasProducer(
    function0: Function0<CreationExtras?>?,
    lazyValue: Lazy<ViewModelStoreOwner>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    internal val `$extrasProducer`: Function0<CreationExtras?>? = function0
    /**
     * Read only on the fallback path, so the owner is resolved only when the producer is absent or
     * returns null.
     */
    internal val `$owner$delegate`: Lazy<ViewModelStoreOwner> = lazyValue

    override fun invoke(): CreationExtras {
        val function0 = `$extrasProducer`
        if (function0 != null) {
            val extras = function0.invoke()
            if (extras != null) {
                return extras
            }
        }
        // Fall back to the owner's default extras, or empty extras if it provides none.
        val owner = `$owner$delegate`.value
        val factoryOwner = owner as? HasDefaultViewModelProviderFactory
        return if (factoryOwner != null) {
            factoryOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
