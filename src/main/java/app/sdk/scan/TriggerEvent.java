package app.sdk.scan;

import org.json.JSONObject;

/**
 * One sighting (Wi-Fi network or iBeacon) matched against the trigger and whitelist tables.
 */
public abstract class TriggerEvent {
    /** Selection on the whitelist table's name_type and rssi. */
    public abstract String getWhereClause();

    /** The stay-event category, e.g. "wifi" for "_wifi.in". */
    public abstract String getType();

    /** The sighting as URL parameters, which is also its stay_list event_value. */
    public abstract String toUrlParams();

    public abstract int getRssi();

    /** The "event" object sent with a trigger by TriggerSendRequest. */
    public abstract JSONObject toJson();
}
