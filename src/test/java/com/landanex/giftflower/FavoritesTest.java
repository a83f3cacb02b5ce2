/*
 * Tests the favourites grid and its detail pager along the paths a user takes: hearting wallpapers
 * on home, opening favourites from the menu, tapping cells and coming back. Helpers build that
 * state, wait for thumbnails loaded on Picasso's thread and fetch a cell's heart. tapCell returns
 * the intent a cell tap started, so a test can check its extras before opening it.
 * FavDatabaseHandler reads the stored favourites to confirm adds, removals and survival across a
 * restart.
 */
package com.landanex.giftflower;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.landanex.db.FavDatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.landanex.giftflower.DetailScreenTest.centreColour;
import static com.landanex.giftflower.DetailScreenTest.fabHeart;
import static com.landanex.giftflower.DetailScreenTest.swipe;
import static com.landanex.giftflower.HomeScreenTest.WALLPAPERS;
import static com.landanex.giftflower.HomeScreenTest.heart;
import static com.landanex.giftflower.HomeScreenTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesTest extends AppTest {

    /** Starts the app and hearts the given wallpapers on the home screen. */
    static Activity homeWithFavourites(int... wallpapers) throws Exception {
        Activity home = launch();
        for (int wallpaper : wallpapers) {
            ((Gallery) home.findViewById(R.id.gallery)).setSelection(wallpaper);
            // Idling lets the selection reach the large image and heart before the heart is
            // tapped.
            idle();
            tap(home, R.id.image_fav);
        }
        return home;
    }

    static ActivityController<ActivityFavorite> favouritesFrom(Activity home) {
        tap(home, R.id.menu_fav);
        // Favourites is built from the intent the menu tap started. The controller is returned so
        // a test can later replay its lifecycle.
        ActivityController<ActivityFavorite> favourites = Robolectric.buildActivity(ActivityFavorite.class,
                shadowOf(home).getNextStartedActivity()).setup();
        idle();
        return favourites;
    }

    /** Waits for Picasso to load every cell's thumbnail on its own thread. */
    static void awaitThumbnails(GridView grid) throws InterruptedException {
        // Tries up to 100 times, sleeping 20 ms and idling between tries, so it waits about two
        // seconds at most. On timeout it simply returns, and the later assertions decide the
        // outcome.
        for (int tries = 0; tries < 100; tries++) {
            boolean loaded = true;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // The &= keeps loaded false once any cell has no drawable.
                loaded &= ((ImageView) grid.getChildAt(i).findViewById(R.id.imageIcon)).getDrawable() != null;
            }
            if (loaded) {
                return;
            }
            Thread.sleep(20);
            idle();
        }
    }

    static ImageView cellHeart(GridView grid, int cell) {
        return grid.getChildAt(cell).findViewById(R.id.imageViewfav);
    }

    static Intent tapCell(ActivityFavorite favourites, int cell) {
        GridView grid = favourites.findViewById(R.id.gridcat);
        // The cell index is passed both as the adapter position and as the item id.
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        idle();
        // Returns null when the tap started nothing, as on a tap that shows the loading dialog
        // first.
        return shadowOf(favourites).getNextStartedActivity();
    }

    @Test
    public void gridShowsEachFavouriteWithItsThumbnailAndHeartThatRemovesAndReAddsIt() throws Exception {
        // Wallpapers 1 and 3 are hearted, so the grid holds two cells in that order.
        ActivityFavorite favourites = favouritesFrom(homeWithFavourites(1, 3)).get();
        GridView grid = favourites.findViewById(R.id.gridcat);
        awaitThumbnails(grid);
        assertEquals(2, grid.getChildCount());
        int[] shown = {1, 3};
        for (int cell = 0; cell < shown.length; cell++) {
            ImageView thumbnail = grid.getChildAt(cell).findViewById(R.id.imageIcon);
            // Each thumbnail's pixel (0, 0) must match the colour of the hearted wallpaper.
            assertEquals(WALLPAPERS[shown[cell]], ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
            assertEquals(R.drawable.ic_fav_hover, heart(cellHeart(grid, cell)));
        }

        FavDatabaseHandler db = new FavDatabaseHandler(favourites);
        // Cell 0 is wallpaper 1, stored as wallpaper_2.png. Its heart removes the favourite and
        // then re-adds it, while the cell stays in the grid.
        cellHeart(grid, 0).performClick();
        assertEquals(favourites.getString(R.string.remove_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav, heart(cellHeart(grid, 0)));
        assertEquals(0, db.getFavRow("wallpaper_2.png").size());
        cellHeart(grid, 0).performClick();
        assertEquals(favourites.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_fav_hover, heart(cellHeart(grid, 0)));
        assertEquals(1, db.getFavRow("wallpaper_2.png").size());
    }

    @Test
    public void noFavouritesShowAnEmptyGrid() throws Exception {
        ActivityFavorite favourites = favouritesFrom(launch()).get();
        // getCount reads the adapter, so the check needs no laid-out children.
        assertEquals(0, ((GridView) favourites.findViewById(R.id.gridcat)).getCount());
    }

    @Test
    public void cellOpensPagerOverFavouritesAndRemovalThereShowsOnReturn() throws Exception {
        ActivityController<ActivityFavorite> favourites = favouritesFrom(homeWithFavourites(0, 2, 3));
        // Tapping cell 1 of favourites 0, 2 and 3 passes position 1, plus the file names of all
        // the favourites in order as VID.
        Intent intent = tapCell(favourites.get(), 1);
        assertEquals(1, intent.getIntExtra("position", -1));
        assertArrayEquals(new String[]{"wallpaper_1.png", "wallpaper_3.png", "wallpaper_4.png"}, intent.getStringArrayExtra("VID"));

        FavDetails_Activity detail = open(intent);
        // The pager opens on the tapped position, and the heart starts filled because every page
        // is a favourite.
        assertEquals(1, detail.mViewPager.getCurrentItem());
        assertEquals(R.drawable.fav_hover, fabHeart(detail.fab_fav));
        swipe(detail.mViewPager, true);
        swipe(detail.mViewPager, true);
        // Two forward swipes from page 1 stop at page 2, the last of three pages.
        assertEquals(2, detail.mViewPager.getCurrentItem());
        assertEquals(3, detail.mViewPager.getAdapter().getCount());

        tap(detail, R.id.button_fav);
        assertEquals(R.drawable.fav, fabHeart(detail.fab_fav));
        up(detail);
        assertTrue(detail.isFinishing());
        // Replays the lifecycle of coming back from the detail screen. The grid then reloads and
        // shows 2 cells, without the favourite removed on the detail screen.
        favourites.pause().stop().restart().start().resume();
        assertEquals(2, ((GridView) favourites.get().findViewById(R.id.gridcat)).getCount());
    }

    @Test
    public void favouriteDetailSavesSharesAndSetsTheShownWallpaper() throws Exception {
        FavDetails_Activity detail = open(tapCell(favouritesFrom(homeWithFavourites(2)).get(), 0));

        tap(detail, R.id.button_save);
        // The only scanned path is the file this save wrote.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(WALLPAPERS[2], centreColour(saved));

        tap(detail, R.id.button_share_image);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(WALLPAPERS[2], centreColour(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        tap(detail, R.id.button_setas);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(WALLPAPERS[2], wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
    }

    @Test
    public void everyThirdCellTapShowsLoadingDialogThenStillOpensTheFavourite() throws Exception {
        ActivityFavorite favourites = favouritesFrom(homeWithFavourites(1)).get();
        // The first two taps each start FavDetails_Activity at once, counting 1 and 2 toward
        // AD_COUNT_SHOW of 3.
        assertEquals(FavDetails_Activity.class.getName(), tapCell(favourites, 0).getComponent().getClassName());
        assertEquals(FavDetails_Activity.class.getName(), tapCell(favourites, 0).getComponent().getClassName());

        GridView grid = favourites.findViewById(R.id.gridcat);
        // Clicked without idling, so the dialog is checked before any posted work runs.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertNull(shadowOf(favourites).getNextStartedActivity());
        // Idling runs the delayed work, which hides the dialog and then starts the screen with the
        // single favourite's file name.
        idle();
        assertFalse(loading.isShowing());
        Intent intent = shadowOf(favourites).getNextStartedActivity();
        assertArrayEquals(new String[]{"wallpaper_2.png"}, intent.getStringArrayExtra("VID"));
    }

    @Test
    public void favouritesSurviveRestartingTheApp() throws Exception {
        Activity first = homeWithFavourites(2);
        // Only the activity finishes and the stored favourites remain, so a new launch reads the
        // same favourite.
        first.finish();
        Activity again = launch();
        ((Gallery) again.findViewById(R.id.gallery)).setSelection(2);
        // On the relaunched home, selecting wallpaper 2 must show its heart filled.
        idle();
        assertEquals(R.drawable.ic_fav_hover, heart((ImageView) again.findViewById(R.id.image_fav)));
        assertEquals(1, ((GridView) favouritesFrom(again).get().findViewById(R.id.gridcat)).getCount());
    }
}
