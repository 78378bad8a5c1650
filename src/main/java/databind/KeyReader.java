package databind;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.KeyDeserializer;

import java.io.IOException;

/**
 * A Jackson key deserializer that reads keys through a ReadContext.
 */
public abstract class KeyReader extends KeyDeserializer {
   public final int kind;

   protected KeyReader(int kind) {
      this.kind = kind;
   }

   public abstract Object a(ReadContext context, String key) throws IOException;

   @Override
   public final Object deserializeKey(String key, DeserializationContext context) throws IOException {
      return a(new ReadContext(context), key);
   }
}
