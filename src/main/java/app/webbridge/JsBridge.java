/*
 * Exposes a JavaScript interface to the WebView. getMethod reads values from shared preferences,
 * the Room database and static App fields, setMethod changes them or triggers actions, and
 * onThemeColor recolours the window. JavaScript interface calls do not arrive on the UI thread. So
 * work that touches the WebView or views is posted with runOnUiThread, either as a FutureTask
 * awaited in isAllowedPage or as a ThemeColorTask, MainActivityTask or RunnableWrapper that runs
 * later. saveFile decodes Base64 data, detects its type and writes it to MediaStore Downloads or
 * hands it to the activity.
 */
package app.webbridge;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melretra.meschi.App;
import com.melretra.meschi.MainActivity;

import support.RunnableWrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import localStorage.Local_UserData;

import androidx.core.app.NotificationManagerCompat;
import androidx.room.RoomDatabase;

/**
 * Every JavaScript entry point does nothing, or returns "error", unless the key argument equals
 * bridgeKey and the page currently shown passes isAllowedPage.
 */
public final class JsBridge {
   @NonNull
   public final String bridgeKey;

   @NonNull
   public final MainActivity activity;

   @NonNull
   public final SwipeRefreshLayout swipeRefreshLayout;

   public JsBridge(MainActivity mainActivity, SwipeRefreshLayout swipeRefreshLayout, String bridgeKey) {
      this.activity = mainActivity;
      this.swipeRefreshLayout = swipeRefreshLayout;
      this.bridgeKey = bridgeKey;
   }

   // Reads the URL of the page that is actually shown; WebView must be queried on the UI thread.
   private boolean isAllowedPage() {
      // The callable reads the WebView's current URL; task.get below blocks this bridge thread
      // until the UI thread has run it.
      FutureTask<String> task = new FutureTask<>(new Callable<String>() {
         @Override
         public String call() {
            return activity.webView.getUrl();
         }
      });
      this.activity.runOnUiThread(task);
      try {
         return WebViewUrlHelper.isAllowedUrl(task.get());
      } catch (InterruptedException exception) {
         Thread.currentThread().interrupt();
         return false;
      } catch (ExecutionException exception) {
         return false;
      }
   }

   // Detects PDF, PNG and JPEG data by their leading magic bytes.
   @Nullable
   public static String detectFileExtension(byte[] data) {
      // Needs more than four bytes, so exactly four matching bytes still return null. Negative
      // literals are Java's signed form of bytes above 127, and JPEG is recognised from two bytes
      // only.
      if (data.length > 4) {
         if (data[0] == 37 && data[1] == 80 && data[2] == 68 && data[3] == 70) {
            return ".pdf";
         }
         if (data[0] == -119 && data[1] == 80 && data[2] == 78 && data[3] == 71) {
            return ".png";
         }
         if (data[0] == -1 && data[1] == -40) {
            return ".jpg";
         }
      }
      return null;
   }

   public final void saveToDownloads(String fileName, String extension, byte[] data) throws IOException {
      ContentResolver resolver = this.activity.getContentResolver();
      ContentValues values = new ContentValues();
      values.put("_display_name", fileName);
      values.put("mime_type", ".pdf".equals(extension) ? "application/pdf" : ".png".equals(extension) ? "image/png" : "image/jpeg");
      // is_pending 1 keeps the new Downloads entry hidden until the write completes and it is set
      // back to 0 below.
      values.put("is_pending", 1);
      // MediaStore.Downloads exists only from API 29, which is why setMethod checks the SDK level
      // before calling this.
      Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
      if (uri == null) {
         throw new IOException("Downloads unavailable");
      }
      try {
         OutputStream output = resolver.openOutputStream(uri);
         try {
            if (output == null) {
               throw new IOException("Download unavailable");
            }
            output.write(data);
         } catch (Throwable throwable) {
            if (output != null) {
               try {
                  output.close();
               } catch (Throwable throwable2) {
                  throwable.addSuppressed(throwable2);
               }
            }
            throw throwable;
         }
         output.close();
         values.clear();
         values.put("is_pending", 0);
         // Publishing must update exactly one row; any other count is treated as a failure.
         if (resolver.update(uri, values, null, null) != 1) {
            throw new IOException("Cannot publish download");
         }
      } catch (RuntimeException | IOException exception) {
         // The inserted row is deleted before the error propagates, so a failed save does not keep
         // its Downloads entry.
         resolver.delete(uri, null, null);
         throw exception;
      }
   }

