// Stand-in for the banner slider library: shows one banner at a time; a tap moves to the next one
// and tells the click listener which banner was tapped.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bannerslider.banners.Banner;
import bannerslider.events.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerSlider extends FrameLayout {

    public List<Banner> banners = new ArrayList<>();
    public int current;
    public OnBannerClickListener clickListener;
    public ImageView image;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banners.isEmpty())
                    return;
                if (clickListener != null)
                    clickListener.onClick(current);
                // Unlike the library, where a tap only reports the position and banners change by
                // swiping, a tap here also moves on, wrapping from the last banner to the first.
                current = (current + 1) % banners.size();
                banners.get(current).show(image);
            }
        });
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        current = 0;
        if (!banners.isEmpty())
            banners.get(0).show(image);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }
}
