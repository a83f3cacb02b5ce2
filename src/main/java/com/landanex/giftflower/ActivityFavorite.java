/*
 * Shows the user's saved favorites in a grid and opens FavDetails_Activity when one is tapped. The
 * favorites are read again from FavDatabaseHandler each time the screen resumes. A tap passes the
 * tapped position plus allArrayTitle, the title array rebuilt in onResume, so the details screen
 * pages through the same favorites in the same order. When the interstitial flag in resources is
 * on, a shared counter in Constant decides whether this tap first loads and shows an ad behind a
 * progress dialog. In that case the details screen opens only after the ad closes or fails to
 * load. onResume also re-initialises the shared database manager if it is missing or closed.
 */
package com.landanex.giftflower;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landanex.db.FavAdapter;
import com.landanex.db.FavDatabaseHandler;
import com.landanex.db.List_Item;
import com.landanex.util.BannerAds;
import com.landanex.util.Constant;
import com.landanex.util.IsRTL;
import com.landanex.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityFavorite extends AppCompatActivity {

    GridView gridView;
    FavDatabaseHandler db;
    LinearLayout mAdViewLayout;
    FavAdapter objAdapter;
    private ProgressDialog pDialog;
    private FavDatabaseHandler.DatabaseManager dbManager;
    /**
     * Names of the files under the assets "wallpaper" folder, or null when that folder is empty or
     * cannot be listed.
     */
    private String[] arrImagesStrings;

    List<List_Item> allData;
    /**
     * Favorite titles in grid order, rebuilt on every onResume and sent to the details screen as
     * the "VID" extra.
     */
    String[] allArrayTitle;
    ArrayList<String> allListTitle;
    ArrayList<List_Item> arritem;
    String  Foldername;
    MyApplication MyApp;

    /**
     * Created anew on each tap that shows an ad; its listener captures the tapped position.
     */
    private InterstitialAd mInterstitial;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        IsRTL.ifSupported(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_fav));
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        gridView = findViewById(R.id.gridcat);
        db = new FavDatabaseHandler(this);

        // The manager is a shared enum singleton and must be given a context with init before use;
        // onResume repeats this when the database has been closed.
        dbManager = FavDatabaseHandler.DatabaseManager.INSTANCE;
        dbManager.init(this);

        mAdViewLayout = findViewById(R.id.adView);
        BannerAds.ShowBannerAds(ActivityFavorite.this, mAdViewLayout);

        // This adapter is replaced in onResume, which runs right after onCreate and again on every
        // return, so the grid drops favorites removed on the details screen.
        allData = db.getAllData();
        objAdapter = new FavAdapter(ActivityFavorite.this, R.layout.list_item, allData);
        gridView.setAdapter(objAdapter);

        // From here allData holds one item per asset file; onResume reassigns it from the database
        // before the grid uses it again.
        allData = new ArrayList<>();

        arrImagesStrings = listAssetFiles("wallpaper");

        MyApp = MyApplication.getInstance();


        // Builds one title-only List_Item per asset file name.
        for (int i = 0; i < arrImagesStrings.length; i++) {

            List_Item item = new List_Item();

            item.setTitle(arrImagesStrings[i]);

            allData.add(item);

        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The flag is a string resource parsed as a boolean, so any value other than
                // "true" (ignoring case) turns ads off for every tap.
                if (Boolean.parseBoolean(getString(R.string.admob_interstitial_on_off))) {
                    // AD_COUNT is static, so taps are counted across screens. Example with
                    // AD_COUNT_SHOW of 3: taps 1 and 2 open details at once, and tap 3 resets the
                    // counter to 0 and shows an ad.
                    Constant.AD_COUNT++;
                    if (Constant.AD_COUNT == Constant.AD_COUNT_SHOW) {
                        Constant.AD_COUNT = 0;
                        // Shows the blocking dialog that onAdLoaded or onAdFailedToLoad later
                        // dismisses.
                        Loading();

                        mInterstitial = new InterstitialAd(ActivityFavorite.this);
                        mInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));

                        AdRequest adRequest;

                        // When personalised ads are not allowed, the "npa" extra set to "1" asks
                        // AdMob for non-personalised ads.
                        if (JsonUtils.personalization_ad) {
                            adRequest = new AdRequest.Builder().build();
                        } else {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        }

                        mInterstitial.loadAd(adRequest);
                        // loadAd returns before the ad arrives, so a listener attached right
                        // afterwards still receives the load result.
                        mInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                pDialog.dismiss();
                                // Details open from onAdClosed, so the user sees the whole ad
                                // before moving on.
                                if (mInterstitial.isLoaded()) {
                                    mInterstitial.show();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(ActivityFavorite.this, FavDetails_Activity.class);
                                intent.putExtra("position", position);
                                // allArrayTitle is filled in onResume with the favorite titles
                                // in grid order, so position indexes into the same list the
                                // user tapped.
                                intent.putExtra("VID", allArrayTitle);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // On failure the dialog is dismissed and details open directly, so
                                // a failed ad does not block navigation.
                                pDialog.dismiss();
                                Intent intent = new Intent(ActivityFavorite.this, FavDetails_Activity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("VID", allArrayTitle);
                                startActivity(intent);

                            }
                        });

                    } else {
                        Intent intent = new Intent(ActivityFavorite.this, FavDetails_Activity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("VID", allArrayTitle);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(ActivityFavorite.this, FavDetails_Activity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("VID", allArrayTitle);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns the asset file names under path; both an empty folder and an IOException give null.
     * The count is also printed to standard output.
     */
    private String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length > 0) {
                System.out.println(list.length);
                return list;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reading here picks up favorites added or removed on the details screen.
        allData = db.getAllData();
        objAdapter = new FavAdapter(ActivityFavorite.this, R.layout.list_item, allData);
        gridView.setAdapter(objAdapter);

        allListTitle = new ArrayList<>();
        // Starts as a zero-length array. toArray returns a new, larger array whenever the list
        // outgrows it, so 3 favorites end as a length-3 array and none leaves it empty.
        allArrayTitle = new String[allListTitle.size()];


        for (int i = 0; i < allData.size(); i++) {

            List_Item item = allData.get(i);

            allListTitle.add(item.getTitle());

            allArrayTitle = allListTitle.toArray(allArrayTitle);

        }

        // Restores the shared manager if it is absent or its database was closed while this screen
        // was away.
        if (dbManager == null) {
            dbManager = FavDatabaseHandler.DatabaseManager.INSTANCE;
            dbManager.init(this);
        } else {
            if (dbManager.isDatabaseClosed()) {
                dbManager.init(this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Not cancelable, so only the ad callbacks close it; each call replaces pDialog with a new
     * dialog.
     */
    private void Loading() {
        pDialog = new ProgressDialog(ActivityFavorite.this);
        pDialog.setMessage(getResources().getString(R.string.loading_msg));
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
