/*
 * Drives the login flow from AppTestSupport against AppServer. Before the screen is read, it waits
 * for the banner slider, if the started screen has one, to get its banners, so the printout and
 * the picture include them. NATIVE graphics mode has draw() paint real pixels into the bitmap.
 */
package com.telvilor;

import static com.telvilor.AppTestSupport.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import bannerslider.views.BannerSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the stand-in server, logs in as the demo Vendor (RT1001, PIN 1234,
 * or -Duser= and -Dpin=), opens the launcher screen, prints the text of each visible view and
 * saves a picture of the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void start() throws Exception {
        server();
        Activity home = login(System.getProperty("user", "RT1001"), System.getProperty("pin", "1234"));
        BannerSlider slider = home.findViewById(R.id.banner_slider1);
        // Not every screen that login can lead to has the slider, so the wait is skipped when it
        // is absent; a slider that never gets a banner ends the run with timed out.
        if (slider != null)
            await(() -> !slider.banners.isEmpty());
        View screen = home.getWindow().getDecorView();
        System.out.println("Screen: " + home.getClass().getSimpleName() + " \"" + home.getTitle() + "\"");
        print(screen);
        // The bitmap takes the laid-out size of the decor view; a width or height of 0 makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/home.png");
    }

    static void print(View view) {
        // A view that is not VISIBLE is skipped with all its children, so hidden subtrees print
        // nothing.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews too, so their labels print; views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
