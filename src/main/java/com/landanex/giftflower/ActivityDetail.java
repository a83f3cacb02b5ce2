/*
 * Shows the images in the assets wallpaper folder in a swipeable pager that opens at the index
 * passed as the intent extra "id", with a floating menu to share, save, set as wallpaper or toggle
 * favorite. Save, share and set-wallpaper all capture the pager's drawing cache and scale it to
 * the display size. They then either write a PNG under external storage or hand the bitmap to
 * WallpaperManager. Favorites are kept in FavDatabaseHandler, keyed by asset file name; the page
 * listener, FirstFav and the favorite button each query getFavRow. arrImagesStrings must be filled
 * before the adapter is set, because the adapter reads its length and names.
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
import android.view.Window;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityDetail extends AppCompatActivity {
    ViewPager viewPager;
    /**
     * Start page index from the intent; later code reads the live page from the pager instead.
     */
    int id;
    FloatingActionButton fab_save, fab_set, fab_share, fab_fav;
    StringBuilder sb, sb_share;
    ImageView imageView;
    private String[] arrImagesStrings;
    LinearLayout mAdViewLayout;
    FloatingActionMenu floatingMenu;
    FavDatabaseHandler db;
    /**
     * Last selected page, updated by the page listener and the favorite button.
     */
    int position;
    /**
     * Asset file name of the current page, which is also the key stored in the favorites table.
     */
    String Image_Url;

    /**
     * Wraps the base context with Calligraphy so its font settings apply to this activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        IsRTL.ifSupported(this);
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.app_name));

        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // setStatusBarColor exists only from Lollipop on, and the system-bar flag is needed for
        // that color to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        }


        sb = new StringBuilder();
        // Output folder for saved and shared PNGs: the external storage root followed by the app
        // name string.
        sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.app_name));

        sb_share = new StringBuilder();
        sb_share.append(Environment.getExternalStorageDirectory().toString()).append(File.separator).append(getString(R.string.share_image_name));
        db = new FavDatabaseHandler(this);

        viewPager = findViewById(R.id.view_pager);

        fab_save = findViewById(R.id.button_save);
        fab_set = findViewById(R.id.button_setas);
        fab_share = findViewById(R.id.button_share_image);
        fab_fav = findViewById(R.id.button_fav);
        floatingMenu = findViewById(R.id.floating_menu);
        // Read before the adapter exists, so this is 0; the page listener and the favorite button
        // replace it.
        position = viewPager.getCurrentItem();

        // Returns null when the folder is empty or cannot be listed; getCount and the favorite
        // lookups read this array directly.
        arrImagesStrings = this.listAssetFiles("wallpaper");

        mAdViewLayout = findViewById(R.id.adView);

        BannerAds.ShowBannerAds(ActivityDetail.this, mAdViewLayout);


        // retrieve the position of the clicked item
        id = (int) getIntent().getExtras().get("id"); //position


        // setting images to viewpager
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        // Setting the adapter first lets setCurrentItem jump straight to the index passed in the
        // intent.
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(id);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Reads the pager rather than the callback argument, and qualifies the outer field
                // because the parameter named position shadows it.
                ActivityDetail.this.position = viewPager.getCurrentItem();
                Image_Url = arrImagesStrings[ActivityDetail.this.position];

                // check whether the image is a favorite
                List<List_Item> favRows = db.getFavRow(Image_Url);
                // No row means the image is not a favorite; getFavRow filters on the same text, so
                // a returned row always matches and selects the filled icon.
                if (favRows.size() == 0) {
                    fab_fav.setImageResource(R.drawable.fav);
                } else {
                    String storedTitle = favRows.get(0).getTitle();
                    if (storedTitle.equals(Image_Url)) {
                        fab_fav.setImageResource(R.drawable.fav_hover);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //FAB action
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingMenu.close(true);
                // shareImage returns null when its file cannot be opened, after showing its own
                // error toast.
                String path = shareImage();
                if (path == null) {
                    return;
                }
                File imageFileToShare = new File(path);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                Uri uri = Uri.fromFile(imageFileToShare);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });

        fab_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                setAsWallpaper();
            }
        });

        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                // SaveBackground returns null only when the output file cannot be opened and shows
                // that error itself, so this toast marks success.
                if (SaveBackground() != null) {
                    Toast.makeText(ActivityDetail.this, getString(R.string.save_img_msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
        fab_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingMenu.close(true);
                // Re-reads the visible page so the toggle acts on the image on screen, then the
                // stored state decides between adding and removing.
                position = viewPager.getCurrentItem();
                Image_Url = arrImagesStrings[position];
                // check whether the image is a favorite
                List<List_Item> favRows = db.getFavRow(Image_Url);
                if (favRows.size() == 0) {
                    AddToFav(position);
                } else {
                    String storedTitle = favRows.get(0).getTitle();
                    if (storedTitle.equals(Image_Url)) {
                        RemoveFav(position);
                    }
                }
            }
        });
        // The first setCurrentItem ran before the listener was registered, so onPageSelected never
        // fired for it; FirstFav sets the starting icon instead.
        FirstFav();
    }


    // get images name from assets folder
    private String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getAssets().list(path);
            // An empty folder and an IOException both fall through to the null return, so callers
            // cannot tell them apart.
            if (list.length > 0) {
                System.out.println(list.length);

                return list;
            }
        } catch (IOException e) {

        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Capture any screen touch to hide the FAB
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Closes the floating menu on the first contact anywhere on screen; the event still
            // reaches its normal target below.
            floatingMenu.close(true);
        }

        // Delegate the rest to the super-class
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Captures the pager's rendered page from its drawing cache, scales it to the display's pixel
     * size (for example 1080 by 1920) and sets it as the system wallpaper.
     */
    public void setAsWallpaper() {
        viewPager.invalidate();
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();
        Bitmap mBitmap = viewPager.getDrawingCache();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        DisplayMetrics displaymetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);

        try {

            wallpaperManager.setBitmap(resizeBitmap);
            // Asks for a wallpaper exactly the screen size, the same size as the scaled bitmap.
            wallpaperManager.suggestDesiredDimensions(width, height);

            Toast.makeText(ActivityDetail.this, getString(R.string.wall_set), Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(ActivityDetail.this, "Error setting wallpaper", Toast.LENGTH_SHORT).show();

        }
    }

    //SHARE FILE for external storage
    private String shareImage() {

        // Unlike SaveBackground it does not call buildDrawingCache; with the cache enabled,
        // getDrawingCache builds the cache itself, and createBitmap copies it.
        viewPager.setDrawingCacheEnabled(true);
        viewPager.invalidate();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        Bitmap bitmap = Bitmap.createBitmap(viewPager.getDrawingCache());
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        FileOutputStream fileOutputStream = null;
        File file_dir = new File(sb.toString());
        // mkdir creates only the last folder, so the external storage root must already exist.
        if (!file_dir.isDirectory())
            file_dir.mkdir();
        // Name is share_image_name, then "_photo_", the current milliseconds and ".png", so
        // repeated shares write separate files.
        String fileName = new StringBuilder(getString(R.string.share_image_name)).append("_photo_").append(System.currentTimeMillis()).append(".png").toString();
        try {
            fileOutputStream = new FileOutputStream(new File(file_dir, fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ActivityDetail.this, "Error sharing image", Toast.LENGTH_SHORT).show();
            return null;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

        StringBuilder str_image_path = new StringBuilder(sb.toString());
        str_image_path.append(File.separator);
        str_image_path.append(fileName);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Dropping the cache makes the next capture render the page shown at that moment.
        viewPager.destroyDrawingCache();
        return str_image_path.toString();
    }

    // SAVE BACKGROUND in external storage
    public String SaveBackground() {
        // Same capture and scaling as shareImage, but it turns the cache off afterwards and
        // registers the file with the media scanner.
        viewPager.invalidate();
        viewPager.setDrawingCacheEnabled(true);
        viewPager.buildDrawingCache();

        Bitmap mBitmap = Bitmap.createBitmap(viewPager.getDrawingCache());
        DisplayMetrics displaymetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, true);

        viewPager.setDrawingCacheEnabled(false);

        FileOutputStream fileOutputStream = null;
        File file_dir = new File(sb.toString());
        if (!file_dir.isDirectory()) {
            file_dir.mkdir();
        }
        // The millisecond suffix keeps each save in its own file.
        String fname = "Christmas_Gallery_" + System.currentTimeMillis() + ".png";
        try {
            fileOutputStream = new FileOutputStream(new File(file_dir, fname));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ActivityDetail.this, "Error saving image", Toast.LENGTH_SHORT).show();
            return null;
        }


        resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        StringBuilder str_image_path = new StringBuilder(sb.toString());
        str_image_path.append(File.separator);
        str_image_path.append(fname);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback is empty; the scan only makes the new file visible to media apps.
        MediaScannerConnection.scanFile(ActivityDetail.this, new String[]{str_image_path.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(final String path, final Uri uri) {
            }
        });

        return str_image_path.toString();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Add to fav in DB
    public void AddToFav(int position) {
        // Inserts the given page's file name as a favorite and switches the button to the filled
        // icon.
        Image_Url = arrImagesStrings[position];
        db.AddToFavorite(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), getString(R.string.add_fav), Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav_hover);
    }

    // Remove from fav
    public void RemoveFav(int position) {
        // Deletes every stored row for this file name and switches the button back to the outline
        // icon.
        Image_Url = arrImagesStrings[position];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getApplicationContext(), getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
        fab_fav.setImageResource(R.drawable.fav);

    }

    public void FirstFav() {
        // These locals shadow the fields, so the start-up check leaves the fields position and
        // Image_Url untouched.
        int position = viewPager.getCurrentItem();
        String Image_Url = arrImagesStrings[position];

        // check whether the image is a favorite
        List<List_Item> favRows = db.getFavRow(Image_Url);
        if (favRows.size() == 0) {
            fab_fav.setImageResource(R.drawable.fav);
        } else {
            String storedTitle = favRows.get(0).getTitle();
            if (storedTitle.equals(Image_Url)) {
                fab_fav.setImageResource(R.drawable.fav_hover);
            }
        }

    }

    /*
        Gallery Viewpager adapter
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per asset file name.
            return arrImagesStrings.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing
            // identities is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The shared imageView field ends up pointing at the page created last, which may not
            // be the visible one.
            imageView = new ImageView(ActivityDetail.this);
            InputStream ims = null;
            try {
                ims = getAssets().open("wallpaper/" + arrImagesStrings[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drawable d = Drawable.createFromStream(ims, null);
            try {
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // FIT_XY stretches the image to fill the page regardless of aspect ratio, and that
            // stretched view is what the save, share and wallpaper captures take.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(d);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager drops, for example those two or more away under the default
            // offscreen limit of one.
            container.removeView((ImageView) object);
        }
    }

}
