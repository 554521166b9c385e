// Stand-in for the banner slider library: a banner loaded from a URL by Universal Image Loader.
package c.a;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class c_2 extends a_2 {

    public String url;

    public c_2(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
