/*
 * Shows the favorite wallpapers full screen in a pager, starting at the page given by the
 * "position" extra. The file names come from the "VID" string array extra, and each page is
 * decoded from the assets "wallpaper" folder. A floating menu acts on the current page: share it,
 * set it as wallpaper, save it to an app-named folder on external storage, or toggle it as a
 * favorite in FavDatabaseHandler. Share, save and set all capture the pager's drawing cache, so
 * they record what is on screen scaled to the display size rather than reading the source file.
 * The favorite icon is refreshed from the database on start and on each page change, and any
 * touch-down closes the menu.
 */
package com.landanex.giftflower;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.landanex.db.FavDatabaseHandler;
import com.landanex.db.List_Item;
import com.landanex.util.BannerAds;
import com.landanex.util.IsRTL;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FavDetails_Activity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Index of the last title (array length minus one), set in onCreate; it is static, so it is
     * shared across instances.
     */
    private static int TOTAL_IMAGES;
    ViewPager mViewPager;
    ImageView img;
    /**
     * Output folder path, external storage root plus separator plus app name, built once in
     * onCreate and used by both share and save.
     */
    StringBuilder sb;
    /**
     * Title of the page most recently checked or toggled, written by the page listener and the
     * favorite handlers.
     */
    String Image_Url;
    FloatingActionButton fab_save, fab_fav, fab_share, fab_set;
    FloatingActionMenu floatingMenu;
    FavDatabaseHandler db;
    /**
     * position starts as the intent extra and is later overwritten by the favorite button with the
     * page showing at click time.
     */
    int position, currentPosition;
    String[] allArrayTitle;
    LinearLayout mAdViewLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        IsRTL.ifSupported(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        sb = new StringBuilder();
        // Example: with storage root /storage/emulated/0 and app name X, sb ends as
        // /storage/emulated/0/X.
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append(File.separator);
        sb.append(getString(R.string.app_name));

        db = new FavDatabaseHandler(this);
        mViewPager = findViewById(R.id.view_pager);
        fab_save = findViewById(R.id.button_save);
        fab_set = findViewById(R.id.button_setas);
        fab_share = findViewById(R.id.button_share_image);
        fab_fav = findViewById(R.id.button_fav);
        floatingMenu = findViewById(R.id.floating_menu);

        mAdViewLayout = findViewById(R.id.adView);

        BannerAds.ShowBannerAds(FavDetails_Activity.this, mAdViewLayout);

        Intent i = getIntent();

        position = i.getIntExtra("position", 0);
        // The array must be non-null and position within its range, since TouchImageAdapter and
        // FirstFav index it directly.
        allArrayTitle = i.getStringArrayExtra("VID");

        TouchImageAdapter adapter = new TouchImageAdapter();
        mViewPager.setAdapter(adapter);
        // The adapter is set first so the pager has pages to move to; a missing extra gives page
        // 0.
        mViewPager.setCurrentItem(position);

        TOTAL_IMAGES = allArrayTitle.length - 1;
        currentPosition = mViewPager.getCurrentItem();

        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Picasso.get().load(Uri.parse("file:///android_asset/wallpaper/" + mViewPager));

        // The listener is attached after setCurrentItem, so it does not report the starting page;
        // FirstFav covers that page at the end of onCreate.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = mViewPager.getCurrentItem();

                Image_Url = allArrayTitle[currentPosition];

                List<List_Item> data = db.getFavRow(Image_Url);

                // No row means the image is not a favorite, and a row whose title matches means it
                // is; any other row leaves the icon unchanged.
                if (data.size() == 0) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else if (data.get(0).getTitle().equals(Image_Url)) {
                    fab_fav.setImageResource(R.drawable.fav_hover);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                // shareImage returns null after its own error toast when the file cannot be
                // created, so nothing is sent.
                String file_name = shareImage();
                if (file_name == null) {
                    return;
                }
                File files = new File(file_name);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                // Shares a file Uri that points at the new PNG in the app folder.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(files));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        fab_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                setAsWallpaper();
            }
        });

        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                // SaveBackground returns null, having said why, when the file cannot be created.
                if (SaveBackground() != null) {
                    Toast.makeText(FavDetails_Activity.this, "Image Saved Succesfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                // Reads the page at click time, since the user may have swiped after the last
                // page-change callback.
                position = mViewPager.getCurrentItem();

                Image_Url = allArrayTitle[position];

                List<List_Item> data = db.getFavRow(Image_Url);

                // Uses the same check as onPageSelected, so each tap toggles: no row adds the
                // favorite and a matching row removes it.
                if (data.size() == 0) {
                    AddToFav(position);
                } else if (data.get(0).getTitle().equals(Image_Url)) {
                    RemoveFav(position);
                }
            }
        });

        // Sets the icon for the starting page, which the page-change listener does not report.
        FirstFav();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down anywhere, including on the pager, closes the menu before the event is
        // dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            floatingMenu.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the asset names under path, or null for an empty folder or an IOException.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One page per title; each page is a plain ImageView filled from the matching asset file.
     */
    public class TouchImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return allArrayTitle.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            // img refers to the page created most recently, which is not necessarily the one on
            // screen.
            img = new ImageView(container.getContext());
            InputStream ims = null;
            try {
                // If the asset cannot be opened, the error is printed and ims stays null.
                ims = getAssets().open("wallpaper/" + allArrayTitle[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // load image as Drawable
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // FIT_XY stretches the image to the page size, ignoring its aspect ratio.
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageDrawable(d);
            // destroyItem later removes this same view object, which isViewFromObject matches by
            // identity.
            container.addView(img, 0);
            return img;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Captures the pager as drawn, scales it to the display's pixel size and installs it as the
     * system wallpaper, showing a toast on success or on IOException.
     */
    public void setAsWallpaper() {
        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();
        // The cache is rebuilt just before this read, so the bitmap shows the page visible now.
        Bitmap bitmap = mViewPager.getDrawingCache();
        WallpaperManager wallpaper = WallpaperManager.getInstance(getApplicationContext());
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        Bitmap realImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
        try {
            wallpaper.setBitmap(realImage);
            // After the bitmap is set, asks for wallpaper dimensions equal to the screen size.
            wallpaper.suggestDesiredDimensions(width, height);
            Toast.makeText(FavDetails_Activity.this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(FavDetails_Activity.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a PNG of the visible pager, scaled to the screen, into the app folder and returns its
     * path, or null when the file cannot be created.
     */
    private String shareImage() {

        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.invalidate();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // createBitmap copies the cache, so the later destroyDrawingCache does not affect the
        // bitmap being written.
        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);

        File myDir = new File(sb.toString());
        // mkdir creates only the last folder, and its result is ignored.
        myDir.mkdir();
        // Example: a share_image_name of "gift" at time 1000 ms gives gift_photo_1000.png; the
        // timestamp keeps names distinct.
        String fileName = new StringBuilder(getString(R.string.share_image_name)).append("_photo_").append(System.currentTimeMillis()).append(".png").toString();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(myDir, fileName));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(FavDetails_Activity.this, "Error sharing image", Toast.LENGTH_SHORT).show();
            return null;
        }

        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        StringBuilder stringBuilder = new StringBuilder();
        // Rebuilds the full path the same way the file was created: folder, separator, file name.
        stringBuilder.append(sb.toString());
        stringBuilder.append(File.separator);
        stringBuilder.append(fileName);

        try {
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Frees the cache bitmap; the written PNG comes from the copy made earlier.
        mViewPager.destroyDrawingCache();

        return stringBuilder.toString();
    }

    /**
     * Uses the same capture and write as shareImage but with a fixed name prefix, then runs a
     * media scan so the image shows up in galleries; returns the saved path.
     */
    public String SaveBackground() {

        mViewPager.invalidate();
        mViewPager.setDrawingCacheEnabled(true);
        mViewPager.buildDrawingCache();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        Bitmap bitmap = Bitmap.createBitmap(mViewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);

        // The bitmap has already been copied with createBitmap, so turning off the cache does not
        // affect bitmap.
        mViewPager.setDrawingCacheEnabled(false);

        File myDir = new File(sb.toString());
        myDir.mkdir();

        // A millisecond timestamp keeps file names distinct between saves.
        String fileName = "Christmas_Gallery_" + System.currentTimeMillis() + ".png";

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(myDir, fileName));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(FavDetails_Activity.this, "Error saving image", Toast.LENGTH_SHORT).show();
            return null;
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sb.toString());
        stringBuilder.append(File.separator);
        stringBuilder.append(fileName);

        try {
            out.flush();
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Tells the media scanner about the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{stringBuilder.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });

        return stringBuilder.toString();
    }

    /**
     * Connects on construction, scans the one file once connected, and disconnects when that scan
     * completes.
     */
    private class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
        }
    }

    /**
     * Stores the title at pos as a favorite row and shows the filled icon; the favorite button
     * calls it only when no row for that title exists.
     */
    public void AddToFav(int pos) {

        Image_Url = allArrayTitle[pos];

        db.AddToFavorite(new List_Item(Image_Url));

        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();

        fab_fav.setImageResource(R.drawable.fav_hover);

    }

    /**
     * Deletes the favorite row for the title at pos and shows the empty icon; the page stays in
     * this pager, while ActivityFavorite drops it on its next resume.
     */
    public void RemoveFav(int pos) {

        Image_Url = allArrayTitle[pos];

        db.RemoveFav(new List_Item(Image_Url));

        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();

        fab_fav.setImageResource(R.drawable.fav);

    }

    /**
     * Applies the same icon check as onPageSelected to the page showing when onCreate ends.
     */
    public void FirstFav() {
        int position = mViewPager.getCurrentItem();
        String img = allArrayTitle[position];

        List<List_Item> data = db.getFavRow(img);

        if (data.size() == 0) {
            fab_fav.setImageResource(R.drawable.fav);
        } else if (data.get(0).getTitle().equals(img)) {
            fab_fav.setImageResource(R.drawable.fav_hover);
        }
    }
}
