package jp.jallanor.features.search

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.jvm.internal.Lambda

// The first item spans two columns, every other item one.
class HeaderSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // Spanning the whole row assumes the grid has two spans.
        if (position == 0) return 2
        return 1
    }
}
/**
 * One column, so items stack one per row.
 */
class SelectedLayoutManager : StaggeredGridLayoutManager(
    1,
    StaggeredGridLayoutManager.VERTICAL
)
class FragmentProducer(private val fragment: Fragment) :
    Lambda<Fragment>(0),
    () -> Fragment {
    /**
     * Always returns the same fragment instance.
     */
    override fun invoke(): Fragment = fragment
}
class OwnerProducer(
    private val ownerProducer: () -> Any?,
) : Lambda<ViewModelStoreOwner>(0),
    () -> ViewModelStoreOwner {
    /**
     * The cast throws if the producer returns null or an object that is not a ViewModelStoreOwner.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke() as ViewModelStoreOwner
}
class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
    /**
     * The lazy owner is resolved on the first call, and its store is read on every call.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
class ExtrasProducer(
    private val extrasProducer: (() -> Any?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Lambda<CreationExtras>(0),
    () -> CreationExtras {
    // Falls back to the owner's default extras, or empty extras if it has none.
    override fun invoke(): CreationExtras = extrasProducer?.invoke() as CreationExtras?
        ?: run {
        val owner = ownerDelegate.value

        return@run if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
