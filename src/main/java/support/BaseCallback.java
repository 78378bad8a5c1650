package support;

import android.content.Intent;
import android.graphics.Typeface;

import launcher.ActivityResultHolder;

/**
 * One base for font callbacks and activity-result contracts: a font callback overrides
 * onFontApplied and onFinished; as a contract, parseResult gives the result as an
 * ActivityResultHolder.
 */
public class BaseCallback {
   public final int kind;

   public BaseCallback(int kind) {
      this.kind = kind;
   }

   public void onFontApplied(Typeface typeface, boolean synchronous) {
   }

   public void onFinished(int reason) {
   }

   public Object parseResult(Intent data, int resultCode) {
      return new ActivityResultHolder(resultCode, data);
   }
}
