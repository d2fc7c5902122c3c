/*
 * handle serves stored avatar files directly. Any other request runs the first route whose method
 * and /api/ path pattern match, holding the Backend lock so handlers and the synchronized test
 * calls never interleave. A Failure becomes its own status with a message body; any other runtime
 * error becomes 400.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's REST backend, which is not part of this project: a small HTTP server
 * on this machine that keeps accounts, balances, taps, charges and history in memory and answers
 * the endpoints of the app's RestApi. Outside services it would reach (card acquirer, PIX bank,
 * postal-code lookup) are not rebuilt: card charges are refused and PIX orders stay pending
 * unless a test's own call pays them, and postal codes come from a small table held here.
 * Errors answer {"message": ...}; a validation error is 422.
 */
public class Backend {

    public static final int PORT = 8089;

    private static Backend instance;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final TapServer tapServer;

    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> ceps = new HashMap<>();
    final Map<Long, JsonObject> partners = new LinkedHashMap<>();
    final Map<Long, JsonObject> taps = new LinkedHashMap<>();
    private final Map<Long, JsonObject> beers = new LinkedHashMap<>();
    private final Map<Long, String> manufacturers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, JsonObject> charges = new LinkedHashMap<>();
    private final Map<String, JsonObject> pixOrders = new LinkedHashMap<>();
    final List<JsonObject> history = new ArrayList<>();
    private long nextId = 1;
    private String minimumVersion = "1.0.0";
    private int cardChargesToAccept;

