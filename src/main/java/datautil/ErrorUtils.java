package datautil;

import com.fasterxml.jackson.databind.util.ClassUtil;

public final class ErrorUtils {
   private ErrorUtils() {
   }

   public static Throwable rootCause(Throwable t) {
      return ClassUtil.getRootCause(t);
   }

   public static void throwIfError(Throwable t) {
      ClassUtil.throwIfError(t);
   }

   public static void throwIfUnchecked(Throwable t) {
      ClassUtil.throwIfRTE(t);
   }
}
