/*
 * Lets the user pick options for the one segment passed in as the "KEY_SEGMENT" extra. onCreate
 * lists the option values in a ListView, in single- or multiple-choice mode depending on matchAll,
 * and pre-checks the rows of options already selected. The send button copies each row's checked
 * state back into the options by position and returns the segment id and options list with
 * RESULT_OK. The back button finishes without setting a result.
 */
package jp.quavalor.popinfo.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import jp.quavalor.popinfo.sdk.baseui.PopinfoBaseSegmentSelect;
import jp.quavalor.popinfo.sdk.data.PopinfoSegmentModel;

public class PopinfoSegmentSelect extends PopinfoBaseSegmentSelect {
    public PopinfoSegmentModel.Segment selectedSegment;
    public ListView listView;

    @Override
    public final PopinfoSegmentModel.Segment getSegment() {
        return selectedSegment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because every later step, including both click handlers,
        // dereferences selectedSegment.
        selectedSegment = getIntent().getParcelableExtra("KEY_SEGMENT");
        setContentView(R.layout.popinfo_segment_select);
        ((TextView) findViewById(R.id.popinfo_user_segment_header_title)).setText(getString(R.string.popinfo_user_segment_choice_title, new Object[]{selectedSegment.label}));
        findViewById(R.id.popinfo_user_segment_select_button_send).setOnClickListener((View view) -> {
            // チェック状態を選択肢に反映して呼び出し元に返す
            for (int i = 0; i < selectedSegment.options.size(); i++) {
                // Row i corresponds to option i because the adapter below is built from the
                // options in list order.
                selectedSegment.options.get(i).selected = listView.isItemChecked(i);
            }
            setResult(RESULT_OK, new Intent().putExtra("KEY_KEY_ID", selectedSegment.segmentId)
                    .putParcelableArrayListExtra("KEY_OPTION_RESULTS", selectedSegment.options));
            finish();
        });
        findViewById(R.id.popinfo_user_segment_select_button_back).setOnClickListener((View view) -> finish());
        listView = (ListView) findViewById(R.id.popinfo_segment_select_list_view);
        int resource;
        int choiceMode;
        // When matchAll is true the list uses multiple choice (CHOICE_MODE_MULTIPLE, 2). Otherwise
        // it uses single choice (CHOICE_MODE_SINGLE, 1), where checking one row unchecks the
        // previous one.
        if (selectedSegment.matchAll) {
            resource = R.layout.popinfo_list_item_mutiple_choice;
            choiceMode = 2;
        } else {
            resource = R.layout.popinfo_list_item_single_choice;
            choiceMode = 1;
        }
        Context applicationContext = getApplicationContext();
        ArrayList arrayList = new ArrayList(selectedSegment.options.size());
        Iterator it = selectedSegment.options.iterator();
        while (it.hasNext()) {
            arrayList.add(((PopinfoSegmentModel.Option) it.next()).value);
        }
        ListView listView = this.listView;
        listView.setAdapter(new ArrayAdapter(applicationContext, resource, arrayList));
        this.listView.setChoiceMode(choiceMode);
        PopinfoSegmentModel.Segment segment = this.selectedSegment;
        ArrayList arrayList2 = new ArrayList();
        // Selected options are matched back to rows by their order field, not by position. For
        // example, a selected option with order 3 checks the first row whose option has order 3,
        // and the inner loop stops there.
        Iterator it2 = segment.getSelectedOptions().iterator();
        while (it2.hasNext()) {
            arrayList2.add(Integer.valueOf(((PopinfoSegmentModel.Option) it2.next()).order));
        }
        Iterator it3 = arrayList2.iterator();
        while (it3.hasNext()) {
            int intValue = ((Integer) it3.next()).intValue();
            for (int i = 0; i < this.selectedSegment.options.size(); i++) {
                if (((PopinfoSegmentModel.Option) this.selectedSegment.options.get(i)).order == intValue) {
                    this.listView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }
}
