/*
 * Returns the lazily held owner's ViewModelStore. The first call resolves the owner, and later
 * calls reuse that owner but read its store again.
 */
package jp.jallanor.features.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreProducer(lazyValue: Lazy<ViewModelStoreOwner>) :
    Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    internal val `$owner$delegate`: Lazy<ViewModelStoreOwner> = lazyValue

    override fun invoke(): ViewModelStore {
        return `$owner$delegate`.value.viewModelStore
    }
}
