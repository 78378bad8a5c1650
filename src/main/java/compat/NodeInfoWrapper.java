package compat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * The node info that a virtual view is populated into.
 */
public final class NodeInfoWrapper {
   public final AccessibilityNodeInfo info;

   public NodeInfoWrapper(AccessibilityNodeInfo info) {
      this.info = info;
   }

   public final void addAction(NodeAction action) {
      info.addAction(action.action);
   }
}
