package request;

import android.content.Context;

/**
 * Removes a coupon from the favorites: the same url as FavoriteAddRequest, sent as DELETE.
 */
public class FavoriteDeleteRequest extends FavoriteAddRequest {
    public FavoriteDeleteRequest(final Context context, final int type) {
        super(context, type);
    }

    @Override
    protected String method() {
        return "DELETE";
    }
}
