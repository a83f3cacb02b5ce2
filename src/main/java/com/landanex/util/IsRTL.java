package com.landanex.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.landanex.giftflower.R;

/**
 * Lays a screen out right-to-left when the isRTL string resource is "true".
 */
public class IsRTL {

    public static void ifSupported(Activity activity) {
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices stay
        // left-to-right whatever the string says.
        if (Boolean.parseBoolean(activity.getString(R.string.isRTL))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
