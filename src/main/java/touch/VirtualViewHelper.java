package touch;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;

/**
 * Exposes parts of a host view as virtual views to accessibility: the host's node lists each
 * visible virtual id as a child, and each child is populated by the subclass.
 */
public abstract class VirtualViewHelper extends AccessibilityNodeProvider {
   public final View host;

   protected VirtualViewHelper(View host) {
      this.host = host;
   }

   public abstract void getVisibleVirtualViewIds(ArrayList ids);

   public abstract void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node);

   @Override
   public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
      if (virtualViewId == HOST_VIEW_ID) {
         AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host);
         host.onInitializeAccessibilityNodeInfo(info);
         ArrayList ids = new ArrayList();
         getVisibleVirtualViewIds(ids);
         for (Object id : ids) {
            info.addChild(host, (Integer) id);
         }
         return info;
      }
      AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(host, virtualViewId);
      info.setPackageName(host.getContext().getPackageName());
      info.setClassName(host.getClass().getName());
      info.setParent(host);
      onPopulateNodeForVirtualView(virtualViewId, AccessibilityNodeInfoCompat.wrap(info));
      return info;
   }
}
