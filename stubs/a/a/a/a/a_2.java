// Stand-in for the holder of one run of the a.a.a.* screen-entry animation library (see
// a.a.a.b_2): the activity it runs on and the view that covers it.
package a.a.a.a;

import android.app.Activity;
import android.widget.ImageView;

public class a_2 {

    public final Activity activity;
    public final ImageView view;

    public a_2(Activity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }
}
