// Stand-in for the SmartSpaces backend server, which cannot be had here: a plain JVM HTTP server
// (com.sun.net.httpserver) on 127.0.0.1 that serves the REST routes (JSON:API and /oauth/token)
// and the GraphQL route the app calls. It keeps users, units, IoT devices, bookings, schedules,
// post boxes, mobile devices, actuator requests and alarms in memory and computes every answer
// from that data and the request.
// Start: java -cp <gson jar> stubs/backend/StandInBackend.java [port]   (see README.md)
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInBackend {

    public static final String API = "/api/mobile-sdk/v1";
    public static final String GRAPHQL = "/graphql";

    // ---- data -------------------------------------------------------------------------------

    public static final class User {
        public final String id, username, fullName;
        public String password;
        public String email;
        public String externalToken;
        public String blueIdTrustCenterHostName = "trustcenter.example", blueIdApiKey = "";
        public long blueIdServerTimeThreshold = 60;

        User(String id, String username, String password, String fullName) {
            this.id = id; this.username = username; this.password = password; this.fullName = fullName;
        }
    }

    public static final class Unit {
        public final String id, name, externalIdentifier, parentId;
        /** "door", or "locker" for a locker group and its lockers (the bookable units below it). */
        public String kind = "door";
        public final List<String> userIds = new ArrayList<>();
        public final List<String> actuatorIds = new ArrayList<>();
        public Integer durationMinimumInMinutes, durationMaximumInMinutes, maximumStartsAtOffsetInMinutes;
        public boolean requiresEndsAt, requiresActuator, bookable = true;

        Unit(String id, String name, String externalIdentifier, String parentId) {
            this.id = id; this.name = name; this.externalIdentifier = externalIdentifier; this.parentId = parentId;
        }
    }

    /** An IoT device of a unit; kind MyRenzBox (letter box) or MyRenzParcelBox, or another connector type. */
    public static final class IotDevice {
        /** The states each kind takes, the first its initial one; other kinds take closed and open. */
        static final Map<String, List<String>> STATES = Map.of(
                "Lamp", List.of("off", "on"), "Light", List.of("off", "on"),
                "Jalousie", List.of("closed", "open"), "AirCondition", List.of("off", "cool", "heat"));

        public final String id, unitId, kind, pkaIdShort, username, password;
        public String state;

        IotDevice(String id, String unitId, String kind, String pkaIdShort, String username, String password) {
            this.id = id; this.unitId = unitId; this.kind = kind; this.pkaIdShort = pkaIdShort;
            this.username = username; this.password = password;
            state = states().get(0);
        }

        public List<String> states() {
            return STATES.getOrDefault(kind, List.of("closed", "open"));
        }
    }

    public static final class Booking {
        public final String id, unitId, userId, uniqueRequestId;
        public final long startsAt;
        public Long endsAt;
        public boolean cancelled, ended;

        Booking(String id, String unitId, String userId, String uniqueRequestId, long startsAt, Long endsAt) {
            this.id = id; this.unitId = unitId; this.userId = userId; this.uniqueRequestId = uniqueRequestId;
            this.startsAt = startsAt; this.endsAt = endsAt;
        }

        String state(long now) {
            if (cancelled) return "CANCELLED";
            if (ended) return "ENDED";
            if (now < startsAt) return "PLANNED";
            if (endsAt == null || now < endsAt) return "ONGOING";
            return "FINISHED";
        }

        boolean active(long now) {
            String s = state(now);
            return s.equals("PLANNED") || s.equals("ONGOING");
        }
    }

    public static final class MobileDevice {
        public final String id, userId, uniqueDeviceIdentifier;
        public String rsaPublicKey, pushNotificationsToken, blueidIdentifier;
        public boolean adminMode;
        public int verifiedRequests;

        MobileDevice(String id, String userId, String uniqueDeviceIdentifier) {
            this.id = id; this.userId = userId; this.uniqueDeviceIdentifier = uniqueDeviceIdentifier;
        }
    }

    public static final class ActuatorRequest {
        public final String id, userId, unitId, actuatorId, action, requestId;
        public String status;

        ActuatorRequest(String id, String userId, String unitId, String actuatorId, String action, String requestId) {
            this.id = id; this.userId = userId; this.unitId = unitId; this.actuatorId = actuatorId;
            this.action = action; this.requestId = requestId;
        }
    }

    public static final class Alarm {
        public final String id, unitId, message;
        public final long raisedAt;

        Alarm(String id, String unitId, String message, long raisedAt) {
            this.id = id; this.unitId = unitId; this.message = message; this.raisedAt = raisedAt;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Unit> units = new LinkedHashMap<>();
    public final Map<String, IotDevice> iotDevices = new LinkedHashMap<>();
    public final Map<String, Booking> bookings = new LinkedHashMap<>();
    public final Map<String, MobileDevice> mobileDevices = new LinkedHashMap<>();
    public final Map<String, ActuatorRequest> actuatorRequests = new LinkedHashMap<>();
    public final Map<String, String> lockBatteryStatus = new LinkedHashMap<>();
    public final List<JsonObject> statistics = new ArrayList<>();
    public final List<Alarm> alarms = new ArrayList<>();
    /** One-time OAuth codes handed out by the login page of the redirect flow: code -> user id. */
    public final Map<String, String> oauthCodes = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    private HttpServer server;
    private final Gson gson = new Gson();

    /** Sample data: two users, a building with two bookable rooms and a locker group, post boxes and an alarm. */
    public StandInBackend withSampleData() {
        User anna = addUser("u1", "anna", "secret-1", "Anna Berg");
        anna.externalToken = "ext-token-anna";
        anna.email = "anna.berg@example.com";
        User ben = addUser("u2", "ben", "secret-2", "Ben Kruse");
        ben.email = "ben.kruse@example.com";
        Unit building = addUnit("unit-building", "Building A", "A", null, anna.id, ben.id);
        building.bookable = false;
        Unit room1 = addUnit("unit-room-1", "Room 1", "A-1", building.id, anna.id, ben.id);
        room1.durationMinimumInMinutes = 15;
        room1.durationMaximumInMinutes = 240;
        room1.maximumStartsAtOffsetInMinutes = 60 * 24 * 14;
        room1.requiresEndsAt = true;
        room1.actuatorIds.add("act-door-1");
        Unit room2 = addUnit("unit-room-2", "Room 2", "A-2", building.id, anna.id);
        room2.durationMaximumInMinutes = 120;
        room2.actuatorIds.add("act-door-2");
        addUnit("unit-other", "Other building", "B", null, ben.id);
        iotDevices.put("iot-letter-1", new IotDevice("iot-letter-1", building.id, "MyRenzBox", "PKA1", "box-user", "box-pass"));
        iotDevices.put("iot-parcel-1", new IotDevice("iot-parcel-1", room1.id, "MyRenzParcelBox", "PKA2", null, null));
        iotDevices.put("iot-light-1", new IotDevice("iot-light-1", room2.id, "Light", null, null, null));
        iotDevices.put("iot-lamp-1", new IotDevice("iot-lamp-1", room2.id, "Lamp", null, null, null));
        iotDevices.put("iot-jalousie-1", new IotDevice("iot-jalousie-1", room2.id, "Jalousie", null, null, null));
        iotDevices.put("iot-aircon-1", new IotDevice("iot-aircon-1", room1.id, "AirCondition", null, null, null));
        oauthCodes.put("oauth-code-anna", anna.id);
        long now = System.currentTimeMillis();
        addBooking(room1.id, ben.id, now + 3_600_000L, now + 7_200_000L);
        Unit lockers = addUnit("unit-lockers", "Lockers floor 1", "L", building.id, anna.id);
        lockers.kind = "locker";
        lockers.bookable = false;
        addUnit("unit-locker-1", "Locker 1", "L-1", lockers.id, anna.id).kind = "locker";
        addUnit("unit-locker-2", "Locker 2", "L-2", lockers.id, anna.id).kind = "locker";
        alarms.add(new Alarm("alarm-1", building.id, "Smoke detected", now - 60_000L));
        return this;
    }

    public User addUser(String id, String username, String password, String fullName) {
        User user = new User(id, username, password, fullName);
        users.put(id, user);
        return user;
    }

    public Unit addUnit(String id, String name, String externalIdentifier, String parentId, String... userIds) {
        Unit unit = new Unit(id, name, externalIdentifier, parentId);
        unit.userIds.addAll(Arrays.asList(userIds));
        units.put(id, unit);
        return unit;
    }

    public Booking addBooking(String unitId, String userId, long startsAt, Long endsAt) {
        Booking booking = new Booking(nextId("booking"), unitId, userId, null, startsAt, endsAt);
        bookings.put(booking.id, booking);
        return booking;
    }

    private String nextId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
    }

    // ---- server -----------------------------------------------------------------------------

    public synchronized StandInBackend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give BuildConfiguration.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        StandInBackend backend = new StandInBackend().withSampleData().start(port);
        System.out.println("Stand-in backend listening on " + backend.baseUrl());
    }

    /** An answer: status code and JSON body (null for no body). */
    private static final class Reply {
        final int status;
        final JsonElement body;
        final String contentType;

        Reply(int status, JsonElement body, String contentType) {
            this.status = status; this.body = body; this.contentType = contentType;
        }
    }

    private static final class HttpError extends RuntimeException {
        final int status;
        final String title;

        HttpError(int status, String title, String detail) {
            super(detail);
            this.status = status; this.title = title;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (!path.startsWith("/oauth")) checkDeviceHeaders(exchange.getRequestHeaders());
                reply = route(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                        exchange.getRequestHeaders().getFirst("Authorization"), body);
            }
        } catch (HttpError e) {
            reply = error(path, e.status, e.title, e.getMessage());
        } catch (RuntimeException e) {
            reply = error(path, 400, "Bad request", String.valueOf(e.getMessage()));
        }
        byte[] bytes = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply error(String path, int status, String title, String detail) {
        JsonObject body = new JsonObject();
        if (path.startsWith("/oauth")) {
            body.addProperty("error", title);
            body.addProperty("error_description", detail);
            return new Reply(status, body, "application/json");
        }
        if (path.equals(GRAPHQL)) {
            return new Reply(status, graphQlErrors(detail), "application/json");
        }
        JsonObject err = new JsonObject();
        err.addProperty("status", String.valueOf(status));
        err.addProperty("title", title);
        err.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(err);
        body.add("errors", errors);
        return new Reply(status, body, "application/vnd.api+json");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private Reply route(String method, String path, Map<String, String> query, String authorization, String body) {
        if (method.equals("POST") && path.equals("/oauth/token")) {
            return new Reply(200, token(query.get("type"), json(body)), "application/json");
        }
        User user = authenticate(authorization);
        if (method.equals("POST") && path.equals(GRAPHQL)) {
            return new Reply(200, graphQl(user, json(body)), "application/json");
        }
        if (!path.startsWith(API + "/")) throw new HttpError(404, "Not found", "No route " + method + " " + path);
        String p = path.substring(API.length());
        Matcher m;
        switch (method + " " + p) {
            case "GET /users/me": return doc(200, userResource(user));
            case "PUT /users/me/change_password": return changePassword(user, json(body));
            case "GET /units": return doc(200, unitResources(user));
            case "GET /unit_bookings": return doc(200, bookingsInRange(user, query));
            case "GET /unit_bookings/current": return doc(200, currentBookings(user));
            case "POST /unit_bookings": return doc(201, createBooking(user, attributes(body)));
            case "POST /unit_bookings/book_actuator": return doc(201, bookInCluster(user, attributes(body)));
            case "POST /actuator_acting_requests": return doc(201, actuatorRequest(user, attributes(body)));
            default: break;
        }
        if (method.equals("PUT") && (m = match("/unit_bookings/([^/]+)/end_now", p)) != null) {
            return doc(200, endNow(user, m.group(1)));
        }
        if (method.equals("PUT") && (m = match("/actuator_blueid_locks/([^/]+)", p)) != null) {
            JsonObject attributes = attributes(body);
            lockBatteryStatus.put(m.group(1), string(attributes, "batteryStatus"));
            return new Reply(204, null, "application/vnd.api+json");
        }
        if (method.equals("POST") && (m = match("/user_devices/([^/]+)/user_device_statistics", p)) != null) {
            ownDevice(user, m.group(1));
            JsonObject resource = json(body).getAsJsonObject("data");
            resource.addProperty("id", nextId("statistics"));
            statistics.add(resource);
            return doc(201, resource);
        }
        if (method.equals("POST") && (m = match("/user_devices/([^/]+)/(enable|disable)_admin_mode/([^/]+)", p)) != null) {
            MobileDevice device = ownDevice(user, m.group(1));
            device.adminMode = m.group(2).equals("enable");
            return new Reply(204, null, "application/vnd.api+json");
        }
        throw new HttpError(404, "Not found", "No route " + method + " " + path);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonObject json(String body) {
        if (body == null || body.isBlank()) throw new HttpError(400, "Bad request", "Body missing");
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static JsonObject attributes(String body) {
        JsonObject data = json(body).getAsJsonObject("data");
        if (data == null || !data.has("attributes")) throw new HttpError(400, "Bad request", "JSON:API data missing");
        return data.getAsJsonObject("attributes");
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long time(String iso, String name) {
        if (iso == null) throw new HttpError(422, "Unprocessable entity", name + " is missing");
        try {
            return Instant.parse(iso).toEpochMilli();
        } catch (RuntimeException e) {
            throw new HttpError(422, "Unprocessable entity", name + " is not an ISO 8601 time: " + iso);
        }
    }

    private static String iso(Long millis) {
        return millis == null ? null : Instant.ofEpochMilli(millis).toString();
    }

    /**
     * Requests of a registered device carry its id, a request id and a payload encrypted with the
     * device's private key; the payload must decrypt with the registered public key to the same ids.
     */
    private void checkDeviceHeaders(com.sun.net.httpserver.Headers headers) {
        String deviceId = headers.getFirst("X-Mobile-Device-Uid");
        if (deviceId == null) return;
        MobileDevice device = mobileDevices.get(deviceId);
        if (device == null) throw new HttpError(401, "Unauthorized", "Unknown mobile device " + deviceId);
        try {
            String pem = device.rsaPublicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            java.security.PublicKey key = java.security.KeyFactory.getInstance("RSA")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(pem)));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            JsonObject payload = json(new String(cipher.doFinal(java.util.Base64.getDecoder()
                    .decode(headers.getFirst("X-Sb-Device-Encrypted"))), StandardCharsets.UTF_8));
            if (deviceId.equals(string(payload, "mobile_device_id"))
                    && Objects.equals(headers.getFirst("X-Request-ID"), string(payload, "unique_request_id"))) {
                device.verifiedRequests++;
                return;
            }
        } catch (Exception e) {
            // falls through to the refusal
        }
        throw new HttpError(401, "Unauthorized", "Device headers do not match mobile device " + deviceId);
    }

    // ---- OAuth ------------------------------------------------------------------------------

    private JsonObject token(String type, JsonObject body) {
        if (string(body, "client_id") == null || string(body, "client_id").isEmpty()) {
            throw new HttpError(401, "invalid_client", "client_id is missing");
        }
        User user;
        if ("login".equals(type)) {
            String username = string(body, "username"), password = string(body, "password");
            user = users.values().stream()
                    .filter(u -> u.username.equals(username) && u.password.equals(password))
                    .findFirst()
                    .orElseThrow(() -> new HttpError(401, "invalid_grant", "Invalid username or password"));
        } else if ("token".equals(type)) {
            String token = string(body, "token");
            String codeUser = oauthCodes.remove(token);
            user = codeUser != null ? users.get(codeUser) : users.values().stream()
                    .filter(u -> u.externalToken != null && u.externalToken.equals(token))
                    .findFirst()
                    .orElseThrow(() -> new HttpError(401, "invalid_grant", "Unknown token or code"));
        } else if ("exchange".equals(type)) {
            String userId = refreshTokens.remove(string(body, "refresh_token"));
            if (userId == null) throw new HttpError(401, "invalid_grant", "Unknown refresh token");
            user = users.get(userId);
        } else {
            throw new HttpError(400, "unsupported_grant_type", "Unknown type " + type);
        }
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user.id);
        refreshTokens.put(refresh, user.id);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 7200);
        token.addProperty("refresh_token", refresh);
        token.addProperty("created_at", System.currentTimeMillis() / 1000);
        return token;
    }

    private User authenticate(String authorization) {
        String userId = authorization != null && authorization.startsWith("Bearer ")
                ? accessTokens.get(authorization.substring("Bearer ".length())) : null;
        if (userId == null) throw new HttpError(401, "Unauthorized", "Missing or unknown access token");
        return users.get(userId);
    }

    // ---- JSON:API ---------------------------------------------------------------------------

    private Reply doc(int status, JsonElement data) {
        JsonObject doc = new JsonObject();
        doc.add("data", data);
        return new Reply(status, doc, "application/vnd.api+json");
    }

    private static JsonObject resource(String type, String id, JsonObject attributes) {
        JsonObject resource = new JsonObject();
        resource.addProperty("type", type);
        resource.addProperty("id", id);
        resource.add("attributes", attributes);
        return resource;
    }

    private JsonObject userResource(User user) {
        JsonObject blueid = new JsonObject();
        blueid.addProperty("trustCenterHostName", user.blueIdTrustCenterHostName);
        blueid.addProperty("apiKey", user.blueIdApiKey);
        blueid.addProperty("serverTimeThreshold", user.blueIdServerTimeThreshold);
        JsonObject modules = new JsonObject();
        modules.add("blueid", blueid);
        JsonObject settings = new JsonObject();
        settings.add("modules", modules);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("fullName", user.fullName);
        attributes.addProperty("email", user.email);
        attributes.add("settings", settings);
        return resource("users", user.id, attributes);
    }

    private Reply changePassword(User user, JsonObject body) {
        if (!user.password.equals(string(body, "current_password"))) {
            throw new HttpError(422, "Unprocessable entity", "Current password is wrong");
        }
        String newPassword = string(body, "new_password");
        if (newPassword == null || newPassword.length() < 8) {
            throw new HttpError(422, "Unprocessable entity", "New password must have at least 8 characters");
        }
        user.password = newPassword;
        return doc(200, userResource(user));
    }

    private boolean accessible(User user, Unit unit) {
        return unit != null && unit.userIds.contains(user.id);
    }

    private Unit accessibleUnit(User user, String unitId) {
        Unit unit = units.get(unitId);
        if (!accessible(user, unit)) throw new HttpError(404, "Not found", "Unit " + unitId + " not found");
        return unit;
    }

    private JsonArray unitResources(User user) {
        JsonArray array = new JsonArray();
        units.values().stream().filter(u -> accessible(user, u)).forEach(unit -> {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("name", unit.name);
            attributes.addProperty("externalIdentifier", unit.externalIdentifier);
            attributes.addProperty("parentId", unit.parentId);
            attributes.addProperty("kind", unit.kind);
            array.add(resource("units", unit.id, attributes));
        });
        return array;
    }

    private JsonObject bookingResource(Booking booking) {
        JsonObject attributes = new JsonObject();
        attributes.addProperty("startsAt", iso(booking.startsAt));
        attributes.addProperty("endsAt", iso(booking.endsAt));
        attributes.addProperty("unitId", booking.unitId);
        return resource("unit_bookings", booking.id, attributes);
    }

    private JsonArray bookingResources(Predicate<Booking> filter) {
        JsonArray array = new JsonArray();
        bookings.values().stream().filter(filter).sorted(Comparator.comparingLong(b -> b.startsAt))
                .forEach(b -> array.add(bookingResource(b)));
        return array;
    }

    private static boolean overlaps(Booking b, long from, Long to) {
        return (b.endsAt == null || b.endsAt > from) && (to == null || b.startsAt < to);
    }

    /** The user's bookings in the range, or all bookings of one accessible unit when unit-ids is given. */
    private JsonArray bookingsInRange(User user, Map<String, String> query) {
        long from = time(query.get("starts-at"), "starts-at"), to = time(query.get("ends-at"), "ends-at");
        String unitId = query.get("unit-ids");
        if (unitId != null) accessibleUnit(user, unitId);
        return bookingResources(b -> !b.cancelled && overlaps(b, from, to)
                && (unitId != null ? b.unitId.equals(unitId) : b.userId.equals(user.id)));
    }

    private JsonArray currentBookings(User user) {
        long now = System.currentTimeMillis();
        return bookingResources(b -> b.userId.equals(user.id) && b.active(now));
    }

    private Booking book(User user, String unitId, long startsAt, Long endsAt, String uniqueRequestId) {
        Unit unit = accessibleUnit(user, unitId);
        if (uniqueRequestId != null) {
            for (Booking b : bookings.values()) {
                if (uniqueRequestId.equals(b.uniqueRequestId) && b.userId.equals(user.id)) return b;
            }
        }
        long now = System.currentTimeMillis();
        if (!unit.bookable) throw new HttpError(422, "Unprocessable entity", "Unit " + unit.id + " is not bookable");
        if (endsAt == null && unit.requiresEndsAt) throw new HttpError(422, "Unprocessable entity", "endsAt is required");
        if (endsAt != null && endsAt <= startsAt) throw new HttpError(422, "Unprocessable entity", "endsAt must be after startsAt");
        if (unit.maximumStartsAtOffsetInMinutes != null && startsAt > now + unit.maximumStartsAtOffsetInMinutes * 60_000L) {
            throw new HttpError(422, "Unprocessable entity", "startsAt is too far ahead");
        }
        if (endsAt != null) {
            long minutes = (endsAt - startsAt) / 60_000L;
            if (unit.durationMinimumInMinutes != null && minutes < unit.durationMinimumInMinutes) {
                throw new HttpError(422, "Unprocessable entity", "Booking is shorter than " + unit.durationMinimumInMinutes + " minutes");
            }
            if (unit.durationMaximumInMinutes != null && minutes > unit.durationMaximumInMinutes) {
                throw new HttpError(422, "Unprocessable entity", "Booking is longer than " + unit.durationMaximumInMinutes + " minutes");
            }
        }
        for (Booking b : bookings.values()) {
            if (b.unitId.equals(unit.id) && b.active(now) && overlaps(b, startsAt, endsAt)) {
                throw new HttpError(409, "Conflict", "Unit " + unit.id + " is already booked at that time");
            }
        }
        Booking booking = new Booking(nextId("booking"), unit.id, user.id, uniqueRequestId, startsAt, endsAt);
        bookings.put(booking.id, booking);
        return booking;
    }

    private JsonObject createBooking(User user, JsonObject attributes) {
        String endsAt = string(attributes, "endsAt");
        return bookingResource(book(user, string(attributes, "unitId"), time(string(attributes, "startsAt"), "startsAt"),
                endsAt == null ? null : time(endsAt, "endsAt"), null));
    }

    /** Books the unit itself, or else the first free bookable unit below it, for its longest duration. */
    private JsonObject bookInCluster(User user, JsonObject attributes) {
        String id = string(attributes, "unitOrClusterId");
        long startsAt = time(string(attributes, "startsAt"), "startsAt");
        Unit cluster = accessibleUnit(user, id);
        List<Unit> candidates = new ArrayList<>();
        candidates.add(cluster);
        units.values().stream().filter(u -> id.equals(u.parentId) && accessible(user, u)).forEach(candidates::add);
        HttpError last = new HttpError(409, "Conflict", "No unit of " + id + " is free");
        for (Unit unit : candidates) {
            Long endsAt = unit.durationMaximumInMinutes == null ? null : startsAt + unit.durationMaximumInMinutes * 60_000L;
            try {
                return bookingResource(book(user, unit.id, startsAt, endsAt, null));
            } catch (HttpError e) {
                last = e;
            }
        }
        throw last;
    }

    private JsonObject endNow(User user, String bookingId) {
        Booking booking = bookings.get(bookingId);
        if (booking == null || !booking.userId.equals(user.id)) throw new HttpError(404, "Not found", "Booking " + bookingId + " not found");
        long now = System.currentTimeMillis();
        if (!booking.active(now)) throw new HttpError(422, "Unprocessable entity", "Booking " + bookingId + " is not active");
        booking.ended = true;
        booking.endsAt = Math.max(now, booking.startsAt);
        return bookingResource(booking);
    }

    private MobileDevice ownDevice(User user, String deviceId) {
        MobileDevice device = mobileDevices.get(deviceId);
        if (device == null || !device.userId.equals(user.id)) throw new HttpError(404, "Not found", "User device " + deviceId + " not found");
        return device;
    }

    private JsonObject actuatorRequest(User user, JsonObject attributes) {
        Unit unit = accessibleUnit(user, string(attributes, "unitId"));
        String actuatorId = string(attributes, "actuatorId");
        if (!unit.actuatorIds.contains(actuatorId)) {
            throw new HttpError(422, "Unprocessable entity", "Actuator " + actuatorId + " is not in unit " + unit.id);
        }
        String userDeviceId = string(attributes, "userDeviceId");
        if (userDeviceId != null) ownDevice(user, userDeviceId);
        if (unit.requiresActuator || unit.bookable && unit.durationMaximumInMinutes != null) {
            long now = System.currentTimeMillis();
            boolean booked = bookings.values().stream().anyMatch(b -> b.unitId.equals(unit.id) && b.userId.equals(user.id)
                    && b.state(now).equals("ONGOING"));
            boolean bookedByOther = bookings.values().stream().anyMatch(b -> b.unitId.equals(unit.id) && !b.userId.equals(user.id)
                    && b.state(now).equals("ONGOING"));
            if (!booked && bookedByOther) throw new HttpError(403, "Forbidden", "Unit " + unit.id + " is booked by someone else");
        }
        String requestId = string(attributes, "requestId");
        ActuatorRequest request = actuatorRequests.values().stream()
                .filter(r -> r.userId.equals(user.id) && r.requestId != null && r.requestId.equals(requestId))
                .findFirst().orElse(null);
        if (request == null) {
            request = new ActuatorRequest(nextId("actuator-request"), user.id, unit.id, actuatorId,
                    string(attributes, "action"), requestId);
            actuatorRequests.put(request.id, request);
        }
        // A later post of the same request reports how the opening went.
        request.status = string(attributes, "status") != null ? string(attributes, "status") : "accepted";
        JsonObject out = attributes.deepCopy();
        out.addProperty("status", request.status);
        return resource("actuator_acting_requests", request.id, out);
    }

    // ---- GraphQL ----------------------------------------------------------------------------

    private static JsonObject graphQlErrors(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    private static JsonObject typed(String typename) {
        JsonObject object = new JsonObject();
        object.addProperty("__typename", typename);
        return object;
    }

    private JsonObject graphQl(User user, JsonObject request) {
        String operation = string(request, "operationName");
        JsonObject vars = request.has("variables") && request.get("variables").isJsonObject()
                ? request.getAsJsonObject("variables") : new JsonObject();
        JsonObject data = new JsonObject();
        try {
            switch (Objects.requireNonNullElse(operation, "")) {
                case "GetUser": data.add("viewer", viewer(user)); break;
                case "GetAllAccessiblePostBoxes": data.add("viewer", postBoxViewer(user)); break;
                case "RegisterMobileDevice": data.add("viewerRegisterMobileDevice", registerMobileDevice(user, vars)); break;
                case "CreateBooking": data.add("viewerBookUnit", createBookingGraphQl(user, vars)); break;
                case "RemoveBooking": data.add("viewerCancelUnitBooking", removeBooking(user, string(vars, "id"))); break;
                case "SetIotDeviceState": data.add("viewerSetIotDeviceState", setIotDeviceState(user, string(vars, "id"), string(vars, "state"))); break;
                case "GetBookings": {
                    JsonObject viewer = viewer(user);
                    viewer.add("unitBookings", bookingConnection(vars, b -> b.userId.equals(user.id), false));
                    data.add("viewer", viewer);
                    break;
                }
                case "GetBookingParameter": data.add("units", unitConnection(user, vars, true)); break;
                case "GetSchedule": data.add("units", unitConnection(user, vars, false)); break;
                case "GetRootUnits": data.add("units", rootUnits(user)); break;
                case "GetBookableUnits": data.add("units", bookableUnits(user, vars)); break;
                default: return graphQlErrors("Unknown operation " + operation);
            }
        } catch (HttpError e) {
            return graphQlErrors(e.getMessage());
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    private JsonObject viewer(User user) {
        JsonObject viewer = typed("Viewer");
        viewer.addProperty("id", user.id);
        viewer.addProperty("fullName", user.fullName);
        return viewer;
    }

    private JsonObject postBoxViewer(User user) {
        JsonArray unitNodes = new JsonArray();
        units.values().stream().filter(u -> accessible(user, u)).forEach(unit -> {
            JsonArray deviceNodes = new JsonArray();
            iotDevices.values().stream().filter(d -> d.unitId.equals(unit.id)).forEach(device -> {
                JsonObject connector = typed(device.kind);
                if (device.pkaIdShort != null) connector.addProperty("pkaIdShort", device.pkaIdShort);
                if (device.kind.equals("MyRenzBox")) {
                    connector.addProperty("username", device.username);
                    connector.addProperty("password", device.password);
                }
                JsonObject thing = typed("Thing");
                thing.add("connector", connector);
                JsonArray things = new JsonArray();
                things.add(thing);
                JsonObject property = typed("Binary");
                property.add("things", things);
                JsonArray properties = new JsonArray();
                properties.add(property);
                JsonObject node = typed("IotDevice");
                node.addProperty("id", device.id);
                node.addProperty("state", device.state);
                node.add("properties", properties);
                deviceNodes.add(node);
            });
            JsonObject iot = typed("IotDeviceConnection");
            iot.add("nodes", deviceNodes);
            JsonObject node = unitNode(unit);
            node.add("iotDevices", iot);
            unitNodes.add(node);
        });
        JsonObject accessible = typed("UnitConnection");
        accessible.add("nodes", unitNodes);
        JsonObject viewer = typed("Viewer");
        viewer.add("accessibleUnits", accessible);
        return viewer;
    }

    private JsonObject setIotDeviceState(User user, String id, String state) {
        IotDevice device = id == null ? null : iotDevices.get(id);
        if (device == null || !accessible(user, units.get(device.unitId))) throw new HttpError(404, "", "IoT device " + id + " not found");
        if (!device.states().contains(state)) throw new HttpError(422, "", "A " + device.kind + " takes no state " + state);
        device.state = state;
        JsonObject node = typed("IotDevice");
        node.addProperty("id", device.id);
        node.addProperty("state", device.state);
        JsonObject payload = typed("ViewerSetIotDeviceStatePayload");
        payload.add("iotDevice", node);
        return payload;
    }

    private JsonObject registerMobileDevice(User user, JsonObject vars) {
        String unique = string(vars, "uniqueDeviceIdentifier");
        if (unique == null || string(vars, "rsaPublicKey") == null) throw new HttpError(422, "", "uniqueDeviceIdentifier and rsaPublicKey are required");
        MobileDevice device = mobileDevices.values().stream()
                .filter(d -> d.userId.equals(user.id) && d.uniqueDeviceIdentifier.equals(unique))
                .findFirst().orElse(null);
        if (device == null) {
            device = new MobileDevice(nextId("mobile-device"), user.id, unique);
            mobileDevices.put(device.id, device);
        }
        device.rsaPublicKey = string(vars, "rsaPublicKey");
        device.pushNotificationsToken = string(vars, "pushNotificationToken");
        device.blueidIdentifier = string(vars, "blueIdIdentifier");
        JsonObject mobileDevice = typed("MobileDevice");
        mobileDevice.addProperty("id", device.id);
        JsonObject payload = typed("ViewerRegisterMobileDevicePayload");
        payload.add("mobileDevice", mobileDevice);
        return payload;
    }

    private JsonObject unitNode(Unit unit) {
        JsonObject node = typed("Unit");
        node.addProperty("id", unit.id);
        node.addProperty("name", unit.name);
        return node;
    }

    private JsonObject createBookingGraphQl(User user, JsonObject vars) {
        String endsAt = string(vars, "endsAt");
        Booking booking = book(user, string(vars, "unitId"), time(string(vars, "startsAt"), "startsAt"),
                endsAt == null ? null : time(endsAt, "endsAt"), string(vars, "uniqueRequestId"));
        JsonObject payload = typed("ViewerBookUnitPayload");
        payload.add("unitBooking", bookingNode(booking, false));
        payload.add("unit", unitNode(units.get(booking.unitId)));
        return payload;
    }

    private JsonObject removeBooking(User user, String id) {
        Booking booking = bookings.get(id);
        if (booking == null || !booking.userId.equals(user.id)) throw new HttpError(404, "", "Booking " + id + " not found");
        if (!booking.state(System.currentTimeMillis()).equals("PLANNED")) throw new HttpError(422, "", "Only planned bookings can be removed");
        booking.cancelled = true;
        JsonObject payload = typed("ViewerCancelUnitBookingPayload");
        payload.add("unitBooking", bookingNode(booking, false));
        return payload;
    }

    private JsonObject bookingNode(Booking booking, boolean withUser) {
        JsonObject node = typed("UnitBooking");
        node.addProperty("startsAt", iso(booking.startsAt));
        node.addProperty("endsAt", iso(booking.endsAt));
        if (withUser) {
            JsonObject user = typed("User");
            user.addProperty("id", booking.userId);
            node.add("user", user);
        } else {
            node.addProperty("id", booking.id);
            node.add("unit", unitNode(units.get(booking.unitId)));
        }
        return node;
    }

    /** Bookings that end after endsAfter, start before startsBefore, in the given states; paged by first/after. */
    private JsonObject bookingConnection(JsonObject vars, Predicate<Booking> owner, boolean schedule) {
        long now = System.currentTimeMillis();
        long endsAfter = time(string(vars, "endsAfter"), "endsAfter");
        String startsBefore = string(vars, "startsBefore");
        Long before = startsBefore == null ? null : time(startsBefore, "startsBefore");
        List<String> states = new ArrayList<>();
        JsonElement stateList = vars.get("states");
        if (stateList != null && stateList.isJsonArray()) stateList.getAsJsonArray().forEach(s -> states.add(s.getAsString()));
        List<Booking> matching = new ArrayList<>();
        bookings.values().stream().filter(owner)
                .filter(b -> overlaps(b, endsAfter, before))
                .filter(b -> states.isEmpty() || states.contains(b.state(now)))
                .sorted(Comparator.comparingLong((Booking b) -> b.startsAt).thenComparing(b -> b.id))
                .forEach(matching::add);
        int from = 0;
        String after = string(vars, "after");
        if (after != null) {
            for (int i = 0; i < matching.size(); i++) {
                if (matching.get(i).id.equals(after)) from = i + 1;
            }
        }
        JsonElement firstElement = vars.get("first");
        int first = firstElement == null || firstElement.isJsonNull() ? matching.size() : firstElement.getAsInt();
        int to = Math.min(matching.size(), from + first);
        JsonArray nodes = new JsonArray();
        for (Booking b : matching.subList(Math.min(from, to), to)) nodes.add(bookingNode(b, schedule));
        JsonObject pageInfo = typed("PageInfo");
        pageInfo.add("endCursor", to > from ? new com.google.gson.JsonPrimitive(matching.get(to - 1).id) : JsonNull.INSTANCE);
        pageInfo.addProperty("hasNextPage", to < matching.size());
        JsonObject connection = typed("UnitBookingConnection");
        connection.add("nodes", nodes);
        connection.add("pageInfo", pageInfo);
        return connection;
    }

    /** Accessible units whose parent the user cannot access (or which have none). */
    private JsonObject rootUnits(User user) {
        JsonArray nodes = new JsonArray();
        units.values().stream()
                .filter(u -> accessible(user, u) && (u.parentId == null || !accessible(user, units.get(u.parentId))))
                .forEach(u -> nodes.add(unitNode(u)));
        JsonObject connection = typed("UnitConnection");
        connection.add("nodes", nodes);
        return connection;
    }

    /** Accessible bookable units below the parent, paged by first/after, each with its bookings. */
    private JsonObject bookableUnits(User user, JsonObject vars) {
        String parentId = string(vars, "parentUnitId");
        List<Unit> matching = new ArrayList<>();
        units.values().stream().filter(u -> parentId.equals(u.parentId) && u.bookable && accessible(user, u)).forEach(matching::add);
        int from = 0;
        String after = string(vars, "after");
        for (int i = 0; after != null && i < matching.size(); i++) {
            if (matching.get(i).id.equals(after)) from = i + 1;
        }
        JsonElement firstElement = vars.get("first");
        int to = Math.min(matching.size(), firstElement == null || firstElement.isJsonNull() ? matching.size() : from + firstElement.getAsInt());
        // The units are paged; the bookings of each unit are not.
        JsonObject bookingVars = vars.deepCopy();
        bookingVars.remove("first");
        bookingVars.remove("after");
        JsonArray nodes = new JsonArray();
        for (Unit unit : matching.subList(Math.min(from, to), to)) {
            JsonObject node = unitNode(unit);
            node.addProperty("externalIdentifier", unit.externalIdentifier);
            JsonObject bookingsOfUnit = bookingConnection(bookingVars, b -> b.unitId.equals(unit.id), true);
            bookingsOfUnit.remove("pageInfo");
            node.add("unitBookings", bookingsOfUnit);
            nodes.add(node);
        }
        JsonObject pageInfo = typed("PageInfo");
        pageInfo.add("endCursor", to > from ? new com.google.gson.JsonPrimitive(matching.get(to - 1).id) : JsonNull.INSTANCE);
        pageInfo.addProperty("hasNextPage", to < matching.size());
        JsonObject connection = typed("UnitConnection");
        connection.add("nodes", nodes);
        connection.add("pageInfo", pageInfo);
        return connection;
    }

    private JsonObject unitConnection(User user, JsonObject vars, boolean bookableSetting) {
        Unit unit = units.get(string(vars, "unitId"));
        JsonArray nodes = new JsonArray();
        if (accessible(user, unit)) {
            JsonObject node = typed("Unit");
            if (bookableSetting) {
                JsonObject setting = null;
                if (unit.bookable) {
                    setting = typed("UnitBookableSetting");
                    setting.addProperty("durationMinimumInMinutes", unit.durationMinimumInMinutes);
                    setting.addProperty("durationMaximumInMinutes", unit.durationMaximumInMinutes);
                    setting.addProperty("maximumStartsAtOffsetInMinutes", unit.maximumStartsAtOffsetInMinutes);
                    setting.addProperty("requiresEndsAt", unit.requiresEndsAt);
                    setting.addProperty("requiresActuator", unit.requiresActuator);
                }
                node.add("bookableSetting", setting);
            } else {
                node.add("unitBookings", bookingConnection(vars, b -> b.unitId.equals(unit.id), true));
            }
            nodes.add(node);
        }
        JsonObject connection = typed("UnitConnection");
        connection.add("nodes", nodes);
        return connection;
    }
}
