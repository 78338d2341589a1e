/*
 * WorkManager worker that rebuilds an Intent from its input Data and passes it to
 * PopinfoIntentHandler.handleAction, the same handler PopinfoService uses. keyToType decides, by
 * key name, which Bundle type each input value is stored as. The "action" value becomes the
 * intent's action.
 */
package jp.quavalor.popinfo.sdk;

import app.popinfo.PopinfoIntentHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Iterator;

public class PopinfoWorker extends Worker {
    public PopinfoWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Returns 1 for the location flags (stored as boolean), 2 for "time" (long), 3 for the
     * Bluetooth state extras (int) and 0 for any other key (String).
     */
    public static int keyToType(String str) {
        if (str.equals("location_received") || str.equals("location_timeout")) {
            return 1;
        }
        if (str.equals("time")) {
            return 2;
        }
        if (str.equals("android.bluetooth.adapter.extra.STATE") || str.equals("android.bluetooth.adapter.extra.PREVIOUS_STATE")) {
            return 3;
        }
        return 0;
    }

    @Override
    public final ListenableWorker.Result.Success doWork() {
        Bundle bundle = new Bundle();
        java.util.Map<String, Object> values = getInputData().getKeyValueMap();
        Iterator it = values.keySet().iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            switch (keyToType(str)) {
                // A value of an unexpected type falls back to false, -1, 0 or null for the four
                // types, so a type mismatch never throws a ClassCastException.
                case 1:
                    Object obj = values.get(str);
                    bundle.putBoolean(str, obj instanceof Boolean ? ((Boolean) obj).booleanValue() : false);
                    break;
                case 2:
                    Object obj2 = values.get(str);
                    bundle.putLong(str, obj2 instanceof Long ? ((Long) obj2).longValue() : -1L);
                    break;
                case 3:
                    Object obj3 = values.get(str);
                    bundle.putInt(str, obj3 instanceof Integer ? ((Integer) obj3).intValue() : 0);
                    break;
                default:
                    Object obj4 = values.get(str);
                    bundle.putString(str, obj4 instanceof String ? (String) obj4 : null);
                    break;
            }
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // "action" takes the default case and is stored as a String; if it is absent or not a
        // String, the intent's action is null.
        intent.setAction(intent.getStringExtra("action"));
        PopinfoIntentHandler.handleAction(getApplicationContext(), intent);
        // Success is returned once handleAction returns, so WorkManager does not retry this work.
        return new ListenableWorker.Result.Success();
    }
}
