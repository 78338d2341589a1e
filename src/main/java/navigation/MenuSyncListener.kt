/*
 * Keeps a navigation bar's checked item in line with the navigation destination. The bar is held
 * through a weak reference so this listener does not keep the view alive. Once the view has been
 * collected, the listener removes itself from controller.p.
 */
package navigation

import android.view.MenuItem

import androidx.navigation.NavController
import androidx.navigation.NavDestination

import com.google.android.material.navigation.NavigationBarView

import nav.NavControllerHelper

import java.lang.ref.WeakReference

class MenuSyncListener(
    @JvmField val viewRef: WeakReference<NavigationBarView>,
    @JvmField val controller: NavController
) : NavController.a_2 {
    override fun a(
        destination: NavDestination, controller: NavController
    ) {
        val view = viewRef.get()
        if (view == null) {
            // The field is used here rather than the parameter of the same name, so removal
            // happens on the controller this listener was built with.
            this.controller.p.remove(this)
            return
        }

        val menu = view.menu
        // Every matching item is checked and none are unchecked here.
        for (index in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(index)
            if (NavControllerHelper.matchesDestination(destination, item.itemId)) {
                item.isChecked = true
            }
        }
    }
}
