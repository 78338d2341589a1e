package jp.jallanor.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Alert dialog built in a chain: title, message, button titles and listeners, then show. A button
 * appears only when its title is set; either button closes the dialog after its listener runs.
 * themeResId, when given, is the dialog's theme.
 */
class CommonDialog @JvmOverloads constructor(private val themeResId: Int = 0) : DialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var positiveTitle: String? = null
    private var negativeTitle: String? = null
    private var cancelOutside = true
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    fun title(title: String) = apply { this.title = title }

    fun message(message: String) = apply { this.message = message }

    fun positiveTitle(title: String) = apply { positiveTitle = title }

    fun negativeTitle(title: String) = apply { negativeTitle = title }

    fun isCancelable(cancelable: Boolean) = apply { isCancelable = cancelable }

    fun isCancelOutside(cancelOutside: Boolean) = apply { this.cancelOutside = cancelOutside }

    fun onPositiveListener(listener: DialogInterface.OnClickListener) = apply { positiveListener = listener }

    fun onNegativeListener(listener: DialogInterface.OnClickListener) = apply { negativeListener = listener }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    /**
     * Drops the listeners, so a dialog left behind holds no screen that is going away.
     */
    fun clearListeners() {
        positiveListener = null
        negativeListener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), themeResId)
            .setTitle(title)
            .setMessage(message)
        positiveTitle?.let { builder.setPositiveButton(it, CommonDialogClickListener(this, 0)) }
        negativeTitle?.let { builder.setNegativeButton(it, CommonDialogClickListener(this, 1)) }
        return builder.create().apply { setCanceledOnTouchOutside(cancelOutside) }
    }

    companion object {
        private const val TAG = "CommonDialog"

        @JvmStatic
        fun onPrimaryButtonClick(dialog: CommonDialog, dialogInterface: DialogInterface, which: Int) {
            dialog.positiveListener?.onClick(dialogInterface, which)
        }

        @JvmStatic
        fun onSecondaryButtonClick(dialog: CommonDialog, dialogInterface: DialogInterface, which: Int) {
            dialog.negativeListener?.onClick(dialogInterface, which)
        }
    }
}
