package jp.jallanor.features.splash

import android.content.Intent
import android.os.Build
import android.view.View
import dc.l_2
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
import tb.e_2

// Splash screen observers; caseIndex selects the handled event. The last case forwards a member id to another callback.
class SplashResultHandler(
    private val owner: Any,
    private val caseIndex: Int,
) : l_2<Any?, Any?> {
    /**
     * Each case casts its input: cases 0, 2 and 11 need a Result.Error, case 9 a Boolean, and the
     * last case a GetMemberIdResponseModel; other input throws ClassCastException. Cases 1 and 3
     * to 8 and 10 ignore the input.
     */
    override fun invoke(it: Any?): Any? =
        when (caseIndex) {
            0 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                // The retry action repeats judgeShouldGotoLogin, since SplashAction2 case 2 maps
                // to it.
                activity.showError(it as Result.Error, SplashAction2(activity, 2))
                e_2.a
            }

            1 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                // The terminated flag is set in DataRepository before the terminated page is made
                // visible.
                DataRepository.statusTerminated = true
                activity.statusTerminatedPage.visibility = View.VISIBLE
                e_2.a
            }

            2 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                // The retry action repeats getCollectionList (SplashAction2 case 1).
                activity.showError(it as Result.Error, SplashAction2(activity, 1))
                e_2.a
            }

            3 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                activity.showSessionExpiredDialog(SplashAction(activity, 1))
                e_2.a
            }

            4 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                DataRepository.statusTerminated = true
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                SplashActivity.showGoToStoreDialog(activity)
                e_2.a
            }

            5 -> {
                val activity = owner as SplashActivity
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                // Finishing keeps the splash screen out of the back stack, so Back does not return
                // to it.
                activity.finish()
                e_2.a
            }

            6 -> {
                val activity = owner as SplashActivity
                val intent = Intent(activity, NotificationSettingActivity::class.java)
                // The "from_start" extra is set to true before the settings screen opens.
                intent.putExtra("from_start", true)
                activity.startActivity(intent)
                activity.finish()
                e_2.a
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
                e_2.a
            }

            8 -> {
                val activity = owner as SplashActivity
                ApiRepository.b.i(activity)
                Utils.startMainActivityWithFinish(
                    activity,
                    Intent(activity, MainActivity::class.java),
                )
                e_2.a
            }

            9 -> {
                // When no refresh token is to be added, the view model is marked as refreshed
                // before the login web view opens.
                val shouldAddRefreshToken = it as Boolean
                val activity = owner as SplashActivity
                if (!shouldAddRefreshToken) {
                    activity.viewModel.isRefreshed = true
                }
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                val intent = Intent(activity, LoginWebViewActivity::class.java)
                intent.putExtra("add_refresh_token", shouldAddRefreshToken)
                intent.putExtra("from_start", true)
                // The login page opens through startForResult rather than startActivity, and the
                // splash activity is not finished.
                activity.startForResult.a(intent)
                e_2.a
            }

            10 -> {
                // Only API 32 and above pass this check. Below it the splash theme is left
                // unchanged.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    val activity = owner as SplashActivity
                    if (activity.needShow110YearsSplashIcon()) {
                        activity.splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting_in_110)
                    } else {
                        activity.splashScreen.setSplashScreenTheme(R.style.AppTheme_Starting)
                    }
                }
                e_2.a
            }

            11 -> {
                val activity = owner as SplashActivity
                activity.viewModel.reLoginEvent.k(Event(e_2.a))
                // The retry action repeats getAccountInfo, since SplashAction2 maps case 3 and
                // above to it.
                activity.showError(it as Result.Error, SplashAction2(activity, 3))
                e_2.a
            }

            else -> {
                // In this case owner must be an l_2 callback rather than the activity. Only the
                // member id is forwarded.
                val response = it as GetMemberIdResponseModel
                val id = response.memberId
                @Suppress("UNCHECKED_CAST")
                (owner as l_2<Any?, Any?>).invoke(id)
                e_2.a
            }
        }
}
