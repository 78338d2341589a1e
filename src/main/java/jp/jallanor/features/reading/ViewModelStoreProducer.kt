/*
 * Returns the view model store of the lazily resolved owner, resolving it on first call.
 */
package jp.jallanor.features.reading

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
