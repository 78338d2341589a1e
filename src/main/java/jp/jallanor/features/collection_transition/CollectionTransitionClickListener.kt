/*
 * Handles clicks on the collection-transition screen. Type 0 calls postCollectionToServer on the
 * view model. Any other type shows a prompt that cannot be cancelled; its cancel button goes to
 * CollectionTransitionDialogListener and its delete button chains to CollectionDeleteClickListener
 * with type 2, which deletes without asking again.
 */
package jp.jallanor.features.collection_transition

import android.view.View
import jp.jallanor.R
import jp.jallanor.views.CommonDialog

class CollectionTransitionClickListener(val activity: CollectionTransitionActivity, val type: Int) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (type) {
      0 -> {
        activity.viewModel.postCollectionToServer(activity)
      }
      // 削除確認ダイアログを表示する
      else -> {
        CommonDialog().message(activity.getString(R.string.collection_transition_no_login_delete_collection_message))
            .positiveTitle(activity.getString(R.string.search_cancel))
            .onPositiveListener(CollectionTransitionDialogListener())
            .negativeTitle(activity.getString(R.string.collection_delete_confirm_button))
            .onNegativeListener(CollectionDeleteClickListener(activity, 2))
            .isCancelable(false)
            .isCancelOutside(false)
            .show(activity.supportFragmentManager)
      }
    }
  }
}
