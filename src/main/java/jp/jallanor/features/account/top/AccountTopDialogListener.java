/*
 * Handles a button click on an account top dialog by index. Index 0 opens the login web view
 * activity, and any other index lets the fragment handle the confirmation. The clicked button
 * passed as which is not consulted.
 */
package jp.jallanor.features.account.top;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import jp.jallanor.features.login.LoginWebViewActivity;

public final class AccountTopDialogListener implements DialogInterface.OnClickListener {
    public final int index;
    public final AccountTopFragment fragment;

    public AccountTopDialogListener(AccountTopFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AccountTopFragment accountTopFragment;
        switch (this.index) {
            case 0: {
                AccountTopFragment fragment = this.fragment;
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // this relies on the dialog being clicked while its fragment is attached.
                Context context = fragment.requireContext();
                fragment.startActivity(new Intent(context, LoginWebViewActivity.class));
                return;
            }
            default: {
                accountTopFragment = this.fragment;
                accountTopFragment.handleDialogConfirm();
                return;
            }
        }
    }
}
