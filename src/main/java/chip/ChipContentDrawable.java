package chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

import textlayout.TextDelegate;
import textlayout.TextHelper;

/**
 * A chip's drawable: it draws the chip's text, keeps whether the close icon shows, and
 * re-reads its text when its font arrives.
 */
public final class ChipContentDrawable extends android.graphics.drawable.Drawable implements TextDelegate {
   public boolean closeIconShown;
   public boolean useOwnText;
   public CharSequence text = "";
   public final TextHelper textHelper = new TextHelper(this);
   public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public float textWidth;

   @Override
   public final void refreshText() {
      if (textHelper.widthDirty) {
         textWidth = text == null ? 0f : paint.measureText(text, 0, text.length());
         textHelper.widthDirty = false;
      }
   }

   @Override
   public final void draw(Canvas canvas) {
      if (text != null) {
         canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().exactCenterY(), paint);
      }
   }

   @Override
   public final void setAlpha(int alpha) {
      paint.setAlpha(alpha);
   }

   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
      paint.setColorFilter(colorFilter);
   }

   @Override
   public final int getOpacity() {
      return PixelFormat.TRANSLUCENT;
   }
}
