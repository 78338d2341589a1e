/*
 * Carries out one splash-flow reaction per kind, fixed in the constructor and matched in invoke
 * against the value SplashActivity's observer passes in. In the activity, kind 0 takes
 * commonIdErrorEvent, 1 ApiRepository.loginStatusLiveData, 2 loginUnknownErrorEvent, 3
 * unauthorizedEvent, 4 termsUpdateEvent, 5 questionnaireRequiredEvent, 6 welcomeDisplayedEvent, 7
 * accountInfoEvent, 8 loginEvent, 9 reLoginEvent, and configErrorEvent is handled by the else
 * branch. Navigation kinds start the next activity and finish the splash. Kinds 0, 2, 3 and the
 * else branch post reLoginEvent, so kind 9 also replaces the keep-on-screen condition on those
 * paths.
 */
package jp.jallanor.features.splash

import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide

import jp.jallanor.R
import jp.jallanor.apis.Result
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.features.login.LoginMultiCallback
import jp.jallanor.features.maintenance.MaintenanceActivity
import jp.jallanor.features.reading.ReadingErrorDialogListener
import jp.jallanor.features.recommend.RecommendGuidanceActivity
import jp.jallanor.features.terms.UsingTermsActivity
import jp.jallanor.features.welcome.WelcomeActivity
import jp.jallanor.base.MultiActionClickListener
import jp.jallanor.repositories.ApiRepository
import jp.jallanor.repositories.DataRepository
import jp.jallanor.utils.Event
import jp.jallanor.views.CommonDialog

// Handles the splash screen's events; kind selects which event is handled.
class SplashEventHandler(private val activity: SplashActivity, private val kind : Int) : (Any?) -> Unit {
    /**
     * The argument is cast by kind, so each handler must be attached to an event whose value has
     * the type its kind expects, or the cast throws ClassCastException.
     */
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                val error = it as Result.Error
                activity.viewModel.reLoginEvent.value = Event(Unit)
                activity.showError(error, SplashAction2(activity, 0))
            }
            1 -> {
                val loginStatus = it as ApiRepository.LoginStatus
                when (loginStatus) {
                    // LOGIN and SIMPLE_LOGIN take the same path and fetch account info.
                    ApiRepository.LoginStatus.LOGIN, ApiRepository.LoginStatus.SIMPLE_LOGIN -> {
                        activity.viewModel.getAccountInfo(activity)
                    }

                    ApiRepository.LoginStatus.NO_LOGIN -> {
                        // A guest is set up first, then loginWithBooleanEvent carries false to
                        // SplashResultHandler kind 9.
                        ApiRepository.setupGuest(activity)
                        activity.viewModel.loginWithBooleanEvent.value = Event(false)
                    }

                    // Unlike the other error paths, this one posts no reLoginEvent; retry goes to
                    // ReadingErrorDialogListener(1).
                    ApiRepository.LoginStatus.ERROR -> {
                        CommonDialog()
                            .title(activity.getString(R.string.error_title_common))
                            .message(activity.getString(R.string.error_message_common))
                            .isCancelable(false)
                            .isCancelOutside(false)
                            .positiveTitle(activity.getString(R.string.error_button_retry))
                            .onPositiveListener(ReadingErrorDialogListener(1))
                            .show(activity.supportFragmentManager)
                    }
                }
            }
            2 -> {
                // reLoginEvent is posted before the dialog is shown, so kind 9 runs first.
                activity.viewModel.reLoginEvent.value = Event(Unit)
                CommonDialog()
                    .title(activity.getString(R.string.error_title_common))
                    .message(activity.getString(R.string.error_message_common))
                    .isCancelable(false)
                    .isCancelOutside(false)
                    .positiveTitle(activity.getString(R.string.error_button_retry))
                    .onPositiveListener(MultiActionClickListener(activity, 6))
                    .show(activity.supportFragmentManager)
            }
            3 -> {
                activity.viewModel.reLoginEvent.value = Event(Unit)
                activity.showSessionExpiredDialog(SplashAction(activity, 2))
            }
            4 -> {
                // The pair holds the terms version first and the privacy version second; both are
                // cast to String, so a null or non-String element throws.
                val pair = it as Pair<*, *>
                val intent = Intent(activity, UsingTermsActivity::class.java)
                intent.putExtra("useVersion", pair.first as String)
                intent.putExtra("privacyVersion", pair.second as String)
                activity.startActivity(intent)
                // finish takes the splash off the back stack, so back from the next screen does
                // not return to it.
                activity.finish()
            }
            5 -> {
                activity.startActivity(Intent(activity, RecommendGuidanceActivity::class.java))
                activity.finish()
            }
            6 -> {
                activity.startActivity(Intent(activity, WelcomeActivity::class.java))
                activity.finish()
            }
            7 -> {
                // isMaintenance is set before the launch. The task flags clear the back stack, so
                // back cannot return to the splash.
                DataRepository.isMaintenance = true
                val intent = Intent(activity, MaintenanceActivity::class.java)
                // is_maintenance is false here, whereas the 503 path below passes true together
                // with a title and message.
                intent.putExtra("is_maintenance", false)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            8 -> {
                // The placeholder is shown before the GIF loads; TransparentStatusListener and
                // HomeInitialTarget take over when Glide delivers the resource.
                activity.homePlaceHolder.visibility = View.VISIBLE
                Glide.with(activity)
                    .asGif()
                    .load(R.drawable.home_inital)
                    .listener(SplashActivity.TransparentStatusListener(activity))
                    .into(SplashActivity.HomeInitialTarget(activity))
            }
            9 -> {
                // Replaces the condition set in onCreate; nothing happens below API 31, where
                // splashScreenCompat stays null.
                activity.splashScreenCompat?.setKeepOnScreenCondition(LoginMultiCallback(7))
            }
            else -> {
                // A Result.Error with no error is treated as code -1, which selects the network
                // message below.
                val apiException = (it as Result.Error).error ?: ApiException(-1)
                activity.viewModel.reLoginEvent.value = Event(Unit)
                // The maintenance screen is used only for 503 with both title and message
                // non-empty; a 503 missing either falls through to the dialog with the common
                // title and message.
                if (apiException.code == 503 && apiException.maintenanceMessage.isNotEmpty() && apiException.maintenanceTitle.isNotEmpty()) {
                    val intent = Intent(activity, MaintenanceActivity::class.java)
                    intent.putExtra("is_maintenance", true)
                    intent.putExtra("maintenanceMessage", apiException.maintenanceMessage)
                    intent.putExtra("maintenanceTitle", apiException.maintenanceTitle)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    // For example, 404 gives the 404 title and message, -1 the common title with
                    // the network message, and 500 the common title and message.
                    val errorTitle = when (apiException.code) {
                        404 -> activity.getString(R.string.error_title_404)
                        else -> activity.getString(R.string.error_title_common)
                    }
                    val errorMessage = when (apiException.code) {
                        -1 -> activity.getString(R.string.error_network_message)
                        404 -> activity.getString(R.string.error_message_404)
                        else -> activity.getString(R.string.error_message_common)
                    }
                    activity.viewModel.reLoginEvent.value = Event(Unit)
                    // Retry on this dialog is handled by SplashDialogClickListener(activity, 1).
                    CommonDialog()
                        .title(errorTitle)
                        .message(errorMessage)
                        .positiveTitle(activity.getString(R.string.error_button_retry))
                        .onPositiveListener(SplashDialogClickListener(activity, 1))
                        .show(activity.supportFragmentManager)
                }
            }
        }
    }
}
