/*
 * Stand-in for play-services-oss-licenses' OssLicensesMenuActivity (the library is not served here): lists the
 * libraries named in res/raw/third_party_license_metadata ("offset:length name" a line) and shows each one's text,
 * cut from res/raw/third_party_licenses, when tapped.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OssLicensesMenuActivity extends Activity {
    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) setTitle(activityTitle);
        String licenses = read("third_party_licenses");
        List<String> names = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (String line : read("third_party_license_metadata").split("\n")) {
            int colon = line.indexOf(':'), space = line.indexOf(' ');
            if (colon < 0 || space < colon) continue;
            int start = Integer.parseInt(line.substring(0, colon));
            int length = Integer.parseInt(line.substring(colon + 1, space));
            names.add(line.substring(space + 1));
            texts.add(licenses.substring(start, start + length));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Tapping a row shows that library's licence text in an AlertDialog titled with its name,
        // whereas the library's menu opens a separate licence activity for it instead.
        list.setOnItemClickListener((parent, view, position, id) ->
                new AlertDialog.Builder(this).setTitle(names.get(position)).setMessage(texts.get(position)).show());
        setContentView(list);
    }

    private String read(String rawName) {
        int id = getResources().getIdentifier(rawName, "raw", getPackageName());
        try (InputStream in = getResources().openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