   @JavascriptInterface
   public String getMethod(String key, String method) {
      if (!this.bridgeKey.equals(key) || method == null || !isAllowedPage()) {
         return "error";
      }
      try {
         // Method names match case-insensitively; an unknown name returns an empty string, and any
         // exception returns "error".
         if (method.equalsIgnoreCase("getFingerPrint")) {
            List<Local_UserData> all_user = App.database.userDataDao().getAll();
            // Only the first stored row is read, and a null fingerprintEnabled counts as false.
            return all_user != null && !all_user.isEmpty() && Boolean.TRUE.equals(all_user.get(0).fingerprintEnabled) ? "true" : "false";
         }
         if (method.equalsIgnoreCase("getToken")) {
            return this.activity.getSharedPreferences("data", 0).getString("token", "");
         }
         if (method.equalsIgnoreCase("deleteToken")) {
            SharedPreferences prefs = this.activity.getSharedPreferences("data", 0);
            SharedPreferences.Editor edit = prefs.edit();
            // The token is overwritten with an empty string rather than removed, which getToken
            // reports the same way as a missing token. apply writes asynchronously.
            edit.putString("token", "");
            edit.apply();
            return "done";
         }
         if (method.equalsIgnoreCase("adData")) {
            return App.attributionState;
         }
         if (method.equalsIgnoreCase("startWith")) {
            return "CafeBazar";
         }
         if (method.equalsIgnoreCase("deviceId")) {
            return App.deviceInfo;
         }
         if (method.equalsIgnoreCase("versionName")) {
            return "1.0.5";
         }
         if (method.equalsIgnoreCase("versionCode")) {
            return "5";
         }
         if (method.equalsIgnoreCase("AcquisitionAd")) {
            return App.attributionNetwork;
         }
         if (method.equalsIgnoreCase("AcquisitionAdSet")) {
            return App.attributionCampaign;
         }
         if (method.equalsIgnoreCase("AcquisitionCampaign")) {
            return App.attributionAdgroup;
         }
         if (method.equalsIgnoreCase("AcquisitionSource")) {
            return App.attributionCreative;
         }
         if (method.equalsIgnoreCase("AcquisitionSubId")) {
            return App.attributionTrackerToken;
         }
         if (method.equalsIgnoreCase("AttributionStatus")) {
            return App.attributionTrackerName;
         }
         if (method.equalsIgnoreCase("notificationPermission")) {
            return Boolean.toString(NotificationManagerCompat.from(this.activity).areNotificationsEnabled());
         }
         return "";
      } catch (Exception ignored) {
      }
      return "error";
   }

   @JavascriptInterface
   public void onThemeColor(String key, int red, int green, int blue) {
      if (!this.bridgeKey.equals(key) || !isAllowedPage()) {
         return;
      }
      // Each channel is expected in 0 to 255 and is not clamped here; the colour is applied on the
      // UI thread after this call returns.
      this.activity.runOnUiThread(new ThemeColorTask(this, red, green, blue));
   }

   @JavascriptInterface
   @NonNull
   public String setMethod(String key, String method, String args) {
      if (!this.bridgeKey.equals(key) || method == null || !isAllowedPage()) {
         return "error";
      }
      try {
         if ("setFingerPrint".equalsIgnoreCase(method)) {
            // Any text other than "true" in any letter case, including null, parses as false.
            boolean useFinger = Boolean.parseBoolean(args);
            RoomDatabase database = App.database;
            // The insert-or-update runs in one transaction. endTransaction in finally rolls it
            // back unless setTransactionSuccessful was reached, so App.fingerprintEnabled changes
            // only after a commit.
            database.beginTransaction();
            try {
               Local_UserData.Local_UserData_DAO dao = App.database.userDataDao();
               List<Local_UserData> all_user = dao.getAll();
               // With no rows, a single row is created; otherwise every existing row gets the same
               // flag.
               if (all_user.isEmpty()) {
                  Local_UserData userData = new Local_UserData();
                  userData.fingerprintEnabled = useFinger;
                  dao.insert(userData);
               } else {
                  for (Local_UserData userData : all_user) {
                     userData.fingerprintEnabled = useFinger;
                     dao.update(userData);
                  }
               }
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
            }
            App.fingerprintEnabled = useFinger;
            return "done";
         }
         if ("setToken".equalsIgnoreCase(method)) {
            this.activity.getSharedPreferences("data", 0).edit().putString("token", args).apply();
            return "done";
         }
         if ("openUrl".equalsIgnoreCase(method) || "openBazaar".equalsIgnoreCase(method) || "openMyket".equalsIgnoreCase(method)) {
            // The method name is passed along with args, and the boolean result is returned to the
            // page as "true" or "false".
            boolean worked = this.activity.openExternalLink(method, args);
            return Boolean.toString(worked);
         }
         if ("getNotificationPermission".equalsIgnoreCase(method)) {
            this.activity.runOnUiThread(new MainActivityTask(this.activity, 0));
            // Returns "true" as soon as the task is queued, before notification setup has run.
            return "true";
         }
         if ("setRefresh".equalsIgnoreCase(method)) {
            // Queued on the UI thread; "true" does not mean the task has run yet.
            this.activity.runOnUiThread(new RunnableWrapper(this, 9, args));
            return "true";
         }
         if ("saveFile".equalsIgnoreCase(method)) {
            // 27962028 is 4 × 6990507, and that many Base64 characters decode to at most 20971521
            // bytes. So oversized strings are rejected before decoding, and the exact byte limit
            // is checked afterwards.
            if (args == null || args.length() > 27962028) {
               return "error";
            }
            // Malformed Base64 throws IllegalArgumentException, which the RuntimeException handler
            // turns into "error".
            byte[] data = Base64.decode(args, 0);
            String extension = detectFileExtension(data);
            String fileName;
            // Data of up to 20971520 bytes with a recognised type gets a random name such as
            // downloaded_<uuid>.png, so repeated saves get distinct names.
            if (data.length <= 20971520 && extension != null) {
               fileName = "downloaded_" + UUID.randomUUID() + extension;
            } else {
               return "error";
            }
            if (Build.VERSION.SDK_INT >= 29) {
               saveToDownloads(fileName, extension, data);
               // The toast task is queued only after saveToDownloads returned without throwing.
               this.activity.runOnUiThread(new MainActivityTask(this.activity, 2));
               return "true";
            }
            // Below API 29, the bytes and generated name are handed to the activity's saveDownload
            // instead.
            this.activity.saveDownload(data, fileName);
            return "true";
         }
      } catch (RuntimeException | IOException ignored) {
      }
      return "error";
   }
}
