/*
 * Runs one of several MainActivity actions, chosen by actionId. 0 sets up notifications, 1 reloads
 * only while the bundled error page is shown, 2 shows the toast queued after a successful
 * Downloads save, and any other value shows a second toast.
 */
package app.webbridge;

import android.widget.Toast;

import com.melretra.meschi.MainActivity;

public final class MainActivityTask implements Runnable {
   public final int actionId;

   public final MainActivity activity;

   public MainActivityTask(MainActivity mainActivity, int actionId) {
      this.actionId = actionId;
      this.activity = mainActivity;
   }

   public final void run() {
      switch (this.actionId) {
         case 0:
            activity.setupNotifications();
            break;
         case 1:
            // Comparing with the error page URL means this action leaves a normal page alone.
            if ("file:///android_asset/error.html".equals(activity.webView.getUrl())) {
               activity.reloadPage();
               break;
            }
            break;
         case 2:
            Toast.makeText(activity,
                    "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f.",
                    Toast.LENGTH_LONG).show();
            break;
         default:
            Toast.makeText(activity,
                    "\u0630\u062e\u06cc\u0631\u0647\u0654 \u0641\u0627\u06cc\u0644 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.",
                    Toast.LENGTH_LONG).show();
            break;
      }
   }
}
