// Stand-in for the animation type of the a.a.a.* screen-entry animation library (see a.a.a.b_2):
// built with the two colours of the covering view, it animates that view in a(...) and ends in
// b(...); e is the animation's duration in milliseconds.
package a.a.a.b;

import android.widget.ImageView;

public abstract class a_2 {

    protected int e = 800;
    public final int backgroundColorRes;
    public final int imageColorRes;

    public a_2(int backgroundColorRes, int imageColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        this.imageColorRes = imageColorRes;
    }

    public int duration() {
        return e;
    }

    public abstract void a(a.a.a.a.a_2 holder, ImageView imageView);

    public abstract void b(a.a.a.a.a_2 holder, ImageView imageView);
}
