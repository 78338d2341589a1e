/*
 * Finishes a privacy accept flow. On success it runs initialize with the dialog skipped and
 * reports TRUE; on failure it stores the given status and reports FALSE to the optional callback.
 */
package app.popinfo;

import android.content.Context;

import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlStatus;

import app.popinfo2.PrefsStore;

public final class PrivacyAcceptCallback extends PopinfoClient
{
    public final PopinfoClient callback2;
    public final Context appContext;
    public final PopinfoPrivacyControlStatus status;

    public PrivacyAcceptCallback (
        final PopinfoClient activityCallback,
        final Context appContext,
        final PopinfoPrivacyControlStatus status
    )
    {
        super();
        this.appContext = appContext;
        this.status = status;
        this.callback2 = activityCallback;
    }

    @Override
    public final void onResult (final Object obj)
    {
        // obj must be a non-null Boolean; null or any other type throws here.
        Boolean bool = (Boolean)obj;
        if (!bool.booleanValue())
        {
            PopinfoClient Callback1 = this.callback2;
            Context appContext = PrivacyAcceptCallback.this.appContext;
            // The enum ordinal is stored, so reordering the status constants changes what already
            // stored values mean.
            PrefsStore.putInt(PrivacyAcceptCallback.this.status.ordinal(),
                              appContext,
                              "popinfo_privacy_control");
            if (Callback1 != null)
                Callback1.onResult(Boolean.FALSE);
        }
        else
        {
            // isSkipDialog true makes initialize grant every agreement for this install.
            PopinfoManager.initialize(this.appContext, true);
            PopinfoClient Callback2 = this.callback2;
            if (Callback2 != null)
            {
                Callback2.onResult(Boolean.TRUE);
            }
        }
    }
}
