/*
 * Opens the privacy policy in WebViewActivity when tapped, passing the page title from string
 * resources and the policy address as the title and url extras.
 */
package jp.jallanor.features.terms;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import jp.jallanor.R;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final UsingTermsActivity activity;

    public PrivacyPolicyClickListener(UsingTermsActivity usingTermsActivity) {
        this.activity = usingTermsActivity;
    }

    @Override
    public final void onClick(View view) {
        // The activity serves as the Context for the intent, the string lookup and the launch.
        Context context = activity;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", context.getString(R.string.using_policy_button_title));
        intent.putExtra("url", "https://theater.example/app/privacypolicy/");
        context.startActivity(intent);
    }
}
