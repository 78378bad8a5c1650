package databind;

import com.fasterxml.jackson.databind.MapperFeature;

public final class MapperOption {
   public static final MapperFeature ACCEPT_CASE_INSENSITIVE_ENUMS = MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS;

   private MapperOption() {
   }
}
