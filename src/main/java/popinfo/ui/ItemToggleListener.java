/*
 * Handles a tap on a list row by flipping that row's visibility checkbox and copying the new state
 * into the PopinfoListAdapter's checked cache, which VisibilitySaveListener later reads to update
 * the database.
 */
package popinfo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import jp.quavalor.popinfo.sdk.PopinfoList;
import jp.quavalor.popinfo.sdk.R;

/** 表示ON/OFF変更のためのイベントリスナーの例です。 */
public final class ItemToggleListener implements AdapterView.OnItemClickListener {

    public final PopinfoList list;

    public ItemToggleListener(final PopinfoList list) {
        super();
        this.list = list;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CheckBox visibility = (CheckBox)view.findViewById(R.id.popinfo_list_visible);
        if (visibility != null) {
            // チェック状態を反転させる
            final boolean checked = !visibility.isChecked();
            visibility.setChecked(checked);
            // 表示ON/OFFに反映させる
            final PopinfoListAdapter adapter = (PopinfoListAdapter) this.list.listView.getAdapter();
            if (adapter.checked != null && adapter.checked.length > 0 && position < adapter.checked.length) {
                adapter.checked[position] = checked;
            }
        }
    }
}
