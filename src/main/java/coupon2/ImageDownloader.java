/*
 * Downloads an image into the app's cache directory and decodes it into a Bitmap, acting as a
 * Loader. fetchBody streams the URL's content into a file named after the URL, with every ':' and
 * '/' replaced by '_'. It returns "ok" only when the whole copy succeeded. parseBody rebuilds the
 * same file name and decodes that file. Errors and results are sent straight to the callback on
 * whichever thread runs the loader.
 */
package coupon2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import api.Loader;

import callback.ResponseCallback;

import jp.quavalor.fanship.coupon.sdk.exception.FanshipCouponErrorException;

/**
 * Downloads and caches images for coupons.
 */
public final class ImageDownloader implements Loader
{
    public final String url;
    public final Context context;
    public final ResponseCallback callback;
    
    public ImageDownloader(final Context context, final String imageUrl, final ResponseCallback callback) {
        this.url = imageUrl;
        this.context = context;
        this.callback = callback;
    }
    
    @Override
    public String fetchBody() {
        String s = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            final URL url = new URL(this.url);
            inputStream = (InputStream)url.getContent();
            // For example, "a:b/c" becomes "a_b_c". parseBody relies on the same replacement to
            // find the file again.
            final File file = new File(this.context.getCacheDir(), this.url.replaceAll("[:/]", "_"));
            fileOutputStream = new FileOutputStream(file);
            final byte[] b = new byte[4096];
            int read;
            // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the stream.
            while (-1 != (read = inputStream.read(b))) {
                fileOutputStream.write(b, 0, read);
            }
            // s stays null whenever an exception is thrown, and a null return tells the caller not
            // to run parseBody.
            s = "ok";
        }
        catch (FileNotFoundException ex) {
            // FileNotFoundException is caught before its parent IOException. That subclass is
            // reported as UNKNOWN_ERROR, and every other I/O failure as NETWORK_ERROR.
            this.callback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.UNKNOWN_ERROR, ex.getMessage()));
        }
        catch (IOException ex) {
            this.callback.onError(new FanshipCouponErrorException(FanshipCouponErrorException.ErrorCode.NETWORK_ERROR, ex.getMessage()));
        }
        finally {
            // Close failures are swallowed, so an error closing the input stream does not stop the
            // output file from being closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException ex) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex) {
                }
            }
        }
        return s;
    }
    
    @Override
    public void parseBody(final String s) {
        final File file = new File(this.context.getCacheDir(), this.url.replaceAll("[:/]", "_"));
        Bitmap decodeFile;
        // A missing file gives the callback null rather than an error. decodeFile also returns
        // null when the bytes are not a decodable image.
        if (file.exists()) {
            decodeFile = BitmapFactory.decodeFile(file.getPath());
        }
        else {
            decodeFile = null;
        }
        this.callback.onComplete(decodeFile);
    }
}
