package jp.jallanor.features.notification;

import com.google.android.material.tabs.TabLayout;

import jp.jallanor.R$color;
import jp.jallanor.R$string;

/**
 * Labels and styles each notification tab for the given position. The mode only picks a branch,
 * and all three branches behave the same.
 */
public final class NotificationTabConfigurator implements com.google.android.material.tabs.d_2.b_2 {
    public final int mode;
    public final NotificationActivity activity;

    public NotificationTabConfigurator(NotificationActivity notificationActivity, int mode) {
        this.mode = mode;
        this.activity = notificationActivity;
    }

    /**
     * Called once per tab with its position. Each path returns right after styling, so only one
     * label is applied.
     */
    @Override
    public final void h(TabLayout.g tab, int position) {
        switch (this.mode) {
            case 0:
                NotificationActivity notificationActivity = this.activity;
                int defaultPosition = NotificationActivity.DEFAULT_POSITION;
                // Position mapping: 0 is news articles and 1 is ticket. Every other value,
                // including 2 or a negative number, gets the coupon label.
                if (position == 0) {
                    tab.a(notificationActivity.getString(R$string.notification_news_articles));
                    // Each label branch makes the same three calls on tab.g's TabView and passes
                    // R$color.gold with the activity. A styling change must be repeated in all
                    // nine places.
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else if (position != 1) {
                    tab.a(notificationActivity.getString(R$string.notification_coupon));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else {
                    tab.a(notificationActivity.getString(R$string.notification_ticket));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                }
            case 1:
                NotificationActivity notificationActivity2 = this.activity;
                int defaultPosition2 = NotificationActivity.DEFAULT_POSITION;
                if (position == 0) {
                    tab.a(notificationActivity2.getString(R$string.notification_news_articles));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity2, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else if (position != 1) {
                    tab.a(notificationActivity2.getString(R$string.notification_coupon));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity2, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else {
                    tab.a(notificationActivity2.getString(R$string.notification_ticket));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity2, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                }
            default:
                NotificationActivity notificationActivity3 = this.activity;
                int defaultPosition3 = NotificationActivity.DEFAULT_POSITION;
                if (position == 0) {
                    tab.a(notificationActivity3.getString(R$string.notification_news_articles));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity3, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else if (position != 1) {
                    tab.a(notificationActivity3.getString(R$string.notification_coupon));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity3, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                } else {
                    tab.a(notificationActivity3.getString(R$string.notification_ticket));
                    TabLayout.TabView.b(tab.g).j();
                    (TabLayout.TabView.b(tab.g)).i(d0.a_2.b_2.a(notificationActivity3, R$color.gold));
                    (TabLayout.TabView.b(tab.g)).k(false);
                    return;
                }
        }
    }
}
