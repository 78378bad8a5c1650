package databind;

import com.fasterxml.jackson.databind.DeserializationFeature;

public final class ReadFeature {
   public static final DeserializationFeature READ_ENUMS_USING_TO_STRING = DeserializationFeature.READ_ENUMS_USING_TO_STRING;
   public static final DeserializationFeature READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE = DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE;
   public static final DeserializationFeature READ_UNKNOWN_ENUM_VALUES_AS_NULL = DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL;

   private ReadFeature() {
   }
}
