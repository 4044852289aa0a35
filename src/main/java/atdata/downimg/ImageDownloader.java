package atdata.downimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import atdata.callback.Callback;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches and decodes an image off the main thread, then on the main thread sets it on the view
 * and calls the callback (which may be null). A failed fetch or decode sets nothing and hands the
 * callback a null bitmap.
 */
public class ImageDownloader {

    public static void download(final String url, final ImageView imageView, final Callback.Callback_7 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                Bitmap fetched = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        fetched = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e("ImageDownloader", "download " + url + " : " + e.getMessage());
                }
                final Bitmap bitmap = fetched;
                main.post(new Runnable() {
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (callback != null) {
                            callback.callback(imageView, url, bitmap);
                        }
                    }
                });
            }
        }).start();
    }
}
