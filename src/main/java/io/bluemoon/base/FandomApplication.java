package io.bluemoon.base;

import android.app.Application;

import io.bluemoon.db.dao.DBHandler;

/**
 * The app's Application: sets up the database and keeps the application context for the
 * helpers that have none at hand.
 */
public class FandomApplication extends Application {
    private static FandomApplication instance;

    public static FandomApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DBHandler.init(this);
    }
}
