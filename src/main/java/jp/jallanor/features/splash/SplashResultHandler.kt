/*
 * Reacts to splash events, with caseIndex fixed at construction choosing the action. Cases 0 to 4
 * and 11 raise reLoginEvent and then show an error dialog, a session dialog, the terminated page
 * or the store dialog. Cases 5 to 9 leave the splash for login, notification settings, collection
 * transition, the main screen or the login web view. Case 10 sets the splash theme, and any other
 * index forwards a member id to a callback held in owner. Every case except the last casts owner
 * to SplashActivity, so the owner passed in must match the case.
 */
package jp.jallanor.features.splash

import android.content.Intent
import android.os.Build
import android.view.View
import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.features.collection_transition.CollectionTransitionActivity
import jp.jallanor.features.login.LoginActivity
import jp.jallanor.features.login.LoginWebViewActivity
import jp.jallanor.features.main.MainActivity
import jp.jallanor.features.notification_setting.NotificationSettingActivity
import jp.jallanor.models.GetMemberIdResponseModel
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.utils.Utils
import jp.jallanor.utils.needShow110YearsSplashIcon

// Splash screen observers; caseIndex selects the handled event. The last case forwards a member id to another callback.
class SplashResultHandler(
    private val owner: Any,
    private val caseIndex: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?){
        when (caseIndex) {
            0 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                // The retry action is SplashAction2 case 2, so the dialog's retry reruns
                // judgeShouldGotoLogin.
                activity.showError(it as Result.Error, SplashAction2(activity, 2))
            }

            1 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                // The terminated flag is kept in DataRepository, and the terminated page is made
                // visible instead of showing a dialog.
                DataRepository.statusTerminated = true
                activity.statusTerminatedPage.visibility = View.VISIBLE
            }

            2 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                // The retry here reruns getCollectionList through SplashAction2 case 1.
                activity.showError(it as Result.Error, SplashAction2(activity, 1))
            }

            3 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                activity.showSessionExpiredDialog(SplashAction(activity, 1))
            }

            4 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                DataRepository.statusTerminated = true
                activity.viewModel.reLoginEvent.value = Event(Unit)
                SplashActivity.showGoToStoreDialog(activity)
            }

            5 -> {
                val activity = owner as SplashActivity
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                // Finishing the splash removes it from the back stack, so pressing back on the
                // login screen does not return to it.
                activity.finish()
            }

            6 -> {
                val activity = owner as SplashActivity
                val intent = Intent(activity, NotificationSettingActivity::class.java)
                // The from_start extra is true here, as it is in case 9.
                intent.putExtra("from_start", true)
                activity.startActivity(intent)
                activity.finish()
            }

            7 -> {
                val activity = owner as SplashActivity
                activity.startActivity(
                    Intent(
                        activity,
                        CollectionTransitionActivity::class.java,
                    ),
                )
                activity.finish()
            }

            8 -> {
                val activity = owner as SplashActivity
                // A guest has no login to check: the start ends on the main screen.
                if (ApiRepository.isLoggedIn()) ApiRepository.checkLoginStatus(activity)
                Utils.startMainActivityWithFinish(
                    activity,
                    Intent(activity, MainActivity::class.java),
                )
            }

            9 -> {
                // it must be a non-null Boolean, and it drives two things. For example, false sets
                // isRefreshed to true and sends add_refresh_token as false, while true leaves
                // isRefreshed unchanged and sends true.
                val shouldAddRefreshToken = it as Boolean
                val activity = owner as SplashActivity
                if (!shouldAddRefreshToken) {
                    activity.viewModel.isRefreshed = true
                }
                activity.viewModel.reLoginEvent.value = Event(Unit)
                val intent = Intent(activity, LoginWebViewActivity::class.java)
                intent.putExtra("add_refresh_token", shouldAddRefreshToken)
                intent.putExtra("from_start", true)
                // The login web view is started through resultLauncher and the splash is not
                // finished, so a result can come back to the splash, which stays open.
                activity.resultLauncher.launch(intent)
            }

            10 -> {
                // Only API 33 and above (setSplashScreenTheme) pass this check. Below it the splash
                // theme is left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val activity = owner as SplashActivity
                    if (needShow110YearsSplashIcon(activity)) {
                        activity.splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting_in_110)
                    } else {
                        activity.splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting)
                    }
                }
            }

            11 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.value = Event(Unit)
                // The retry reruns getAccountInfo, which is the else case of SplashAction2.
                activity.showError(it as Result.Error, SplashAction2(activity, 3))
            }

            else -> {
                // In this case owner must be a (String?) -> Unit callback rather than the activity. Only the
                // member id is forwarded.
                val response = it as GetMemberIdResponseModel
                val id = response.memberId
                // Only the function shape is checked at runtime, because parameter types are
                // erased. A callback expecting a different parameter type fails inside the
                // callback, not at this cast.
                @Suppress("UNCHECKED_CAST")
                (owner as (Any?) -> Unit).invoke(id)
            }
        }
    }
}
