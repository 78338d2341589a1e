/*
 * Handles a tap on one recommendation row: it toggles the row view's selected state, copies it
 * into the checkbox and the row's RecommendItem, then keeps the last row exclusive with all the
 * others. Selecting the last row clears every other entry's flag and redraws the whole list.
 * Selecting any other row clears the last entry's flag and redraws only that row. The adapter's
 * LiveData list is the shared state, and it is set again at the end.
 */
package jp.jallanor.features.recommend;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RecommendCheckListener implements View.OnClickListener {
    public final RecommendInfoAdapter.RecommendInfoViewHolder holder;
    public final RecommendItem item;
    public final int position;
    public final RecommendInfoAdapter adapter;

    public RecommendCheckListener(RecommendInfoAdapter.RecommendInfoViewHolder holder, RecommendItem item, int position, RecommendInfoAdapter adapter) {
        this.holder = holder;
        this.item = item;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View vi) {
        View itemView = holder.itemView;
        // The view's selected state is the source of truth; the checkbox and the item flag are
        // copied from it after the toggle.
        itemView.setSelected(!itemView.isSelected());
        holder.getCheckBox().setChecked(itemView.isSelected());
        item.selected = itemView.isSelected();
        int lastPosition = adapter.getItemCount() - 1;
        MutableLiveData<List<RecommendItem>> dataList = adapter.getDataList();
        // Example: with 4 rows, tapping row 3 so that it becomes selected takes this branch;
        // tapping it again to deselect it takes neither branch.
        if (position == lastPosition && itemView.isSelected()) {
            List list = (List) dataList.getValue();
            if (list != null) {
                int index = 0;
                for (Object itemObject : list) {
                    int next = index + 1;
                    // index can only turn negative after int overflow, which the Kotlin helper
                    // reports by throwing.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    RecommendItem entry = (RecommendItem) itemObject;
                    List current = (List) dataList.getValue();
                    // every entry except the last one is deselected
                    if (current == null || index != CollectionsKt.getLastIndex(current)) {
                        entry.selected = false;
                    }
                    index = next;
                }
            }
            // Redraws every row because any of them may have just been cleared.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        if (position != adapter.getItemCount() - 1 && itemView.isSelected()) {
            List list = (List) dataList.getValue();
            if (list != null) {
                // Indexes with getItemCount() - 1, so the list must hold at least that many entries
                // or get throws.
                RecommendItem last = (RecommendItem) list.get(adapter.getItemCount() - 1);
                if (last != null && last.selected) {
                    List current = (List) dataList.getValue();
                    if (current != null) {
                        RecommendItem lastItem = (RecommendItem) current.get(adapter.getItemCount() - 1);
                        if (lastItem != null) {
                            lastItem.selected = false;
                        }
                    }
                    // Only the last row changed, so only that row is redrawn.
                    adapter.notifyItemRangeChanged(adapter.getItemCount() - 1, 1);
                }
            }
        }
        // Setting the same list again makes LiveData notify its observers even though the list
        // object is unchanged.
        dataList.setValue(dataList.getValue());
    }
}
