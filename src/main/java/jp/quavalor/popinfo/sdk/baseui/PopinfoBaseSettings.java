/*
 * Settings screen base that inflates the popinfo_settings layout by name and wires each row to its
 * listener according to privacy state and manifest metadata. setClickListener both attaches a
 * listener and counts the row toward a section in layoutCounters. After wiring, sections left at
 * zero are hidden, then check boxes and row enablement are filled from stored preferences. Views
 * are found by resource name, so rows absent from the layout are silently skipped.
 */
package jp.quavalor.popinfo.sdk.baseui;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.HashMap;

import popinfo.ui2.DetailClickListener;
import popinfo.ui2.EventTrackingToggleListener;
import popinfo.ui2.LocationEnabledListener;
import popinfo.ui2.LocationSourceClickListener;
import popinfo.ui2.OpenNotificationSettingsListener;
import popinfo.ui2.PopinfoEnabledClickListener;
import popinfo.ui2.PopupEnabledClickListener;
import popinfo.ui2.RedirectClickListener;

import app.popinfo.PopinfoSettingsManager;

import app.popinfo2.MetaDataConfig;
import app.popinfo2.PopinfoLogger;
import app.popinfo2.PopinfoResources;
import app.popinfo2.PrefsStore;

public class PopinfoBaseSettings extends PopinfoActivity {
    /**
     * Starting value for each section counter.
     */
    public static final int DEFAULT_COUNT = 0;
    // Number of visible entries registered per section layout; empty sections are hidden
    public final HashMap layoutCounters = new HashMap<>();

