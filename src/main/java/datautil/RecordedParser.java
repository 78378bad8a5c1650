package datautil;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.util.JsonParserDelegate;

/**
 * A parser over recorded tokens.
 */
public final class RecordedParser extends JsonParserDelegate {
   public RecordedParser(JsonParser recorded) {
      super(recorded);
   }
}
