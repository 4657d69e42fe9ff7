// Stand-in for the screen-entry animation library that the app names only as a.a.a.* (its real
// name is not known, so it keeps these names). b_2.a() is the shared animator: a(animation) picks the
// animation, a(activity, listener) runs it once over the activity's content: a view in the
// animation's colour covers the screen, the animation's a(...) animates it in, and after the
// animation's duration its b(...) runs, the view is taken away and the listener, when given, runs.
package a.a.a;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();
    private a.a.a.b.a_2 animation;

    public static b_2 a() {
        return INSTANCE;
    }

    public b_2 a(a.a.a.b.a_2 animation) {
        this.animation = animation;
        return this;
    }

    public void a(Activity activity, final Runnable listener) {
        final a.a.a.b.a_2 running = animation;
        if (running == null) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final ImageView view = new ImageView(activity);
        view.setBackgroundColor(ContextCompat.getColor(activity, running.backgroundColorRes));
        view.setImageDrawable(new ColorDrawable(ContextCompat.getColor(activity, running.imageColorRes)));
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final a.a.a.a.a_2 holder = new a.a.a.a.a_2(activity, view);
        running.a(holder, view);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                running.b(holder, view);
                content.removeView(view);
                if (listener != null) {
                    listener.run();
                }
            }
        }, running.duration());
    }
}
