package compat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * An accessibility action that a NodeInfoWrapper adds.
 */
public final class NodeAction {
   public static final NodeAction ACTION_CLICK = new NodeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

   public final AccessibilityNodeInfo.AccessibilityAction action;

   public NodeAction(AccessibilityNodeInfo.AccessibilityAction action) {
      this.action = action;
   }
}
