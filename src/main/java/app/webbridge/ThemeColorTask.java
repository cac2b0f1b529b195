/*
 * Applies a page-supplied RGB colour to the status bar, the WebView's root view and the web_root
 * view. It then sets the status bar icon style from the colour's luminance. The controller that
 * sets that style is chosen by SDK level, from the window insets controller on API 30 and up to a
 * legacy one below 23.
 */
package app.webbridge;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.melretra.meschi.MainActivity;
import com.melretra.meschi.R;

import windowinsets.LegacyStatusBarController;
import windowinsets.M23StatusBarController;
import windowinsets.M26StatusBarController;
import windowinsets.R30StatusBarController;

import statusbar.StatusBarController;

public final class ThemeColorTask implements Runnable {
   public final int blue;

   public final JsBridge jsBridge;

   public final int green;

   public final int red;

   public ThemeColorTask(JsBridge jsBridge, int red, int green, int blue) {
      this.jsBridge = jsBridge;
      this.red = red;
      this.green = green;
      this.blue = blue;
   }

   public final void run() {
      int rgb = Color.rgb(this.red, this.green, this.blue);
      MainActivity activity = jsBridge.activity;
      Window window = activity.getWindow();
      if (Build.VERSION.SDK_INT >= 29) {
         // From API 29 the system may otherwise change the status bar colour to keep contrast, so
         // enforcement is turned off to show the exact colour.
         window.setStatusBarContrastEnforced(false);
      }
      window.setStatusBarColor(rgb);
      activity.webView.getRootView().setBackgroundColor(rgb);
      activity.findViewById(R.id.web_root).setBackgroundColor(rgb);
      // The 0.299, 0.587 and 0.114 weights give perceived luminance. White scores 255 and asks for
      // light status bars, while rgb(0,128,0) scores about 75.1 and does not.
      double blue = Color.blue(rgb) * 0.114d;
      View decorView = window.getDecorView();
      StatusBarController statusBarController;
      if (Build.VERSION.SDK_INT >= 30) {
         R30StatusBarController r30Controller = new R30StatusBarController(window.getInsetsController());
         statusBarController = r30Controller;
         r30Controller.window = window;
      } else {
         statusBarController = Build.VERSION.SDK_INT >= 26 ? new M26StatusBarController(window, decorView) : Build.VERSION.SDK_INT >= 23 ? new M23StatusBarController(window, decorView) : new LegacyStatusBarController(window, decorView);
      }
      // Dark status bar icons on a light background (perceived luminance above half).
      statusBarController.setLightStatusBars(Color.green(rgb) * 0.587d + Color.red(rgb) * 0.299d + blue > 127.5d);
   }
}
