/*
 * Sends a batch of user setting changes to the server and applies them locally once the send
 * succeeds. doInBackground filters the requested settings, sends the permitted ones, and turns an
 * IOException into FALSE. onPostExecute closes the shared loading dialog, then on success stores
 * key and value, records an _update.status event, refreshes triggers and opt-in state, and reports
 * the result to callback.
 */
package app.popinfo;

import android.app.Dialog;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import app.popinfo.request.UserUpdateRequest;
import app.popinfo2.MetaDataConfig;
import app.popinfo2.PairValue;
import app.popinfo2.PrefsStore;
import app.sdk.event.EventManager;
import app.sdk.param.EventParam;

public final class PrivacyUpdateTask extends CallbackAsyncTask
{
    public final Context appContext;
    public final ArrayList<PairValue<String, Object>> settings;
    public final PopinfoClient callback;
    public final String key;
    public final Object value;
    /**
     * Set in doInBackground; it stays null if filtering throws before the assignment.
     */
    public ArrayList<PairValue<String, Object>> updatedSettings;

    public PrivacyUpdateTask (
        final PopinfoClient activityCallback,
        final Context appContext,
        final ArrayList<PairValue<String, Object>> updateSettings,
        final PopinfoClient popinfoCallback,
        final String key,
        final Object value
    )
    {
        super(activityCallback);
        this.appContext = appContext;
        this.settings = updateSettings;
        this.callback = popinfoCallback;
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object doInBackground (final Object[] objs)
    {
        Boolean privacySetting;
        try
        {
            // Only the filtered subset is sent and later reported; an empty subset skips the
            // request but still counts as success.
            this.updatedSettings = PopinfoSettingsManager.filterPermittedSettings(this.appContext, this.settings);
            int updateSize = this.updatedSettings.size();
            if (updateSize > 0)
            {
                new UserUpdateRequest(this.appContext, this.updatedSettings, true).execute();
            }
            privacySetting = Boolean.TRUE;
        }
        catch (IOException e)
        {
            // Only IOException becomes FALSE; other exceptions are not caught here.
            privacySetting = Boolean.FALSE;
        }
        return privacySetting;
    }

    @Override
    public final void onPostExecute (final Object obj)
    {
        Boolean setting = (Boolean)obj;
        // The shared loading dialog is dismissed and cleared on both outcomes before anything else
        // runs.
        Dialog dialog = PopinfoSettingsManager.dialog;
        if (dialog != null)
        {
            dialog.dismiss();
        }
        PopinfoSettingsManager.dialog = null;
        PopinfoClient callback = PrivacyUpdateTask.this.callback;
        Context appContext = PrivacyUpdateTask.this.appContext;
        Boolean bool2;
        if (!setting)
        {
            if (!MetaDataConfig.getMetaData(appContext).getBoolean("POPINFO_USES_PRIVACY_CONTROL", Boolean.FALSE))
            {
                PopinfoSettingsManager.showLoadingDialog(appContext, 10, true);
            }
            bool2 = Boolean.FALSE;
        }
        else
        {
            // value must be a String for popinfo_location_mode and a Boolean for any other key, or
            // the cast throws.
            if (PrivacyUpdateTask.this.key.equals("popinfo_location_mode"))
            {
                PrefsStore.putString(appContext, PrivacyUpdateTask.this.key, (String)PrivacyUpdateTask.this.value);
            }
            else
            {
                PrefsStore.putBoolean(appContext, PrivacyUpdateTask.this.key, (Boolean)PrivacyUpdateTask.this.value);
            }
            ArrayList<EventParam> events = new ArrayList<EventParam>();
            if (this.updatedSettings != null)
                for (PairValue updatedSetting : this.updatedSettings)
                {
                    // Setting names become event keys by replacing _enabled: push_enabled with
                    // value true becomes pushEnabled=true.
                    events.add(new EventParam(((String)updatedSetting.first).replace("_enabled", "Enabled"), updatedSetting.second.toString()));
                }
            if (events.size() > 0)
            {
                EventManager.addEvent(appContext, "_update.status", EventManager.encodeParams(events));
            }
            // The trigger list is requested at most once, when push, wifi or bluetooth is switched
            // on in the original, unfiltered settings; each of those values must be a Boolean.
            for (PairValue setting2 : this.settings)
            {
                if ((((String)setting2.first).equals("push_enabled") || ((String)setting2.first).equals("wifi_enabled") || ((String)setting2.first).equals("bluetooth_enabled")) && (Boolean)setting2.second)
                {
                    PopinfoClient.requestTriggerList(appContext);
                    break;
                }
            }
            PopinfoManager.showOptInDialog(appContext);
            bool2 = Boolean.TRUE;
        }
        // callback is not null-checked, so the task must be built with a non-null popinfoCallback.
        callback.onResult(bool2);
    }
}
