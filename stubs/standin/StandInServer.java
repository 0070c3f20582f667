/*
 * Stand-in for the outside servers the app talks to, which can't be reached here: the dealer API
 * (BimalApiService, base /v1/), the car-data API (ApiService, base /services/web/), the breakdown
 * quote upload (/v1/breakdown/postquote.json), the Google web APIs (/maps/api/...),
 * the PayU and road-side-assistance pages (/pay/..., /rsa/...), and the weather service
 * (/data/2.5/weather, the current condition code of the cities in data.json). One small HTTP server on
 * 127.0.0.1 over the JDK's com.sun.net.httpserver. Catalogue content comes from data.json, places
 * from places.json; what the app posts is kept in memory. Start: java standin.StandInServer [port]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds DealerApi, MapsApi and PaymentPages from data.json and places.json, and sends every
 * request through handle. handle picks a handler by path prefix, falls back to a 404 JSON reply,
 * turns runtime failures into a 500, and replaces {base} in text bodies with the address the
 * client used. What the app posts stays in the handlers' memory until stop. Tests read it through
 * sentOtp and kept. The payment switch is static, so it is shared by every instance in the JVM.
 */
public class StandInServer {

    /** Billing stays unpaid unless a test itself asks otherwise. */
    private static volatile boolean paymentsSucceed = false;

    private final HttpServer server;
    private final DealerApi dealer;
    private final MapsApi maps;
    private final PaymentPages payments;
    private final JsonObject cityWeather;

    private StandInServer(HttpServer server) throws IOException {
        this.server = server;
        JsonObject data = load("data.json").getAsJsonObject();
        dealer = new DealerApi(data);
        maps = new MapsApi(load("places.json").getAsJsonArray());
        payments = new PaymentPages(data, dealer);
        cityWeather = data.getAsJsonObject("city_weather");
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StandInServer standIn = new StandInServer(http);
        http.start();
        System.out.println("Stand-in server listening on http://127.0.0.1:" + standIn.getPort());
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The OTP last sent to a mobile number: what the SMS would carry to the user. */
    public String sentOtp(String mobile) {
        return dealer.sentOtp(mobile);
    }

    /** What the server keeps of one kind (enquiries, feedback, users, quotes, documents): each record's members as text. */
    public List<Map<String, String>> kept(String kind) {
        List<Map<String, String>> records = new ArrayList<>();
        for (JsonObject record : dealer.kept(kind)) {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String key : record.keySet()) {
                fields.put(key, str(record, key));
            }
            records.add(fields);
        }
        return records;
    }

    /** Only a test's own call makes the payment pages answer paid. */
    public static void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    static boolean paymentsSucceed() {
        return paymentsSucceed;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** The data files are read from the class path, else from stubs/standin (or -Dstandin.dir). */
    private static JsonElement load(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("standin.dir", "stubs/standin"), name));
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            String path = request.path;
            System.out.println(request.method + " " + exchange.getRequestURI());
            if (path.startsWith("/maps/api/")) {
                reply = maps.handle(request);
            } else if (path.startsWith("/v1/")) {
                reply = dealer.handleDealer(request, path.substring(4));
            } else if (path.startsWith("/services/web/")) {
                reply = dealer.handleCarData(request, path.substring(14));
            } else if (path.startsWith("/pay/") || path.startsWith("/rsa/")) {
                reply = payments.handle(request);
            } else if (path.equals("/data/2.5/weather")) {
                reply = weather(request.get("q"));
            } else if (path.startsWith("/img/")) {
                reply = image(path);
            } else {
                reply = null;
            }
            if (reply == null) {
                reply = Reply.json(404, fail("No such endpoint: " + path));
            }
            reply.body = reply.body.replace("{base}", request.base);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, fail(String.valueOf(e)));
        }
        byte[] bytes = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The weather service's answer for a city: its condition code, or 404 for an unknown city. */
    private Reply weather(String city) {
        JsonObject answer = new JsonObject();
        for (String name : cityWeather.keySet()) {
            if (name.equalsIgnoreCase(city)) {
                JsonObject condition = new JsonObject();
                condition.add("id", cityWeather.get(name));
                JsonArray weather = new JsonArray();
                weather.add(condition);
                answer.addProperty("cod", 200);
                answer.addProperty("name", name);
                answer.add("weather", weather);
                return Reply.json(answer);
            }
        }
        answer.addProperty("cod", 404);
        answer.addProperty("message", "city not found");
        return Reply.json(404, answer);
    }

    /** Pictures named in data.json: a plain tile whose colour follows the name. */
    private static Reply image(String path) {
        BufferedImage picture = new BufferedImage(160, 80, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color(path.hashCode() & 0xffffff);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 80; y++) {
                picture.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Reply.bytes("image/png", png.toByteArray());
    }

    /** One answer: JSON, HTML, bytes or a redirect. "{base}" in a text body becomes the server's URL. */
    static final class Reply {
        int code = 200;
        String type;
        String body = "";
        byte[] bytes;
        String location;

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply json(int code, JsonElement json) {
            Reply reply = new Reply();
            reply.code = code;
            reply.type = "application/json; charset=UTF-8";
            reply.body = json.toString();
            return reply;
        }

        static Reply html(String html) {
            Reply reply = new Reply();
            reply.type = "text/html; charset=UTF-8";
            reply.body = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                    + "</head><body>" + html + "</body></html>";
            return reply;
        }

        static Reply bytes(String type, byte[] bytes) {
            Reply reply = new Reply();
            reply.type = type;
            reply.bytes = bytes;
            return reply;
        }

        static Reply redirect(String location) {
            Reply reply = html("<a href=\"" + location + "\">" + location + "</a>");
            reply.code = 302;
            reply.location = location;
            return reply;
        }
    }

    // ---- small JSON helpers shared by the handlers ----

    /** A JSON object from key, value pairs; values are strings, numbers, booleans, JSON or null. */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            object.add((String) keyValues[i], toJson(keyValues[i + 1]));
        }
        return object;
    }

    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    static JsonObject fail(String message) {
        return obj("status", false, "message", message);
    }

    /** The member as text, or null when it is missing or JSON null. */
    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null
                : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static double num(JsonObject object, String key) {
        String value = str(object, key);
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
