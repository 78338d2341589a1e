/*
 * Handles the collection-deletion dialogs in two steps. Type 0 opens a confirmation dialog that
 * cannot be cancelled, and its delete button builds another instance with type 1. Any other type
 * removes every collection through RealmManager and then asks the activity's view model to reload
 * the list.
 */
package jp.jallanor.features.collection_transition

import android.content.DialogInterface
import jp.jallanor.R
import jp.jallanor.base.DialogClickListener
import jp.jallanor.database.RealmManager
import jp.jallanor.views.CommonDialog

class CollectionDeleteClickListener(val activity: CollectionTransitionActivity, val type: Int) : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface?, which: Int) {
    when (type) {
      // コレクションを削除する
      1 -> {
        RealmManager.deleteAllCollection()
        activity.viewModel.loadCollections(activity)
      }
      // 削除確認ダイアログを表示する
      0 -> {
        // The labels are crossed: the positive slot has the cancel text and goes to
        // DialogClickListener with type 3, while the negative slot has the delete text and runs
        // the deletion.
        CommonDialog(R.style.dialog_with_button_color).message(activity.getString(R.string.collection_delete_confirm_message))
            .title(activity.getString(R.string.collection_delete_confirm_title))
            .positiveTitle(activity.getString(R.string.error_button_cancel))
            .negativeTitle(activity.getString(R.string.collection_delete_dialog_button))
            .onPositiveListener(DialogClickListener(activity, 3))
            .onNegativeListener(CollectionDeleteClickListener(activity, 1))
            .isCancelable(false)
            .isCancelOutside(false)
            .show(activity.supportFragmentManager)
      }
      // コレクションを削除する
      else -> {
        // Type 2 comes from the prompt in CollectionTransitionClickListener and deletes at once,
        // just as type 1 does.
        RealmManager.deleteAllCollection()
        activity.viewModel.loadCollections(activity)
      }
    }
  }
}
