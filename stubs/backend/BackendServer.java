// Stands in for the app's server, which can't be had here. An HTTP server on the JDK's
// com.sun.net.httpserver, bound to the loopback address, answering every endpoint of
// com.alrira.antphone.http.UrlConfig in the BaseHttpResult shape {code, message, data}
// (code 1 = success, -6 = no valid session). GET parameters come in the query string, POST ones
// as a form (application/x-www-form-urlencoded) or multipart/form-data with the file part "file".
// State lives in memory (see Backend) and starts from a small seed on each start.
//   Start: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default 8690)
//   Seed users: alice / Alice2024!  and  bob / Bob2024!
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    public static final int DEFAULT_PORT = 8690;

    private static HttpServer server;
    private static ExecutorService executor;
    private static Backend backend;
    private static final Gson GSON = new Gson();

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[backend] listening on http://127.0.0.1:" + port
                + " (seed users: alice / Alice2024!, bob / Bob2024!)");
    }

    /** Starts the server on the loopback address with a fresh seed; port 0 takes any free port. Returns the bound port. */
    public static synchronized int start(int port) {
        stop();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind port " + port, e);
        }
        int bound = server.getAddress().getPort();
        backend = new Backend("http://127.0.0.1:" + bound);
        server.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            backend = null;
        }
    }

    // ---- hooks for tests and for driving the stand-in by hand

    /** The SMS code last sent to the user for a password reset, or null. */
    public static String smsCode(String username) {
        synchronized (state()) {
            return state().smsCodes.get(username);
        }
    }

    /** The last text the server sent to the user's phone (reset code, new password), or null. */
    public static String lastSms(String username) {
        synchronized (state()) {
            return state().lastSms.get(username);
        }
    }

    /** The text of the captcha image last served for this device key, or null. */
    public static String captchaText(String key) {
        synchronized (state()) {
            return state().captchas.get(key);
        }
    }

    /** An SMS arriving from outside to a line of this server; false when no line has the number. */
    public static boolean receiveSms(String fromNumber, String toNumber, String content) {
        synchronized (state()) {
            return state().deliver(fromNumber, toNumber, content, 1, null);
        }
    }

    /** A call on a line of this server, as the carrier reports it; queues the "voice added" command. */
    public static void addCall(String callUuid, String fromNumber, String toNumber, boolean incoming, boolean answered, int seconds) {
        synchronized (state()) {
            state().addCall(callUuid, fromNumber, toNumber, incoming, answered, seconds);
        }
    }

    /** The far end hung up: queues the record-update command with call status 2. */
    public static void endCall(String callUuid) {
        synchronized (state()) {
            state().endCall(callUuid);
        }
    }

    /** The user's contact of this name as "star=S numbers=[...] email=E img=I", or null when there is none. */
    public static String contact(String username, String name) {
        synchronized (state()) {
            Backend b = state();
            for (Backend.Contact c : b.contacts) {
                if (c.name.equals(name) && b.users.stream().anyMatch(u -> u.id == c.userId && u.username.equals(username))) {
                    StringBuilder numbers = new StringBuilder();
                    for (Backend.Num n : c.numbers) numbers.append(numbers.length() == 0 ? "" : ",").append(n.number);
                    return "star=" + c.star + " numbers=[" + numbers + "] email=" + c.email + " img=" + c.img;
                }
            }
            return null;
        }
    }

    /** The numbers the user has blocked, on any line. */
    public static java.util.List<String> blocked(String username) {
        synchronized (state()) {
            Backend b = state();
            java.util.List<String> numbers = new java.util.ArrayList<>();
            for (Backend.Block k : b.blocks) {
                if (b.users.stream().anyMatch(u -> u.id == k.userId && u.username.equals(username))) numbers.add(k.number);
            }
            return numbers;
        }
    }

    /** The app version the server offers, and the lowest one it still accepts without a forced update (four digits, e.g. "1100"). */
    public static void setAppVersion(String latest, String minimum) {
        synchronized (state()) {
            state().latestVersion = latest;
            state().minimumVersion = minimum;
        }
    }

    /** How many heartbeat commands the user's sessions have not acknowledged yet. */
    public static int pendingCommands(String username) {
        synchronized (state()) {
            return state().sessions.values().stream().filter(s -> s.user.username.equals(username)).mapToInt(s -> s.pending.size()).sum();
        }
    }

    /** How many of the user's voicemails the server still holds unheard. */
    public static long unheardVoicemails(String username) {
        synchronized (state()) {
            return state().msgs.stream().filter(m -> m.messageType == 3 && m.look == 0
                    && state().users.stream().anyMatch(u -> u.id == m.userId && u.username.equals(username))).count();
        }
    }

    private static synchronized Backend state() {
        if (backend == null) throw new IllegalStateException("The backend stand-in is not running");
        return backend;
    }

    // ---- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        Backend b;
        synchronized (BackendServer.class) {
            b = backend;
        }
        int status = 200;
        Object body;
        try {
            if (b == null) throw new Backend.ApiError(-1, "Server stopping");
            Backend.Req r = new Backend.Req();
            r.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            readBody(ex, r);
            synchronized (b) {
                Backend.Route route = b.find(r.path);
                if (route == null) {
                    status = 404;
                    throw new Backend.ApiError(-404, "No such endpoint: " + r.path);
                }
                if (route.needsSession) {
                    r.session = b.session(r.params.get("sessionId"));
                    if (r.session == null) throw new Backend.ApiError(-6, "Your session has expired, please sign in again");
                }
                body = route.handler.handle(r);
            }
            if (!(body instanceof Backend.Raw)) body = result(1, "success", body);
        } catch (Backend.ApiError e) {
            if (e.code == -404) status = 404;
            body = result(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = result(-1, "Server error: " + e, null);
        }
        byte[] bytes;
        String type;
        if (body instanceof Backend.Raw) {
            bytes = ((Backend.Raw) body).bytes;
            type = ((Backend.Raw) body).contentType;
        } else {
            bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(HttpExchange ex, Backend.Req r) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length == 0 || type == null) return;
        String lower = type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (lower.startsWith("multipart/form-data")) {
            int at = lower.indexOf("boundary=");
            if (at < 0) throw new Backend.ApiError(-1, "Multipart body without boundary");
            String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            parseMultipart(body, boundary, r);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Backend.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4, contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name"), filename = headerValue(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Backend.FilePart f = new Backend.FilePart();
                    f.filename = filename;
                    f.bytes = content;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) f.contentType = line.substring(13).trim();
                    }
                    r.files.put(name, f);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
