/*
 * Tests the launcher screen. It covers the gallery of four wallpapers with the selected one shown
 * large in an image switcher, and the previous and next arrows that wrap around. It also covers
 * the heart that stores or removes the shown wallpaper, the tap on the large image that opens
 * detail, and the favourites menu item. The helpers are shared with the other tests: WALLPAPERS
 * gives each wallpaper index's colour, shownColour reads the large image, heart returns an image's
 * drawable resource and tap clicks a view then idles.
 */
package com.landanex.giftflower;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.landanex.db.FavDatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    // The colours of wallpaper_1.png to wallpaper_4.png.
    static final int[] WALLPAPERS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};

    static int shownColour(Activity home) {
        // The switcher holds two views and swaps between them; getCurrentView is the one now
        // showing.
        ImageView large = (ImageView) ((ImageSwitcher) home.findViewById(R.id.imageswitcher)).getCurrentView();
        Bitmap bitmap = ((BitmapDrawable) large.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    static int heart(ImageView view) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, for example
        // R.drawable.ic_fav.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted work, such as toasts and started activities, settle
        // before the checks.
        idle();
    }

    @Test
    public void startShowsFirstWallpaperLargeWithItsHeart() throws Exception {
        Activity home = launch();
        assertEquals(MainActivity.class, home.getClass());
        Gallery gallery = home.findViewById(R.id.gallery);
        // Four items, one per file wallpaper_1.png to wallpaper_4.png, with the first one
        // selected.
        assertEquals(4, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(WALLPAPERS[0], shownColour(home));
        assertEquals(R.drawable.ic_fav, heart((ImageView) home.findViewById(R.id.image_fav)));
        // isRTL is "false" as shipped
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void galleryAndArrowsStepOneWallpaperAndWrapAtBothEnds() throws Exception {
        Activity home = launch();
        Gallery gallery = home.findViewById(R.id.gallery);
        gallery.setSelection(2);
        idle();
        assertEquals(WALLPAPERS[2], shownColour(home));
        // From index 2, next goes to 3, wraps to 0, then goes to 1.
        int[] nextSteps = {3, 0, 1};
        for (int expected : nextSteps) {
            tap(home, R.id.imageview_next);
            assertEquals(expected, gallery.getSelectedItemPosition());
            assertEquals(WALLPAPERS[expected], shownColour(home));
        }
        // From index 1, previous goes to 0, wraps to 3, then goes to 2.
        int[] previousSteps = {0, 3, 2};
        for (int expected : previousSteps) {
            tap(home, R.id.imageview_pre);
            assertEquals(expected, gallery.getSelectedItemPosition());
            assertEquals(WALLPAPERS[expected], shownColour(home));
        }
    }

    @Test
    public void heartAddsThenRemovesTheShownWallpaper() throws Exception {
        Activity home = launch();
        ImageView fav = home.findViewById(R.id.image_fav);
        FavDatabaseHandler db = new FavDatabaseHandler(home);

        tap(home, R.id.image_fav);
        assertEquals(home.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav_hover, heart(fav));
        // The first wallpaper is stored under its file name, wallpaper_1.png.
        assertEquals(1, db.getFavRow("wallpaper_1.png").size());

        // Stepping away and back shows that the heart follows the shown wallpaper.
        tap(home, R.id.imageview_next);
        assertEquals(R.drawable.ic_fav, heart(fav));
        tap(home, R.id.imageview_pre);
        assertEquals(R.drawable.ic_fav_hover, heart(fav));

        tap(home, R.id.image_fav);
        assertEquals(home.getString(R.string.remove_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav, heart(fav));
        assertEquals(0, db.getAllData().size());
        // A close-guard error that mentions a Cursor means a query cursor was left open.
        for (Throwable unclosed : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(unclosed.getMessage()).contains("Cursor"));
        }
    }

    @Test
    public void tapOnLargeImageOpensDetailOnThatWallpaper() throws Exception {
        Activity home = launch();
        tap(home, R.id.imageview_next);
        tap(home, R.id.imageswitcher);
        ActivityDetail detail = open(shadowOf(home).getNextStartedActivity());
        // The pager opens on the wallpaper shown when tapped: index 1 after one next step.
        assertEquals(1, detail.viewPager.getCurrentItem());
    }

    @Test
    public void everyThirdTapShowsLoadingDialogThenStillOpensDetail() throws Exception {
        Activity home = launch();
        // With AD_COUNT reset to 0, the first two taps open detail at once.
        for (int i = 0; i < 2; i++) {
            tap(home, R.id.imageswitcher);
            assertEquals(ActivityDetail.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        View large = home.findViewById(R.id.imageswitcher);
        // Clicked without idling, so the dialog is checked before the posted work runs.
        large.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        idle();
        assertFalse(loading.isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), intent.getComponent().getClassName());
        // The delayed start still carries the shown wallpaper's index as the "id" extra: 0, since
        // no arrow was tapped.
        assertEquals(0, intent.getIntExtra("id", -1));
    }

    @Test
    public void menuItemOpensFavourites() throws Exception {
        Activity home = launch();
        // With the toolbar as the action bar, the menu item has a view with id menu_fav to click.
        View item = home.findViewById(R.id.menu_fav);
        item.performClick();
        assertEquals(ActivityFavorite.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
