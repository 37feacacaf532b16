package com.dradera.app.activitys;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.album.xuancai.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.debug.ui.FeedFragment;
import stubserver.ServerRule;

/**
 * The README's start command, not a test (surefire's name patterns leave it out):
 * {@code mvn test -Dtest=AppStart#start -Dsurefire.failIfNoSpecifiedTests=false}. It starts the server
 * stand-in, launches SplashActivity, accepts the agreement, waits for the main screen's tabs and
 * feed, prints the screen's visible texts and writes it to main-screen.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        MainDyActivity main = SplashActivityTest.startThroughConsent();
        final FeedFragment feed = (FeedFragment) main.tabFragments.get(main.tabs.get(0));
        ServerRule.await(() -> feed.adapter.getCount() > 0 && feed.adapter.findHolderAt(feed.viewPager, 0) != null
                && ((ImageView) feed.adapter.findHolderAt(feed.viewPager, 0).binding.findView(R.id.ivTemplate)).getDrawable() != null);

        show(main.getWindow().getDecorView(), "main-screen.png");
    }

    /** The second launcher entry (the alias), which leads to MainActivity: {@code -Dtest=AppStart#mainEntry}. */
    @Test
    public void mainEntry() throws Exception {
        SplashActivity splash = SplashActivityTest.launch(SplashActivity.MAIN_ENTRY);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
        MainActivity main = SplashActivityTest.openedTabScreen(splash);
        ServerRule.await(() -> ((ViewGroup) main.findViewById(R.id.layout_tabs)).getChildCount() == 5);
        Waits.quiet();
        show(main.getWindow().getDecorView(), "main-entry.png");
    }

    private static void show(View root, String name) throws Exception {
        System.out.println("---- main screen texts");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the build folder, as the test configuration names it for the resource package
        Properties config = new Properties();
        config.load(AppStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), name);
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screen written to " + png);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