    /**
     * Recurses into nested groups and enables only leaf views; the groups met on the way keep
     * their own state.
     */
    public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setChildrenEnabled((ViewGroup) view, enabled);
                } else {
                    view.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Looks the name up as an id in the app's own package; id 0 means no such resource, giving
     * null.
     */
    public final View findViewByName(String name) {
        String pkgName = getPackageName();
        Resources resources = getResources();
        int id = resources.getIdentifier(name, "id", pkgName);
        if (id == 0) {
            return null;
        }
        return findViewById(id);
    }

    /**
     * A row counts only if its view exists and the section name was registered in onCreate; a null
     * or unknown section name attaches the listener without counting. Example: two found rows in
     * popinfo_location_layout bring its count from 0 to 2.
     */
    public final void setClickListener(String widgetResourceName, String layoutResourceName, View.OnClickListener listener) {
        View view = findViewByName(widgetResourceName);
        if (view != null) {
            view.setOnClickListener(listener);

            if (layoutResourceName != null && this.layoutCounters.containsKey(layoutResourceName)) {
                this.layoutCounters.put(layoutResourceName, ((Integer) this.layoutCounters.get(layoutResourceName)) + 1);
            }
        }
    }

    public final void setChecked(String resourceName, boolean checked) {
        // A view by that name that is not a CompoundButton throws ClassCastException.
        CompoundButton button = (CompoundButton) findViewByName(resourceName);
        if (button != null) {
            button.setChecked(checked);
        }
    }

    public final void hideLayout(String resourceName) {
        // Likewise, the named view must be a LinearLayout or absent.
        LinearLayout layout = (LinearLayout) findViewByName(resourceName);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public final void setLayoutEnabled(String resourceName, boolean enabled) {
        View layout = findViewByName(resourceName);
        if (layout != null) {
            layout.setEnabled(enabled);
            if (layout instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) layout, enabled);
            }
        }
    }

    /**
     * Hook with a setting key and value; does nothing by default.
     */
    public void onSettingChanged(String key, boolean value) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkgName = getPackageName();
        Resources resources = getResources();

        int layoutId = resources.getIdentifier("popinfo_settings", "layout", pkgName);
        setContentView(layoutId);

        // Counters are reset and registered before any setClickListener call, since only
        // registered names are counted.
        this.layoutCounters.clear();
        this.layoutCounters.put("popinfo_enabled_layout", DEFAULT_COUNT);
        this.layoutCounters.put("popinfo_receive_layout", DEFAULT_COUNT);
        this.layoutCounters.put("popinfo_location_layout", DEFAULT_COUNT);
        this.layoutCounters.put("popinfo_segment_settings_layout", DEFAULT_COUNT);

        boolean isPrivacyRequired = PrefsStore.isPrivacyControlRequired(this);
        // While privacy control is required, no push or location rows are wired, so those sections
        // stay at zero and are hidden below.
        if (!isPrivacyRequired) {
            PopinfoLogger.PrivacyControlLog.appendLogFile(this, "PopinfoBaseSettings setupDefaultWidgets");

            if (MetaDataConfig.usesPush(this)) {
                setClickListener("popinfo_enabled_check_layout", "popinfo_enabled_layout", new PopinfoEnabledClickListener(this));

                if (MetaDataConfig.usesPopupAndroidQOrHigher(this)) {
                    setClickListener("popinfo_popup_enabled_layout", "popinfo_receive_layout", new PopupEnabledClickListener(this));
                } else {
                    hideLayout("popinfo_popup_enabled_layout");
                }

                // Sound and vibration rows are hidden whenever push is used.
                hideLayout("popinfo_sound_enabled_layout");
                hideLayout("popinfo_vibration_enabled_layout");

                setClickListener("popinfo_device_notificaiton_text_layout", "popinfo_receive_layout", new OpenNotificationSettingsListener(this));
            }
            if (MetaDataConfig.usesAnyLocation(this)) {
                setClickListener("popinfo_location_check_layout", "popinfo_location_layout", new LocationEnabledListener(this));
                setClickListener("popinfo_location_mode_layout", "popinfo_location_layout", new LocationSourceClickListener(this));
            }
        }

        // Segment settings need both no privacy requirement and the POPINFO_SHOW_SEGMENT_SETTINGS
        // flag.
        if (!PrefsStore.isPrivacyControlRequired(this) && MetaDataConfig.readBoolean(this, "POPINFO_SHOW_SEGMENT_SETTINGS")) {
            setClickListener("popinfo_segment_settings_text_layout", "popinfo_segment_settings_layout", new DetailClickListener(this));
        } else {
            hideLayout("popinfo_segment_settings_text_layout");
        }

        if (!PrefsStore.isPrivacyControlRequired(this) && MetaDataConfig.readBoolean(this, "POPINFO_SHOW_EVENT_TRACKING_SETTINGS")) {
            // Null section name: the tracking row is wired but counted in no section.
            setClickListener("popinfo_event_tracking_enabled_layout", null, new EventTrackingToggleListener(this));
        } else {
            hideLayout("popinfo_etc_layout");
        }

        // Wired in every case and counted toward the segment section. Example: with the segment
        // flag off but popinfo_about_token_layout present, the count is 1, so the segment section
        // stays visible.
        setClickListener("popinfo_about_token_layout", "popinfo_segment_settings_layout", new RedirectClickListener(this));

        int count;
        count = ((Integer) this.layoutCounters.get("popinfo_enabled_layout"));
        if (count == 0) {
            hideLayout("popinfo_enabled_layout");
        }

        count = ((Integer) this.layoutCounters.get("popinfo_receive_layout"));
        if (count == 0) {
            // An empty receive section also hides the device notification row.
            hideLayout("popinfo_receive_layout");
            hideLayout("popinfo_device_notificaiton_layout");
        }

        count = ((Integer) this.layoutCounters.get("popinfo_location_layout"));
        if (count == 0) {
            hideLayout("popinfo_location_layout");
        }

        count = ((Integer) this.layoutCounters.get("popinfo_segment_settings_layout"));
        if (count == 0) {
            hideLayout("popinfo_segment_settings_layout");
            hideLayout("popinfo_about_token_layout");
        }

        // Popup, sound and vibration rows are disabled while notifications are off, whatever their
        // own check state.
        boolean isEnabled = PrefsStore.getBoolean2(this, "popinfo_enabled");
        setChecked("popinfo_enabled_check", isEnabled);
        setLayoutEnabled("popinfo_popup_enabled_layout", isEnabled);
        setLayoutEnabled("popinfo_sound_enabled_layout", isEnabled);
        setLayoutEnabled("popinfo_vibration_enabled_layout", isEnabled);

        setChecked("popinfo_popup_enabled_check", PrefsStore.getBoolean2(this, "popinfo_popup_enabled"));
        setChecked("popinfo_sound_enabled_check", PrefsStore.getBoolean2(this, "popinfo_sound_enabled"));
        setChecked("popinfo_vibration_enabled_check", PrefsStore.getBoolean2(this, "popinfo_vibration_enabled"));

        boolean isLocationEnabled = PrefsStore.getBoolean2(this, "popinfo_location_enabled");
        setChecked("popinfo_location_enabled_check", isLocationEnabled);
        // The location mode row is enabled only while location is on.
        setLayoutEnabled("popinfo_location_mode_layout", isLocationEnabled);

        setChecked("popinfo_event_tracking_enabled_check", PopinfoSettingsManager.isEventTrackingEnabled(this));
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        // On API 35 and later, applies the status bar contrast setting and may make the first
        // content child fit system windows, ignoring a missing or non-group child.
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().setStatusBarContrastEnforced(PopinfoResources.isStatusBarContrastEnforced(this));

            if (PopinfoResources.shouldFitSystemWindows(this)) {
                ViewGroup content;
                try {
                    ViewGroup root = findViewById(android.R.id.content);
                    if (0 < root.getChildCount()) {
                        content = (ViewGroup) root.getChildAt(0);
                        content.setFitsSystemWindows(true);
                    }
                } catch (Resources.NotFoundException | ClassCastException e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

}
