/*
 * View model for the shop screen, holding an auto-refresh flag that starts true.
 */
package jp.jallanor.features.shop;

import jp.jallanor.base.BaseViewModel;

public final class ShopViewModel extends BaseViewModel {

    public boolean autoRefresh = true;
}
