package com.landanex.giftflower;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTest {

    static int shownColour(Activity home) {
        ImageView large = (ImageView) ((ImageSwitcher) home.findViewById(R.id.imageswitcher)).getCurrentView();
        Bitmap bitmap = ((BitmapDrawable) large.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    static int heart(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsFirstWallpaperLargeWithItsHeart() throws Exception {
        Activity home = launch();
        assertEquals(MainActivity.class, home.getClass());
        Gallery gallery = home.findViewById(R.id.gallery);
        assertEquals(4, gallery.getCount());
        assertEquals(0, gallery.getSelectedItemPosition());
        assertEquals(0xFF1E88E5, shownColour(home));
        assertEquals(R.drawable.ic_fav, heart((ImageView) home.findViewById(R.id.image_fav)));
    }
}
