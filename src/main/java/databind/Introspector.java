package databind;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.util.ClassUtil;

/**
 * What the annotations of a type say.
 */
public final class Introspector {
   /** The constant marked @JsonEnumDefaultValue, or null. */
   public final Enum findEnumDefault(Class enumClass) {
      return ClassUtil.findFirstAnnotatedEnumValue(enumClass, JsonEnumDefaultValue.class);
   }
}
