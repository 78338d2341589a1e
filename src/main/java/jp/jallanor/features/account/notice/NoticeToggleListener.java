package jp.jallanor.features.account.notice;

import android.widget.CompoundButton;

/**
 * One listener class serves several switches. The index picks which view-model flag mirrors the
 * checked state: 0 is coupon, 1 is the first ticket flag, anything else is news.
 */
public final class NoticeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final NoticeSettingFragment fragment;

    public NoticeToggleListener(NoticeSettingFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.index) {
            case 0: {
                this.fragment.getViewModel().setCouponEnabled(isChecked);
                break;
            }
            case 1: {
                this.fragment.getViewModel().setTicket1Enabled(isChecked);
                break;
            }
            default: {
                this.fragment.getViewModel().setNewsEnabled(isChecked);
            }
        }
    }
}
