// Stands in for the app's server, which can't be had here: its state (users, lines, contacts,
// messages, calls, blocks, call functions, sessions, queued heartbeat commands) and the handler
// for each endpoint of com.alrira.antphone.http.UrlConfig. BackendServer does the HTTP part.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Backend {
    // the salts and secrets the app signs with (SignInPresenter, ResetPasswordPresenter, SendSmsCodePresenter)
    static final String SIGN_SALT = "YOUR_SIGN_SALT";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    static final String RESET_SALT = "SIGNATURE_SALT_PLACEHOLDER";
    static final long MAX_CLOCK_SKEW = 5 * 60 * 1000L;
    static final int PAGE = 20;

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Raw {
        final String contentType;
        final byte[] bytes;

        Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static class FilePart {
        String filename, contentType;
        byte[] bytes;
    }

    static class Req {
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, FilePart> files = new HashMap<>();
        Session session;

        String str(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) throw new ApiError(-1, "Missing parameter: " + name);
            return v.trim();
        }

        String opt(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v.trim();
        }

        long lng(String name, long def) {
            try {
                return Long.parseLong(opt(name, "").trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int integer(String name, int def) {
            return (int) lng(name, def);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        final boolean needsSession;
        final Handler handler;

        Route(boolean needsSession, Handler handler) {
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    // ---- state (Gson writes these classes in the shape of the app's entities; transient = server only)

    static class User {
        long id;
        String username, phone, firstName, lastName, email, img, statusMsg, useStatus = "1";
        int type;
        boolean aliasSwitch;
        String sipName, sipPassword, sipUserName4Onvilio, sipPassword4Onvilio;
        transient String password; // encryptToSHA(password + SIGN_SALT), as the app sends it
        transient String appToken;
    }

    static class Line {
        Long id;
        transient long userId;
        int voiceEnabled = 1, smsEnabled = 1, mmsEnabled = 1, source, platform, numberType = 1;
        String alias, areaCode, countryCode, number;
    }

    // the call function of a line: action 1 = IVR, 5 = forwarding
    static class Func {
        int ivrId, action, enabled;
        String forwardNumber = "", loops = "0", text = "", voice = "1", language = "en-US", digits = "";
    }

    static class Num {
        Long id;
        long contactId;
        String number, countryCode = "1";
        int type;
    }

    static class Contact {
        Long id;
        transient long userId;
        String address = "", email = "", name = "", firstName = "", lastName = "", companyName = "", img, letter;
        int star, type = 1;
        long createTime;
        List<Num> numbers = new ArrayList<>();
    }

    static class Msg {
        Long id;
        transient long userId;
        transient int look = 1;
        int type, messageState = 2, units = 1, messageType = 1; // type 1 received, 2 sent; messageType 1 SMS, 2 MMS, 3 voicemail
        long createTime, messageTime, flagCode;
        String fromNumber, toNumber, content, numberId, countryCode, areaCode, mediaUrls;
    }

    static class Call {
        Long id;
        transient long userId;
        transient boolean held, recording;
        int type, voiceStatus, callStatus, totalSecond; // type 1 incoming, 2 outgoing; voiceStatus 1 answered
        long createTime, startTime, answerTime, endTime, statusTime;
        String fromNumber, toNumber, numberId, countryCode, areaCode, callUuid, recordUrl;
    }

    static class Block {
        long numberId;
        String number;
        transient long userId;
    }

    static class Command {
        int command;
        String id;
        Object data;
    }

    static class Session {
        String id;
        User user;
        Map<String, Command> pending = new LinkedHashMap<>();
    }

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final String base;
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    final List<User> users = new ArrayList<>();
    final List<Line> lines = new ArrayList<>();
    final Map<Long, Func> funcs = new HashMap<>(); // by line id
    final List<Contact> contacts = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Call> calls = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Raw> files = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>(); // device key -> text
    final Map<String, String> smsCodes = new HashMap<>(); // username -> code
    final Map<String, String> lastSms = new HashMap<>(); // username -> last text sent to the user's phone
    final Map<String, String> callLines = new HashMap<>(); // callSid -> "hold,record" state for calls the server did not place
    String latestVersion = "1100", minimumVersion = "1000";
    long nextId = 100, nextCommand = 1;

    Backend(String base) {
        this.base = base;
        routes();
        seed();
    }

    // ---- the handler table

    private void route(String path, boolean needsSession, Handler h) {
        routes.put(path, new Route(needsSession, h));
    }

    Route find(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    private void routes() {
        route("/api/timestamp", false, r -> System.currentTimeMillis());
        route("/api/user/login", false, this::signIn);
        route("/api/user/logout", true, r -> { sessions.remove(r.session.id); return null; });
        route("/api/user/numbers", true, r -> linesOf(r.session.user.id).stream().map(this::lineJson).collect(Collectors.toList()));
        route("/api/user/update", true, this::updateUser);
        route("/api/user/push-token", true, r -> { r.session.user.appToken = r.str("appToken"); return null; });
        route("/api/user/sip-status", false, this::sipStatus);
        route("/api/password/captcha", false, this::captcha);
        route("/api/password/sms-code", false, this::sendSmsCode);
        route("/api/password/reset", false, this::resetPassword);
        route("/api/app/cover", false, this::cover);
        route("/api/app/version", false, this::version);
        route("/api/file/upload", true, r -> { Map<String, Object> m = new LinkedHashMap<>(); m.put("id", nextId); m.put("url", store("upload", part(r))); return m; });
        route("/api/heartbeat", true, r -> new ArrayList<>(r.session.pending.values()));
        route("/api/heartbeat/ack", true, r -> { for (String id : r.str("commandIds").split(",")) r.session.pending.remove(id.trim()); return null; });
        route("/api/contact/list", true, this::contactList);
        route("/api/contact/add", true, r -> saveContact(r, true));
        route("/api/contact/update", true, r -> saveContact(r, false));
        route("/api/contact/delete", true, this::deleteContact);
        route("/api/contact/star", true, this::starContact);
        route("/api/block/list", true, r -> page(blocks.stream().filter(b -> b.userId == r.session.user.id).collect(Collectors.toList()), r));
        route("/api/block/add", true, r -> block(r, true));
        route("/api/block/remove", true, r -> block(r, false));
        route("/api/sms/conversations", true, r -> page(conversations(r.session.user.id, 0), r));
        route("/api/sms/list", true, r -> before(conversations(r.session.user.id, r.integer("source", 0)), r.lng("earliestId", 0), o -> o.get("id").getAsLong()));
        route("/api/sms/detail", true, this::conversationDetail);
        route("/api/sms/voicemails", true, this::voicemails);
        route("/api/sms/send", true, r -> send(r, false, false));
        route("/api/sms/send-batch", true, r -> send(r, true, false));
        route("/api/sms/send-mms", true, r -> send(r, false, true));
        route("/api/sms/send-mms-batch", true, r -> send(r, true, true));
        route("/api/sms/read", true, this::setRead);
        route("/api/sms/read-all", true, this::setAllRead);
        route("/api/call/recents", true, r -> before(recents(r.session.user.id), 0, o -> o.get("id").getAsLong()));
        route("/api/call/list", true, r -> before(recents(r.session.user.id), r.lng("earliestId", 0), o -> o.get("id").getAsLong()));
        route("/api/call/info", true, this::callInfo);
        route("/api/call/twilio-token", true, r -> "tw." + r.session.user.sipName + "." + hex(8));
        route("/api/number/info", true, this::numberInfo);
        route("/api/number/forward", true, this::forwardDetail);
        route("/api/number/ivr", true, this::ivrDetail);
        route("/api/number/ivr/add", true, r -> saveFunc(r, true));
        route("/api/number/ivr/update", true, r -> saveFunc(r, false));
        prefixRoutes.put("/api/call/function/", new Route(true, this::callFunction));
        prefixRoutes.put("/files/", new Route(false, r -> {
            Raw f = files.get(r.path.substring("/files/".length()));
            if (f == null) throw new ApiError(-404, "No such file");
            return f;
        }));
    }

    // ---- seed

    private void seed() {
        long now = System.currentTimeMillis(), min = 60_000L;
        User alice = user("alice", "Alice2024!", "Alice", "Walker", "14155550100", 1);
        User bob = user("bob", "Bob2024!", "Bob", "Brown", "13105550100", 2);
        Line a1 = line(alice, 1, "14155550101", "1", "415", "Office");
        Line a2 = line(alice, 2, "12125550102", "1", "212", "New York");
        Line a3 = line(alice, 3, "442075550103", "44", "20", "London");
        a3.mmsEnabled = 0;
        line(bob, 2, "13105550104", "1", "310", "Bob");

        contact(alice, "John", "Smith", "", 1, 0, new Num[]{num("6505550111", "1", 1)});
        contact(alice, "Mary", "Jones", "", 0, 0, new Num[]{num("7185550122", "1", 3), num("7185550123", "1", 2)});
        contact(alice, "Acme", "", "Acme Corp", 0, 2, new Num[]{num("8005550133", "1", 4)});
        contact(alice, "Bob", "Brown", "", 0, 0, new Num[]{num("3105550104", "1", 1)});
        contact(bob, "Alice", "Walker", "", 1, 0, new Num[]{num("4155550101", "1", 1)});

        msg(alice, a1, 2, "16505550111", "Lunch on Friday?", 1, null, now - 300 * min, 1);
        msg(alice, a1, 1, "16505550111", "Sure, 12:30 at the usual place.", 1, null, now - 290 * min, 1);
        msg(alice, a2, 1, "17185550122", "Please call me back when you can.", 1, null, now - 120 * min, 1);
        msg(alice, a1, 1, "16505550111", "Running 5 minutes late.", 1, null, now - 30 * min, 0);
        files.put("voicemail-1.wav", new Raw("audio/wav", tone(2)));
        msg(alice, a1, 1, "17185550122", "", 3, base + "/files/voicemail-1.wav", now - 20 * min, 0);

        call(alice, a1, 1, "16505550111", true, 95, now - 200 * min, "CA-seed-1");
        call(alice, a2, 1, "17185550122", false, 0, now - 125 * min, "CA-seed-2");
        call(alice, a1, 2, "18005550133", true, 30, now - 60 * min, "CA-seed-3");

        Block b = new Block();
        b.userId = alice.id;
        b.numberId = a1.id;
        b.number = "19005550199";
        blocks.add(b);

        files.put("cover.png", new Raw("image/png", png(480, 800, "AntPhone", new Color(30, 136, 229))));
    }

    private User user(String username, String password, String first, String last, String phone, int type) {
        User u = new User();
        u.id = nextId++;
        u.username = username;
        u.password = sha(password + SIGN_SALT);
        u.firstName = first;
        u.lastName = last;
        u.phone = phone;
        u.email = username + "@example.com";
        u.statusMsg = "";
        u.type = type;
        u.sipName = username + "-plivo";
        u.sipPassword = hex(6);
        u.sipUserName4Onvilio = username + "-sip";
        u.sipPassword4Onvilio = hex(6);
        users.add(u);
        return u;
    }

    private Line line(User u, int source, String number, String cc, String area, String alias) {
        Line l = new Line();
        l.id = nextId++;
        l.userId = u.id;
        l.source = source;
        l.platform = source;
        l.number = number;
        l.countryCode = cc;
        l.areaCode = area;
        l.alias = alias;
        lines.add(l);
        return l;
    }

    private static Num num(String number, String cc, int type) {
        Num n = new Num();
        n.number = number;
        n.countryCode = cc;
        n.type = type;
        return n;
    }

    private void contact(User u, String first, String last, String company, int star, int type, Num[] numbers) {
        Contact c = new Contact();
        c.firstName = first;
        c.lastName = last;
        c.companyName = company;
        c.star = star;
        c.type = type == 2 ? 2 : 1;
        c.numbers = new ArrayList<>(Arrays.asList(numbers));
        addContact(u, c);
    }

    // the other party's number is given as "+<country code><number>", the form the app writes; the line's own stays bare
    private Msg msg(User u, Line l, int type, String other, String content, int messageType, String media, long time, int look) {
        other = "+" + digits(other);
        Msg m = new Msg();
        m.id = nextId++;
        m.userId = u.id;
        m.type = type;
        m.fromNumber = type == 2 ? l.number : other;
        m.toNumber = type == 2 ? other : l.number;
        m.content = content;
        m.messageType = messageType;
        m.mediaUrls = media;
        m.createTime = time;
        m.messageTime = time;
        m.flagCode = type == 2 ? time : 0;
        m.messageState = type == 2 ? 4 : 2;
        m.numberId = String.valueOf(l.id);
        m.countryCode = l.countryCode;
        m.areaCode = l.areaCode;
        m.look = look;
        msgs.add(m);
        return m;
    }

    private Call call(User u, Line l, int type, String other, boolean answered, int seconds, long time, String uuid) {
        other = "+" + digits(other);
        Call c = new Call();
        c.id = nextId++;
        c.userId = u.id;
        c.type = type;
        c.fromNumber = type == 1 ? other : l.number;
        c.toNumber = type == 1 ? l.number : other;
        c.voiceStatus = answered ? 1 : 0;
        c.callStatus = 2;
        c.totalSecond = seconds;
        c.createTime = time;
        c.startTime = time;
        c.answerTime = answered ? time + 5000 : 0;
        c.endTime = time + 5000 + seconds * 1000L;
        c.statusTime = c.endTime;
        c.numberId = String.valueOf(l.id);
        c.countryCode = l.countryCode;
        c.areaCode = l.areaCode;
        c.callUuid = uuid;
        calls.add(c);
        return c;
    }

    // ---- sessions and commands

    Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    // queues a heartbeat command to the user's sessions (but not to "except")
    private void notify(long userId, Session except, int command, Function<Session, Object> data) {
        for (Session s : sessions.values()) {
            if (s.user.id != userId || s == except) continue;
            Command c = new Command();
            c.command = command;
            c.id = String.valueOf(nextCommand++);
            c.data = gson.toJsonTree(data.apply(s)); // a snapshot at the time of the change
            s.pending.put(c.id, c);
        }
    }

    private void notify(long userId, Session except, int command, Object data) {
        notify(userId, except, command, s -> data);
    }

    private Map<String, Object> userEntity(User u, Session s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("heartRate", 3000);
        m.put("sessionId", s == null ? null : s.id);
        m.put("sipUserName4Onvilio", u.sipUserName4Onvilio);
        m.put("sipPassword4Onvilio", u.sipPassword4Onvilio);
        m.put("sipDomain4Onvilio", "127.0.0.1");
        m.put("transport4Onvilio", "UDP");
        m.put("sipPort4Onvilio", 5060);
        m.put("sipName", u.sipName);
        m.put("sipPassword", u.sipPassword);
        m.put("numberInfoStatus", 1);
        m.put("numberInfoCost", "0.1");
        m.put("smsTimeout", 3000);
        m.put("user", u);
        return m;
    }

    // ---- user, sign-in, password reset

    private Object signIn(Req r) {
        String username = r.str("username"), password = r.str("password"), sign = r.str("sign");
        long timestamp = r.lng("timestamp", 0);
        if (Math.abs(System.currentTimeMillis() - timestamp) > MAX_CLOCK_SKEW) throw new ApiError(-2, "Request expired, please try again");
        if (!sign.equalsIgnoreCase(md5(password + timestamp + SIGN_SALT))) throw new ApiError(-3, "Invalid request signature");
        User u = userByName(username);
        if (u == null || !u.password.equalsIgnoreCase(password)) throw new ApiError(-4, "Account or password is incorrect");
        Session s = new Session();
        s.id = hex(16);
        s.user = u;
        sessions.put(s.id, s);
        if (!r.opt("appToken", "").isEmpty()) u.appToken = r.opt("appToken", "");
        return userEntity(u, s);
    }

    private Object updateUser(Req r) {
        User u = r.session.user;
        boolean changed = false;
        if (r.params.containsKey("useStatus")) {
            String st = r.str("useStatus");
            if (!Arrays.asList("0", "1", "2", "3").contains(st)) throw new ApiError(-1, "Unknown status: " + st);
            u.useStatus = st;
            notify(u.id, null, 10051, Map.of("userStatus", st));
            changed = true;
        }
        if (r.params.containsKey("statusMsg")) { u.statusMsg = r.opt("statusMsg", ""); changed = true; }
        if (r.params.containsKey("img")) { u.img = r.str("img"); changed = true; }
        if (r.params.containsKey("firstName")) { u.firstName = r.str("firstName"); changed = true; }
        if (r.params.containsKey("lastName")) { u.lastName = r.opt("lastName", ""); changed = true; }
        if (r.params.containsKey("email")) { u.email = r.opt("email", ""); changed = true; }
        if (!changed) throw new ApiError(-1, "Nothing to update");
        notify(u.id, null, 10041, s -> userEntity(u, s));
        return null;
    }

    private Object sipStatus(Req r) {
        long userId = r.lng("userId", -1);
        for (Session s : sessions.values()) {
            if (s.user.id == userId) return null;
        }
        throw new ApiError(-5, "SIP account is not registered");
    }

    private Object captcha(Req r) {
        String key = r.str("key");
        long timestamp = r.lng("timestamp", 0);
        if (!r.str("signature").equalsIgnoreCase(md5(key + timestamp + APP_SECRET))) throw new ApiError(-3, "Invalid request signature");
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        captchas.put(key, text.toString());
        return new Raw("image/png", png(160, 60, text.toString(), new Color(90, 90, 90)));
    }

    private Object sendSmsCode(Req r) {
        String username = r.str("username"), captcha = r.str("captcha"), key = r.str("key");
        long timestamp = r.lng("timestamp", 0);
        if (!r.str("signature").equalsIgnoreCase(md5(username + key + captcha + timestamp + APP_SECRET))) throw new ApiError(-3, "Invalid request signature");
        String expected = captchas.remove(key);
        if (expected == null || !expected.equalsIgnoreCase(captcha)) throw new ApiError(-7, "Wrong captcha");
        User u = userByName(username);
        if (u == null) throw new ApiError(-4, "No such account");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(username, code);
        text(u, "Your password reset code is " + code);
        return null;
    }

    private Object resetPassword(Req r) {
        String username = r.str("username"), code = r.str("code"), key = r.str("key");
        long timestamp = r.lng("timestamp", 0);
        if (!r.str("signature").equalsIgnoreCase(md5(username + key + code + timestamp + RESET_SALT))) throw new ApiError(-3, "Invalid request signature");
        if (!code.equals(smsCodes.get(username))) throw new ApiError(-8, "Wrong SMS code");
        smsCodes.remove(username);
        User u = userByName(username);
        String password = hex(4);
        u.password = sha(password + SIGN_SALT);
        sessions.values().removeIf(s -> s.user == u);
        text(u, "Your new password is " + password);
        return null;
    }

    private void text(User u, String text) {
        lastSms.put(u.username, text);
        System.out.println("[backend] SMS to " + u.username + " (" + u.phone + "): " + text);
    }

    private Object cover(Req r) {
        if (r.integer("app", 0) != 2) throw new ApiError(-1, "Unknown app");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cover", base + "/files/cover.png");
        m.put("second", 3);
        return m;
    }

    private Object version(Req r) {
        int app;
        try {
            app = Integer.parseInt(r.str("appVersion"));
        } catch (NumberFormatException e) {
            throw new ApiError(-1, "Bad appVersion");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isLatest", app >= Integer.parseInt(latestVersion));
        m.put("forcedUpdate", app < Integer.parseInt(minimumVersion) ? 1 : 0);
        m.put("version", latestVersion);
        m.put("url", base + "/files/antphone-" + latestVersion + ".apk");
        return m;
    }

    // ---- lines, call forwarding and IVR

    List<Line> linesOf(long userId) {
        return lines.stream().filter(l -> l.userId == userId).collect(Collectors.toList());
    }

    private Line ownLine(User u, long id) {
        for (Line l : linesOf(u.id)) if (l.id == id) return l;
        throw new ApiError(-1, "No such number");
    }

    Line lineByNumber(String number) {
        String d = digits(number);
        for (Line l : lines) if (l.number.equals(d)) return l;
        return null;
    }

    private JsonObject lineJson(Line l) {
        JsonObject o = gson.toJsonTree(l).getAsJsonObject();
        Func f = funcs.get(l.id);
        if (f != null) {
            JsonObject fo = gson.toJsonTree(f).getAsJsonObject();
            for (String k : fo.keySet()) o.add(k, fo.get(k));
            o.addProperty("functionType", String.valueOf(f.action));
            o.addProperty("ivrName", f.action == 5 ? "Call Forwarding" : "IVR");
        } else {
            o.addProperty("ivrId", 0);
            o.addProperty("enabled", 0);
        }
        return o;
    }

    private Object forwardDetail(Req r) {
        Line l = ownLine(r.session.user, r.lng("numberId", 0));
        JsonObject o = lineJson(l);
        Func f = funcs.get(l.id);
        if (f != null && f.action != 5) o.addProperty("enabled", 0);
        return o;
    }

    private Object ivrDetail(Req r) {
        Line l = ownLine(r.session.user, r.lng("numberId", 0));
        JsonObject info = lineJson(l);
        Func f = funcs.get(l.id);
        if (f == null || f.action != 1) {
            Func d = new Func();
            d.action = 1;
            d.ivrId = f == null ? 0 : f.ivrId;
            JsonObject fo = gson.toJsonTree(d).getAsJsonObject();
            for (String k : fo.keySet()) info.add(k, fo.get(k));
            info.addProperty("functionType", "1");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("languages", languages());
        m.put("info", info);
        return m;
    }

    private static List<Map<String, String>> languages() {
        List<Map<String, String>> list = new ArrayList<>();
        String[][] all = {{"en-US", "1", "1"}, {"en-GB", "1", "1"}, {"es-ES", "1", "1"}, {"fr-FR", "1", "1"}, {"de-DE", "1", "1"}, {"zh-CN", "0", "1"}};
        for (String[] a : all) list.add(Map.of("language", a[0], "man", a[1], "woman", a[2]));
        return list;
    }

    private Object saveFunc(Req r, boolean add) {
        User u = r.session.user;
        Line l = ownLine(u, r.lng("numberId", 0));
        Func f = funcs.get(l.id);
        if (add && f != null) throw new ApiError(-1, "This number already has a call setting; update it");
        if (!add && (f == null || f.ivrId != r.integer("ivrId", -1))) throw new ApiError(-1, "No such call setting");
        int action = r.integer("action", 0), enabled = r.integer("enabled", 0);
        if (action != 1 && action != 5) throw new ApiError(-1, "Unknown action");
        Func n = f == null ? new Func() : f;
        if (action == 5) {
            String to = digits(r.opt("number", ""));
            if (enabled == 1 && to.isEmpty()) throw new ApiError(-1, "Forwarding number required");
            n.forwardNumber = to;
        } else {
            String lang = r.opt("language", "en-US"), voice = r.opt("voice", "1");
            if (languages().stream().noneMatch(m -> m.get("language").equals(lang))) throw new ApiError(-1, "Unknown language");
            if (!voice.equals("1") && !voice.equals("2")) throw new ApiError(-1, "Unknown voice");
            n.language = lang;
            n.voice = voice;
            n.loops = r.opt("loops", "0");
            n.digits = r.opt("digits", "");
            n.text = r.opt("text", "");
        }
        n.action = action;
        n.enabled = enabled;
        if (f == null) {
            n.ivrId = (int) nextId++;
            funcs.put(l.id, n);
        }
        List<JsonObject> list = linesOf(u.id).stream().map(this::lineJson).collect(Collectors.toList());
        notify(u.id, null, 100000, Map.of("list", list));
        return n.ivrId;
    }

    // ---- contacts

    private Object contactList(Req r) {
        long userId = r.session.user.id;
        boolean starOnly = r.integer("star", 0) == 1;
        List<Contact> mine = contacts.stream().filter(c -> c.userId == userId && (!starOnly || c.star == 1))
                .sorted(Comparator.comparing(c -> c.name.toLowerCase())).collect(Collectors.toList());
        List<Contact> people = mine.stream().filter(c -> c.type != 2).collect(Collectors.toList());
        Map<String, Object> page = page(people, r);
        if (r.integer("pageNo", 1) <= 1) page.put("companys", mine.stream().filter(c -> c.type == 2).collect(Collectors.toList()));
        return page;
    }

    private Contact addContact(User u, Contact c) {
        c.id = nextId++;
        c.userId = u.id;
        c.createTime = System.currentTimeMillis();
        tidy(c);
        contacts.add(c);
        return c;
    }

    private void tidy(Contact c) {
        if (c.firstName == null) c.firstName = "";
        if (c.lastName == null) c.lastName = "";
        if (c.name == null || c.name.trim().isEmpty()) c.name = (c.firstName + " " + c.lastName).trim();
        if (c.name.isEmpty()) c.name = c.companyName == null ? "" : c.companyName;
        if (c.letter == null || c.letter.isEmpty()) c.letter = c.name.isEmpty() ? "#" : c.name.substring(0, 1).toUpperCase();
        if (c.numbers == null) c.numbers = new ArrayList<>();
        c.numbers.removeIf(n -> n == null || digits(n.number).isEmpty());
        for (Num n : c.numbers) {
            n.id = nextId++;
            n.contactId = c.id;
            n.number = digits(n.number);
        }
    }

    private Contact ownContact(User u, long id) {
        for (Contact c : contacts) if (c.userId == u.id && c.id == id) return c;
        throw new ApiError(-1, "No such contact");
    }

    private Object saveContact(Req r, boolean add) {
        User u = r.session.user;
        Contact in = gson.fromJson(r.str("contacts"), Contact.class);
        if ((in.firstName == null || in.firstName.isEmpty()) && (in.lastName == null || in.lastName.isEmpty())
                && (in.companyName == null || in.companyName.isEmpty())) throw new ApiError(-1, "A contact needs a name");
        Contact c;
        if (add) {
            long used = contacts.stream().filter(x -> x.userId == u.id).count();
            if (used >= (u.type == 2 ? 25000 : 5000)) throw new ApiError(-1, "Sorry, your contact quota has been used up.");
            in.type = in.type == 2 ? 2 : 1;
            c = addContact(u, in);
        } else {
            if (in.id == null) throw new ApiError(-1, "Missing contact id");
            c = ownContact(u, in.id);
            c.firstName = in.firstName;
            c.lastName = in.lastName;
            c.name = in.name;
            c.email = in.email;
            c.address = in.address;
            c.companyName = in.companyName;
            c.letter = in.letter;
            if (in.img != null) c.img = in.img;
            c.numbers = in.numbers;
            tidy(c);
        }
        notify(u.id, null, add ? 10021 : 10022, c);
        return c.id;
    }

    private Object deleteContact(Req r) {
        User u = r.session.user;
        Contact c = ownContact(u, r.lng("id", -1));
        contacts.remove(c);
        notify(u.id, null, 10023, c);
        return null;
    }

    private Object starContact(Req r) {
        User u = r.session.user;
        Contact c = ownContact(u, r.lng("id", -1));
        int star = r.integer("star", -1);
        if (star != 0 && star != 1) throw new ApiError(-1, "star must be 0 or 1");
        c.star = star;
        notify(u.id, null, 10022, c);
        return null;
    }

    String contactName(long userId, String number) {
        String d = digits(number);
        for (Contact c : contacts) {
            if (c.userId != userId) continue;
            for (Num n : c.numbers) if (d.equals(n.number) || d.equals(digits(n.countryCode) + n.number)) return c.name;
        }
        return null;
    }

    // ---- blocking

    private Object block(Req r, boolean add) {
        User u = r.session.user;
        String number = digits(r.str("number"));
        long numberId = r.lng("numberId", 0);
        if (numberId != 0) ownLine(u, numberId);
        boolean exists = blocks.removeIf(b -> b.userId == u.id && b.number.equals(number) && (!add || b.numberId == numberId));
        if (add) {
            Block b = new Block();
            b.userId = u.id;
            b.number = number;
            b.numberId = numberId;
            blocks.add(b);
        } else if (!exists) {
            throw new ApiError(-1, "This number is not blocked");
        }
        return null;
    }

    boolean blocked(Line l, String from) {
        String d = digits(from);
        for (Block b : blocks) {
            if (b.userId == l.userId && (b.numberId == 0 || b.numberId == l.id) && (d.equals(b.number) || d.endsWith(b.number))) return true;
        }
        return false;
    }

    // ---- messages

    private static String my(Msg m) {
        return m.type == 2 ? m.fromNumber : m.toNumber;
    }

    private static String other(Msg m) {
        return m.type == 2 ? m.toNumber : m.fromNumber;
    }

    private List<Msg> msgsOf(long userId) {
        return msgs.stream().filter(m -> m.userId == userId).sorted(Comparator.comparing((Msg m) -> m.id).reversed()).collect(Collectors.toList());
    }

    // conversation summaries in the shape of MessageListEntity, newest first
    private List<JsonObject> conversations(long userId, int source) {
        Map<String, List<Msg>> byPair = new LinkedHashMap<>();
        for (Msg m : msgsOf(userId)) {
            Line l = lineByNumber(my(m));
            if (source != 0 && (l == null || l.source != source)) continue;
            byPair.computeIfAbsent(my(m) + "|" + other(m), k -> new ArrayList<>()).add(m);
        }
        List<JsonObject> out = new ArrayList<>();
        for (List<Msg> list : byPair.values()) {
            Msg last = list.get(0);
            JsonObject o = gson.toJsonTree(last).getAsJsonObject();
            o.addProperty("content", last.messageType == 2 ? "[Image]" : last.messageType == 3 ? "[Voicemail]" : last.content);
            o.addProperty("messageState", String.valueOf(last.messageState));
            o.addProperty("look", list.stream().anyMatch(m -> m.type == 1 && m.look == 0) ? 0 : 1);
            JsonArray detail = new JsonArray();
            for (Msg m : list.subList(0, Math.min(PAGE, list.size()))) detail.add(gson.toJsonTree(m));
            o.add("detail", detail);
            out.add(o);
        }
        return out;
    }

    private Object conversationDetail(Req r) {
        String a = digits(r.str("fromNumber")), b = digits(r.str("toNumber"));
        List<Msg> list = msgsOf(r.session.user.id).stream()
                .filter(m -> (digits(m.fromNumber).equals(a) && digits(m.toNumber).equals(b)) || (digits(m.fromNumber).equals(b) && digits(m.toNumber).equals(a)))
                .collect(Collectors.toList());
        return before(list, r.lng("earliestId", 0), m -> m.id);
    }

    private Object voicemails(Req r) {
        int source = r.integer("source", 0);
        List<Msg> list = msgsOf(r.session.user.id).stream().filter(m -> m.messageType == 3).filter(m -> {
            Line l = lineByNumber(my(m));
            return source == 0 || (l != null && l.source == source);
        }).collect(Collectors.toList());
        return before(list, r.lng("earliestId", 0), m -> m.id);
    }

    private Object send(Req r, boolean batch, boolean mms) {
        User u = r.session.user;
        Line from = lineByNumber(r.str("fromNumber"));
        if (from == null || from.userId != u.id) throw new ApiError(-1, "This number is not yours");
        if (mms ? from.mmsEnabled != 1 : from.smsEnabled != 1) throw new ApiError(-1, (mms ? "MMS" : "SMS") + " is not enabled on this number");
        String content = mms ? r.opt("content", "") : r.str("content");
        String media = mms ? store("mms", part(r)) : null;
        String[] tos = r.str("toNumber").split(",");
        String[] flags = r.opt("flagCode", "").split(",");
        if (!batch && tos.length != 1) throw new ApiError(-1, "One recipient expected");
        List<Map<String, Object>> results = new ArrayList<>();
        for (int i = 0; i < tos.length; i++) {
            String to = digits(tos[i]);
            if (to.isEmpty()) throw new ApiError(-1, "Bad recipient: " + tos[i]);
            long flag = 0;
            try {
                flag = Long.parseLong(i < flags.length ? flags[i].trim() : "");
            } catch (NumberFormatException ignored) {
            }
            Msg m = msg(u, from, 2, to, content, mms ? 2 : 1, media, System.currentTimeMillis(), 1);
            m.flagCode = flag;
            m.units = mms ? 1 : Math.max(1, (content.length() + 159) / 160);
            m.messageState = deliver(from.number, to, content, mms ? 2 : 1, media) ? 4 : 2;
            notify(u.id, r.session, 10001, m);
            if (m.messageState == 4) notify(u.id, null, 10002, Map.of("id", m.id, "stats", 4, "flagCode", flag));
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("status", m.messageState);
            res.put("id", m.id);
            res.put("smsId", m.id);
            res.put("toNumber", to);
            res.put("flagCode", flag);
            if (mms) res.put("url", media);
            results.add(res);
        }
        if (!batch) return results.get(0);
        Map<String, Object> page = page(results, 1, results.size());
        if (mms) page.put("url", media);
        return page;
    }

    // hands a message to the user who owns the "to" line, if any; false when no line of this server has it
    boolean deliver(String from, String to, String content, int messageType, String media) {
        Line l = lineByNumber(to);
        if (l == null) return false;
        if (blocked(l, from)) return true;
        User owner = users.stream().filter(x -> x.id == l.userId).findFirst().orElse(null);
        Msg m = msg(owner, l, 1, digits(from), content, messageType, media, System.currentTimeMillis(), 0);
        notify(owner.id, null, 10004, m);
        return true;
    }

    private Object setRead(Req r) {
        User u = r.session.user;
        String id = r.str("id");
        boolean audio = id.endsWith(">audio");
        long msgId;
        try {
            msgId = Long.parseLong(audio ? id.substring(0, id.length() - ">audio".length()) : id);
        } catch (NumberFormatException e) {
            throw new ApiError(-1, "Bad id");
        }
        Msg target = msgs.stream().filter(m -> m.userId == u.id && m.id == msgId).findFirst().orElse(null);
        if (target == null) throw new ApiError(-1, "No such message");
        if (audio) {
            target.look = 1;
            notify(u.id, null, 10006, target);
        } else {
            for (Msg m : msgs) if (m.userId == u.id && my(m).equals(my(target)) && other(m).equals(other(target))) m.look = 1;
            notify(u.id, null, 10005, target);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("id", msgId);
        return res;
    }

    private Object setAllRead(Req r) {
        User u = r.session.user;
        Map<String, Msg> touched = new LinkedHashMap<>();
        for (Msg m : msgs) {
            if (m.userId == u.id && m.type == 1 && m.look == 0 && m.messageType != 3) {
                m.look = 1;
                touched.put(my(m) + "|" + other(m), m);
            }
        }
        for (Msg m : touched.values()) notify(u.id, null, 10005, m);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("status", touched.size());
        return res;
    }

    // ---- calls

    // call groups in the shape of VoiceListEntity (same numbers and answered state), newest first
    private List<JsonObject> recents(long userId) {
        Map<String, List<Call>> groups = new LinkedHashMap<>();
        calls.stream().filter(c -> c.userId == userId).sorted(Comparator.comparing((Call c) -> c.id).reversed()).forEach(c -> {
            String mine = c.type == 1 ? c.toNumber : c.fromNumber, other = c.type == 1 ? c.fromNumber : c.toNumber;
            groups.computeIfAbsent(mine + "|" + other + "|" + c.voiceStatus, k -> new ArrayList<>()).add(c);
        });
        List<JsonObject> out = new ArrayList<>();
        for (List<Call> list : groups.values()) {
            JsonObject o = gson.toJsonTree(list.get(0)).getAsJsonObject();
            JsonArray detail = new JsonArray();
            for (Call c : list.subList(0, Math.min(4, list.size()))) detail.add(gson.toJsonTree(c));
            o.add("detail", detail);
            out.add(o);
        }
        return out;
    }

    Call addCall(String uuid, String from, String to, boolean incoming, boolean answered, int seconds) {
        Line l = lineByNumber(incoming ? to : from);
        if (l == null) throw new IllegalArgumentException("No line has the number " + (incoming ? to : from));
        User owner = users.stream().filter(x -> x.id == l.userId).findFirst().orElseThrow();
        Call c = call(owner, l, incoming ? 1 : 2, digits(incoming ? from : to), answered, seconds, System.currentTimeMillis(), uuid);
        notify(owner.id, null, 10011, c);
        return c;
    }

    private Object callInfo(Req r) {
        String uuid = r.str("callUUID");
        Call c = calls.stream().filter(x -> x.userId == r.session.user.id && uuid.equals(x.callUuid)).findFirst()
                .orElseThrow(() -> new ApiError(-1, "Unknown call"));
        Line l = lineByNumber(c.type == 1 ? c.toNumber : c.fromNumber);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fromNumber", c.fromNumber);
        m.put("toNumber", c.toNumber);
        m.put("countryCode", l.countryCode);
        m.put("alias", l.alias);
        m.put("toNumberId", String.valueOf(l.id));
        m.put("toName", contactName(c.userId, c.type == 1 ? c.fromNumber : c.toNumber));
        return m;
    }

    // path: /api/call/function/{source}/{1 in|2 out}/{callSid}/{type}.htm; type 1 hold, 2 resume, 3 record, 4 stop recording, 5 transfer
    private Object callFunction(Req r) {
        String[] p = r.path.substring("/api/call/function/".length()).split("/");
        if (p.length != 4 || !p[3].endsWith(".htm")) throw new ApiError(-1, "Bad call function path");
        int source, type;
        try {
            source = Integer.parseInt(p[0]);
            type = Integer.parseInt(p[3].substring(0, p[3].length() - 4));
        } catch (NumberFormatException e) {
            throw new ApiError(-1, "Bad call function path");
        }
        if (source < 1 || source > 3 || !(p[1].equals("1") || p[1].equals("2")) || type < 1 || type > 5) throw new ApiError(-1, "Bad call function path");
        String sid = p[2];
        Call c = calls.stream().filter(x -> x.userId == r.session.user.id && sid.equals(x.callUuid)).findFirst().orElse(null);
        String state = c != null ? (c.held ? "h" : "") + (c.recording ? "r" : "") : callLines.getOrDefault(sid, "");
        boolean held = state.contains("h"), recording = state.contains("r");
        switch (type) {
            case 1: if (held) throw new ApiError(-1, "The call is already on hold"); held = true; break;
            case 2: if (!held) throw new ApiError(-1, "The call is not on hold"); held = false; break;
            case 3: if (recording) throw new ApiError(-1, "The call is already being recorded"); recording = true; break;
            case 4:
                if (!recording) throw new ApiError(-1, "The call is not being recorded");
                recording = false;
                files.put("record-" + sid + ".wav", new Raw("audio/wav", tone(1)));
                if (c != null) c.recordUrl = base + "/files/record-" + sid + ".wav";
                break;
            default:
                String to = digits(r.str("toNumber"));
                if (to.isEmpty()) throw new ApiError(-1, "Transfer number required");
                if (c != null) c.callStatus = 5;
        }
        if (c != null) {
            c.held = held;
            c.recording = recording;
        } else {
            callLines.put(sid, (held ? "h" : "") + (recording ? "r" : ""));
        }
        return null;
    }

    void endCall(String uuid) {
        for (Call c : calls) {
            if (uuid.equals(c.callUuid)) {
                c.endTime = System.currentTimeMillis();
                c.statusTime = c.endTime;
                notify(c.userId, null, 10012, Map.of("callId", uuid, "callStatus", "2"));
            }
        }
    }

    // ---- reverse lookup: a small directory of known numbers

    private Object numberInfo(Req r) {
        String raw = r.str("number");
        try {
            if (raw.contains("%")) raw = URLDecoder.decode(raw, "UTF-8");
        } catch (Exception ignored) {
        }
        String d = digits(raw);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("phoneNumber", d);
        m.put("belongsTo", new ArrayList<>());
        m.put("alternatePhones", new ArrayList<>());
        m.put("associatedPeople", new ArrayList<>());
        m.put("currentAddresses", new ArrayList<>());
        if (d.equals("16505550111")) {
            m.put("carrier", "Example Wireless");
            m.put("lineType", "Mobile");
            m.put("isPrepaid", false);
            m.put("belongsTo", List.of(Map.of("name", "John Smith", "ageRange", "30-34", "gender", "Male", "linkToPhoneStartDate", "2015-03-01")));
            m.put("alternatePhones", List.of("+16505550112"));
            m.put("associatedPeople", List.of(Map.of("name", "Jane Smith", "relation", "Spouse")));
            Map<String, Object> addr = new LinkedHashMap<>();
            addr.put("streetLine1", "100 Main St");
            addr.put("city", "Palo Alto");
            addr.put("stateCode", "CA");
            addr.put("postalCode", "94301");
            addr.put("zip4", "1234");
            addr.put("isActive", true);
            addr.put("deliveryPoint", "SingleUnit");
            addr.put("linkToPersonStartDate", "2016-01-01");
            addr.put("latLong", Map.of("latitude", 37.4443, "longitude", -122.1598, "accuracy", "RoofTop"));
            m.put("currentAddresses", List.of(addr));
        } else {
            Line l = lineByNumber(d);
            if (l != null) {
                User owner = users.stream().filter(x -> x.id == l.userId).findFirst().orElseThrow();
                m.put("carrier", "AntPhone");
                m.put("lineType", "NonFixedVOIP");
                m.put("belongsTo", List.of(Map.of("name", owner.firstName + " " + owner.lastName)));
            }
        }
        return m;
    }

    // ---- paging (PageEntity: pageNo, pageSize, total, pageCount, left, data)

    private Map<String, Object> page(List<?> all, Req r) {
        return page(all, r.integer("pageNo", 1), r.integer("pageSize", PAGE));
    }

    private static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        int from = (int) Math.min((long) (pageNo - 1) * pageSize, all.size());
        int to = (int) Math.min((long) from + pageSize, all.size());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageNo", pageNo);
        m.put("pageSize", pageSize);
        m.put("total", all.size());
        m.put("pageCount", (int) ((all.size() + (long) pageSize - 1) / pageSize));
        m.put("left", all.size() - to);
        m.put("data", new ArrayList<>(all.subList(from, to)));
        return m;
    }

    // the next PAGE items (newest first) whose id is below earliestId; earliestId 0 starts at the newest
    private static <T> Map<String, Object> before(List<T> newestFirst, long earliestId, Function<T, Long> id) {
        List<T> rest = newestFirst.stream().filter(x -> earliestId <= 0 || id.apply(x) < earliestId).collect(Collectors.toList());
        Map<String, Object> m = page(rest, 1, PAGE);
        m.put("pageCount", rest.isEmpty() ? 0 : 1);
        return m;
    }

    // ---- helpers

    private User userByName(String username) {
        for (User u : users) if (u.username.equalsIgnoreCase(username.trim())) return u;
        return null;
    }

    private FilePart part(Req r) {
        FilePart f = r.files.get("file");
        if (f == null || f.bytes.length == 0) throw new ApiError(-1, "Missing file");
        return f;
    }

    private String store(String prefix, FilePart f) {
        String name = f.filename == null ? "" : f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String key = prefix + "-" + (nextId++) + (name.isEmpty() ? "" : "-" + name);
        files.put(key, new Raw(f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes));
        return base + "/files/" + key;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha(String s) {
        return digest("SHA-1", s);
    }

    static String md5(String s) {
        return digest("MD5", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            byte[] d = MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int w, int h, String text, Color bg) {
        System.setProperty("java.awt.headless", "true");
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(bg);
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 2, 48)));
            g.drawString(text, w / 8, h / 2 + h / 6);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // a 440 Hz tone, 8 kHz 16-bit mono WAV
    private static byte[] tone(int seconds) {
        int rate = 8000, n = rate * seconds, size = n * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }
}
