/*
 * Click handler for the accept button of the privacy control screen. It calls
 * NoticeCursorQuery.updatePrivacyControlStatus with the Accepted status and a callback. The
 * callback sets RESULT_OK when the reported result is true and RESULT_CANCELED otherwise, then
 * finishes the activity in both cases.
 */
package popinfo.ui;

import android.app.Activity;
import android.view.View;

import app.popinfo.PopinfoClient;

import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlActivity;
import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlStatus;

import notice.NoticeCursorQuery;

/** 同意するボタンのイベントリスナーです。 */
public final class AcceptPrivacyClickListener implements View.OnClickListener {

    public final PopinfoPrivacyControlActivity activity;

    public AcceptPrivacyClickListener(final PopinfoPrivacyControlActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        NoticeCursorQuery.updatePrivacyControlStatus(new PopinfoClient() {
            @Override
            public void onResult(Object o) {
                // Unboxing requires the callback to receive a non-null Boolean; null or another
                // type would throw here, before any result is set or the activity is finished.
                final boolean result = (Boolean) o;
                if (result) {
                    // 同意したのと同じ
                    AcceptPrivacyClickListener.this.activity.setResult(
                            Activity.RESULT_OK);
                } else {
                    AcceptPrivacyClickListener.this.activity.setResult(
                            Activity.RESULT_CANCELED);
                }
                AcceptPrivacyClickListener.this.activity.finish();
            }
        }, this.activity, PopinfoPrivacyControlStatus.Accepted);
    }
}
