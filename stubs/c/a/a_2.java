// Stand-in for the banner slider library: one banner.
package c.a;

import android.widget.ImageView;

public abstract class a_2 {

    public abstract void show(ImageView view);
}
