/*
 * Stand-in for the servers the app calls: the content services (base .../content/), the content
 * innovation service (.../ci/) and the sign-in service (.../ae/). It serves JSON from a data folder
 * and is for local runs only. It listens on 127.0.0.1 and uses the JDK alone:
 *
 *     java stubs/server/StandInServer.java 8089 stubs/data
 *
 * A GET for a path answers with <data dir><path>.json, or else with the file <data dir><path>
 * as it is (downloads such as /content/download/article/<issn>/<pii>.pdf), or else 404. The query
 * (lastruntime, lastmodified, ...) is ignored. For example, /content/metadata/app/DEMO answers
 * with stubs/data/content/metadata/app/DEMO.json and /ae/partners/DEMO with
 * stubs/data/ae/partners/DEMO.json. POST /content/segmentation/tags/<appId> answers 200 with no
 * body. POST /ae/login checks the body's userName and password against <data dir>/ae/users.json
 * (a list of users, never served) and answers a new session, or 401. POST /ae/authorization always
 * answers 403: it is an entitlement check that no stand-in may pass. Each request is logged.
 *
 * The data holds an app (short code DEMO) with two journals, so the app opens its multi-journal
 * home. For one journal, keep only that journal in the "journals" list of
 * content/metadata/app/DEMO.json (its other files may stay).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StandInServer {
    private static Path sData;
    private static Path sUsers;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/StandInServer.java <port> <data dir>");
            System.exit(2);
        }
        sData = Paths.get(args[1]).toAbsolutePath().normalize();
        sUsers = sData.resolve("ae/users.json");
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + sData);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        int status;
        try {
            if ("POST".equals(method) && path.startsWith("/content/segmentation/tags/")) {
                status = 200;
                exchange.sendResponseHeaders(status, -1);
            } else if ("POST".equals(method) && path.equals("/ae/login")) {
                status = login(exchange);
            } else if ("POST".equals(method) && path.equals("/ae/authorization")) {
                status = sendJson(exchange, 403, error("authorization refused: the stand-in grants no entitlement"));
            } else if ("GET".equals(method)) {
                status = serveFile(exchange, path);
            } else {
                status = sendJson(exchange, 404, error("not served: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            // A body that is not the JSON expected.
            status = sendJson(exchange, 400, error("bad request: " + e));
        }
        System.out.println(method + " " + exchange.getRequestURI() + " " + exchange.getProtocol() + " -> " + status);
        exchange.close();
    }

    private static int serveFile(HttpExchange exchange, String path) throws IOException {
        final Path json = dataFile(path + ".json");
        final Path file = json != null ? json : dataFile(path);
        if (file == null) {
            return sendJson(exchange, 404, error("not found: " + path));
        }
        final String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
        return 200;
    }

    /**
     * The regular file at the path under the data folder, or null when there is none, when the
     * path leads out of the folder or when it is the users file.
     */
    private static Path dataFile(String path) {
        final Path file = sData.resolve(path.substring(1)).normalize();
        return file.startsWith(sData) && !file.equals(sUsers) && Files.isRegularFile(file) ? file : null;
    }

    private static int login(HttpExchange exchange) throws IOException {
        final Map<?, ?> credentials = (Map<?, ?>) new Json(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).parse();
        for (final Object entry : (List<?>) new Json(Files.readString(sUsers)).parse()) {
            final Map<?, ?> user = (Map<?, ?>) entry;
            if (user.get("userName").equals(credentials.get("userName"))
                    && user.get("password").equals(credentials.get("password"))) {
                final Map<String, Object> login = new LinkedHashMap<>();
                login.put("session", UUID.randomUUID().toString());
                login.put("idp", user.get("idp"));
                login.put("userId", user.get("userId"));
                login.put("analyticsMap", user.get("analyticsMap"));
                login.put("loginUpdatedTimestamp", System.currentTimeMillis());
                return sendJson(exchange, 200, toJson(login));
            }
        }
        return sendJson(exchange, 401, error("wrong user name or password"));
    }

    private static String error(String message) {
        return toJson(Map.of("error", message));
    }

    private static int sendJson(HttpExchange exchange, int status, String json) throws IOException {
        final byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /**
     * Writes maps, lists, strings, numbers, booleans and null as JSON.
     */
    private static String toJson(Object value) {
        if (value instanceof Map<?, ?> map) {
            final StringJoiner joiner = new StringJoiner(",", "{", "}");
            map.forEach((key, item) -> joiner.add(toJson(key) + ":" + toJson(item)));
            return joiner.toString();
        }
        if (value instanceof List<?> list) {
            final StringJoiner joiner = new StringJoiner(",", "[", "]");
            list.forEach(item -> joiner.add(toJson(item)));
            return joiner.toString();
        }
        if (value instanceof String text) {
            final StringBuilder builder = new StringBuilder("\"");
            for (final char c : text.toCharArray()) {
                builder.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return builder.append('"').toString();
        }
        return String.valueOf(value);
    }

    /**
     * Just enough of a JSON reader for the login: objects become maps, arrays lists and numbers
     * BigDecimals. Malformed text throws a RuntimeException.
     */
    private static final class Json {
        private final String mText;
        private int mPos;

        Json(String text) {
            mText = text;
        }

        Object parse() {
            final Object value = value();
            skipSpace();
            if (mPos != mText.length()) {
                throw new IllegalArgumentException("text after the JSON value at " + mPos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            final char c = mText.charAt(mPos);
            if (c == '{' || c == '[') {
                mPos++;
                final char end = c == '{' ? '}' : ']';
                final Map<String, Object> map = new LinkedHashMap<>();
                final List<Object> list = new ArrayList<>();
                skipSpace();
                if (mText.charAt(mPos) == end) {
                    mPos++;
                } else {
                    char separator;
                    do {
                        if (c == '{') {
                            skipSpace();
                            final String key = string();
                            skipSpace();
                            expect(':');
                            map.put(key, value());
                        } else {
                            list.add(value());
                        }
                        skipSpace();
                        separator = mText.charAt(mPos++);
                    } while (separator == ',');
                    if (separator != end) {
                        throw new IllegalArgumentException("expected " + end + " at " + (mPos - 1));
                    }
                }
                return c == '{' ? map : list;
            }
            if (c == '"') {
                return string();
            }
            for (final String word : new String[]{"true", "false", "null"}) {
                if (mText.startsWith(word, mPos)) {
                    mPos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            final int start = mPos;
            while (mPos < mText.length() && "+-.0123456789eE".indexOf(mText.charAt(mPos)) >= 0) {
                mPos++;
            }
            return new BigDecimal(mText.substring(start, mPos));
        }

        private String string() {
            expect('"');
            final StringBuilder builder = new StringBuilder();
            for (char c; (c = mText.charAt(mPos++)) != '"'; ) {
                if (c != '\\') {
                    builder.append(c);
                    continue;
                }
                c = mText.charAt(mPos++);
                builder.append(switch (c) {
                    case 'b' -> '\b';
                    case 'f' -> '\f';
                    case 'n' -> '\n';
                    case 'r' -> '\r';
                    case 't' -> '\t';
                    case 'u' -> {
                        mPos += 4;
                        yield (char) Integer.parseInt(mText.substring(mPos - 4, mPos), 16);
                    }
                    default -> c;
                });
            }
            return builder.toString();
        }

        private void expect(char c) {
            if (mText.charAt(mPos++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (mPos - 1));
            }
        }

        private void skipSpace() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
                mPos++;
            }
        }
    }
}
