/*
 * Loads a named image for a PopinfoPopup off the main thread and then shows it in the given
 * ImageView. doInBackground hands the load to PopinfoResources.loadImage. onPostExecute runs on
 * the main thread and either applies the loaded image or falls back to the popup package's
 * popinfo_error_icon drawable.
 */
package app.popinfo2;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.ImageView;

import jp.quavalor.popinfo.sdk.PopinfoPopup;

public final class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

    public final PopinfoPopup popup;
    public final String imageName;
    public final ImageView imageView;

    public ImageLoadTask(ImageView imageView, String imageName, PopinfoPopup popup) {
        this.popup = popup;
        this.imageName = imageName;
        this.imageView = imageView;
    }

    @Override
    public Boolean doInBackground(Void[] voids) {
        return PopinfoResources.loadImage(popup, imageName);
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            PopinfoResources.applyImage(imageView, imageName, popup);
        } else {
            Resources resources = popup.getResources();
            int r = resources.getIdentifier("popinfo_error_icon", "drawable", popup.getPackageName());
            imageView.setImageResource(r);
        }
    }
}
