/*
 * Click handler for the terms screen, chosen by action. Action 0 opens the terms page in
 * WebViewActivity; any other action records agreement and moves on.
 */
package jp.jallanor.features.terms;

import android.content.Intent;
import android.view.View;

import jp.jallanor.R;
import jp.jallanor.utils.SharedPreferences;

public final class UsingTermsButtonListener implements View.OnClickListener {
    public final int action;
    public final UsingTermsActivity activity;

    public UsingTermsButtonListener(UsingTermsActivity usingTermsActivity, int i) {
        this.action = i;
        this.activity = usingTermsActivity;
    }

    @Override
    public final void onClick(View view) {
        UsingTermsActivity this$0 = this.activity;
        switch (this.action) {
            case 0: {
                // The title comes from string resources, and the url extra is the terms page.
                Intent intent = new Intent(this$0, WebViewActivity.class);
                intent.putExtra("title", this$0.getString(R.string.using_terms_button_title));
                intent.putExtra("url", "https://theater.example/app/terms/");
                this$0.startActivity(intent);
                return;
            }
            default: {
                // Copies the versions the screen was launched with into preferences before login
                // is judged, so the agreed versions are saved first; a missing extra passes null.
                new SharedPreferences(this$0).setLastTermVersion(this$0.getIntent().getStringExtra("useVersion"));
                new SharedPreferences(this$0).setLastPrivacyVersion(this$0.getIntent().getStringExtra("privacyVersion"));
                this$0.getViewModel().judgeShouldGotoLogin(this$0);
                return;
            }
        }
    }
}
