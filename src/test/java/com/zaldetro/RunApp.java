package com.zaldetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaldetro.module.user.main.MainNewNoLeft;
import com.zaldetro.module.user.splash.splash.Welcome;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the stand-in server, then the app from Welcome under Robolectric. Prints the text each
 * screen shows and writes a PNG of it to target/screens. Run: see README ("Start the program").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends Harness {

    @Test
    public void run() throws Exception {
        Welcome welcome = start(Welcome.class);
        show(welcome, welcome.getWindow().getDecorView(), "welcome");
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent i = shadowOf(welcome).getNextStartedActivity();
        MainNewNoLeft main = Robolectric.buildActivity(MainNewNoLeft.class, i).setup().get();
        settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            settle();
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
            show(main, page, "main-tab" + tab);
        }
    }

    /** Prints the text shown under {@code shown} and writes a PNG of the whole screen. */
    private void show(Activity a, View shown, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("==== " + name + " (" + a.getClass().getSimpleName() + ")");
        System.out.print(shownText(shown));
        Bitmap bmp = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : 320, root.getHeight() > 0 ? root.getHeight() : 480,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: target/screens/" + name + ".png)");
    }
}
