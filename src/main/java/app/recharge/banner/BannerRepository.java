/*
 * A static, app-wide list that BannerRequest empties and refills on each answer; each entry holds
 * only an image URL.
 */
package app.recharge.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banners the server last sent.
 */
public class BannerRepository {

    public static List<Banner> banners = new ArrayList<>();

    public static class Banner {

        public String imageUrl;

        public Banner(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
