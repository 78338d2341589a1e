/*
 * Forwards each call to the wrapped owner producer, adding no caching or checks.
 */
package jp.jallanor.features.reading

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
