/*
 * Drives ActivityDetail and FavDetails_Activity through their pager, favourite button, save,
 * share, set-as-wallpaper, banner and floating menu. The screen is reached from home by stepping
 * with the next arrow and then tapping the large image. Swipes are synthetic touch streams. Checks
 * read the fab's icon resource and compare a written PNG's centre pixel with WALLPAPERS. Written
 * files are expected in a folder named after the app under external storage, which appFolder
 * rebuilds for comparison.
 */
package com.landanex.giftflower;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdView;
import com.landanex.db.FavDatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;

import static com.landanex.giftflower.HomeScreenTest.WALLPAPERS;
import static com.landanex.giftflower.HomeScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailScreenTest extends AppTest {

    /** Starts the app, steps to the given wallpaper and taps it open. */
    static ActivityDetail detailFromHome(int wallpaper) throws Exception {
        Activity home = launch();
        // Each next tap moves one wallpaper, so wallpaper n needs n taps from the first.
        for (int i = 0; i < wallpaper; i++) {
            tap(home, R.id.imageview_next);
        }
        tap(home, R.id.imageswitcher);
        // getNextStartedActivity only returns the recorded intent; open() is what creates the
        // detail activity from it.
        return open(shadowOf(home).getNextStartedActivity());
    }

    static int fabHeart(FloatingActionButton fab) {
        // The fab keeps its icon in the private field mIcon, so it is read by reflection. The
        // shadow then reports which drawable resource built it.
        Drawable icon = ReflectionHelpers.getField(fab, "mIcon");
        return shadowOf(icon).getCreatedFromResId();
    }

    /** Drags a finger across the view, leftwards or rightwards. */
    static void swipe(View view, boolean toNext) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // For next, the drag starts at 80% of the width and moves 6% left per step; for previous,
        // it starts at 20% and moves right. Ten steps cover 60%. For example, on an 800 px pager
        // the drag runs from 640 to 160.
        float from = view.getWidth() * (toNext ? 0.8f : 0.2f);
        float step = view.getWidth() * (toNext ? -0.06f : 0.06f);
        View root = view.getRootView();
        int[] at = new int[2];
        // Events are dispatched through the root view in window coordinates, so the view's offset
        // in the window is added to every x and y.
        view.getLocationInWindow(at);
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + from, at[1] + y, 0));
        for (int i = 1; i <= 10; i++) {
            // Moves are 10 ms apart and the up comes at 110 ms, so the whole drag takes 110 ms.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + from + i * step, at[1] + y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, at[0] + from + 10 * step, at[1] + y, 0));
        idle();
    }

    static int centreColour(File png) throws IOException {
        try (FileInputStream in = new FileInputStream(png)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Only the centre pixel is compared with WALLPAPERS.
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    static File appFolder(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
    }

    @Test
    public void pagerSwipesThroughAllAndFabHeartFollowsAndTogglesEachPage() throws Exception {
        // The test starts on wallpaper 1. One swipe back reaches page 0, then forward swipes visit
        // every page up to index 3.
        ActivityDetail detail = detailFromHome(1);
        FavDatabaseHandler db = new FavDatabaseHandler(detail);
        assertEquals(1, detail.viewPager.getCurrentItem());
        swipe(detail.viewPager, false);
        assertEquals(0, detail.viewPager.getCurrentItem());
        for (int page = 1; page < WALLPAPERS.length; page++) {
            swipe(detail.viewPager, true);
            assertEquals(page, detail.viewPager.getCurrentItem());
        }
        assertEquals(R.drawable.fav, fabHeart(detail.fab_fav));

        tap(detail, R.id.button_fav);
        assertEquals(detail.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_hover, fabHeart(detail.fab_fav));
        // Page 3 is stored as wallpaper_4.png, since page n shows wallpaper_(n+1).png.
        assertEquals(1, db.getFavRow("wallpaper_4.png").size());
        // Swiping away and back checks that the icon follows the page and is not just left from
        // the last tap.
        swipe(detail.viewPager, false);
        assertEquals(R.drawable.fav, fabHeart(detail.fab_fav));
        swipe(detail.viewPager, true);
        assertEquals(R.drawable.fav_hover, fabHeart(detail.fab_fav));

        tap(detail, R.id.button_fav);
        assertEquals(detail.getString(R.string.remove_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav, fabHeart(detail.fab_fav));
        // After the second tap the table holds no rows at all.
        assertEquals(0, db.getAllData().size());
    }

    @Test
    public void saveWritesPngOfShownWallpaperAndAsksForMediaScan() throws Exception {
        // Wallpaper 2 is wallpaper_3.png, and its colour must be at the centre of the written PNG.
        ActivityDetail detail = detailFromHome(2);
        tap(detail, R.id.button_save);
        assertEquals(detail.getString(R.string.save_img_msg), ShadowToast.getTextOfLatestToast());
        Set<String> scanned = ShadowMediaScannerConnection.getSavedPaths();
        // Exactly one path reaches the media scanner, and it must lie in the app-named folder.
        assertEquals(1, scanned.size());
        File png = new File(scanned.iterator().next());
        assertEquals(appFolder(detail), png.getParentFile());
        assertEquals(WALLPAPERS[2], centreColour(png));
    }

    @Test
    public void shareWritesPngAndOpensChooserForIt() throws Exception {
        ActivityDetail detail = detailFromHome(3);
        tap(detail, R.id.button_share_image);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream extra is a file URI whose path is the written PNG.
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(appFolder(detail), png.getParentFile());
        assertEquals(WALLPAPERS[3], centreColour(png));
    }

    @Test
    public void saveAndShareWithoutStorageSayTheyFailedOnBothDetailScreens() throws Exception {
        // Hearting wallpaper 0 gives the favourites grid one cell, so both detail screens can be
        // opened from the same home screen.
        Activity home = FavoritesTest.homeWithFavourites(0);
        FavDetails_Activity favouriteDetail = open(FavoritesTest.tapCell(FavoritesTest.favouritesFrom(home).get(), 0));
        tap(home, R.id.imageswitcher);
        ActivityDetail detail = open(shadowOf(home).getNextStartedActivity());
        // Deleting the external storage directory makes writing the PNG fail on both screens.
        assertTrue(Environment.getExternalStorageDirectory().delete());

        for (Activity screen : new Activity[]{detail, favouriteDetail}) {
            tap(screen, R.id.button_save);
            assertEquals("Error saving image", ShadowToast.getTextOfLatestToast());
            tap(screen, R.id.button_share_image);
            assertEquals("Error sharing image", ShadowToast.getTextOfLatestToast());
            // No chooser is started when sharing fails.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // Neither failed save hands a path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void setAsWallpaperSetsTheShownImage() throws Exception {
        ActivityDetail detail = detailFromHome(1);
        tap(detail, R.id.button_setas);
        assertEquals(detail.getString(R.string.wall_set), ShadowToast.getTextOfLatestToast());
        // The shadow keeps the bitmap set as the system wallpaper, and its centre must be
        // wallpaper 1's colour.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(WALLPAPERS[1], wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
    }

    @Test
    public void bannerIsPlacedInTheAdLayoutOfDetailAndFavourites() throws Exception {
        ActivityDetail detail = detailFromHome(0);
        // Favourites is opened directly, so its ad layout can be checked alongside detail's.
        Activity favourites = open(new Intent(detail, ActivityFavorite.class));
        for (Activity screen : new Activity[]{detail, favourites}) {
            LinearLayout adLayout = screen.findViewById(R.id.adView);
            // One AdView child means the banner switch parsed as true and the banner was added
            // once.
            assertEquals(1, adLayout.getChildCount());
            assertTrue(adLayout.getChildAt(0) instanceof AdView);
        }
    }

    @Test
    public void touchClosesTheOpenMenuAndUpGoesBack() throws Exception {
        ActivityDetail detail = detailFromHome(0);
        detail.floatingMenu.toggle(true);
        idle();
        assertTrue(detail.floatingMenu.isOpened());
        long t = SystemClock.uptimeMillis();
        // A touch down on the decor view at (100, 600) must close the open menu.
        detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        idle();
        assertFalse(detail.floatingMenu.isOpened());

        // Up must finish the detail screen.
        up(detail);
        assertTrue(detail.isFinishing());
    }
}
