// Stand-in for the banner slider library: the banner click listener.
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
