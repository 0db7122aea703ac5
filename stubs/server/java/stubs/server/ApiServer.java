// Stand-in for the agency's REST API server (the one client/ApiInterface talks to), written for this project.
// It also stands in for the SMS and e-mail gateway (messages go to the console and to `outbox`) and for the
// bank's payment page (/payment/pay, always "not paid").
// Seeded accounts (registry.json): giorgi@example.ge / Passw0rd1 (activated, mobile 555123456, personal number
// 01001012345); nino@example.ge / Nino2024 (registered, not activated yet, mobile 599765432).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public static final int DEFAULT_PORT = 8089;

    // ErrorCodes wire values used here.
    static final int UNKNOWN = 0, SUCCESS = 1, PWD_INVALID = 2, MAIL_NOT_REGISTERED = 3, NOT_ACTIVATED = 5,
            AUTH_CODE_INVALID = 6, PID_INVALID = 8, ALREADY_REGISTERED = 9, EMAIL_TAKEN = 10, MUST_HAVE_DIGIT = 13,
            LENGTH_EXCEEDED = 14, NUMBER_BUSY = 15, BOOKING_EXPIRED = 16, CAR_PERSON_NOT_FOUND = 17,
            CANT_CHANGE_LICENSE = 18, MAX_DAYS = 19, SAME_CONTACT = 23, MOBILE_CODE_INVALID = 25,
            EMAIL_CODE_INVALID = 26;

    /** Every SMS and e-mail the server "sent", oldest first, e.g. "SMS to 555123456: 4821". */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    /** The registry data file as loaded (read only). */
    public final JsonObject registry;
    /** Accounts by user id: the seeded ones and those registered since start. */
    public final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    public final List<Application> applications = Collections.synchronizedList(new ArrayList<>());
    public final List<Booking> bookings = Collections.synchronizedList(new ArrayList<>());
    public final List<Transaction> transactions = Collections.synchronizedList(new ArrayList<>());
    /** Plates of the vehicles that have a renewal request (the "renewal marks"). */
    public final Set<String> renewalRequested = ConcurrentHashMap.newKeySet();
    /** Office free numbers booked through BookNumber: free-number id -> user id. */
    public final Map<Integer, Integer> reservedNumbers = new ConcurrentHashMap<>();
    /** Plates handed out by a paid renewal request. */
    public final Set<String> assignedPlates = ConcurrentHashMap.newKeySet();

    final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    final Map<Integer, AuthCode> authCodes = new ConcurrentHashMap<>();
    final Map<String, Credentials> credentials = new ConcurrentHashMap<>();
    final AtomicInteger nextUser = new AtomicInteger(101), nextSession = new AtomicInteger(1001),
            nextAuthCode = new AtomicInteger(71), nextId = new AtomicInteger(5001), nextBooking = new AtomicInteger(301);
    final SecureRandom random = new SecureRandom();

    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public static final class Account {
        public final int userId;
        public volatile String email, password, mobile, personalNo;
        public volatile int birthDate;
        public volatile boolean activated, passwordExpired;

        Account(int userId) { this.userId = userId; }
    }

    public static final class Application {
        public int id, userId, createDate, prepDays;
        public String type, typeName, note;
        public double amount;
    }

    public static final class Transaction {
        /** TransactionStatus wire values: 0 Invalid (not paid yet), 3 Success (paid). */
        public static final int UNPAID = 0, PAID = 3;
        public String transactionId, requestApplicationType;
        public int applicationId, userId, date;
        public double amount;
        public volatile int status = UNPAID;
    }

    public static final class Booking {
        public int bookingId, userId, startDate, endDate, daysCount;
        public Integer annulDate;
        public String govNum, customer, trustedCustomer;
        public double fullPrice;
    }

    static final class Session { int id, userId; String code; boolean verified; }
    static final class AuthCode { int id, userId; String kind, value, smsCode, mailCode; }
    static final class Credentials { String appId, appKey; int userId, sessionId; }

    interface Handler { Object handle(Req r) throws Exception; }
    private static final class Route { boolean signed; Handler handler; }
    static final class Raw {
        final String type; final byte[] bytes; final int code;
        Raw(int code, String type, byte[] bytes) { this.code = code; this.type = type; this.bytes = bytes; }
    }

    /** One request: path without the leading slash, decoded query, raw body, and the signed-in account. */
    static final class Req {
        String method, path, host, contentType;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        Account account;
        private JsonObject json;

        JsonObject json() {
            if (json == null) {
                JsonElement e = null;
                try { e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)); } catch (RuntimeException ignored) { }
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A query value, or null when absent, empty or the text "null". */
        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        Integer qi(String key) { return toInt(q(key)); }
    }

    ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/registry.json")) {
            if (in == null) throw new IllegalStateException("registry.json is not on the class path");
            registry = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : registry.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account(nextUser.getAndIncrement());
            a.email = str(o, "email");
            a.password = str(o, "password");
            a.mobile = str(o, "mobile");
            a.personalNo = str(o, "personalNo");
            a.birthDate = num(o, "birthDate");
            a.activated = o.get("activated").getAsBoolean();
            accounts.put(a.userId, a);
        }
        new AccountApi(this);
        new AgencyApi(this);
        route("GET", "payment/pay", false, this::paymentPage);
        route("POST", "payment/pay", false, this::paymentPage);
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Agency API stand-in listening on http://127.0.0.1:" + s.port()
                + "/ (codes and e-mails it sends are printed below)");
    }

    void route(String method, String path, boolean signed, Handler handler) {
        Route r = new Route();
        r.signed = signed;
        r.handler = handler;
        routes.put(method + " " + path.toLowerCase(), r);
    }

    private void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "127.0.0.1:" + port();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = ex.getRequestBody().readAllBytes();
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) r.query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
            Route route = routes.get(r.method + " " + r.path.toLowerCase());
            if (route == null) {
                send(ex, json(404, obj("message", "No such endpoint: " + r.method + " /" + r.path)));
                return;
            }
            if (route.signed) {
                r.account = verify(r, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestURI().getRawPath(), rawQuery);
                if (r.account == null) {
                    send(ex, json(401, obj("message", "Missing or bad X-Token signature")));
                    return;
                }
            }
            Object out;
            synchronized (this) {
                out = route.handler.handle(r);
            }
            send(ex, out instanceof Raw ? (Raw) out : json(200, out));
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, json(500, obj("message", String.valueOf(t))));
            } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        byte[] bytes = raw.bytes != null ? raw.bytes : new byte[0];
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /**
     * Checks SAInterceptor's header "X-Token appId:sig:nonce:time", where sig = Base64(HMAC-SHA256(appKey,
     * appId + METHOD + mangled URL + time + nonce + Base64(MD5(body)))), the URL as the client saw it.
     */
    private Account verify(Req r, String header, String rawPath, String rawQuery) throws Exception {
        if (header == null || !header.startsWith("X-Token ")) return null;
        String[] p = header.substring(8).split(":");
        if (p.length != 4) return null;
        Credentials c = credentials.get(p[0]);
        if (c == null) return null;
        String url = "http://" + r.host + rawPath + (rawQuery != null ? "?" + rawQuery : "");
        List<String> bodyHashes = new ArrayList<>();
        if (r.body.length > 0 || !(r.method.equals("GET") || r.method.equals("HEAD")))
            bodyHashes.add(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(r.body)));
        if (r.body.length == 0) bodyHashes.add("");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(c.appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        for (String bodyHash : bodyHashes) {
            String data = c.appId + r.method + mangle(url) + p[3] + p[2] + bodyHash;
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
            if (MessageDigest.isEqual(expected, p[1].getBytes(StandardCharsets.UTF_8))) return accounts.get(c.userId);
        }
        return null;
    }

    static String mangle(String url) {
        StringBuilder b = new StringBuilder();
        for (char ch : url.toLowerCase().toCharArray()) {
            int i = "%<>#{}|\\^~[]`;/?:@=&$".indexOf(ch);
            if (ch == '+') continue;
            b.append(i < 0 ? String.valueOf(ch) : String.format(Locale.ROOT, "%%%02X", (int) ch));
        }
        return b.toString().toLowerCase();
    }

    // ---- SMS and e-mail gateway stand-in ----

    void sms(String mobile, String text) { deliver("SMS to " + mobile + ": " + text); }

    void email(String address, String text) { deliver("E-mail to " + address + ": " + text); }

    /**
     * Unlike a real SMS or mail gateway, which delivers the text to the phone or mailbox, this
     * only appends the line to outbox and prints it. A verification code can therefore be read
     * only from the console or from outbox.
     */
    private void deliver(String line) {
        outbox.add(line);
        System.out.println(line);
    }

    String newCode() { return String.format(Locale.ROOT, "%04d", random.nextInt(10000)); }

    // ---- shared state helpers ----

    Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    JsonObject person(String personalNo) {
        JsonObject persons = registry.getAsJsonObject("persons");
        return personalNo != null && persons.has(personalNo) ? persons.getAsJsonObject(personalNo) : null;
    }

    Application newApplication(Account a, String typeName, double amount, int prepDays, String note) {
        JsonObject t = registry.getAsJsonObject("appTypes").getAsJsonObject(typeName);
        Application app = new Application();
        app.id = nextId.getAndIncrement();
        app.userId = a.userId;
        app.type = str(t, "code");
        app.typeName = str(t, "title");
        app.amount = Math.round(amount * 100) / 100.0;
        app.createDate = now();
        app.prepDays = prepDays;
        app.note = note;
        applications.add(app);
        return app;
    }

    Transaction newTransaction(Application app) {
        Transaction t = new Transaction();
        t.transactionId = String.format(Locale.ROOT, "TR%04d%04d", 1001 + transactions.size(), random.nextInt(10000));
        t.applicationId = app.id;
        t.userId = app.userId;
        t.requestApplicationType = app.type;
        t.amount = app.amount;
        t.date = now();
        transactions.add(t);
        return t;
    }

    boolean isPaid(Application app) {
        if (app.amount <= 0) return true;
        synchronized (transactions) {
            for (Transaction t : transactions) if (t.applicationId == app.id && t.status == Transaction.PAID) return true;
        }
        return false;
    }

    static String bankUrl(Req r) { return "http://" + r.host + "/payment/pay"; }

    /** The bank's page: the WebView posts trans_id here. It never takes a payment. */
    private Object paymentPage(Req r) {
        Map<String, String> form = new HashMap<>(r.query);
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) form.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        String id = form.get("trans_id");
        Transaction found = null;
        synchronized (transactions) {
            for (Transaction t : transactions) if (t.transactionId.equals(id)) found = t;
        }
        String detail = found == null ? "Unknown transaction " + escape(String.valueOf(id)) + "."
                : String.format(Locale.ROOT, "Transaction %s, amount %.2f GEL.", escape(found.transactionId), found.amount);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h1>Payment not made</h1><p>" + detail + "</p><p>The payment was not made.</p></body></html>";
        // Every request gets a 200 "not made" page, and the matching transaction keeps status
        // UNPAID. Because of that, isPaid stays false for any application with an amount above
        // zero. A real bank page would take the payment instead.
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- JSON and value helpers ----

    static Raw json(int status, Object body) {
        return new Raw(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A whole number sent as 42, "42", 42.0 or "42.0"; null when absent or not a number. */
    static Integer num(JsonObject o, String key) { return toInt(str(o, key)); }

    static Integer toInt(String v) {
        if (v == null) return null;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key) { return "true".equalsIgnoreCase(str(o, key)); }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) if (e.getAsInt() == v) return true;
        return false;
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
