// Stand-in for the banner slider library: a banner from a drawable.
package bannerslider.banners;

import android.widget.ImageView;

public class DrawableBanner extends Banner {

    public int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    @Override
    public void show(ImageView view) {
        view.setImageResource(drawable);
    }
}