    /** The running backend, started on first use together with the tap server. */
    public static synchronized Backend get() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start on port " + PORT, e);
            }
        }
        return instance;
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(daemon()));
        routes();
        server.start();
        tapServer = new TapServer(this);
        reset();
    }

    static java.util.concurrent.ThreadFactory daemon() {
        return runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        };
    }

    // ------------------------------------------------------------------ state a test or the start sets

    /** Forgets everything, then holds the sample partner, its taps, beers and products. */
    public synchronized void reset() {
        users.clear(); passwords.clear(); tokens.clear(); files.clear(); partners.clear(); taps.clear();
        beers.clear(); manufacturers.clear(); categories.clear(); products.clear(); charges.clear();
        pixOrders.clear(); history.clear(); ceps.clear();
        nextId = 1;
        minimumVersion = "1.0.0";
        cardChargesToAccept = 0;
        tapServer.reset();

        ceps.put("01310100", obj("logradouro", "Avenida Paulista", "localidade", "São Paulo", "uf", "SP"));
        ceps.put("80010000", obj("logradouro", "Rua XV de Novembro", "localidade", "Curitiba", "uf", "PR"));

        JsonObject partner = obj("id", id(), "name", "Bar do Lago", "address", "Rua das Flores", "number", 100,
                "phone", "(41) 3333-0000", "latitude", -25.4284, "longitude", -49.2733);
        partners.put(partner.get("id").getAsLong(), partner);
        long brewery = id();
        manufacturers.put(brewery, "Cervejaria Araucária");
        long pilsen = addBeer(brewery, "Pilsen da Serra", "Pilsen", 30f, 4.8f, 12);
        long ipa = addBeer(brewery, "IPA do Vale", "IPA", 45f, 6.5f, 55);
        addTap(partner, "AA:BB:CC:00:00:01", "Torneira 1", pilsen, 50, 50);
        addTap(partner, "AA:BB:CC:00:00:02", "Torneira 2", ipa, 30, 30);

        long drinks = id();
        categories.put(drinks, obj("id", drinks, "name", "Bebidas", "forbidden", 1));
        long food = id();
        categories.put(food, obj("id", food, "name", "Petiscos", "forbidden", 0));
        addProduct(drinks, "Chope Pilsen 500 ml", "Cervejaria Araucária", 15f, 0);
        addProduct(food, "Porção de fritas", "Cozinha do Lago", 25f, 0);
        addProduct(food, "Gorjeta", "", null, 1);
    }

    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    /** A test's own call: lets the next card charges through. */
    public synchronized void acceptCardCharges(int count) {
        cardChargesToAccept = count;
    }

    /** A test's own call: the bank confirms a PIX order, which credits the user. */
    public synchronized void payPix(String orderId) {
        JsonObject order = pixOrders.get(orderId);
        if (order.get("pix_status").getAsInt() != 0) return;
        order.addProperty("pix_status", 1);
        JsonObject user = users.get(order.get("user_id").getAsLong());
        addCredit(user, order.get("value").getAsFloat());
        entryFor(order.get("history_id").getAsLong()).addProperty("pix_status", 1);
    }

    public synchronized String lastPixOrder() {
        String last = null;
        for (String orderId : pixOrders.keySet()) last = orderId;
        return last;
    }

    /** A user (type "user", "partner" or "employee") who can log in with the password. */
    public synchronized JsonObject addUser(String name, String email, String password, String birthday, String type) {
        JsonObject user = obj("id", id(), "name", name, "email", email, "birthday", birthday, "gender", 16,
                "credit", 0.0, "score", 0, "galtalor_status", 6, "is_adult", "1", "type", type,
                "object", "partner".equals(type) ? "Partner" : "User", "document", "123.456.789-09",
                "status", 1, "created_at", now());
        if (!"user".equals(type)) user.addProperty("partner", partners.keySet().iterator().next().toString());
        users.put(user.get("id").getAsLong(), user);
        passwords.put(user.get("id").getAsLong(), password);
        return user;
    }

    /** A session for the user, as a login would open it: the user with its access token. */
    public synchronized JsonObject session(String email) {
        return login(user(email));
    }

    public synchronized JsonObject user(String email) {
        for (JsonObject user : users.values()) {
            if (user.get("email").getAsString().equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    public synchronized JsonObject tap(String mac) {
        for (JsonObject tap : taps.values()) if (tap.get("mac").getAsString().equals(mac)) return tap;
        return null;
    }

    public synchronized JsonObject partner() {
        return partners.values().iterator().next();
    }

    public synchronized List<JsonObject> history() {
        return new ArrayList<>(history);
    }

    public synchronized JsonObject charge(String hash) {
        for (JsonObject charge : charges.values()) if (charge.get("hash").getAsString().equals(hash)) return charge;
        return null;
    }

    public synchronized List<JsonObject> partnerCharges() {
        return new ArrayList<>(charges.values());
    }

    /** A charge the partner could have made: the given products, each once. */
    public synchronized JsonObject addCharge(String... productNames) {
        JsonArray lines = new JsonArray();
        for (JsonObject product : products.values()) {
            for (String name : productNames) {
                if (product.get("name").getAsString().equals(name)) {
                    lines.add(obj("product_id", product.get("id").getAsLong(), "amount", 1,
                            "value_unit", product.get("value").getAsString(), "discount_unit", 0));
                }
            }
        }
        return createCharge(partner(), lines);
    }

    public TapServer tapServer() {
        return tapServer;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        on("GET", "app-version/(\\w+)", r -> obj("current_version", minimumVersion, "minimum_version", minimumVersion));

        on("POST", "users", r -> {
            JsonObject body = r.body();
            String email = str(body, "email");
            if (email == null || email.isEmpty() || str(body, "password") == null) throw fail(422, "Informe e-mail e senha.");
            if (user(email) != null) throw fail(422, "E-mail já cadastrado.");
            JsonObject user = obj("id", id(), "credit", 0.0, "score", 0, "galtalor_status", 0, "type", "user",
                    "object", "User", "status", 1, "created_at", now());
            copy(body, user, "name", "email", "birthday", "gender", "document", "is_adult", "device_token", "facebookId");
            users.put(user.get("id").getAsLong(), user);
            passwords.put(user.get("id").getAsLong(), str(body, "password"));
            return login(user);
        });
        on("POST", "login", r -> {
            JsonObject body = r.body();
            JsonObject user = user(String.valueOf(str(body, "email")));
            if (user == null) throw fail(404, "Usuário não encontrado.");
            if (!passwords.get(user.get("id").getAsLong()).equals(str(body, "password"))) {
                throw fail(422, "E-mail ou senha incorretos.");
            }
            copy(body, user, "device_token");
            return login(user);
        });
        on("GET", "users/me", r -> out(r.user()));
        on("PUT", "users/me", r -> {
            JsonObject user = r.user();
            JsonObject body = r.body();
            if (str(body, "password") != null && !str(body, "password").equals(passwords.get(user.get("id").getAsLong()))) {
                if (!passwords.get(user.get("id").getAsLong()).equals(str(body, "currentPassword"))) {
                    throw fail(422, "Senha atual incorreta.");
                }
                passwords.put(user.get("id").getAsLong(), str(body, "password"));
            }
            copy(body, user, "name", "birthday", "gender", "document", "is_adult", "postalCode", "number", "address",
                    "state", "city", "phone", "phonePrefix");
            return out(user);
        });
        on("POST", "users/me/avatar", r -> {
            JsonObject user = r.user();
            byte[] image = r.filePart("avatar");
            if (image == null) throw fail(422, "Envie a foto.");
            String name = "avatar-" + user.get("id").getAsLong() + "-" + id() + ".jpg";
            files.put(name, image);
            user.addProperty("avatar", "http://localhost:" + PORT + "/files/" + name);
            return out(user);
        });
        on("POST", "password/reset", r -> {
            if (user(String.valueOf(str(r.body(), "email"))) == null) throw fail(404, "E-mail não cadastrado.");
            return null;
        });
        on("POST", "logout", r -> {
            JsonObject user = r.user();
            tokens.values().remove(user.get("id").getAsLong());
            user.remove("access_token");
            return null;
        });

        on("GET", "cep/(\\d+)", r -> {
            JsonObject cep = ceps.get(r.group(1));
            if (cep == null) throw fail(404, "CEP não encontrado.");
            return cep;
        });
        on("POST", "credits", r -> {
            JsonObject user = r.user();
            JsonObject card = r.body();
            if (cardChargesToAccept == 0) throw fail(402, "Pagamento recusado pela operadora do cartão.");
            cardChargesToAccept--;
            float value = card.get("value").getAsLong() / 100f;
            addCredit(user, value);
            history.add(entry(user, 1, 1, value, 0));
            return out(user);
        });
        on("POST", "pix", r -> {
            JsonObject user = r.user();
            float value = Float.parseFloat(str(r.body(), "value"));
            String orderId = UUID.randomUUID().toString();
            String text = "00020126580014br.gov.bcb.pix0136" + orderId + "5204000053039865406"
                    + String.format(java.util.Locale.US, "%.2f", value) + "5802BR6304";
            JsonObject entry = entry(user, 8, 1, value, 0);
            entry.addProperty("pix_status", 0);
            history.add(entry);
            pixOrders.put(orderId, obj("order_id", orderId, "user_id", user.get("id").getAsLong(), "value", value,
                    "pix_status", 0, "history_id", entry.get("id").getAsLong(), "qr_code_text", text));
            return obj("order_id", orderId, "qr_code", "data:image/png;base64," + qrPng(text), "qr_code_text", text);
        });
        on("POST", "pix/cancel", r -> {
            JsonObject order = pixOrders.get(str(r.body(), "order_id"));
            if (order == null || order.get("user_id").getAsLong() != r.user().get("id").getAsLong()) {
                throw fail(404, "Depósito não encontrado.");
            }
            if (order.get("pix_status").getAsInt() == 0) {
                order.addProperty("pix_status", 2);
                entryFor(order.get("history_id").getAsLong()).addProperty("pix_status", 2);
            }
            return obj("order_id", order.get("order_id").getAsString());
        });

        on("GET", "ixrerex/token", r -> obj("token", "ixr-" + r.user().get("id").getAsLong() + "-" + id()));
        on("POST", "ixrerex/processing", r -> {
            r.user().addProperty("galtalor_status", 2);
            return new com.google.gson.JsonPrimitive("processing");
        });
        on("POST", "users/validate-document", r -> {
            JsonObject user = r.user();
            String scanned = str(r.body(), "employeeId");
            JsonObject employee = null;
            try {
                employee = users.get(Long.parseLong(scanned));
            } catch (NumberFormatException ignored) {
            }
            if (employee == null || "user".equals(employee.get("type").getAsString())) {
                throw fail(404, "QR Code não pertence a um estabelecimento.");
            }
            user.addProperty("galtalor_status", 6);
            return new com.google.gson.JsonPrimitive(true);
        });

        // the pour: the tap's permission; the pour itself goes through the tap server
        on("GET", "taps/([^/]+)/allowed", r -> {
            r.user();
            JsonObject tap = tap(r.group(1));
            if (tap == null) throw fail(404, "Torneira não encontrada.");
            return obj("allow", tap.get("allowed").getAsBoolean());
        });

        // the partner's taps
        on("GET", "taps", r -> {
            long partnerId = r.partnerId();
            String date = r.query("date");
            JsonArray list = new JsonArray();
            taps.values().stream()
                    .filter(t -> t.get("partner_id").getAsLong() == partnerId)
                    .sorted((a, b) -> Long.compare(a.get("order").getAsLong(), b.get("order").getAsLong()))
                    .forEach(t -> list.add(date == null ? t : poursOn(t, LocalDate.parse(date))));
            return list;
        });
        on("PUT", "taps/order", r -> {
            long partnerId = r.partnerId();
            JsonArray items = r.body().getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                JsonObject tap = taps.get(items.get(i).getAsLong());
                if (tap != null && tap.get("partner_id").getAsLong() == partnerId) tap.addProperty("order", i);
            }
            return new com.google.gson.JsonPrimitive(true);
        });
        on("POST", "taps/(\\d+)/(open|close)", r -> {
            JsonObject tap = r.partnerTap(r.group(1));
            tapServer.command(tap, r.group(2).equals("open") ? 2 : 4);
            return obj("mac", tap.get("mac").getAsString(), "userId", r.user().get("id").getAsLong(),
                    "user_type", r.user().get("type").getAsString(), "tap_status", tap.get("tap_status").getAsInt());
        });
        on("POST", "taps/(\\d+)/calibration/(open|close)", r -> {
            JsonObject tap = r.partnerTap(r.group(1));
            if (tap.get("tap_status").getAsInt() == 2) throw fail(422, "Feche a torneira.");
            tap.addProperty("calibrating", r.group(2).equals("open"));
            return null;
        });
        on("GET", "partners/(\\d+)/beertaps/(\\d+)", r -> {
            JsonObject tap = r.partnerTap(r.group(2));
            JsonObject beer = beers.get(tap.get("beer_id").getAsLong());
            return obj("tap_id", tap.get("id").getAsString(), "name", tap.get("name").getAsString(),
                    "mac", tap.get("mac").getAsString(), "partner_id", tap.get("partner_id").getAsString(),
                    "beer_id", tap.get("beer_id").getAsString(), "capacity", tap.get("capacity").getAsString(),
                    "remaining", tap.get("remaining").getAsString(), "manufacturers", beer.get("manufacturer_id").getAsString(),
                    "tap_status", tap.get("tap_status").getAsInt(), "beer", beer);
        });
        on("POST", "partners/(\\d+)/beertaps/(\\d+)", r -> {
            JsonObject tap = r.partnerTap(r.group(2));
            JsonObject body = r.body();
            JsonObject beer = beers.get(Long.parseLong(str(body, "beer_id")));
            float capacity;
            try {
                capacity = Float.parseFloat(str(body, "capacity"));
            } catch (RuntimeException e) {
                throw fail(422, "Informe a capacidade do barril.");
            }
            if (beer == null || capacity <= 0) throw fail(422, "Escolha o chope e a capacidade do barril.");
            tap.addProperty("beer_id", beer.get("id").getAsLong());
            tap.add("beer", beer);
            tap.addProperty("capacity", capacity);
            tap.addProperty("remaining", capacity);
            return obj("message", "Torneira atualizada.");
        });
        on("GET", "manufacturers/(\\d+)", r -> {
            r.partnerId();
            JsonObject map = new JsonObject();
            manufacturers.forEach((id, name) -> map.addProperty(String.valueOf(id), name));
            return map;
        });
        on("GET", "partners/(\\d+)/drinks/(\\d+)", r -> {
            r.partnerId();
            JsonArray list = new JsonArray();
            for (JsonObject beer : beers.values()) {
                if (beer.get("manufacturer_id").getAsLong() == Long.parseLong(r.group(2))) list.add(beer);
            }
            return list;
        });

        // products and charges
        on("GET", "categories", r -> {
            r.partnerId();
            return array(categories.values());
        });
        on("GET", "products", r -> {
            r.partnerId();
            return array(products.values());
        });
        on("POST", "qrcodes", r -> {
            JsonObject partner = partners.get(r.partnerId());
            JsonArray lines = r.body().getAsJsonArray("transaction_products");
            if (lines == null || lines.size() == 0) throw fail(422, "Escolha ao menos um produto.");
            return createCharge(partner, lines);
        });
        on("GET", "qrcodes/(\\d+)", r -> {
            JsonObject charge = charges.get(Long.parseLong(r.group(1)));
            if (charge == null || charge.getAsJsonObject("partner").get("id").getAsLong() != r.partnerId()) {
                throw fail(404, "Cobrança não encontrada.");
            }
            return charge;
        });
        on("GET", "qrcodes/hash/([^/]+)", r -> {
            r.user();
            JsonObject charge = charge(r.group(1));
            if (charge == null) throw fail(404, "Cobrança não encontrada.");
            return charge;
        });
        on("POST", "qrcodes/(\\d+)/pay", r -> {
            JsonObject charge = charges.get(Long.parseLong(r.group(1)));
            if (charge == null) throw fail(404, "Cobrança não encontrada.");
            return pay(r.user(), charge);
        });

        // history, reviews and purchases
        on("GET", "historic", r -> {
            long userId = r.user().get("id").getAsLong();
            JsonArray list = new JsonArray();
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).get("user_id").getAsLong() == userId) list.add(history.get(i));
            }
            return list;
        });
        on("POST", "historic/(\\d+)/review", r -> {
            JsonObject entry = entryFor(Long.parseLong(r.group(1)));
            if (entry == null || entry.get("user_id").getAsLong() != r.user().get("id").getAsLong()) {
                throw fail(404, "Registro não encontrado.");
            }
            if (entry.get("has_review").getAsInt() == 1) throw fail(409, "Esta retirada já foi avaliada.");
            entry.addProperty("has_review", 1);
            entry.add("review", r.body());
            return null;
        });
        on("GET", "buys/(\\d+)", r -> {
            r.user();
            JsonObject charge = charges.get(Long.parseLong(r.group(1)));
            if (charge == null) throw fail(404, "Compra não encontrada.");
            return obj("Id", charge.get("id").getAsLong(), "hash", charge.get("hash").getAsString(),
                    "partner_id", charge.getAsJsonObject("partner").get("id").getAsLong(),
                    "transaction_products", charge.getAsJsonArray("transaction_products"));
        });
        on("GET", "partners", r -> {
            r.user();
            double lat = Double.parseDouble(r.query("latitude"));
            double lng = Double.parseDouble(r.query("longitude"));
            double radius = Double.parseDouble(r.query("radius"));
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject partner : partners.values()) {
                double distance = distance(lat, lng, partner.get("latitude").getAsDouble(), partner.get("longitude").getAsDouble());
                if (distance <= radius) {
                    JsonObject found = partner.deepCopy();
                    found.addProperty("distance", distance);
                    near.add(found);
                }
            }
            near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            return array(near);
        });
    }

    // ------------------------------------------------------------------ rules

    /** The user pays a charge from the balance, once. */
    public synchronized JsonObject pay(JsonObject user, JsonObject charge) {
        if (charge.get("status").getAsInt() != 0) throw fail(409, "Esta cobrança já foi paga.");
        float value = charge.get("value").getAsFloat();
        if (charge.get("forbidden").getAsInt() == 1 && !adult(user)) {
            throw fail(403, "Produtos proibidos para menores de 18 anos.");
        }
        if (user.get("credit").getAsDouble() < value) throw fail(402, "Saldo insuficiente.");
        addCredit(user, -value);
        charge.addProperty("status", 1);
        JsonObject entry = entry(user, 5, 0, value, charge.get("id").getAsLong());
        entry.addProperty("partner_name", charge.getAsJsonObject("partner").get("name").getAsString());
        history.add(entry);
        return charge;
    }

    /** A pour of up to the given millilitres that the balance and the keg allow: the invoice, or null. */
    public synchronized JsonObject pour(JsonObject user, JsonObject tap, float wanted) {
        float price = tap.getAsJsonObject("beer").get("price").getAsFloat();
        float affordable = (float) (user.get("credit").getAsDouble() / price * 1000);
        float millilitres = (float) Math.floor(Math.min(wanted, Math.min(affordable, tap.get("remaining").getAsFloat() * 1000)));
        if (millilitres <= 0) return null;
        float value = Math.round(millilitres / 1000 * price * 100) / 100f;
        addCredit(user, -value);
        tap.addProperty("remaining", tap.get("remaining").getAsFloat() - millilitres / 1000);
        JsonObject entry = entry(user, 1, 0, value, 0);
        entry.addProperty("amount", millilitres);
        entry.addProperty("tap_id", tap.get("id").getAsLong());
        entry.addProperty("partner_id", tap.get("partner_id").getAsLong());
        entry.addProperty("beer_name", tap.getAsJsonObject("beer").get("name").getAsString());
        entry.addProperty("partner_name", partners.get(tap.get("partner_id").getAsLong()).get("name").getAsString());
        history.add(entry);
        return obj("value", value, "amount", millilitres);
    }

    /** Opens the user's session, closing any other: the user comes back with its access token. */
    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.values().remove(user.get("id").getAsLong());
        tokens.put(token, user.get("id").getAsLong());
        user.addProperty("access_token", token);
        return out(user);
    }

    /** A copy of the user to answer with (passwords are kept apart). */
    private JsonObject out(JsonObject user) {
        return user.deepCopy();
    }

    synchronized void addCredit(JsonObject user, float value) {
        user.addProperty("credit", Math.round((user.get("credit").getAsDouble() + value) * 100) / 100.0);
    }

    synchronized JsonObject entry(JsonObject user, int type, int isCredit, float value, long transactionId) {
        JsonObject entry = obj("id", id(), "transaction_id", transactionId, "user_id", user.get("id").getAsLong(),
                "value", value, "amount", 0, "created_at", now(), "type", type, "is_credit", isCredit,
                "has_review", 0, "pix_status", 0);
        return entry;
    }

    private JsonObject entryFor(long id) {
        for (JsonObject entry : history) if (entry.get("id").getAsLong() == id) return entry;
        return null;
    }

    /** 18 or older on the birthday (yyyy-MM-dd) the user gave. */
    static boolean adult(JsonObject user) {
        JsonElement birthday = user.get("birthday");
        return birthday != null && !LocalDate.parse(birthday.getAsString()).plusYears(18).isAfter(LocalDate.now());
    }

    private JsonObject createCharge(JsonObject partner, JsonArray lines) {
        float total = 0;
        int forbidden = 0;
        JsonArray withProducts = new JsonArray();
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject().deepCopy();
            JsonObject product = products.get(line.get("product_id").getAsLong());
            if (product == null) throw fail(422, "Produto não encontrado.");
            float unit = Float.parseFloat(line.get("value_unit").getAsString());
            float discount = line.has("discount_unit") ? line.get("discount_unit").getAsFloat() : 0;
            if (discount > unit) throw fail(422, "O desconto não pode ser maior que o valor do produto.");
            total += line.get("amount").getAsLong() * (unit - discount);
            forbidden |= product.getAsJsonObject("category").get("forbidden").getAsInt();
            line.add("product", product);
            withProducts.add(line);
        }
        long id = id();
        JsonObject charge = obj("id", id, "hash", "p" + UUID.randomUUID().toString().replace("-", ""),
                "value", Math.round(total * 100) / 100f, "forbidden", forbidden, "status", 0,
                "partner", obj("id", partner.get("id").getAsLong(), "name", partner.get("name").getAsString()));
        charge.add("transaction_products", withProducts);
        charges.put(id, charge);
        return charge;
    }

    /** The tap as it stood on one day: what was poured that day drawn from a full keg. */
    private JsonObject poursOn(JsonObject tap, LocalDate day) {
        float litres = 0;
        for (JsonObject entry : history) {
            if (entry.get("type").getAsInt() == 1 && entry.get("is_credit").getAsInt() == 0
                    && entry.get("tap_id").getAsLong() == tap.get("id").getAsLong()
                    && java.time.Instant.ofEpochSecond(entry.get("created_at").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                litres += entry.get("amount").getAsFloat() / 1000;
            }
        }
        JsonObject copy = tap.deepCopy();
        copy.addProperty("remaining", tap.get("capacity").getAsFloat() - litres);
        return copy;
    }

    private long addBeer(long manufacturerId, String name, String type, float pricePerLitre, float alcohol, float ibu) {
        long id = id();
        beers.put(id, obj("id", id, "name", name, "type", type, "price", pricePerLitre, "alcoholic_strength", alcohol,
                "ibu", ibu, "origin", "Brasil", "description", name + " da casa.", "logo", "",
                "manufacturer", manufacturers.get(manufacturerId), "manufacturer_id", manufacturerId));
        return id;
    }

    private void addTap(JsonObject partner, String mac, String name, long beerId, float capacity, float remaining) {
        long id = id();
        JsonObject tap = obj("id", id, "partner_id", partner.get("id").getAsLong(), "name", name, "mac", mac,
                "beer_id", beerId, "capacity", capacity, "remaining", remaining, "warning", 5, "order", taps.size(),
                "orientation", 0, "status", 1, "tap_status", 4, "allowed", true, "calibrating", false,
                "created_at", now(), "updated_at", now());
        tap.add("beer", beers.get(beerId));
        taps.put(id, tap);
    }

    private void addProduct(long categoryId, String name, String brand, Float value, int variable) {
        long id = id();
        JsonObject product = obj("id", id, "name", name, "brand", brand, "description", name, "image", "",
                "category_id", categoryId, "is_variable", variable);
        if (value != null) product.addProperty("value", value);
        product.add("category", categories.get(categoryId));
        products.put(id, product);
    }

    /** Kilometres between two points. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String qrPng(String text) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized long id() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ HTTP

    private interface Handler {
        JsonElement handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile("/api/" + path);
            this.handler = handler;
        }
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static Failure fail(int status, String message) {
        return new Failure(status, message);
    }

    private final class Request {
        final HttpExchange exchange;
        final Matcher matcher;
        final byte[] raw;

        Request(HttpExchange exchange, Matcher matcher, byte[] raw) {
            this.exchange = exchange;
            this.matcher = matcher;
            this.raw = raw;
        }

        String group(int i) {
            return URLDecoder.decode(matcher.group(i), StandardCharsets.UTF_8);
        }

        JsonObject body() {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        String query(String name) {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null) return null;
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            }
            return null;
        }

        /** The signed-in user of the bearer token, or 401. */
        JsonObject user() {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            Long id = header != null && header.startsWith("Bearer ") ? tokens.get(header.substring(7)) : null;
            if (id == null) throw fail(401, "Sessão expirada. Entre novamente.");
            return users.get(id);
        }

        /** The partner of the signed-in partner or employee, or 403. */
        long partnerId() {
            JsonObject user = user();
            if (!user.has("partner")) throw fail(403, "Acesso restrito a estabelecimentos.");
            return Long.parseLong(user.get("partner").getAsString());
        }

        JsonObject partnerTap(String id) {
            JsonObject tap = taps.get(Long.parseLong(id));
            if (tap == null || tap.get("partner_id").getAsLong() != partnerId()) throw fail(404, "Torneira não encontrada.");
            return tap;
        }

        /** The bytes of the named file part of a multipart body. */
        byte[] filePart(String name) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"" + name + "\"")) {
                    return part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                answer = files.get(path.substring(7));
                contentType = "image/jpeg";
            } else {
                JsonElement result;
                synchronized (this) {
                    result = dispatch(exchange, path, raw);
                }
                answer = result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure failure) {
            status = failure.status;
            answer = gson.toJson(obj("message", failure.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = gson.toJson(obj("message", "Requisição inválida: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonElement dispatch(HttpExchange exchange, String path, byte[] raw) {
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                return route.handler.handle(new Request(exchange, matcher, raw));
            }
        }
        throw fail(404, "Endereço não encontrado: " + path);
    }

    // ------------------------------------------------------------------ JSON

    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            String key = (String) keyValues[i];
            if (value instanceof JsonElement) object.add(key, (JsonElement) value);
            else if (value instanceof Number) object.addProperty(key, (Number) value);
            else if (value instanceof Boolean) object.addProperty(key, (Boolean) value);
            else if (value != null) object.addProperty(key, value.toString());
        }
        return object;
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key));
        }
    }
}
