/*
 * One click listener for two lists, where mode fixes the meaning of source, item and holder. Mode
 * 0 serves notification rows: when Utils allows topic clicks it reports the tapped
 * NotificationData through the adapter's callback, marks it read and hides the badge. Any other
 * mode toggles selection of a group row, mirrors it into the check box and the GroupItem, and
 * re-posts the adapter's item list so observers see the change.
 */
package jp.jallanor.features.notification;

import android.view.View;

import jp.jallanor.features.recommend.GroupAdapter;
import jp.jallanor.features.recommend.GroupAdapter.GroupViewHolder;
import jp.jallanor.features.recommend.GroupItem;
import jp.jallanor.models.notification.NotificationData;
import jp.jallanor.utils.Utils;

public final class NotificationItemClickListener implements View.OnClickListener {
    public final int mode;
    public final Object source;
    public final Object item;
    public final Object holder;

    /**
     * Argument order is (source, mode, item, holder). For mode 0 pass NotificationAdapter,
     * NotificationData and NotificationViewHolder; otherwise pass GroupViewHolder, GroupItem and
     * GroupAdapter. A wrong combination fails with ClassCastException on click.
     */
    public NotificationItemClickListener(Object source, int mode, Object item, Object holder) {
        this.mode = mode;
        this.source = source;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // When this check fails the tap has no effect: no callback runs, the read flag is
                // not set and the badge stays.
                if (Utils.INSTANCE.notificationTopicsCanClick()) {
                    NotificationAdapter notificationAdapter = (NotificationAdapter) this.source;
                    NotificationData notificationData = (NotificationData) this.item;
                    NotificationAdapter.NotificationViewHolder notificationViewHolder = (NotificationAdapter.NotificationViewHolder) this.holder;
                    // The callback runs before setRead, so code inside it still sees the read flag
                    // as it was before the tap.
                    notificationAdapter.getOnItemClick().invoke(notificationData);
                    notificationData.setRead("1");
                    notificationViewHolder.getBadgeView().setVisibility(View.GONE);
                    return;
                }
                return;
            default:
                GroupViewHolder viewHolder = (GroupViewHolder) this.source;
                // The row view's selected state is the reference value. The check box is set from
                // it after each flip, so the two stay in step.
                if (viewHolder.itemView.isSelected()) {
                    viewHolder.itemView.setSelected(false);
                    viewHolder.getCheckBox().setChecked(viewHolder.itemView.isSelected());
                } else {
                    viewHolder.itemView.setSelected(true);
                    viewHolder.getCheckBox().setChecked(viewHolder.itemView.isSelected());
                }
                GroupItem groupItem = (GroupItem) this.item;
                // The model item takes the row's new state, so the selection outlives view
                // recycling.
                groupItem.setSelected(viewHolder.itemView.isSelected());
                GroupAdapter groupAdapter = (GroupAdapter) this.holder;
                // Posting the current list back unchanged makes LiveData notify its observers
                // again; postValue delivers later on the main thread, not at once.
                groupAdapter.getItems().postValue(groupAdapter.getItems().getValue());
                return;
        }
    }
}
