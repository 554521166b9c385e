// Stand-in for the banner slider library: one banner.
package bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    public abstract void show(ImageView view);
}
