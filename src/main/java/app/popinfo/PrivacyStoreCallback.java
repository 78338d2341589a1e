/*
 * Stores the privacy status only when the wrapped operation reports success, then forwards the
 * same Boolean to the optional callback; on failure nothing is stored.
 */
package app.popinfo;

import android.content.Context;

import jp.quavalor.popinfo.sdk.PopinfoPrivacyControlStatus;

import app.popinfo2.PrefsStore;

public final class PrivacyStoreCallback extends PopinfoClient
{
    public final PopinfoClient callback3;
    public final Context appContext;
    public final PopinfoPrivacyControlStatus status;

    public PrivacyStoreCallback (
        final PopinfoClient activityCallback,
        final Context appContext,
        final PopinfoPrivacyControlStatus status
    )
    {
        super();
        this.callback3 = activityCallback;
        this.appContext = appContext;
        this.status = status;
    }

    @Override
    public final void onResult (final Object obj)
    {
        // obj must be a non-null Boolean, or unboxing throws.
        Boolean bool = (Boolean)obj;
        PopinfoClient Callback2 = this.callback3;
        if (!bool.booleanValue())
        {
            if (Callback2 != null)
                Callback2.onResult(Boolean.FALSE);
        }
        else
        {
            // The ordinal is persisted, so the stored int depends on the enum's declaration order.
            PrefsStore.putInt(this.status.ordinal(), this.appContext, "popinfo_privacy_control");
            if (Callback2 != null)
            {
                Callback2.onResult(Boolean.TRUE);
            }
        }
    }
}
