/*
 * Starts the app's launcher activity under Robolectric and checks the home screen: a splash dialog
 * that closes within three seconds of looper time, a slider of three slides, three floating
 * buttons and a "Photo Session" folder. The other tests click each button and read the intent the
 * activity started, because Robolectric records started activities instead of launching them.
 * Every test goes through startLauncher, so all of them depend on the manifest's launcher being
 * HomeActivity.
 */
package com.torreto.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.clans.fab.FloatingActionButton;
import com.torreto.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Starts the launcher activity of the manifest as a user does. It is also the README's start
     * command: the window, past the splash, is saved as target/home.png and its texts printed.
     */
    @SuppressWarnings("unchecked")
    private HomeActivity startLauncher() throws Exception {
        // Setting the package means only this app's activities match; get(0) throws if the
        // manifest has no launcher entry, and the cast below fails if the first match is not
        // HomeActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() runs create, start and resume, so the splash dialog is already showing when this
        // returns.
        return (HomeActivity) Robolectric.buildActivity(launcher).setup().get();
    }

    @Test
    public void startShowsSplashThenHome() throws Exception {
        HomeActivity activity = startLauncher();

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(((TextView) splash.findViewById(R.id.txtMain)).getTypeface());
        // Idling the main looper for three seconds of clock time runs every message due in that
        // span, and the assertion after it needs the splash to be closed by then.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isShowing());

        SliderLayout slider = (SliderLayout) activity.findViewById(R.id.slider);
        ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The slider wraps its slides in an infinite adapter, so getRealCount, not getCount, gives
        // the number of slides added.
        assertEquals(3, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
        for (int id : new int[]{R.id.share_app, R.id.rate_app, R.id.about_app}) {
            assertTrue(activity.findViewById(id) instanceof FloatingActionButton);
        }
        // The activity creates this folder on the shadow external storage during start-up.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Photo Session").isDirectory());

        // The slides are decoded by the slider's image loader on its own threads.
        for (int i = 0; i < 50; i++) {
            // Each round gives the loader threads 20 ms of real time and then runs whatever they
            // posted to the main looper; 50 rounds allow about one second.
            Thread.sleep(20);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's own size, so the PNG covers the whole window.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(screenshot));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        FileOutputStream out = new FileOutputStream("target/home.png");
        screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        printTexts(window);
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE cuts off its whole subtree, so texts inside hidden
        // containers are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only TextViews that show something are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text on screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void shareOpensChooserWithStoreLink() throws Exception {
        HomeActivity activity = startLauncher();
        activity.findViewById(R.id.share_app).performClick();

        // getNextStartedActivity removes the oldest recorded intent and returns it, so a later
        // call will not see this one again.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.torreto.photoeditor"));
    }

    @Test
    public void rateOpensStoreOnlyWhenOneIsThere() throws Exception {
        HomeActivity activity = startLauncher();
        activity.findViewById(R.id.rate_app).performClick();
        // No activity can handle the store URI yet, so the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torreto.photoeditor"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        // The handler is registered only for an intent equal to market, so the second click
        // resolves only if the activity builds exactly this URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        activity.findViewById(R.id.rate_app).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aboutShowsAboutText() throws Exception {
        HomeActivity activity = startLauncher();
        activity.findViewById(R.id.about_app).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch the recorded intent, so the about screen is built from it
        // here.
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(textsOf(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));
    }

    private static String textsOf(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            // Every TextView counts, whether hidden or empty, and each is followed by a newline:
            // TextViews "A" and "B" give "A\nB\n".
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
