/*
 * Tab configuration strategy for a TabLayoutMediator that labels each tab by position and sets up
 * a badge on it. Position 0 gets the news-articles string, 1 the ticket string and every other
 * position the coupon string. The mode selects one of three switch cases, but all three run the
 * same code, so the chosen mode does not change the result. Every tab ends with a badge that has
 * no number, a gold background and is hidden.
 */
package jp.jallanor.features.notification;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import jp.jallanor.R;

public final class NotificationTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int mode;
    public final NotificationActivity activity;

    /**
     * Any mode other than 0 or 1 goes to the default case; because all cases are identical, every
     * value yields the same tabs.
     */
    public NotificationTabConfigurator(NotificationActivity notificationActivity, int mode) {
        this.mode = mode;
        this.activity = notificationActivity;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        switch (this.mode) {
            case 0:
                NotificationActivity notificationActivity = this.activity;
                if (position == 0) {
                    // The label comes from the activity's resources, so its text follows the app's
                    // current locale.
                    tab.setText(notificationActivity.getString(R.string.notification_news_articles));
                    // Each label branch makes the same three calls on the tab's badge and passes
                    // R.color.gold with the activity. A styling change must be repeated in all
                    // nine places.
                    tab.getOrCreateBadge().clearNumber();
                    // getOrCreateBadge creates the badge on its first call and returns that same
                    // badge afterwards, so all three calls act on one badge.
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity, R.color.gold));
                    // Hiding the badge keeps its cleared number and colour, so a later
                    // setVisible(true) shows it with that styling.
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else if (position != 1) {
                    tab.setText(notificationActivity.getString(R.string.notification_coupon));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else {
                    tab.setText(notificationActivity.getString(R.string.notification_ticket));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                }
            // Mode 1 repeats mode 0 step for step, with the same labels, order and badge styling.
            case 1:
                NotificationActivity notificationActivity2 = this.activity;
                if (position == 0) {
                    tab.setText(notificationActivity2.getString(R.string.notification_news_articles));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity2, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else if (position != 1) {
                    tab.setText(notificationActivity2.getString(R.string.notification_coupon));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity2, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else {
                    tab.setText(notificationActivity2.getString(R.string.notification_ticket));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity2, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                }
            // The default case also repeats mode 0, so any change to labels or positions must be
            // made in all three cases to keep modes alike.
            default:
                NotificationActivity notificationActivity3 = this.activity;
                if (position == 0) {
                    tab.setText(notificationActivity3.getString(R.string.notification_news_articles));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity3, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else if (position != 1) {
                    tab.setText(notificationActivity3.getString(R.string.notification_coupon));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity3, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                } else {
                    tab.setText(notificationActivity3.getString(R.string.notification_ticket));
                    tab.getOrCreateBadge().clearNumber();
                    tab.getOrCreateBadge().setBackgroundColor(ContextCompat.getColor(notificationActivity3, R.color.gold));
                    tab.getOrCreateBadge().setVisible(false);
                    return;
                }
        }
    }
}
