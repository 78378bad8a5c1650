import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.EnumKeyDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import datautil.EnumLookup;

import java.util.Map;

import org.junit.Test;

/** A JSON object read into a map with enum keys through EnumKeyDeserializer. */
public class MapKeysExample {
    public enum Room { KITCHEN, STUDY, GARDEN }

    @Test
    public void run() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        EnumLookup rooms = EnumLookup.byName(mapper.getDeserializationConfig(), Room.class);
        mapper.registerModule(new SimpleModule().addKeyDeserializer(Room.class, new EnumKeyDeserializer(rooms, null)));
        Map<Room, Integer> volumes = mapper.readValue("{\"KITCHEN\": 40, \"GARDEN\": 75}",
                new TypeReference<Map<Room, Integer>>() { });
        System.out.println("volumes by room: " + volumes);
    }
}
