/*
 * Part of the stand-in for the servers the app talks to (see StandInServer): one HTTP request, with
 * its query, form fields and multipart parts decoded.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public final String method;
    public final String path;
    /** Query parameters and form or multipart text fields, together. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts: part name to bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String body;
    /** Scheme, host and port the client used, e.g. http://127.0.0.1:8080. */
    public final String base;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] raw = readAll(exchange.getRequestBody());
        body = new String(raw, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        } else if (type != null && type.startsWith("multipart/")) {
            // Apache's MultipartEntity puts "; charset=..." after the boundary
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
        }
    }

    public String get(String name) {
        return params.get(name);
    }

    public int getInt(String name) {
        String value = params.get(name);
        try {
            return value == null ? 0 : (int) Double.parseDouble(value.replace("\"", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void parseForm(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String boundary) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            // Retrofit's @PartMap parts carry no file name: a part is a file by a non-text content
            // type, or by the file<N> name the app gives its attachments (a .txt is sent as text/plain)
            String partType = headerValue(headers, "content-type:");
            if (headers.contains("filename=\"") || name.matches("file\\d+") || (partType != null
                    && !partType.startsWith("text/") && !partType.contains("json"))) {
                files.put(name, bytes);
            } else {
                String value = new String(bytes, StandardCharsets.UTF_8);
                // Gson-converted parts (numbers) arrive as JSON text, a text part as it is
                params.put(name, value);
            }
        }
    }

    private static String headerValue(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith(name)) {
                return line.substring(name.length()).trim().toLowerCase();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
