/*
 * Routes a checked-state change to one of several targets chosen by index. Indexes 0 and 1 copy
 * the new state into a flag on the notice settings view model, and every other index runs a Chip's
 * own check handling. The target is typed as Object, so it must be a NoticeSettingFragment for 0
 * and 1 and a Chip otherwise, or the cast throws ClassCastException.
 */
package jp.jallanor.features.account.notice;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.CheckableGroup;
import com.google.android.material.internal.MaterialCheckable;

public final class NoticeCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final Object target;

    public NoticeCheckChangeListener(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        NoticeSettingFragment noticeSettingFragment;
        // Index 0 maps to the reading flag and index 1 to the second ticket flag; only the field
        // is assigned, and no setter is called.
        switch (this.index) {
            case 0: {
                noticeSettingFragment = (NoticeSettingFragment) this.target;
                noticeSettingFragment.getViewModel().isReadingEnabled = isChecked;
                break;
            }
            case 1: {
                noticeSettingFragment = (NoticeSettingFragment) this.target;
                noticeSettingFragment.getViewModel().isTicket2Enabled = isChecked;
                break;
            }
            default: {
                // Chip's own check listener: update the owning checkable group, then notify the user listener
                Chip chip = (Chip) this.target;
                MaterialCheckable.OnCheckedChangeListener<Chip> internalListener = chip.onCheckedChangeListenerInternal;
                if (internalListener != null) {
                    CheckableGroup group = ((com.google.android.material.internal.a_2) internalListener).a;
                    // Checking adds the chip to its group, and unchecking follows the group's
                    // selectionRequired rule. The group is notified only when that call reports a
                    // change.
                    if (isChecked ? group.checkInternal(chip) : group.uncheckInternal(chip, group.selectionRequired)) {
                        group.onCheckedStateChanged();
                    }
                }
                // The user listener runs after the group update, whether or not the group changed.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.onCheckedChangeListener;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
                }
            }
        }
    }
}
