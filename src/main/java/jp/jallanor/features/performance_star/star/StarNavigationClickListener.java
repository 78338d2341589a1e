/*
 * Click handler for the star group list that navigates either to a group's star list or to a
 * star's detail screen, chosen by the kind fixed at construction. Each path finds the fragment's
 * NavController and reads one string from the group. It then replaces null with an empty string,
 * puts the value in a Bundle under the name that the destination's Args class reads, and navigates
 * by action id.
 */
package jp.jallanor.features.performance_star.star;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.HashMap;

import jp.jallanor.R;
import jp.jallanor.models.GroupsResponseModel;

public final class StarNavigationClickListener implements View.OnClickListener {
    public final int kind;
    public final PerformanceGroupListTopFragment fragment;
    public final GroupsResponseModel.Group group;

    public StarNavigationClickListener(PerformanceGroupListTopFragment performanceGroupListTopFragment, GroupsResponseModel.Group group, int i) {
        this.kind = i;
        this.fragment = performanceGroupListTopFragment;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        PerformanceGroupListTopFragment performanceGroupListTopFragment = this.fragment;
        GroupsResponseModel.Group group = this.group;
        // Kind 0 opens the star list; every other kind opens the star detail screen.
        switch (i) {
            case 0:
                NavController listController = NavHostFragment.findNavController(performanceGroupListTopFragment);
                String groupCategory = group.getGroupCategory();
                // A null category becomes an empty string because PerformanceStarListFragmentArgs
                // rejects a null groupName with IllegalArgumentException.
                if (groupCategory == null) {
                    groupCategory = "";
                }
                HashMap listArguments = new HashMap();
                listArguments.put("groupName", groupCategory);
                Bundle listBundle = new Bundle();
                // The key was put just above, so this check always passes; the map only stages the
                // value before it is copied into the Bundle.
                if (listArguments.containsKey("groupName")) {
                    listBundle.putString("groupName", (String) listArguments.get("groupName"));
                }
                listController.navigate(R.id.action_nav_star_to_performanceStarList, listBundle, null);
                return;
            default:
                NavController detailController = NavHostFragment.findNavController(performanceGroupListTopFragment);
                // Takes the star at index 1, so the group's star list must hold at least two
                // entries or get throws IndexOutOfBoundsException.
                String starId = group.getStar().get(1).getId();
                // Null becomes empty for the same reason as above:
                // PerformanceStarDetailFragmentArgs rejects a null starId.
                if (starId == null) {
                    starId = "";
                }
                HashMap detailArguments = new HashMap();
                detailArguments.put("starId", starId);
                Bundle detailBundle = new Bundle();
                if (detailArguments.containsKey("starId")) {
                    detailBundle.putString("starId", (String) detailArguments.get("starId"));
                }
                detailController.navigate(R.id.action_nav_star_to_performanceStarDetail, detailBundle, null);
                return;
        }
    }
}
