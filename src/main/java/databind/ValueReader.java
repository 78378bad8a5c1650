package databind;

import com.fasterxml.jackson.databind.JsonDeserializer;

import datautil.RecordedParser;

import java.io.IOException;

/**
 * A Jackson value deserializer, run on a recorded stream.
 */
public final class ValueReader {
   public final JsonDeserializer deserializer;

   public ValueReader(JsonDeserializer deserializer) {
      this.deserializer = deserializer;
   }

   public final Object deserialize(RecordedParser parser, ReadContext context) throws IOException {
      return deserializer.deserialize(parser, context.context);
   }
}
