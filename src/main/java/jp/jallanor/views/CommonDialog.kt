/*
 * Builds a titled alert dialog from values set through chained setters, which only store fields
 * until onCreateDialog reads them into an AlertDialog.Builder. onSaveInstanceState and onCreate
 * carry the texts, the outside-touch flag and the theme across recreation. The click listeners are
 * not saved, so a recreated dialog's buttons only close it until listeners are set again. The
 * companion's click methods forward to whichever listener is set at click time.
 */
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
    /**
     * Kept apart from themeResId so a restored theme wins; 0, the default, makes
     * AlertDialog.Builder use the context's own alert theme.
     */
    private var dialogThemeResId = themeResId

    fun title(title: String) = apply { this.title = title }

    fun message(message: String) = apply { this.message = message }

    fun positiveTitle(title: String) = apply { positiveTitle = title }

    fun negativeTitle(title: String) = apply { negativeTitle = title }

    /**
     * Sets DialogFragment's own isCancelable, which controls back-press dismissal; outside touches
     * are governed separately by cancelOutside.
     */
    fun isCancelable(cancelable: Boolean) = apply { isCancelable = cancelable }

    fun isCancelOutside(cancelOutside: Boolean) = apply { this.cancelOutside = cancelOutside }

    fun onPositiveListener(listener: DialogInterface.OnClickListener) = apply { positiveListener = listener }

    fun onNegativeListener(listener: DialogInterface.OnClickListener) = apply { negativeListener = listener }

    fun show(manager: FragmentManager) {
        // Every CommonDialog is added under the same tag, so findFragmentByTag returns only the
        // one added most recently.
        show(manager, TAG)
    }

    /**
     * Drops the listeners, so a dialog left behind holds no screen that is going away.
     */
    fun clearListeners() {
        positiveListener = null
        negativeListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null on first creation. On recreation the fragment comes back through the no-argument
        // constructor, where themeResId is 0, so the saved theme is the only way a custom theme
        // survives.
        savedInstanceState?.let {
            title = it.getString(KEY_TITLE)
            message = it.getString(KEY_MESSAGE)
            positiveTitle = it.getString(KEY_POSITIVE_TITLE)
            negativeTitle = it.getString(KEY_NEGATIVE_TITLE)
            cancelOutside = it.getBoolean(KEY_CANCEL_OUTSIDE, true)
            dialogThemeResId = it.getInt(KEY_THEME, themeResId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TITLE, title)
        outState.putString(KEY_MESSAGE, message)
        outState.putString(KEY_POSITIVE_TITLE, positiveTitle)
        outState.putString(KEY_NEGATIVE_TITLE, negativeTitle)
        outState.putBoolean(KEY_CANCEL_OUTSIDE, cancelOutside)
        outState.putInt(KEY_THEME, dialogThemeResId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), dialogThemeResId)
            .setTitle(title)
            .setMessage(message)
        // A null title adds no button, so a dialog with neither title has no buttons at all.
        positiveTitle?.let { builder.setPositiveButton(it, CommonDialogClickListener(this, 0)) }
        negativeTitle?.let { builder.setNegativeButton(it, CommonDialogClickListener(this, 1)) }
        // Applied to the created dialog, since the builder has no setting for outside touches.
        return builder.create().apply { setCanceledOnTouchOutside(cancelOutside) }
    }

    companion object {
        private const val TAG = "CommonDialog"
        private const val KEY_TITLE = "title"
        private const val KEY_MESSAGE = "message"
        private const val KEY_POSITIVE_TITLE = "positiveTitle"
        private const val KEY_NEGATIVE_TITLE = "negativeTitle"
        private const val KEY_CANCEL_OUTSIDE = "cancelOutside"
        private const val KEY_THEME = "theme"

        @JvmStatic
        fun onPrimaryButtonClick(dialog: CommonDialog, dialogInterface: DialogInterface, which: Int) {
            // A null listener, after clearListeners or recreation, makes the click do nothing
            // beyond the dialog closing.
            dialog.positiveListener?.onClick(dialogInterface, which)
        }

        @JvmStatic
        fun onSecondaryButtonClick(dialog: CommonDialog, dialogInterface: DialogInterface, which: Int) {
            dialog.negativeListener?.onClick(dialogInterface, which)
        }
    }
}
