package app.webbridge;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melretra.meschi.MainActivity;

import ir.dorravo.analytics.UserIdListener;
import ir.dorravo.analytics.webbridge.MetrixBridgeInstance;

/**
 * Kind 1 forwards to the analytics bridge and any other kind to the attribution bridge. target
 * must be that bridge instance and action a String. Kind 0 is the swipe layout's refresh: target
 * is the activity and action the layout.
 */
public final class ForwardingUserIdListener
   implements SwipeRefreshLayout.OnRefreshListener, UserIdListener, ir.dorravo.attribution.UserIdListener {
   public final Object action;

   public final int kind;

   public final Object target;

   public ForwardingUserIdListener(Object target, int kind, Object action) {
       this.kind = kind;
       this.target = target;
       this.action = action;
   }

   @Override
   public final void onRefresh() {
       ((MainActivity) this.target).reloadPage();
       ((SwipeRefreshLayout) this.action).setRefreshing(false);
   }

   @Override
   public final void onUserIdReceived(String userId) {
       switch (this.kind) {
           case 1:
               MetrixBridgeInstance.sendUserId((MetrixBridgeInstance) this.target, (String) this.action, userId);
               return;
           default:
               ir.dorravo.attribution.webbridge.MetrixBridgeInstance.sendUserId(
                       (ir.dorravo.attribution.webbridge.MetrixBridgeInstance) this.target, (String) this.action, userId);
               return;
       }
   }
}
