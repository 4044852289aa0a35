package atdata.callback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** The callback shapes that the library hands to its popups, downloads and charge results. */
public class Callback {

    public interface Callback_1 {
        void callback();
    }

    public interface Callback_2 {
        void callback(int val);
    }

    public interface Callback_3 {
        void callback(String val);
    }

    public interface Callback_7 {
        void callback(ImageView imgView, String url, Bitmap bitmap);
    }

    public interface Callback_15 {
        void callback(Activity activity, String val);
    }

    public interface Callback_17 {
        void callback(String val1, String val2, String val3);
    }
}
