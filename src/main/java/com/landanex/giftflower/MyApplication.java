package com.landanex.giftflower;

import android.app.Application;

/**
 * The application object, reachable from anywhere through getInstance().
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until this application's onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
