/*
 * Builds the Room database once per process, reads the fingerprint flag from the first stored user
 * row, and assembles a device string from the Android ID and Build fields. It then starts the
 * attribution SDK and mirrors each attribution update into the static fields. Other code reads
 * these statics directly, so they keep their defaults until onCreate runs or, for attribution,
 * until the first callback arrives.
 */
package com.melretra.meschi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import ir.dorravo.attribution.MetrixAttribution;

import java.util.List;

import localStorage.AppDatabase;
import localStorage.Local_UserData;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.compat.ViewUtilsBase;

/**
 * Opens the local database, caches the stored fingerprint flag and a device string, and copies
 * attribution updates into static fields.
 */
public class App extends Application {
    /**
     * Volatile because other threads read it; it is false unless the first stored user row says
     * true.
     */
    public static volatile boolean fingerprintEnabled = false;
    public static String deviceInfo = "";
    public static String attributionState = "notSet";
    public static String attributionNetwork = "";
    public static String attributionCampaign = "";
    public static String attributionAdgroup = "";
    public static String attributionCreative = "";
    public static String attributionTrackerToken = "";
    public static String attributionTrackerName = "";

    public static AppDatabase database;

    @SuppressLint("CheckResult")
    @Override
    public final void onCreate() {
        super.onCreate();

        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(this, AppDatabase.class, "db-contacts");
        // Needed because getAll below runs on the main thread during startup, and Room would
        // otherwise throw on that query.
        builder.allowMainThreadQueries();
        // A schema version change without a migration drops and recreates the tables, which loses
        // the stored fingerprint flag.
        builder.fallbackToDestructiveMigration();
        builder.fallbackToDestructiveMigrationOnDowngrade();
        builder.openHelperFactory(new ViewUtilsBase());
        database = builder.build();
        // Reset first so that an empty table, or any failure while reading, leaves the flag false.
        fingerprintEnabled = false;
        try {
            List<Local_UserData> users = database.userDataDao().getAll();
            if (!users.isEmpty()) {
                // Only the first row counts, and a null stored value yields false.
                fingerprintEnabled = Boolean.TRUE.equals(users.get(0).fingerprintEnabled);
            }
        } catch (Exception ignored) {
            fingerprintEnabled = false;
        }

        String android_id;
        try {
            android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Without an ID the device string still builds, but it begins with "_" followed by
            // Build.USER.
            android_id = "";
        }
        deviceInfo = android_id + "_" +
                Build.USER + "_" +
                Build.ID + "_" +
                Build.BOARD + "_" +
                Build.BRAND + "_" +
                Build.DEVICE + "_" +
                Build.MANUFACTURER + "_" +
                Build.MODEL + "_" +
                Build.PRODUCT;
        ir.dorravo.internal.SdkInitializer.initialize(this);
        // Each callback overwrites all seven fields, so they always hold the latest attribution
        // reported.
        MetrixAttribution.setOnAttributionChangedListener(attribution -> {
            App.attributionState = attribution.getAttributionState();
            App.attributionNetwork = attribution.getNetwork();
            App.attributionCampaign = attribution.getCampaign();
            App.attributionAdgroup = attribution.getAdgroup();
            App.attributionCreative = attribution.getCreative();
            App.attributionTrackerToken = attribution.getTrackerToken();
            App.attributionTrackerName = attribution.getTrackerName();
        });
    }

}
