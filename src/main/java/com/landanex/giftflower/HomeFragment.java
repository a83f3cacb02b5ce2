/*
 * Shows the images bundled under the assets "wallpaper" folder. A Gallery strip of thumbnails
 * drives a full-size ImageSwitcher, and the previous and next buttons move the Gallery selection
 * with wraparound. A heart button toggles the current file name in a favorites database. Selection
 * flows through onItemSelected, which loads the asset, swaps the large image, stores imageposition
 * and refreshes the heart icon; every other handler reads imageposition, so it is the shared
 * state. Tapping the large image opens ActivityDetail with that position, sometimes only after an
 * interstitial ad, paced by a static counter in Constant.
 */
package com.landanex.giftflower;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.landanex.db.FavDatabaseHandler;
import com.landanex.db.List_Item;
import com.landanex.util.Constant;
import com.landanex.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Serves as both the Gallery's selection listener and the ImageSwitcher's view factory, so
 * onCreateView registers it with both.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {


    private Context mContext;
    private InterstitialAd mInterstitial;
    private String[] arrImagesStrings;
    private ProgressDialog pDialog;
    /**
     * Holds the last valid index, not the count: with 5 files it is 4. Being static, it is shared
     * by every instance of this fragment.
     */
    private static int TOTAL_IMAGES;
    FavDatabaseHandler db;

    ImageView img_next, img_previous, img_fav, customimage, galleryImage;
    Gallery gallery;
    private ImageSwitcher mSwitcher;
    String Image_Url;
    int img_gallery_position;
    /**
     * Index into arrImagesStrings of the selected image; it starts at 0 and only onItemSelected
     * changes it.
     */
    int imageposition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_home, container, false);
        // Created first because previous(), next(), FirstFav and the favorite checks below all
        // query it.
        db = new FavDatabaseHandler(getActivity());
        img_next = rootView.findViewById(R.id.imageview_next);
        img_previous = rootView.findViewById(R.id.imageview_pre);
        img_fav = rootView.findViewById(R.id.image_fav);

        // The array holds bare file names relative to "wallpaper", so each open call adds the
        // "wallpaper/" prefix again.
        arrImagesStrings = listAssetFiles("wallpaper");
        TOTAL_IMAGES = arrImagesStrings.length - 1;

        mSwitcher = rootView.findViewById(R.id.imageswitcher);
        // The factory must be set before any setImageDrawable call, because the switcher asks
        // makeView for the child views it alternates between.
        mSwitcher.setFactory(this);
        mSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
        mSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is a string resource read with parseBoolean, so any value other than
                // "true" (ignoring case) skips ads and every tap goes straight to the detail
                // screen.
                if (Boolean.parseBoolean(getString(R.string.admob_interstitial_on_off))) {
                    Constant.AD_COUNT++;
                    // Only every AD_COUNT_SHOW-th tap loads an ad: with AD_COUNT_SHOW at 3, taps 1
                    // and 2 open the detail screen directly, and tap 3 resets the counter to 0 and
                    // loads an ad.
                    if (Constant.AD_COUNT == Constant.AD_COUNT_SHOW) {
                        Constant.AD_COUNT = 0;
                        // The dialog stays up while the ad loads; onAdLoaded or onAdFailedToLoad
                        // dismisses it.
                        Loading();
                        mInterstitial = new InterstitialAd(mContext);
                        mInterstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
                        AdRequest adRequest;
                        if (JsonUtils.personalization_ad) {
                            adRequest = new AdRequest.Builder().build();
                        } else {
                            Bundle extras = new Bundle();
                            // Marks the request as non-personalized when personalization_ad is
                            // false.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        }
                        mInterstitial.loadAd(adRequest);
                        mInterstitial.setAdListener(new AdListener() {
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                pDialog.dismiss();
                                if (mInterstitial.isLoaded()) {
                                    mInterstitial.show();
                                }
                            }

                            // Navigation resumes once the ad closes, using imageposition as it is
                            // at that moment.
                            public void onAdClosed() {
                                Intent intent = new Intent(getActivity(), ActivityDetail.class);
                                intent.putExtra("id", imageposition);
                                startActivity(intent);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                pDialog.dismiss();
                                Intent intent = new Intent(getActivity(), ActivityDetail.class);
                                intent.putExtra("id", imageposition);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityDetail.class);
                        intent.putExtra("id", imageposition);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), ActivityDetail.class);
                    intent.putExtra("id", imageposition);
                    startActivity(intent);
                }
            }
        });

        gallery = rootView.findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapter(getActivity()));
        gallery.setOnItemSelectedListener(this);


        previous();
        next();


        // No selection event has arrived yet, so this is the first file at index 0.
        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> favRows = db.getFavRow(Image_Url);
        if (favRows.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            // The filled icon is shown only when the first returned row's title matches the file
            // name exactly.
            if (favRows.get(0).getTitle().equals(Image_Url)) {
                img_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }

        img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // The name is read again at tap time so the toggle acts on the image selected now.
                Image_Url = arrImagesStrings[imageposition];
                List<List_Item> favRows = db.getFavRow(Image_Url);
                // No row means the image is added; a row with a matching title means it is
                // removed.
                if (favRows.size() == 0) {
                    AddtoFav(imageposition);
                } else {
                    if (favRows.get(0).getTitle().equals(Image_Url)) {
                        RemoveFav(imageposition);
                    }
                }
            }
        });

        FirstFav();

        return rootView;
    }

    /**
     * Returns the asset names in the folder, or null when the folder is empty or listing throws
     * IOException.
     */
    private String[] listAssetFiles(String path) {

        String[] list;
        try {
            list = getActivity().getAssets().list(path);
            if (list.length > 0) {
                System.out.println(list.length);
                return list;
            }
        } catch (IOException e) {
        }
        return null;
    }


    /**
     * Called by the ImageSwitcher through setFactory for each of its child views; FIT_XY stretches
     * every image to fill the frame.
     */
    public View makeView() {
        customimage = new ImageView(getActivity());
        customimage.setBackgroundColor(Color.TRANSPARENT);
        customimage.setScaleType(ImageView.ScaleType.FIT_XY);
        customimage
                .setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return customimage;
    }

    /**
     * Supplies one thumbnail per asset file; the count is the array length, and both item and id
     * are just the position.
     */
    public class ImageAdapter extends BaseAdapter {


        public ImageAdapter(Context context) {
            // Sets the outer fragment's mContext, which onItemSelected, Loading and the
            // interstitial also use, so this adapter must exist before they run.
            mContext = context;
        }

        public int getCount() {
            return arrImagesStrings.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Records the last position the adapter built a view for. The Gallery may build
            // neighbouring items, so this can differ from the selected index (imageposition).
            img_gallery_position = position;
            // A new ImageView is built and the asset decoded again on every call; convertView is
            // not reused.
            galleryImage = new ImageView(mContext);
            InputStream ims = null;
            try {
                ims = mContext.getAssets().open("wallpaper/" + arrImagesStrings[position]);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Drawable d = Drawable.createFromStream(ims, null);
            try {
                // Closing after createFromStream is fine because the drawable has already been
                // decoded from the stream.
                if (ims != null) ims.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            galleryImage.setImageDrawable(d);

            galleryImage.setAdjustViewBounds(true);
            // Each thumbnail is a fixed 250 by 250 pixels.
            galleryImage.setLayoutParams(new Gallery.LayoutParams(250, 250));
            galleryImage.setScaleType(ImageView.ScaleType.FIT_XY);

            return galleryImage;
        }

    }

    /**
     * Runs on each Gallery selection change, including those made by setSelection from the
     * previous and next buttons.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {


        InputStream ims = null;
        try {
            ims = mContext.getAssets().open("wallpaper/" + arrImagesStrings[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Drawable d = Drawable.createFromStream(ims, null);
        try {
            if (ims != null) ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mSwitcher.setImageDrawable(d);

        // imageposition is set only here, so the buttons and the large-image tap always work from
        // the last selected item.
        imageposition = position;
        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> favRows = db.getFavRow(Image_Url);
        if (favRows.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (favRows.get(0).getTitle().equals(Image_Url)) {
                img_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Registers the back-button handler, then sets the heart icon for the current image.
     */
    public void previous() {
        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                // Steps back from the selected imageposition. When that goes below 0, it wraps to
                // the last index.
                int index = imageposition - 1;
                if (index < 0) {
                    index = TOTAL_IMAGES;
                }
                // Moving the Gallery selection leads to onItemSelected, which updates
                // imageposition and the large image; the button does not set imageposition itself.
                gallery.setSelection(index);
            }
        });
        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> favRows = db.getFavRow(Image_Url);
        if (favRows.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (favRows.get(0).getTitle().equals(Image_Url)) {
                img_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }

    }

    /**
     * Registers the forward-button handler, then sets the heart icon for the current image.
     */
    public void next() {
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                int index = imageposition + 1;
                // Wraps at the end: with TOTAL_IMAGES at 4, position 4 goes to 0, and any other
                // position p goes to p + 1.
                if (imageposition == TOTAL_IMAGES) {
                    index = 0;
                }
                gallery.setSelection(index);
            }
        });
        Image_Url = arrImagesStrings[imageposition];
        List<List_Item> favRows = db.getFavRow(Image_Url);
        if (favRows.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (favRows.get(0).getTitle().equals(Image_Url)) {
                img_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }

    }

    /**
     * Stores the file name as the title of a new List_Item and switches to the filled icon at
     * once, without querying the database again.
     */
    public void AddtoFav(int i) {

        Image_Url = arrImagesStrings[i];
        db.AddToFavorite(new List_Item(Image_Url));
        Toast.makeText(getActivity(),
                "Added to Favorite", Toast.LENGTH_SHORT).show();
        img_fav.setImageResource(R.drawable.ic_fav_hover);

    }

    /**
     * Deletes the entry matching the file name and restores the empty icon at once.
     */
    public void RemoveFav(int i) {
        Image_Url = arrImagesStrings[i];
        db.RemoveFav(new List_Item(Image_Url));
        Toast.makeText(getActivity(),
                "Removed from Favorite", Toast.LENGTH_SHORT).show();
        img_fav.setImageResource(R.drawable.ic_fav);
    }

    /**
     * Sets the heart icon for imageposition; if the first row's title differs, neither branch runs
     * and the icon stays as it was.
     */
    public void FirstFav() {

        String imageName = arrImagesStrings[imageposition];
        List<List_Item> favRows = db.getFavRow(imageName);
        if (favRows.size() == 0) {
            img_fav.setImageResource(R.drawable.ic_fav);
        } else {
            if (favRows.get(0).getTitle().equals(imageName)) {
                img_fav.setImageResource(R.drawable.ic_fav_hover);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until an ad callback dismisses it; it depends on
     * mContext, which the adapter set.
     */
    private void Loading() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(mContext.getResources().getString(R.string.loading_msg));
        pDialog.setCancelable(false);
        pDialog.show();

    }


}
