package listeners

import android.view.MenuItem
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationBarView
import jp.jallanor.features.main.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Bottom tab selection of MainActivity: keeps the selected tab's graph id in topNavigationId and
 * navigates to that graph.
 */
class HomeNavigationListener(
    private val topNavigationId: Ref.IntRef,
    private val activity: MainActivity
) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        topNavigationId.element = item.itemId
        return NavigationUI.onNavDestinationSelected(item, activity.navController)
    }
}
