package jp.jallanor.features.maintenance

import jp.jallanor.R
import jp.jallanor.apis.exceptions.ApiException
import jp.jallanor.utils.Event
import jp.jallanor.views.CommonDialog

// With kind 0 the target is a MaintenanceActivity that shows the given ApiException;
// otherwise the target is a MaintenanceViewModel that is told the config has loaded.
class MaintenanceResultHandler(@JvmField val target: Any, @JvmField val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (this.kind) {
            // Both casts throw ClassCastException if kind, target and value don't match: kind 0
            // needs a MaintenanceActivity and an ApiException.
            0 -> (target as MaintenanceActivity).invoke(value as ApiException)
            else -> (target as MaintenanceViewModel).invoke()
        }
    }

    private operator fun MaintenanceActivity.invoke(exception: ApiException) {
        when (exception.code) {
            // 503 fills the on-screen title and message from the exception and shows no dialog;
            // every other code gets a dialog with a retry button.
            503 -> {
                errorTitle.text = exception.maintenanceTitle
                errorMessage.text = exception.maintenanceMessage
            }
            else -> {
                val (title, message) = when (exception.code) {
                    -1 -> getString(R.string.error_title_common) to getString(R.string.error_network_message)
                    404 -> getString(R.string.error_title_404) to getString(R.string.error_message_404)
                    else -> getString(R.string.error_title_common) to getString(R.string.error_message_common)
                }
                CommonDialog().title(title).message(message)
                    .positiveTitle(getString(R.string.error_button_retry))
                    .onPositiveListener(MaintenanceRetryDialogClickListener(this))
                    .show(supportFragmentManager)
            }
        }
    }

    private operator fun MaintenanceViewModel.invoke() {
        configEvent.value = Event(Unit)
    }

}
