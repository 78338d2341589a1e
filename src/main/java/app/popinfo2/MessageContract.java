package app.popinfo2;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

public abstract class MessageContract implements BaseColumns {
    public static Uri getMessagesUri(Context context) {
        String uri = "content://" + context.getPackageName() + ".popinfo/messages";
        return Uri.parse(uri);
    }

}
