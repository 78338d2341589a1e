/*
 * Back-stack listener shared by two fragments, where mode picks the type that host is cast to: 0
 * means NotificationTicketFragment and any other value NotificationTopicsFragment. A host that
 * does not match its mode throws ClassCastException on the first back-stack change. Both branches
 * apply the same rule to their own fragment.
 */
package jp.jallanor.features.notification;

import androidx.fragment.app.FragmentManager;

import jp.jallanor.base.BaseFragment;

public final class NotificationBackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final int mode;
    /**
     * Typed as BaseFragment so one class can serve both fragment types; onBackStackChanged
     * recovers the real type with a cast.
     */
    public final BaseFragment host;

    public NotificationBackStackListener(BaseFragment baseFragment, int mode) {
        this.mode = mode;
        this.host = baseFragment;
    }

    @Override
    public final void onBackStackChanged() {
        switch (this.mode) {
            case 0:
                NotificationTicketFragment notificationTicketFragment = (NotificationTicketFragment) this.host;
                // onResume is called by hand only when the parent manager's back stack is empty. Any
                // other count leaves the fragment alone.
                if (notificationTicketFragment.getParentFragmentManager().getBackStackEntryCount() == 0) {
                    notificationTicketFragment.onResume();
                    return;
                }
                return;
            default:
                // Same empty-stack check as the mode 0 branch, applied to the topics fragment.
                NotificationTopicsFragment notificationTopicsFragment = (NotificationTopicsFragment) this.host;
                if (notificationTopicsFragment.getParentFragmentManager().getBackStackEntryCount() == 0) {
                    notificationTopicsFragment.onResume();
                    return;
                }
                return;
        }
    }
}
