/*
 * The volatile closed flag makes writes visible across threads. closeQuietly ignores null but
 * wraps any Exception from Closer.close in a RuntimeException, so failures still propagate.
 */
package resources;

import closing.Closer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import holders.Slot;

public final class ResourceHolder {
   public volatile boolean closed;
   public final Slot cache = new Slot(19);
   public final LinkedHashMap keyedValues = new LinkedHashMap();
   public final LinkedHashSet pending = new LinkedHashSet();

   public static void closeQuietly(AutoCloseable resource) {
      if (resource != null) {
         try {
            Closer.close(resource);
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }
   }
}
