// Stand-in for the banner slider library: a banner loaded from a URL by Universal Image Loader.
package bannerslider.banners;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RemoteBanner extends Banner {

    public String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
