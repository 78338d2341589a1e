/*
 * Keeps one wrapper per item of type i0.b_2 or i0.c_2. A MenuItemWrapper or SubMenuWrapper is
 * built with the shared context on the first request, and the cached one is returned afterwards.
 * Any other item or submenu is returned unchanged.
 */
package menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import arrays.i_2;

public abstract class MenuWrapper {
    public final Context context;
    /**
     * Created on the first wrap of a matching item; null until then.
     */
    public i_2<i0.b_2, MenuItem> menuItemMap;
    public i_2<i0.c_2, SubMenu> subMenuMap;

    public MenuWrapper(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof i0.b_2) {
            i0.b_2 supportMenuItem = (i0.b_2) menuItem;
            if (this.menuItemMap == null) {
                this.menuItemMap = new i_2<>();
            }
            // A stored null counts as absent, so a fresh wrapper is built and cached.
            MenuItem orDefault = this.menuItemMap.getOrDefault(supportMenuItem, null);
            if (orDefault == null) {
                orDefault = new MenuItemWrapper(this.context, supportMenuItem);
                this.menuItemMap.put(supportMenuItem, orDefault);
            }
            return orDefault;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof i0.c_2) {
            i0.c_2 supportSubMenu = (i0.c_2) subMenu;
            if (this.subMenuMap == null) {
                this.subMenuMap = new i_2<>();
            }
            // Same lookup as wrapMenuItem, so wrapping one submenu twice yields the same
            // SubMenuWrapper instance.
            SubMenu orDefault = this.subMenuMap.getOrDefault(supportSubMenu, null);
            if (orDefault == null) {
                orDefault = new SubMenuWrapper(this.context, supportSubMenu);
                this.subMenuMap.put(supportSubMenu, orDefault);
            }
            return orDefault;
        }
        return subMenu;
    }
}
