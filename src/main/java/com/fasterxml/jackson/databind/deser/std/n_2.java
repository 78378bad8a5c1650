package com.fasterxml.jackson.databind.deser.std;

import databind.KeyReader;
import databind.ReadContext;
import databind.ReadFeature;

import java.io.IOException;

/**
 * Base of key deserializers that parse a key of one class: a null key is null, a failure or a
 * null result is an invalid key, except an unknown enum key when unknown values read as null.
 */
public abstract class n_2 extends KeyReader {
   public final Class e;
   public final Object fromString;

   protected n_2(int kind, Class keyClass, Object fromString) {
      super(kind);
      this.e = keyClass;
      this.fromString = fromString;
   }

   public abstract Object b(ReadContext context, String key) throws IOException;

   @Override
   public final Object a(ReadContext context, String key) throws IOException {
      if (key == null) {
         return null;
      }
      Object result;
      try {
         result = b(context, key);
      } catch (Exception ex) {
         return context.failForKey(e, key, "not a valid representation, problem: (%s) %s", ex.getClass().getName(), ex.getMessage());
      }
      if (result != null) {
         return result;
      }
      if (e.isEnum() && context.isEnabled(ReadFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)) {
         return null;
      }
      return context.failForKey(e, key, "not a valid representation");
   }
}
