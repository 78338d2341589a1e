/*
 * Handles taps on the home fragment, with the target screen picked by the id given at
 * construction. Id 0 opens the account screen with a plain startActivity, and any other id opens
 * the notification screen.
 */
package jp.jallanor.features.home;

import android.content.Intent;
import android.view.View;

import jp.jallanor.features.account.AccountActivity;
import jp.jallanor.features.notification.NotificationActivity;

public final class HomeClickListener implements View.OnClickListener {

    public final int actionId;

    public final HomeFragment fragment;

    public HomeClickListener(HomeFragment homeFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        int actionId = this.actionId;
        HomeFragment homeFragment = this.fragment;
        switch (actionId) {
            case 0:
                homeFragment.startActivity(new Intent(homeFragment.requireContext(), AccountActivity.class));
                return;
            default:
                Intent intent = new Intent(homeFragment.requireContext(), NotificationActivity.class);
                // Going through the fragment's result launcher instead of startActivity lets the
                // fragment receive a result when the notification screen returns.
                homeFragment.getActivityResultLauncher().launch(intent);
                return;
        }
    }
}
