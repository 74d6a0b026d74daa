// A stand-in for the app's backend (the main host and the fallback maintenance host), used by runs and tests on this
// machine, where the real backend can't be reached. It answers the routes of the app's network.ApiInterface: every
// route is a POST with a JSON (or multipart) body and answers the envelope {status, msg, data[], links}. State lives in memory, seeded at start
// from the JSON files in the directory named by the system property "stub.data" (default "stubs/data"). Uploads are
// kept in memory and served with the seed images under mainUrl() + "images/".
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final String FALLBACK = "fallback/";
    private static final String IMAGES = "images/";
    private static final String PENDING = "PENDING";
    private static final List<String> PUBLIC_ROUTES = Arrays.asList(
            "api/v1/users/login", "api/v1/users/loginFB", "api/v1/users/loginGplus", "api/v1/users/register",
            "api/v1/users/forgotPassword", "versions/userApps", "api/v1/announcements/getActiveAnnouncement");
    private static final List<String> UPLOAD_TABLES = Arrays.asList("users", "reports", "ext_comments", "int_comments");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Object lock = new Object();
    private final Random random = new Random();
    private final File dataDir;
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile boolean mainDown;

    private final List<JsonObject> users;
    private final List<JsonObject> admins;
    private final List<JsonObject> reports;
    private final List<JsonObject> comments;
    private final List<JsonObject> news;
    private final List<JsonObject> contacts;
    private final List<JsonObject> announcements;
    private JsonObject maintenance;
    private final List<JsonObject> versions;
    private final List<JsonObject> products;
    private final List<JsonObject> methodTypes;
    private final List<JsonObject> customers;
    private final List<JsonObject> transactions = new ArrayList<JsonObject>();
    private final List<JsonObject> places;
    private final Map<Long, Set<Integer>> votes = new HashMap<Long, Set<Integer>>();
    private final Map<String, String> codesByPhone = new HashMap<String, String>();
    private final Map<Integer, String[]> otpByUser = new HashMap<Integer, String[]>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int uploadSeq;

    /** An app-level error: answered as HTTP 200 with this status and message. */
    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One part of a multipart/form-data body. */
    private static class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    /** One parsed request: the JSON body or the multipart parts, and the user its token belongs to. */
    private static class Req {
        JsonObject json = new JsonObject();
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        JsonObject user;
    }

    private StubServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        JsonObject userSeed = readJson("users.json").getAsJsonObject();
        users = list(userSeed.getAsJsonArray("users"));
        admins = list(userSeed.getAsJsonArray("admins"));
        reports = list(readJson("reports.json").getAsJsonArray());
        comments = list(readJson("comments.json").getAsJsonArray());
        news = list(readJson("news.json").getAsJsonArray());
        contacts = list(readJson("contacts.json").getAsJsonArray());
        JsonObject announcementSeed = readJson("announcements.json").getAsJsonObject();
        maintenance = announcementSeed.getAsJsonObject("maintenance");
        announcements = list(announcementSeed.getAsJsonArray("announcements"));
        versions = list(readJson("versions.json").getAsJsonArray());
        products = list(readJson("payment_products.json").getAsJsonArray());
        methodTypes = list(readJson("payment_methods.json").getAsJsonArray());
        customers = list(readJson("billing_customers.json").getAsJsonArray());
        places = list(readJson("places.json").getAsJsonArray());
        for (JsonObject r : reports) {
            Set<Integer> voters = new HashSet<Integer>();
            JsonArray seeded = r.getAsJsonArray("upvoted_by");
            if (seeded != null) {
                for (JsonElement e : seeded) {
                    voters.add(e.getAsInt());
                }
                r.remove("upvoted_by");
            }
            votes.put(r.get("id").getAsLong(), voters);
            r.addProperty("upvote", Math.max(intOf(r, "upvote"), voters.size()));
        }
        // Seed transactions name product, customer and method; the bill is computed as for a new one.
        for (JsonObject t : list(readJson("transactions.json").getAsJsonArray())) {
            JsonObject product = product(intOf(t, "product_id"));
            JsonObject bill = bill(product, str(t, "destination_no"), t.has("month") ? intOf(t, "month") : 1);
            JsonObject tx = transaction(t.get("id").getAsLong(), intOf(t, "user_id"), product, bill,
                    method(t.get("payment_method_id").getAsLong()), str(t, "created_at"));
            tx.addProperty("status", str(t, "status"));
            if (str(t, "image") != null) {
                tx.addProperty("image", str(t, "image"));
            }
            transactions.add(tx);
        }
    }

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        final StubServer s = new StubServer(new File(System.getProperty("stub.data", "stubs/data")), port);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", exchange -> s.handle(exchange));
        s.http.start();
        return s;
    }

    public String mainUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String fallbackUrl() {
        return mainUrl() + FALLBACK;
    }

    /** While down, every path of the main host answers HTTP 503; the fallback host keeps answering. */
    public void setMainDown(boolean down) {
        mainDown = down;
    }

    /** The last OTP code "sent" by SMS to this phone, or null. */
    public String sentCode(String phone) {
        synchronized (lock) {
            return codesByPhone.get(phone);
        }
    }

    /** Makes the main host answer one more active announcement (the host's part for a test). */
    public void addAnnouncement(String title, String description, String imgUrl) {
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("description", description);
        a.addProperty("img_url", imgUrl);
        a.addProperty("active", true);
        synchronized (lock) {
            announcements.add(a);
        }
    }

    /** Makes the fallback host answer no maintenance notice: an empty list (the host's part for a test). */
    public void clearMaintenance() {
        synchronized (lock) {
            maintenance = null;
        }
    }

    /** Sets the version versions/userApps answers for Android (e.g. a code above the app's forces the update). */
    public void setVersion(int versionCode, String version) {
        synchronized (lock) {
            for (JsonObject v : versions) {
                if ("user_mobile_apps_android".equals(str(v, "platform"))) {
                    v.addProperty("version_code", versionCode);
                    v.addProperty("version", version);
                }
            }
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend, main host:     " + s.mainUrl());
        System.out.println("Stub backend, fallback host: " + s.fallbackUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring(1);
            String method = ex.getRequestMethod();
            if (path.startsWith(FALLBACK)) {
                String route = path.substring(FALLBACK.length());
                if ("GET".equals(method) && route.startsWith(IMAGES)) {
                    serveImage(ex, route.substring(IMAGES.length()));
                } else if ("POST".equals(method) && "api/v1/announcements/getActiveAnnouncement".equals(route)) {
                    JsonArray data = new JsonArray();
                    synchronized (lock) {
                        if (maintenance != null) {
                            data.add(maintenance.deepCopy());
                        }
                    }
                    sendJson(ex, 200, envelope(0, "Server sedang dalam perbaikan", data, fallbackUrl()));
                } else {
                    sendJson(ex, 404, envelope(404, "Halaman tidak ditemukan", new JsonArray(), fallbackUrl()));
                }
            } else if (mainDown) {
                sendJson(ex, 503, envelope(503, "Server sedang dalam perbaikan", new JsonArray(), mainUrl()));
            } else if ("GET".equals(method)) {
                handleGet(ex, path);
            } else if (!"POST".equals(method)) {
                sendJson(ex, 405, envelope(405, "Metode tidak didukung", new JsonArray(), mainUrl()));
            } else {
                JsonObject answer;
                try {
                    synchronized (lock) {
                        answer = envelope(0, "Sukses", route(path, request(ex, path, body)), mainUrl());
                    }
                } catch (ApiError e) {
                    answer = envelope(e.status, e.getMessage(), new JsonArray(), mainUrl());
                }
                sendJson(ex, answer.get("status").getAsInt() == 404 ? 404 : 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "Terjadi kesalahan pada server", new JsonArray(), mainUrl()));
        } finally {
            ex.close();
        }
    }

    private Req request(HttpExchange ex, String route, byte[] body) {
        Req r = new Req();
        if (!PUBLIC_ROUTES.contains(route)) {
            String token = ex.getRequestHeaders().getFirst("Authorization");
            r.user = token == null || token.trim().isEmpty() ? null : find(users, "auth_token", token.trim());
            if (r.user == null) {
                throw new ApiError(-1, "Sesi Anda telah berakhir, silahkan login kembali");
            }
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (route.endsWith("upload") || route.endsWith("uploadInvoice")) {
            if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                throw new ApiError(1, "Permintaan harus berupa multipart/form-data");
            }
            r.parts = parseMultipart(body, type);
        } else if (body.length > 0) {
            try {
                JsonElement e = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonElement.class);
                if (e != null && !e.isJsonNull()) {
                    if (!e.isJsonObject()) {
                        throw new ApiError(1, "Format permintaan tidak valid");
                    }
                    r.json = e.getAsJsonObject();
                }
            } catch (JsonSyntaxException e) {
                throw new ApiError(1, "Format permintaan tidak valid");
            }
        }
        return r;
    }

    private JsonArray route(String route, Req r) {
        switch (route) {
            case "api/v1/users/login": return one(login(r));
            case "api/v1/users/loginFB": return one(loginSocial(r, "id_fb"));
            case "api/v1/users/loginGplus": return one(loginSocial(r, "id_gplus"));
            case "api/v1/users/register": return one(register(r));
            case "api/v1/users/forgotPassword": return forgotPassword(r);
            case "api/v1/users/changeFbId": return one(changeSocialId(r, "id_fb"));
            case "api/v1/users/changeGplusId": return one(changeSocialId(r, "id_gplus"));
            case "api/v1/users/changeFcmToken": return one(changeFcmToken(r));
            case "api/v1/users/view": return one(viewUser(r));
            case "api/v1/users/update": return one(updateUser(r));
            case "api/v1/users/logout": r.user.add("auth_token", null); return new JsonArray();
            case "api/v1/users/updateLocation": return one(updateLocation(r));
            case "api/v1/users/changePassword": return changePassword(r);
            case "api/v1/users/unverified/phone": return one(unverifiedPhone(r));
            case "api/v1/otp/send": return one(sendOtp(r));
            case "api/v1/otp/validate": return one(validateOtp(r));
            case "api/v1/contactperson/getall": return contacts();
            case "api/v1/reports/latest":
            case "api/v1/reports/populars":
            case "api/v1/reports/nearby":
            case "api/v1/reports/assigned":
            case "api/v1/reports/userOpd":
            case "api/v1/reports/view/userid": return reportList(route.substring("api/v1/reports/".length()), r);
            case "api/v1/reports/view": return one(reportOut(report(r.json), actor(r)));
            case "api/v1/reports/upvote": return one(vote(r, true));
            case "api/v1/reports/cancelUpvote": return one(vote(r, false));
            case "api/v1/reports/create": return one(createReport(r));
            case "api/v1/reports/getAddressName": return one(addressName(r));
            case "api/v1/comment/create": return one(createComment(r, false));
            case "api/v1/commentin/create": return one(createComment(r, true));
            case "api/v1/comment/view/reportid": return commentList(r, false);
            case "api/v1/commentin/view/reportid": return commentList(r, true);
            case "api/v1/news/latest": return newsLatest(r);
            case "api/v1/news/view": return one(newsView(r));
            case "versions/userApps": return one(version(r));
            case "api/v1/announcements/getActiveAnnouncement": return activeAnnouncements();
            case "api/v1/file/upload": return one(upload(r));
            case "api/v2/payment_methods": return copies(methodTypes);
            case "api/v2/products": return products(r);
            case "api/v2/billing/inquire": return one(inquire(r));
            case "api/v2/billing/make": return one(makeBill(r));
            case "api/v2/billing/getActive": return activeTransactions(r);
            case "api/v2/billing/history": return history(r);
            case "api/v2/billing/cancel": return one(cancel(r));
            case "api/v2/file/uploadInvoice": return one(uploadInvoice(r));
            default: throw new ApiError(404, "Route tidak ditemukan: " + route);
        }
    }

    private void handleGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith(IMAGES)) {
            serveImage(ex, path.substring(IMAGES.length()));
            return;
        }
        Matcher m = Pattern.compile("payment/(page|done)/(\\d+)").matcher(path);
        JsonObject tx = null;
        if (m.matches()) {
            synchronized (lock) {
                tx = find(transactions, "id", m.group(2));
            }
        }
        if (tx == null || str(tx, "payment_url") == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html;
        // The page is built here from the transaction, and its link leads straight to the done
        // page, so no payment is taken.
        if ("page".equals(m.group(1))) {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pembayaran</title></head><body>"
                    + "<h1>Halaman Pembayaran</h1><p>" + str(tx.getAsJsonObject("product"), "product_name")
                    + " - " + str(tx, "destination_no") + "</p><p>Total: Rp " + intOf(tx, "amount") + "</p>"
                    + "<p>Kode pembayaran: " + str(tx, "code") + "</p>"
                    + "<a id=\"pay\" href=\"" + str(tx, "redirect_url") + "\">Bayar Sekarang</a></body></html>";
        } else {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Selesai</title></head><body>"
                    + "<h1>Pembayaran selesai</h1><p>Silakan kembali ke aplikasi.</p></body></html>";
        }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (lock) {
            bytes = uploads.get(name);
        }
        if (bytes == null) {
            File root = new File(dataDir, "images").getCanonicalFile();
            File f = new File(root, name).getCanonicalFile();
            if (f.getPath().startsWith(root.getPath() + File.separator) && f.isFile()) {
                bytes = Files.readAllBytes(f.toPath());
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = "png".equals(ext) ? "image/png"
                : "jpg".equals(ext) || "jpeg".equals(ext) ? "image/jpeg"
                : "gif".equals(ext) ? "image/gif" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private JsonObject envelope(int status, String msg, JsonArray data, String base) {
        JsonObject links = new JsonObject();
        links.addProperty("image_base_url", base + IMAGES);
        links.addProperty("base_url", base);
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        o.add("links", links);
        return o;
    }

    private void sendJson(HttpExchange ex, int code, JsonObject o) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(Req r) {
        JsonObject u = find(users, "email", str(r.json, "email"));
        String password = str(r.json, "password");
        if (u == null || empty(password) || !password.equals(str(u, "password"))) {
            throw new ApiError(1, "Email atau password salah");
        }
        return signIn(u, str(r.json, "fcm_token"));
    }

    private JsonObject loginSocial(Req r, String key) {
        String id = str(r.json, key);
        if (empty(id)) {
            throw new ApiError(1, "ID akun tidak valid");
        }
        JsonObject u = find(users, key, id);
        if (u == null) {
            throw new ApiError(-2, "Akun belum terdaftar, silahkan daftar terlebih dahulu");
        }
        return signIn(u, str(r.json, "fcm_token"));
    }

    private JsonObject signIn(JsonObject u, String fcmToken) {
        if (fcmToken != null) {
            u.addProperty("fcm_token", fcmToken);
        }
        if (empty(str(u, "auth_token"))) {
            u.addProperty("auth_token", Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime()));
        }
        return userOut(u, true);
    }

    private JsonObject register(Req r) {
        String email = str(r.json, "email");
        String password = str(r.json, "password");
        String name = str(r.json, "name");
        if (empty(email) || !email.contains("@")) {
            throw new ApiError(1, "Email tidak valid");
        }
        if (password == null || password.length() < 6) {
            throw new ApiError(1, "Password minimal 6 karakter");
        }
        if (empty(name) || empty(str(r.json, "nohp"))) {
            throw new ApiError(1, "Nama dan nomor telepon harus diisi");
        }
        if (find(users, "email", email) != null) {
            throw new ApiError(1, "Email sudah terdaftar");
        }
        for (String key : new String[]{"id_fb", "id_gplus"}) {
            if (!empty(str(r.json, key)) && find(users, key, str(r.json, key)) != null) {
                throw new ApiError(1, "Akun sosial sudah terhubung dengan akun lain");
            }
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId(users));
        u.addProperty("name", name.trim());
        u.addProperty("email", email.trim());
        u.addProperty("password", password);
        u.addProperty("phone", str(r.json, "nohp"));
        u.addProperty("image", "avatars/default.png");
        u.addProperty("opd_id", "0");
        u.addProperty("is_verified", false);
        u.addProperty("created_at", now());
        u.addProperty("id_fb", orEmpty(str(r.json, "id_fb")));
        u.addProperty("id_gplus", orEmpty(str(r.json, "id_gplus")));
        u.add("latitude", null);
        u.add("longitude", null);
        u.add("ktp", null);
        users.add(u);
        return signIn(u, orEmpty(str(r.json, "fcm_token")));
    }

    private JsonArray forgotPassword(Req r) {
        JsonObject u = find(users, "email", str(r.json, "email"));
        String phone = str(r.json, "nohp");
        if (u == null || empty(phone) || !phone.equals(str(u, "phone"))) {
            throw new ApiError(1, "Email dan nomor telepon tidak cocok dengan akun manapun");
        }
        // Only the email and phone match is checked: nothing is sent and the password stays as it
        // was.
        return new JsonArray();
    }

    private JsonObject changeSocialId(Req r, String key) {
        JsonObject u = actor(r);
        String id = orEmpty(str(r.json, key));
        JsonObject other = find(users, key, id);
        if (!id.isEmpty() && other != null && other != u) {
            throw new ApiError(1, "Akun sosial sudah terhubung dengan akun lain");
        }
        u.addProperty(key, id);
        return userOut(u, u == r.user);
    }

    private JsonObject changeFcmToken(Req r) {
        JsonObject u = actor(r);
        u.addProperty("fcm_token", orEmpty(str(r.json, "fcm_token")));
        return userOut(u, u == r.user);
    }

    private JsonObject viewUser(Req r) {
        JsonObject u = actor(r);
        return userOut(u, u == r.user);
    }

    private JsonObject updateUser(Req r) {
        JsonObject u = actor(r);
        String email = str(r.json, "email");
        String name = str(r.json, "nama");
        if (email == null && name == null) {
            throw new ApiError(1, "Tidak ada data yang diubah");
        }
        if (email != null) {
            JsonObject other = find(users, "email", email);
            if (!email.contains("@")) {
                throw new ApiError(1, "Email tidak valid");
            }
            if (other != null && other != u) {
                throw new ApiError(1, "Email sudah digunakan akun lain");
            }
            u.addProperty("email", email.trim());
        }
        if (name != null) {
            if (name.trim().isEmpty()) {
                throw new ApiError(1, "Nama tidak boleh kosong");
            }
            u.addProperty("name", name.trim());
        }
        return userOut(u, u == r.user);
    }

    private JsonObject updateLocation(Req r) {
        JsonObject u = actor(r);
        double lat = coordinate(r.json, "lat");
        double lng = coordinate(r.json, "long");
        u.addProperty("latitude", String.valueOf(lat));
        u.addProperty("longitude", String.valueOf(lng));
        return userOut(u, u == r.user);
    }

    private JsonArray changePassword(Req r) {
        JsonObject u = actor(r);
        String newPassword = str(r.json, "password_baru");
        if (!String.valueOf(str(u, "password")).equals(str(r.json, "password_lama"))) {
            throw new ApiError(1, "Password lama salah");
        }
        if (newPassword == null || newPassword.length() < 6) {
            throw new ApiError(1, "Password baru minimal 6 karakter");
        }
        u.addProperty("password", newPassword);
        return new JsonArray();
    }

    private JsonObject unverifiedPhone(Req r) {
        if (empty(str(r.user, "phone"))) {
            throw new ApiError(-102, "Nomor telepon belum diisi");
        }
        if (r.user.get("is_verified").getAsBoolean()) {
            throw new ApiError(1, "Nomor telepon sudah terverifikasi");
        }
        return phoneOut(str(r.user, "phone"));
    }

    private JsonObject sendOtp(Req r) {
        String phone = str(r.json, "phone");
        if (empty(phone)) {
            throw new ApiError(1, "Nomor telepon harus diisi");
        }
        for (JsonObject other : users) {
            if (other != r.user && phone.equals(str(other, "phone")) && other.get("is_verified").getAsBoolean()) {
                throw new ApiError(1, "Nomor telepon sudah digunakan akun lain");
            }
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codesByPhone.put(phone, code);
        otpByUser.put(intOf(r.user, "id"), new String[]{phone, code});
        // The code is only printed to standard output and kept for sentCode; no SMS goes out.
        System.out.println("SMS to " + phone + ": " + code);
        return phoneOut(phone);
    }

    private JsonObject validateOtp(Req r) {
        String[] sent = otpByUser.get(intOf(r.user, "id"));
        if (sent == null || !sent[1].equals(str(r.json, "otp"))) {
            throw new ApiError(1, "Kode OTP salah");
        }
        otpByUser.remove(intOf(r.user, "id"));
        r.user.addProperty("phone", sent[0]);
        r.user.addProperty("is_verified", true);
        return userOut(r.user, true);
    }

    private static JsonObject phoneOut(String phone) {
        JsonObject o = new JsonObject();
        o.addProperty("phone", phone);
        return o;
    }

    /** The user a request acts for: the body's user_id when it names one, else the token's user. */
    private JsonObject actor(Req r) {
        if (r.json.has("user_id") && !r.json.get("user_id").isJsonNull()) {
            JsonObject u = find(users, "id", str(r.json, "user_id"));
            if (u == null) {
                throw new ApiError(1, "Pengguna tidak ditemukan");
            }
            return u;
        }
        return r.user;
    }

    /** A user record as answered: no password; the token only to its owner. */
    private JsonObject userOut(JsonObject u, boolean withToken) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        if (!withToken) {
            o.remove("auth_token");
            o.remove("fcm_token");
        }
        int count = 0;
        for (JsonObject rep : reports) {
            count += intOf(rep, "user_id") == intOf(u, "id") ? 1 : 0;
        }
        o.addProperty("num_reports", String.valueOf(count));
        return o;
    }

    /** A user nested in a report or comment; id 0 stands for none (anonymous or admin-authored). */
    private static JsonObject userBrief(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u == null ? 0 : intOf(u, "id"));
        o.addProperty("name", u == null ? "" : str(u, "name"));
        o.addProperty("image", u == null ? "" : str(u, "image"));
        o.addProperty("opd_id", u == null ? "0" : str(u, "opd_id"));
        return o;
    }

    private JsonObject adminOut(int id) {
        JsonObject a = id == 0 ? null : find(admins, "id", String.valueOf(id));
        if (a == null) {
            JsonObject none = new JsonObject();
            none.addProperty("id", 0);
            return none;
        }
        return a.deepCopy();
    }

    private JsonArray contacts() {
        JsonArray out = new JsonArray();
        for (JsonObject c : contacts) {
            JsonObject o = c.deepCopy();
            String icon = str(c, "icon");
            o.addProperty("icon", empty(icon) ? null : mainUrl() + IMAGES + icon);
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- reports

    private JsonArray reportList(String kind, Req r) {
        final JsonObject viewer = actor(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject rep : reports) {
            boolean keep = true;
            if ("assigned".equals(kind)) {
                keep = intOf(rep, "assigned_to") == intOf(viewer, "id");
            } else if ("userOpd".equals(kind)) {
                keep = !"0".equals(str(viewer, "opd_id")) && str(viewer, "opd_id").equals(str(rep, "opd_id"));
            } else if ("view/userid".equals(kind)) {
                keep = intOf(rep, "user_id") == intOf(viewer, "id");
            }
            if (keep) {
                list.add(rep);
            }
        }
        Collections.sort(list, Collections.reverseOrder(BY_DATE));
        if ("populars".equals(kind)) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get("upvote").getAsLong(), a.get("upvote").getAsLong());
                }
            });
        } else if ("nearby".equals(kind)) {
            final double lat = coordinate(r.json, "lat");
            final double lng = coordinate(r.json, "long");
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
                }
            });
        }
        JsonArray out = new JsonArray();
        for (JsonObject rep : page(list, r.json)) {
            out.add(reportOut(rep, viewer));
        }
        return out;
    }

    private JsonObject report(JsonObject json) {
        JsonObject rep = find(reports, "id", str(json, "report_id"));
        if (rep == null) {
            throw new ApiError(1, "Laporan tidak ditemukan");
        }
        return rep;
    }

    private JsonObject reportOut(JsonObject rep, JsonObject viewer) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "description", "alamat", "notes", "city_nama", "status", "file",
                "img_after", "latitude", "longitude", "created_at", "updated_at", "source", "type", "upvote"}) {
            o.add(key, rep.get(key));
        }
        boolean hidden = rep.get("is_hidden").getAsBoolean();
        JsonObject owner = hidden ? null : find(users, "id", str(rep, "user_id"));
        o.addProperty("is_hidden", hidden);
        o.add("user", userBrief(owner));
        o.addProperty("reporter_name", owner != null ? str(owner, "name") : str(rep, "reporter_name"));
        o.add("admin", adminOut(intOf(rep, "admin_id")));
        o.addProperty("is_upvoted", votes.get(rep.get("id").getAsLong()).contains(intOf(viewer, "id")));
        List<JsonObject> external = comments(rep.get("id").getAsLong(), false);
        o.add("external_comments", commentsOut(external.subList(Math.max(0, external.size() - 2), external.size())));
        return o;
    }

    private JsonObject vote(Req r, boolean up) {
        JsonObject rep = report(r.json);
        Set<Integer> voters = votes.get(rep.get("id").getAsLong());
        int uid = intOf(actor(r), "id");
        long count = rep.get("upvote").getAsLong();
        if (up && voters.add(uid)) {
            count++;
        } else if (!up && voters.remove(uid)) {
            count = Math.max(0, count - 1);
        }
        rep.addProperty("upvote", count);
        JsonObject o = new JsonObject();
        o.add("report_id", rep.get("id"));
        o.addProperty("upvote", count);
        o.addProperty("is_upvoted", up);
        return o;
    }

    private JsonObject createReport(Req r) {
        JsonObject u = actor(r);
        double lat = coordinate(r.json, "lat");
        double lng = coordinate(r.json, "long");
        if (empty(str(r.json, "title"))) {
            throw new ApiError(1, "Judul laporan harus diisi");
        }
        String hidden = str(r.json, "is_hidden");
        JsonObject rep = new JsonObject();
        rep.addProperty("id", nextId(reports));
        for (String key : new String[]{"title", "description", "alamat", "notes", "city_nama", "file"}) {
            rep.addProperty(key, orEmpty(str(r.json, key)));
        }
        rep.addProperty("status", 0);
        rep.addProperty("img_after", "");
        rep.addProperty("latitude", lat);
        rep.addProperty("longitude", lng);
        rep.addProperty("created_at", now());
        rep.addProperty("updated_at", now());
        rep.addProperty("user_id", intOf(u, "id"));
        rep.addProperty("admin_id", 0);
        rep.addProperty("opd_id", "0");
        rep.addProperty("assigned_to", 0);
        rep.addProperty("is_hidden", "1".equals(hidden) || "true".equalsIgnoreCase(hidden));
        rep.addProperty("reporter_name", "1".equals(hidden) ? "Anonim" : str(u, "name"));
        rep.addProperty("source", "mobile");
        rep.addProperty("type", "report");
        rep.addProperty("upvote", 0);
        reports.add(rep);
        votes.put(rep.get("id").getAsLong(), new HashSet<Integer>());
        return reportOut(rep, u);
    }

    /** Reverse geocoding stand-in: the nearest seeded place, plus the coordinates. */
    private JsonObject addressName(Req r) {
        double lat = coordinate(r.json, "latitude");
        double lng = coordinate(r.json, "longitude");
        JsonObject nearest = null;
        for (JsonObject p : places) {
            if (nearest == null || distance(lat, lng, p) < distance(lat, lng, nearest)) {
                nearest = p;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("alamat", (nearest == null ? "Lokasi" : str(nearest, "name"))
                + String.format(Locale.US, " (%.5f, %.5f)", lat, lng));
        return o;
    }

    private static double distance(double lat, double lng, JsonObject o) {
        double dLat = Math.toRadians(o.get("latitude").getAsDouble() - lat);
        double dLng = Math.toRadians(o.get("longitude").getAsDouble() - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(o.get("latitude").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- comments

    private List<JsonObject> comments(long reportId, boolean internal) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : comments) {
            if (c.get("report_id").getAsLong() == reportId && c.get("internal").getAsBoolean() == internal) {
                list.add(c);
            }
        }
        Collections.sort(list, BY_DATE);
        return list;
    }

    private JsonArray commentsOut(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            out.add(commentOut(c));
        }
        return out;
    }

    private JsonObject commentOut(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "description", "photo", "report_id", "created_at"}) {
            o.add(key, c.get(key));
        }
        o.add("user", userBrief(find(users, "id", str(c, "user_id"))));
        o.add("admin", adminOut(intOf(c, "admin_id")));
        return o;
    }

    private JsonObject createComment(Req r, boolean internal) {
        JsonObject u = actor(r);
        JsonObject rep = report(r.json);
        if (internal && "0".equals(str(u, "opd_id"))) {
            throw new ApiError(1, "Hanya petugas yang dapat menulis komentar internal");
        }
        if (empty(str(r.json, "description")) && empty(str(r.json, "photo"))) {
            throw new ApiError(1, "Komentar tidak boleh kosong");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(comments));
        c.add("report_id", rep.get("id"));
        c.addProperty("internal", internal);
        c.addProperty("user_id", intOf(u, "id"));
        c.addProperty("admin_id", 0);
        c.addProperty("description", orEmpty(str(r.json, "description")));
        c.addProperty("photo", orEmpty(str(r.json, "photo")));
        c.addProperty("created_at", now());
        comments.add(c);
        return commentOut(c);
    }

    private JsonArray commentList(Req r, boolean internal) {
        return commentsOut(comments(report(r.json).get("id").getAsLong(), internal));
    }

    // ---------------------------------------------------------------- news, launch

    private JsonArray newsLatest(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>(news);
        Collections.sort(list, Collections.reverseOrder(BY_DATE));
        return copies(page(list, r.json));
    }

    private JsonObject newsView(Req r) {
        JsonObject n = find(news, "id", str(r.json, "news_id"));
        if (n == null) {
            throw new ApiError(1, "Berita tidak ditemukan");
        }
        return n.deepCopy();
    }

    private JsonObject version(Req r) {
        JsonObject v = find(versions, "platform", str(r.json, "platform"));
        if (v == null) {
            throw new ApiError(1, "Platform tidak dikenal");
        }
        JsonObject o = new JsonObject();
        o.add("version_code", v.get("version_code"));
        o.add("version", v.get("version"));
        return o;
    }

    private JsonArray activeAnnouncements() {
        JsonArray out = new JsonArray();
        for (JsonObject a : announcements) {
            if (a.has("active") && a.get("active").getAsBoolean()) {
                JsonObject o = a.deepCopy();
                o.remove("active");
                out.add(o);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- uploads

    private JsonObject upload(Req r) {
        String table = field(r, "table");
        if (!UPLOAD_TABLES.contains(table)) {
            throw new ApiError(1, "Tabel tidak dikenal");
        }
        String url = store(r, "uploads/" + table + "/" + table);
        if ("users".equals(table)) {
            JsonObject u = find(users, "id", field(r, "table_id"));
            if (u != null) {
                u.addProperty("image", url);
            }
        }
        return fileUrl(url);
    }

    private JsonObject uploadInvoice(Req r) {
        JsonObject tx = ownTransaction(r, field(r, "id"));
        String url = store(r, "invoices/invoice_" + str(tx, "id"));
        tx.addProperty("image", url);
        return fileUrl(url);
    }

    private static String field(Req r, String name) {
        Part p = r.parts.get(name);
        return p == null || p.filename != null ? null : new String(p.data, StandardCharsets.UTF_8).trim();
    }

    /** Keeps the request's file part under a new name with the original extension; returns its relative path. */
    private String store(Req r, String prefix) {
        Part file = r.parts.get("file");
        if (file == null || file.filename == null || file.data.length == 0) {
            throw new ApiError(1, "File tidak ditemukan");
        }
        String ext = file.filename.lastIndexOf('.') >= 0 ? file.filename.substring(file.filename.lastIndexOf('.') + 1)
                : String.valueOf(file.contentType).toLowerCase(Locale.ROOT).contains("png") ? "png" : "jpg";
        String path = prefix + "_" + (++uploadSeq) + "." + ext;
        uploads.put(path, file.data);
        return path;
    }

    private static JsonObject fileUrl(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("file_url", path);
        return o;
    }

    private static Map<String, Part> parseMultipart(byte[] body, String contentType) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            throw new ApiError(1, "Batas multipart tidak ditemukan");
        }
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern nameP = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        Pattern fileP = Pattern.compile("[;\\s]filename=\"([^\"]*)\"");
        Map<String, Part> parts = new LinkedHashMap<String, Part>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    Matcher m = nameP.matcher(line);
                    p.name = m.find() ? m.group(1) : null;
                    m = fileP.matcher(line);
                    p.filename = m.find() ? m.group(1) : null;
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring("content-type:".length()).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
            if (p.name != null) {
                parts.put(p.name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- payment

    private JsonArray products(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : products) {
            if (p.get("group_name").getAsString().equals(str(r.json, "group_name"))) {
                list.add(p);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(1, "Produk tidak tersedia");
        }
        return copies(list);
    }

    private JsonObject product(int id) {
        JsonObject p = find(products, "id", String.valueOf(id));
        if (p == null) {
            throw new ApiError(1, "Produk tidak ditemukan");
        }
        return p;
    }

    private JsonObject method(long id) {
        for (JsonObject type : methodTypes) {
            for (JsonElement m : type.getAsJsonArray("payment_methods")) {
                if (m.getAsJsonObject().get("id").getAsLong() == id) {
                    return m.getAsJsonObject();
                }
            }
        }
        throw new ApiError(1, "Metode pembayaran tidak ditemukan");
    }

    private JsonObject inquire(Req r) {
        JsonObject product = product(intOf(r.json, "product_id"));
        JsonObject bill = bill(product, str(r.json, "destination_no"), intOf(r.json, "month"));
        bill.remove("customer_name");
        return bill;
    }

    /** The seeded customer's bill: BPJS per participant and month, the other groups per detail line. */
    private JsonObject bill(JsonObject product, String destination, int month) {
        String number = destination == null ? "" : destination.replaceAll("[\\s-]", "");
        JsonObject customer = null;
        for (JsonObject c : customers) {
            if (intOf(c, "product_id") == intOf(product, "id") && number.equals(str(c, "destination_no"))) {
                customer = c;
            }
        }
        if (customer == null) {
            throw new ApiError(1, "Nomor pelanggan tidak ditemukan");
        }
        JsonObject header = customer.getAsJsonObject("header_bill").deepCopy();
        JsonArray details = new JsonArray();
        if ("BPJS".equals(str(product, "group_name"))) {
            if (month < 1 || month > 12) {
                throw new ApiError(1, "Jumlah bulan harus antara 1 dan 12");
            }
            for (int i = 0; i < month; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("period", addMonths(str(header, "period"), i));
                d.addProperty("amount", intOf(customer, "monthly_fee") * intOf(header, "totalParticipant"));
                d.addProperty("penalty", 0);
                d.addProperty("miscAmount", 0);
                details.add(d);
            }
        } else {
            details = customer.getAsJsonArray("bill_detail").deepCopy();
            for (JsonElement e : details) {
                JsonObject d = e.getAsJsonObject();
                if (d.has("firstMeter") && d.has("lastMeter")) {
                    d.addProperty("usage", intOf(d, "lastMeter") - intOf(d, "firstMeter"));
                }
            }
        }
        int fee = 0;
        for (JsonElement e : details) {
            JsonObject d = e.getAsJsonObject();
            fee += intOf(d, "amount") + intOf(d, "penalty") + intOf(d, "miscAmount");
        }
        header.addProperty("billQty", details.size());
        JsonObject o = new JsonObject();
        o.addProperty("admin_fee", intOf(product, "admin_fee"));
        o.addProperty("fee", fee);
        o.addProperty("device_number", number);
        o.add("header_bill", header);
        o.add("bill_detail", details);
        o.add("customer_name", header.get("name"));
        return o;
    }

    private JsonObject transaction(long id, int userId, JsonObject product, JsonObject bill, JsonObject method,
                                   String createdAt) {
        String number = str(bill, "device_number");
        String code;
        if (method.has("code_prefix")) {
            String digits = "000000000000" + number.replaceAll("\\D", "");
            code = str(method, "code_prefix") + digits.substring(digits.length() - 12);
        } else if (method.has("account_number")) {
            code = str(method, "account_number");
        } else {
            code = String.format(Locale.US, "PAY%08d", id);
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("user_id", userId);
        t.addProperty("code", code);
        t.addProperty("amount", intOf(bill, "fee") + intOf(bill, "admin_fee"));
        t.addProperty("status", PENDING);
        t.addProperty("destination_no", number);
        t.addProperty("created_at", createdAt);
        t.addProperty("image", "");
        t.add("product", product.deepCopy());
        t.add("payment_method", method.deepCopy());
        t.add("header_bill", bill.get("header_bill"));
        t.add("bill_detail", bill.get("bill_detail"));
        t.add("customer_name", bill.get("customer_name"));
        if (method.has("web_page") && method.get("web_page").getAsBoolean()) {
            t.addProperty("payment_url", mainUrl() + "payment/page/" + id);
            t.addProperty("redirect_url", mainUrl() + "payment/done/" + id);
        }
        return t;
    }

    private JsonObject makeBill(Req r) {
        JsonObject product = product(intOf(r.json, "product_id"));
        JsonObject method = method(intOf(r.json, "payment_method_id"));
        JsonObject bill = bill(product, str(r.json, "destination_no"), intOf(r.json, "month"));
        JsonObject t = transaction(nextId(transactions), intOf(r.user, "id"), product, bill, method, now());
        transactions.add(t);
        JsonObject o = new JsonObject();
        o.addProperty("payment_id", str(t, "id"));
        for (String key : new String[]{"code", "amount", "customer_name", "header_bill", "bill_detail", "payment_url",
                "redirect_url"}) {
            o.add(key, t.get(key));
        }
        o.add("device_number", t.get("destination_no"));
        return o;
    }

    private JsonArray activeTransactions(Req r) {
        String group = str(r.json, "group_name");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : userTransactions(r)) {
            if (PENDING.equals(str(t, "status")) && str(t.getAsJsonObject("product"), "group_name").equals(group)) {
                list.add(t);
            }
        }
        return transactionsOut(list);
    }

    private JsonArray history(Req r) {
        return transactionsOut(userTransactions(r));
    }

    private List<JsonObject> userTransactions(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject t : transactions) {
            if (intOf(t, "user_id") == intOf(r.user, "id")) {
                list.add(t);
            }
        }
        Collections.sort(list, Collections.reverseOrder(BY_DATE));
        return list;
    }

    private JsonObject ownTransaction(Req r, String id) {
        JsonObject t = find(transactions, "id", id);
        if (t == null || intOf(t, "user_id") != intOf(r.user, "id")) {
            throw new ApiError(1, "Transaksi tidak ditemukan");
        }
        return t;
    }

    private JsonObject cancel(Req r) {
        JsonObject t = ownTransaction(r, str(r.json, "id"));
        if (!PENDING.equals(str(t, "status"))) {
            throw new ApiError(1, "Transaksi tidak dapat dibatalkan");
        }
        t.addProperty("status", "CANCELED");
        return transactionsOut(Collections.singletonList(t)).get(0).getAsJsonObject();
    }

    private static JsonArray transactionsOut(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject t : list) {
            JsonObject o = t.deepCopy();
            o.remove("user_id");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** Oldest first by created_at (all dates share the +0700 offset, so text order is time order), then id. */
    private static final Comparator<JsonObject> BY_DATE = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = str(a, "created_at").compareTo(str(b, "created_at"));
            return c != 0 ? c : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
        }
    };

    /** limit and offset arrive as Strings; offset is the page index. */
    private static List<JsonObject> page(List<JsonObject> list, JsonObject json) {
        int limit = number(json, "limit", 5);
        int offset = number(json, "offset", 0);
        if (limit < 1 || offset < 0) {
            throw new ApiError(1, "Parameter halaman tidak valid");
        }
        long from = (long) offset * limit;
        return from >= list.size() ? Collections.<JsonObject>emptyList()
                : list.subList((int) from, (int) Math.min(list.size(), from + limit));
    }

    private static int number(JsonObject json, String key, int fallback) {
        String s = str(json, key);
        if (empty(s)) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "Parameter " + key + " tidak valid");
        }
    }

    private static double coordinate(JsonObject json, String key) {
        try {
            return Double.parseDouble(str(json, key).trim());
        } catch (RuntimeException e) {
            throw new ApiError(1, "Koordinat lokasi tidak valid");
        }
    }

    /** A key's value as text (numbers too); null when missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A key's value as an int; 0 when missing or null. */
    private static int intOf(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return empty(s) ? 0 : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "Parameter " + key + " tidak valid");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The first item whose key has this value (emails ignore case); null when none or the value is empty. */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        if (empty(value)) {
            return null;
        }
        for (JsonObject o : list) {
            String v = str(o, key);
            if (v != null && ("email".equals(key) ? v.equalsIgnoreCase(value.trim()) : v.equals(value.trim()))) {
                return o;
            }
        }
        return null;
    }

    private static long nextId(List<JsonObject> list) {
        long max = 0;
        for (JsonObject o : list) {
            max = Math.max(max, o.get("id").getAsLong());
        }
        return max + 1;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonArray copies(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o.deepCopy());
        }
        return a;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String now() {
        return dateFormat().format(new Date());
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
        return f;
    }

    /** A "yyyyMM" period moved by some months. */
    private static String addMonths(String period, int months) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(period.substring(0, 4)), Integer.parseInt(period.substring(4, 6)) - 1, 1);
        c.add(Calendar.MONTH, months);
        return String.format(Locale.US, "%04d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private JsonElement readJson(String name) throws IOException {
        File file = new File(dataDir, name);
        Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
        try {
            return gson.fromJson(in, JsonElement.class);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
