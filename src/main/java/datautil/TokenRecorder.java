package datautil;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.util.TokenBuffer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A Jackson TokenBuffer that replays what was written as a RecordedParser.
 */
public final class TokenRecorder extends TokenBuffer {
   public final ObjectCodec codec;

   public TokenRecorder(JsonParser parser, DeserializationContext context) {
      super(parser, context);
      this.codec = parser.getCodec();
   }

   /** Records the string; a buffer in memory does not fail to write. */
   @Override
   public final void writeString(String text) {
      try {
         super.writeString(text);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   @Override
   public final RecordedParser asParser(ObjectCodec codec) {
      return new RecordedParser(super.asParser(codec));
   }
}
