package popinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.popinfo2.PopinfoResources;

import jp.quavalor.popinfo.sdk.PopinfoList;
import jp.quavalor.popinfo.sdk.PopinfoMessageView;
import jp.quavalor.popinfo.sdk.PopinfoPopup;
import jp.quavalor.popinfo.sdk.exception.InvalidArgumentException;

/** Navigation between the SDK screens. */
public final class ListNavigator {

    // Opens the user segment settings screen
    public static void openUserSegmentSettings(Activity activity) {
        final Intent intent = new Intent();
        intent.setClassName(activity, "jp.quavalor.popinfo.sdk.PopinfoSegmentV2");
        activity.startActivity(intent);
    }

    // Closes the list screen and goes back to the previous screen
    public static void goBack(PopinfoList list) {
        list.finish();
    }

    // Opens the message detail screen
    public static void openItem(PopinfoList list, long id) {
        list.startActivity(messageViewIntent(list, id));
    }

    // Opens the action URL in an external browser
    public static void deleteMessage(long id, PopinfoMessageView view, String url) throws InvalidArgumentException {
        if (TextUtils.isEmpty(url)) {
            throw new InvalidArgumentException("url is empty: " + id);
        }
        view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // Shows the popup's message on the detail screen
    public static void deletePopupMessage(PopinfoPopup popup, long id) {
        popup.startActivity(messageViewIntent(popup, id));
    }

    private static Intent messageViewIntent(Activity activity, long id) {
        final Intent intent = new Intent();
        intent.setClassName(activity, PopinfoResources.getString(activity, "popinfo_class_messageview"));
        intent.putExtra("id", String.valueOf(id));
        return intent;
    }
}
