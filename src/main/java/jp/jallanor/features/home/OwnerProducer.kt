/*
 * Delegates each call to the wrapped owner producer, so every invocation returns whatever that
 * producer yields then; nothing is cached.
 */
package jp.jallanor.features.home

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class OwnerProducer(function0: Function0<ViewModelStoreOwner>) :
    Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    internal val `$ownerProducer`: Function0<ViewModelStoreOwner> = function0

    override fun invoke(): ViewModelStoreOwner {
        return `$ownerProducer`.invoke()
    }
}
