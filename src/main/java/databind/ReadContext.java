package databind;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;

import datacfg.ReadConfig;

import datautil.TokenRecorder;

/**
 * The Jackson DeserializationContext that a key is read in.
 */
public final class ReadContext {
   public final DeserializationContext context;
   public final JsonParser parser;
   public final ReadConfig config;

   public ReadContext(DeserializationContext context) {
      this.context = context;
      this.parser = context.getParser();
      this.config = new ReadConfig(context.getConfig());
   }

   public final boolean isEnabled(DeserializationFeature feature) {
      return context.isEnabled(feature);
   }

   public final TokenRecorder bufferFor(JsonParser parser) {
      return new TokenRecorder(parser, context);
   }

   /** Always throws Jackson's invalid-key exception, unchecked though it is an IOException. */
   public final Object failForKey(Class keyClass, String key, String message, Object... args) {
      throw ReadContext.<RuntimeException>sneakyThrow(
            context.weirdKeyException(keyClass, key, args.length == 0 ? message : String.format(message, args)));
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
