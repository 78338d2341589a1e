/*
 * View model with no members of its own; everything it does comes from BaseViewModel.
 */
package jp.jallanor.features.performance_star;

import jp.jallanor.base.BaseViewModel;

public final class PerformanceStarViewModel extends BaseViewModel {
}
