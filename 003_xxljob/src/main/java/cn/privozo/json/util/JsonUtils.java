/*
 * Turns JSON text into a typed object through one shared Jackson mapper, and reports parse
 * failures as unchecked exceptions.
 */
package cn.privozo.json.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public final class JsonUtils {

    /**
     * One mapper serves all calls; Jackson's ObjectMapper can be shared across threads for reading
     * once it is configured.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private JsonUtils() {
    }

    /**
     * The TypeReference keeps generic arguments, so a call can ask for a type such as
     * ExecuteWrapperResult<TriggerParam>.
     */
    public static <T> T read(String json, TypeReference<T> typeReference) {
        try {
            return OBJECT_MAPPER.readValue(json, typeReference);
        } catch (JsonProcessingException e) {
            // The checked parse error is wrapped, so callers need no throws clause and still keep
            // the cause.
            throw new UncheckedIOException(e);
        }
    }
}
