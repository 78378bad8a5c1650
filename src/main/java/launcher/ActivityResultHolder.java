package launcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity's result: its code and data Intent, kept while no callback can take it.
 */
public final class ActivityResultHolder implements Parcelable {
   public final int resultCode;
   public final Intent data;

   public ActivityResultHolder(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }

   @Override
   public final int describeContents() {
      return 0;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(resultCode);
      dest.writeInt(data == null ? 0 : 1);
      if (data != null) {
         data.writeToParcel(dest, flags);
      }
   }

   public static final Creator<ActivityResultHolder> CREATOR = new Creator<ActivityResultHolder>() {
      @Override
      public ActivityResultHolder createFromParcel(Parcel in) {
         int resultCode = in.readInt();
         return new ActivityResultHolder(resultCode, in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in));
      }

      @Override
      public ActivityResultHolder[] newArray(int size) {
         return new ActivityResultHolder[size];
      }
   };
}
