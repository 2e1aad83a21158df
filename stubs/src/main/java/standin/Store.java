/*
 * Stand-in for the Telamon data management server: its memory. Elements are kept apart per
 * workspace (the X-Prophet-Workspace-Id header), for the life of the process.
 */
package standin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Map<String, Space> spaces = new ConcurrentHashMap<>();

    Space space(String workspace) {
        return spaces.computeIfAbsent(workspace, w -> new Space());
    }
}
