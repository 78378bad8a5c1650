package com.fasterxml.jackson.databind.deser.std;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import java.io.IOException;
import java.io.Serializable;

/**
 * Reads a map key by replaying the key string as a one-token stream into a value reader. This lets
 * any value deserializer parse keys of keyClass.
 */
public final class DelegatingKeyDeserializer extends KeyDeserializer implements Serializable {
   public final Class keyClass;
   public final JsonDeserializer delegate;

   public DelegatingKeyDeserializer(Class keyClass, JsonDeserializer delegate) {
      this.keyClass = keyClass;
      this.delegate = delegate;
   }

   @Override
   public final Object deserializeKey(String key, DeserializationContext context) throws IOException {
      // A null key gives null without consulting the reader.
      if (key == null) {
         return null;
      }

      TokenBuffer recorder = context.bufferForInputBuffering(context.getParser());
      recorder.writeString(key);
      try {
         JsonParser parser = recorder.asParser(recorder.getCodec());
         // Moves onto the recorded string token before the reader starts.
         parser.nextToken();
         Object value = this.delegate.deserialize(parser, context);
         // A null result is reported as an invalid key, in the same way as a thrown exception.
         if (value == null) {
            context.handleWeirdKey(keyClass, key, "not a valid representation");
            throw null;
         }
         return value;
      } catch (Exception ex) {
         context.handleWeirdKey(keyClass, key, "not a valid representation: %s", ex.getMessage());
         throw null;
      }
   }
}
