/*
 * Turns a server JSON object's "segmentlist" array into one of two shapes: flat string maps per
 * row, or segments grouped by key_id, each holding its options. Both return an empty list when the
 * array is missing or any element fails to parse, so callers never get a partial result.
 */
package app.popinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SegmentListParser {

    /**
     * Each element becomes a map of eight fields, all as strings. Missing fields become empty
     * strings through optString, and booleans become "true" or "false".
     */
    public static ArrayList<HashMap<String, String>> parseSegmentList(JSONObject json) {
        ArrayList<HashMap<String, String>> segmentList = new ArrayList<HashMap<String, String>>();
        JSONArray segmentlistJSONArray = json.optJSONArray("segmentlist");
        if (segmentlistJSONArray != null) {
            try {
                for (int cnt = 0; cnt < segmentlistJSONArray.length(); cnt++) {
                    JSONObject segmentlistElement = segmentlistJSONArray.getJSONObject(cnt);
                    boolean is_set_flag = segmentlistElement.optBoolean("is_set");

                    HashMap<String, String> segmentData = new HashMap<String,String>();
                    segmentData.put("is_default",   segmentlistElement.optString("is_default"));
                    segmentData.put("value_name",   segmentlistElement.optString("value_name"));
                    segmentData.put("is_multiple",  segmentlistElement.optString("is_multiple"));
                    segmentData.put("is_visible",   segmentlistElement.optString("is_visible"));
                    segmentData.put("value_id",     segmentlistElement.optString("value_id"));
                    segmentData.put("key_id",       segmentlistElement.optString("key_id"));
                    segmentData.put("key_name",     segmentlistElement.optString("key_name"));
                    segmentData.put("is_set",       segmentlistElement.optString("is_set"));

                    segmentList.add(segmentData);
                }
            }
            catch (JSONException e) {
                // One element that is not an object discards every row already collected.
                segmentList.clear();
            }
        }

        return segmentList;
    }
    /**
     * Skips rows that are not visible and groups the rest by key_id in first-seen order. Each
     * segment takes its label and matchAll from its first row, and every row adds one option. For
     * example, rows (key 1, value 10), (key 2, value 20) and (key 1, value 11) give segment 1 with
     * options 10 and 11, then segment 2 with option 20. key_id and value_id must parse as
     * integers.
     */
    public static ArrayList<PopinfoSegmentModel.Segment> parseSegments(JSONObject json) {
        ArrayList<PopinfoSegmentModel.Segment> segmentList = new ArrayList<PopinfoSegmentModel.Segment>();
        JSONArray segmentlistJSONArray = json.optJSONArray("segmentlist");
        if (segmentlistJSONArray != null) {
            // LinkedHashMap keeps the segments in the order their first row appeared.
            LinkedHashMap<Integer, PopinfoSegmentModel.Segment> segmentMap = new LinkedHashMap<Integer, PopinfoSegmentModel.Segment>();
            try {
                for (int cnt = 0; cnt < segmentlistJSONArray.length(); cnt++) {
                    JSONObject segmentlistElement = segmentlistJSONArray.getJSONObject(cnt);

                    boolean is_visible = segmentlistElement.optBoolean("is_visible");
                    if (!is_visible) {
                        continue;
                    }

                    int segmentId = segmentlistElement.getInt("key_id");
                    PopinfoSegmentModel.Segment segment = segmentMap.get(segmentId);
                    if (segment == null) {
                        segment = new PopinfoSegmentModel.Segment();
                        segment.segmentId = segmentId;
                        segment.label = segmentlistElement.optString("key_name");
                        segment.matchAll = segmentlistElement.optBoolean("is_multiple");
                        segmentMap.put(segmentId, segment);
                    }
                    PopinfoSegmentModel.Option option = new PopinfoSegmentModel.Option();
                    option.optionId = segmentlistElement.getInt("value_id");
                    option.order = segmentlistElement.getInt("value_id");
                    option.value = segmentlistElement.optString("value_name");
                    option.selected = segmentlistElement.optBoolean("is_set");
                    option.defaultOption = segmentlistElement.optBoolean("is_default");
                    segment.options.add(option);
                }

                // Segments are copied out only after every element has parsed, so an exception
                // leaves the result empty.
                for (Map.Entry<Integer, PopinfoSegmentModel.Segment> pair : segmentMap.entrySet()) {
                    segmentList.add(pair.getValue());
                }
            }
            catch (JSONException e) {
                segmentMap.clear();
            }
        }

        return segmentList;
    }

}
