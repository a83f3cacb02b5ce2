/*
 * Sets up the launcher screen. It wraps the base context for fonts, inflates the layout, turns on
 * right-to-left direction when configured, installs the toolbar as the action bar and colours the
 * status bar on Lollipop and later. The menu's favourites item starts ActivityFavorite, and every
 * other item gets the default handling.
 */
package com.landanex.giftflower;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.landanex.util.IsRTL;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Launcher screen: hosts HomeFragment (declared in the layout) under the toolbar, whose menu opens
 * the favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context becomes the activity's base context, so views inflated later in
        // onCreate go through it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs after setContentView. It sets the decor view's layout direction only when isRTL
        // parses as true and the API level is 17 or higher.
        IsRTL.ifSupported(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.RobotoTextViewStyle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and
            // both calls exist only from API 21, hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_fav) {
            startActivity(new Intent(MainActivity.this, ActivityFavorite.class));
            return true;
        }
        // Items other than menu_fav go to the superclass handling.
        return super.onOptionsItemSelected(item);
    }
}
