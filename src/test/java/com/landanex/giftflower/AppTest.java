/*
 * Base for the Robolectric tests. Before each test it registers every content provider the
 * manifest declares, grants every requested permission and resets the shared interstitial counter,
 * so the loading dialog appears on the same taps in every test. Static helpers start the launcher
 * activity or any activity an intent names, tap the toolbar's Up arrow and run the main looper.
 * Each helper idles after acting, so the next assertion sees the settled screen.
 */
package com.landanex.giftflower;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.landanex.util.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: the manifest's providers and permissions first, then its
 * launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    @SuppressWarnings("unchecked")
    public void installApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS and GET_PERMISSIONS fill info.providers and info.requestedPermissions,
        // which the loop and the grant below read.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        for (ProviderInfo provider : info.providers) {
            // Each provider class is loaded by its manifest name and attached under its manifest
            // authority.
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // AD_COUNT is static and outlives a single test in the same process. Without this reset,
        // the third-tap dialog would come on a different tap.
        Constant.AD_COUNT = 0;
    }

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Starts whatever activity the manifest names as launcher, the same intent the system
        // would use.
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Opens the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views exist and are
        // attached before the activity is returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the toolbar's Up arrow. */
    static void up(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Each ImageButton child of the toolbar is clicked, and the navigation (Up) button is
            // one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Runs what the main thread has queued, Picasso's batched deliveries included. */
    static void idle() {
        // Advances the main looper's clock by 250 ms, running tasks that were posted with delays
        // inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }
}
