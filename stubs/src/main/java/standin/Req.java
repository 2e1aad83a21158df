/*
 * Stand-in for the Telamon data management server: one request as the stand-in reads it, with the
 * query and multipart text parts as parameters and the multipart file parts as bytes.
 */
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    public final String method;
    public final String path;
    public final String workspace;
    public final byte[] body;
    /**
     * Query parameters and multipart text parts; a name given twice keeps its first value.
     */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();

    Req(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        String ws = exchange.getRequestHeaders().getFirst("X-Prophet-Workspace-Id");
        workspace = ws == null ? "" : ws;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0]);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void readMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (headers.toLowerCase().contains("content-type: text/plain")) {
                params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
            } else {
                files.put(name, content);
                fileNames.put(name, fileName);
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = headers.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String param(String name) {
        return params.get(name);
    }

    /**
     * The parameter, or the default where it is absent, empty or the text "null".
     */
    public String param(String name, String orElse) {
        String value = params.get(name);
        return value == null || value.isEmpty() || "null".equals(value) ? orElse : value;
    }

    public boolean flag(String name) {
        return Boolean.parseBoolean(params.get(name));
    }

    /**
     * The named parameter, required: a 400 where it is missing.
     */
    public String need(String name) {
        String value = param(name, null);
        if (value == null) {
            throw new StandIn.Fail(400, "parameter " + name + " is required");
        }
        return value;
    }

    public <T> T body(Class<T> type) throws IOException {
        if (body.length == 0) {
            throw new StandIn.Fail(400, "request body is required");
        }
        return Store.MAPPER.readValue(body, type);
    }

    public <T> T body(TypeReference<T> type) throws IOException {
        if (body.length == 0) {
            throw new StandIn.Fail(400, "request body is required");
        }
        return Store.MAPPER.readValue(body, type);
    }

    /**
     * The bytes of the multipart file part under key: a 400 where there is none.
     */
    public byte[] file(String key) {
        byte[] bytes = files.get(key);
        if (bytes == null) {
            throw new StandIn.Fail(400, "multipart part " + key + " is required");
        }
        return bytes;
    }
}
