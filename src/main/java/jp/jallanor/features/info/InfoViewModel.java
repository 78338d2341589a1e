/*
 * A view model that adds no state or behaviour beyond BaseViewModel.
 */
package jp.jallanor.features.info;

import jp.jallanor.base.BaseViewModel;

public final class InfoViewModel extends BaseViewModel {
}
