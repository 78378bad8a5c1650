package textlayout;

import java.lang.ref.WeakReference;

/**
 * Measures a delegate's text; widthDirty asks for the width to be measured again.
 */
public final class TextHelper {
   public boolean widthDirty = true;
   public final WeakReference delegateRef;

   public TextHelper(TextDelegate delegate) {
      this.delegateRef = new WeakReference(delegate);
   }
}
