/*
 * Callback for the maintenance screen, chosen by mode: 0 maps loading states to the progress
 * overlay, and any other mode restarts the app at the splash screen.
 */
package jp.jallanor.features.maintenance

import android.content.Intent
import android.view.View
import jp.jallanor.features.splash.SplashActivity
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Utils

class MaintenanceCallback(
    private val activity: MaintenanceActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                // A null state, or any state besides start and finish, throws.
                when (it as DataRepository.LoadingType?) {
                    DataRepository.LoadingType.START_LOADING -> activity.loadingProgress.setVisibility(View.VISIBLE)
                    DataRepository.LoadingType.FINISH_LOADING -> activity.loadingProgress.setVisibility(View.GONE)
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            else -> {
                val intent = Intent(activity, SplashActivity::class.java)
                intent.putExtra("isShowStartupIcon", false)
                // NEW_TASK with CLEAR_TASK removes the existing task, so the maintenance screen is
                // not left behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                Utils.startActivityWithAnimation(activity, intent)
                return Unit
            }
        }
    }
}
