// Stand-in for the banner slider library: a banner from a drawable.
package c.a;

import android.widget.ImageView;

public class b_2 extends a_2 {

    public int drawable;

    public b_2(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
