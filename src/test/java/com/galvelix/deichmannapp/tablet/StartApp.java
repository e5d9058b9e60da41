package com.galvelix.deichmannapp.tablet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.galvelix.deichmannapp.tablet.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts the backend's stand-in, launches the app under
 * Robolectric, prints the texts on the main screen and writes target/screenshots/start.png.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Robolectric's native graphics abort when two threads decode images at once, so the
        // host lets android-query load one image at a time.
        AjaxCallback.setNetworkLimit(1);
        final MainActivity main = AppRunner.start();
        System.out.println("Backend stand-in: " + AppRunner.backend().getUrl());
        // The home screen's lists come in from the backend.
        AppRunner.idleUntil(() -> main.findViewById(R.id.fragment_home_features_list) != null
                && main.findViewById(R.id.fragment_home_features_list).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            AppRunner.idleUntil(() -> true);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName() + " - " + main.getTitle());
        printTexts(main.getWindow().getDecorView());
        System.out.println("Screenshot: " + screenshot(main, "start").getPath());
    }

    static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
