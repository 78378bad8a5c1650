package creators;

import java.lang.reflect.Method;

/**
 * A static factory method that makes a key from its string.
 */
public final class KeyCreator {
   public final Method factory;

   public KeyCreator(Method factory) {
      this.factory = factory;
   }

   public final Object create(String key) throws Exception {
      return factory.invoke(null, key);
   }
}
