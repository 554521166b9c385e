/*
 * Shares one instance across callers and parses the image field of each Info entry into a Banner.
 */
package app.recharge.request;

import android.content.Context;

import app.recharge.banner.BannerRepository;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the home banners into BannerRepository and reports "899"; an answer that is not
 * SUCCESS leaves no banners.
 */
public class BannerRequest extends ServerRequest {

    public static BannerRequest instance;

    public BannerRequest(Context context) {
        super(context);
    }

    public static BannerRequest getInstance(Context context) {
        if (instance == null)
            instance = new BannerRequest(context);
        return instance;
    }

    @Override
    public void onAnswer(String status, String remark, JSONObject answer) throws Exception {
        // Emptied first, so a failed or non-SUCCESS answer never leaves the previous banners in
        // place.
        BannerRepository.banners.clear();
        if (status.equals("SUCCESS")) {
            JSONArray info = answer.getJSONArray("Info");
            // An entry without an image field throws here, leaving the banners read so far, and
            // ServerRequest then reports ERROR instead of 899.
            for (int i = 0; i < info.length(); i++)
                BannerRepository.banners.add(new BannerRepository.Banner(info.getJSONObject(i).getString("image")));
        }
        listener.onStatusReceived("899", remark);
    }
}
