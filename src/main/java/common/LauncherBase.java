package common;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Base of the registry's launchers.
 */
public abstract class LauncherBase {
   public final int kind;

   protected LauncherBase(int kind) {
      this.kind = kind;
   }

   public static Parcelable getParcelable(Bundle bundle, String key) {
      return bundle.getParcelable(key);
   }
}
