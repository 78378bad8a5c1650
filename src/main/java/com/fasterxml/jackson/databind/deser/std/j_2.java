package com.fasterxml.jackson.databind.deser.std;

import databind.KeyReader;
import databind.ReadContext;
import databind.ValueReader;

import datautil.RecordedParser;
import datautil.TokenRecorder;

import java.io.Serializable;

/**
 * Reads a map key by replaying the key string as a one-token stream into a value reader. This lets
 * any value deserializer parse keys of keyClass.
 */
public final class j_2 extends KeyReader implements Serializable {
   public final Class d;
   public final ValueReader e;

   public j_2(Class keyClass, ValueReader reader) {
      super(0);
      this.d = keyClass;
      this.e = reader;
   }

   @Override
   public final Object a(ReadContext context, String key) {
      Class keyClass = this.d;
      // A null key gives null without consulting the reader.
      if (key == null) {
         return null;
      }

      TokenRecorder recorder = context.bufferFor(context.parser);
      recorder.writeString(key);
      try {
         RecordedParser parser = recorder.asParser(recorder.codec);
         // Moves onto the recorded string token before the reader starts.
         parser.nextToken();
         Object value = this.e.deserialize(parser, context);
         // A null result is reported as an invalid key, in the same way as a thrown exception.
         if (value == null) {
            context.failForKey(keyClass, key, "not a valid representation");
            throw null;
         }
         return value;
      } catch (Exception ex) {
         context.failForKey(keyClass, key, "not a valid representation: %s", ex.getMessage());
         throw null;
      }
   }
}
