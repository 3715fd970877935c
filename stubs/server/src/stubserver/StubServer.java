// Stand-in for the app's REST backend (not available here): a small working server on this machine,
// with in-memory data seeded from stubs/server/data.json. Runs beside the app (README, tests).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as the server saw it, for a person or a test to look at. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> fields;
        public final List<String> files;

        Request(String method, String path, Map<String, String> fields, List<String> files) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.files = files;
        }
    }

    static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Double> gatewayPayments = new HashMap<>();
    /** Uploaded files (photos, KYC scans) by the path the server serves them under. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private long nextId = 1000;

    public StubServer(Path seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json"));
        server.start(port);
        System.out.println("stub server on " + server.baseUrl());
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The OTP last sent to this number, as the SMS would carry it. */
    public synchronized String otpSentTo(String mobile) {
        return otps.get(mobile);
    }

    /** The payment gateway's word that a payment of this amount was captured under this id. */
    public synchronized void capturePayment(String paymentId, double amount) {
        gatewayPayments.put(paymentId, amount);
    }

    public synchronized JsonObject user(long id) {
        return find("users", "id", id);
    }

    public synchronized JsonObject ride(long id) {
        return find("rides", "id", id);
    }

    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) if (r.path.startsWith(pathPrefix)) out.add(r);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> fields = new LinkedHashMap<>();
            List<String> files = new ArrayList<>();
            Map<String, byte[]> fileBytes = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), fields);
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type, fields, files, fileBytes);
            } else if (type.startsWith("application/json") && body.length > 0) {
                flatten("", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)), fields);
            }
            requests.add(new Request(ex.getRequestMethod(), path, fields, files));
            synchronized (this) {
                byte[] upload = uploads.get(path);
                if (upload != null && ex.getRequestMethod().equals("GET")) {
                    ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                    ex.sendResponseHeaders(200, upload.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(upload);
                    }
                    return;
                }
                reply = route(ex.getRequestMethod(), path, fields, files, fileBytes,
                        ex.getRequestHeaders().getFirst("X-USER-EMAIL"), ex.getRequestHeaders().getFirst("X-USER-TOKEN"));
            }
        } catch (RuntimeException e) {
            reply = error(400, "bad request: " + e.getMessage());
        }
        byte[] out = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, Map<String, String> f, List<String> files, Map<String, byte[]> fileBytes, String email, String token) {
        Matcher m;
        if (method.equals("GET") && path.equals("/api/v1/cities")) return ok(list("cities"));
        if (method.equals("GET") && path.equals("/api/v2/cities")) return nearestCity(num(f, "lat"), num(f, "lng"));
        if (method.equals("GET") && (m = match("/api/v1/cities/(\\d+)", path)) != null) {
            JsonObject city = find("cities", "id", Long.parseLong(m.group(1)));
            return city == null ? error(404, "City not found") : ok(city);
        }
        if (method.equals("GET") && (m = match("/api/v1/cities/(\\d+)/fare_charts", path)) != null) {
            JsonObject out = status("success");
            out.add("plans", where("fare_charts", "city_id", Long.parseLong(m.group(1))));
            return new Reply(200, out);
        }
        if (method.equals("GET") && (m = match("/api/v2/cities/(\\d+)/subscription_plans", path)) != null) {
            return subscriptionPlans(Long.parseLong(m.group(1)), (long) num(f, "user_id"));
        }
        if (method.equals("POST") && path.equals("/api/v1/users/generate_otp")) return generateOtp(f);
        if (method.equals("POST") && path.equals("/api/v1/users/verify_otp")) return verifyOtp(f);
        if (method.equals("GET") && (m = match("/api/v1/users/(\\d+)", path)) != null) {
            JsonObject user = user(Long.parseLong(m.group(1)));
            return user == null ? error(404, "User not found") : ok(userDetails(user));
        }
        if (method.equals("PATCH") && (m = match("/api/v1/users/(\\d+)", path)) != null) {
            JsonObject user = authorised(Long.parseLong(m.group(1)), email, token);
            return user == null ? error(401, "Unauthorised") : updateUser(user, f, files, fileBytes);
        }
        if (method.equals("GET") && path.equals("/api/v1/parking_lots")) return new Reply(200, stations(num(f, "lat"), num(f, "lng"), num(f, "radius"), (int) num(f, "count")));
        if (method.equals("GET") && (m = match("/api/v1/pages/([a-z_]+)", path)) != null) {
            JsonObject page = find("pages", "slug", m.group(1));
            return page == null ? error(404, "Page not found") : ok(page);
        }
        if (method.equals("GET") && (m = match("/api/v1/vehicles/([A-Za-z0-9]+)", path)) != null) {
            JsonObject vehicle = find("vehicles", "serial", m.group(1));
            return vehicle == null ? error(404, "Vehicle not found") : ok(vehicle);
        }
        if (method.equals("POST") && path.equals("/api/v2/rides/request")) return requestRide(f);
        if (method.equals("POST") && path.equals("/api/v2/rides/issue")) return issueRide(f);
        if (method.equals("GET") && path.equals("/api/v1/rides/users_report")) return usersReport((int) num(f, "limit"));
        if (method.equals("GET") && path.equals("/api/v1/rides")) return rides(f);
        if (method.equals("GET") && (m = match("/api/v1/rides/(\\d+)", path)) != null) {
            JsonObject ride = ride(Long.parseLong(m.group(1)));
            return ride == null ? error(404, "Ride not found") : ok(ride);
        }
        if (method.equals("GET") && (m = match("/api/v1/rides/(\\d+)/end_request", path)) != null) {
            JsonObject ride = ride(Long.parseLong(m.group(1)));
            if (ride == null || !"started".equals(str(ride, "status"))) return error(422, "No ride in progress");
            // where the rider ends the ride: the ride's end point
            ride.getAsJsonObject("properties").addProperty("to_lat", f.get("lat"));
            ride.getAsJsonObject("properties").addProperty("to_lng", f.get("lng"));
            Map<String, String> out = new HashMap<>();
            out.put("status", "ok");
            out.put("message", "Lock the cycle to end the ride");
            return new Reply(200, out);
        }
        if (method.equals("PATCH") && (m = match("/api/v2/rides/(\\d+)/return", path)) != null) return returnRide(Long.parseLong(m.group(1)));
        if (method.equals("POST") && (m = match("/api/v1/rides/(\\d+)/locations", path)) != null) return trail(Long.parseLong(m.group(1)), f);
        if (method.equals("GET") && path.equals("/api/v2/app_versions")) return appVersions(f);
        if (method.equals("POST") && path.equals("/api/v1/complaints")) return complaint(f, files);
        if (path.startsWith("/api/v1/payments") || path.startsWith("/api/v2/payments")) {
            JsonObject user = authorised((long) num(f, "user_id"), email, token);
            if (user == null) return error(401, "Unauthorised");
            if (method.equals("GET") && path.equals("/api/v1/payments")) return history(user, f);
            if (method.equals("GET") && path.equals("/api/v2/payments/denominations")) return ok(where("denominations", "city_id", (long) num(f, "city_id")));
            if (method.equals("POST") && path.equals("/api/v1/payments/recharge")) return recharge(user, f);
            if (method.equals("POST") && path.equals("/api/v2/payments")) return buyPlan(user, f);
        }
        return error(404, "No route " + method + " " + path);
    }

    // ---- cities, stations, pages

    private Reply nearestCity(double lat, double lng) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : list("cities")) {
            JsonObject c = e.getAsJsonObject();
            double km = km(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best == null || bestKm > 50 ? error(404, "No city near you") : ok(best);
    }

    private JsonArray stations(double lat, double lng, double radiusKm, int count) {
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : list("parking_lots")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            double km = km(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
            if (radiusKm > 0 && km > radiusKm) continue;
            s.addProperty("distance", Math.round(km * 100) / 100.0);
            int normal = 0, electric = 0;
            for (JsonElement v : list("vehicles")) {
                JsonObject vehicle = v.getAsJsonObject();
                if (vehicle.get("nearby_parking_lot_id").getAsLong() != s.get("key").getAsLong() || !"available".equals(str(vehicle, "aasm_state"))) continue;
                if ("e-cycle".equals(str(vehicle, "vehicle_type"))) electric++; else normal++;
            }
            s.addProperty("cycle_count", normal);
            s.addProperty("e_cycle_count", electric);
            s.addProperty("available_vehicles", normal + electric);
            s.addProperty("available_vechiles", normal + electric);
            s.addProperty("available_slots", s.get("max_capacity").getAsInt() - normal - electric);
            near.add(s);
        }
        near.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject s : near.subList(0, count > 0 ? Math.min(count, near.size()) : near.size())) out.add(s);
        return out;
    }

    // ---- users and OTP

    private Reply generateOtp(Map<String, String> f) {
        String mobile = f.getOrDefault("user.mobile_number", f.get("request.mobile_number"));
        if (mobile == null || !mobile.matches("\\d{10}")) return error(422, "Enter a valid mobile number");
        String otp = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        otps.put(mobile, otp);
        String city = f.getOrDefault("user.city_id", f.get("request.city_id"));
        if (city != null) otps.put(mobile + ".city", city);
        System.out.println("stub server: OTP for " + mobile + " is " + otp);
        JsonObject out = status("success");
        out.addProperty("message", "OTP sent to " + mobile);
        return new Reply(200, out);
    }

    private Reply verifyOtp(Map<String, String> f) {
        String mobile = f.get("mobile_number");
        String otp = f.get("otp");
        if (otp == null || !otp.equals(otps.get(mobile))) return error(422, "Invalid OTP");
        otps.remove(mobile);
        JsonObject user = find("users", "mobile_number", mobile);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId++);
            user.addProperty("mobile_number", mobile);
            user.addProperty("email", mobile + "@riders.example");
            user.addProperty("home_city_id", Long.parseLong(otps.getOrDefault(mobile + ".city", "3")));
            user.addProperty("u_serial", String.format(Locale.US, "U%05d", user.get("id").getAsLong()));
            user.addProperty("is_active", false);
            user.addProperty("is_kyc_completed", false);
            user.addProperty("is_membership_verified", false);
            user.addProperty("firebase_key", "");
            user.addProperty("subscription_days_remain", 0);
            user.addProperty("show_subscription_alert", false);
            user.addProperty("created_at", now());
            JsonObject profile = new JsonObject();
            profile.addProperty("id", user.get("id").getAsLong());
            user.add("profile", profile);
            JsonObject account = new JsonObject();
            account.addProperty("status", "active");
            account.addProperty("balance", 0.0);
            user.add("account", account);
            list("users").add(user);
        }
        user.addProperty("authentication_token", token());
        return new Reply(200, userDetails(user));
    }

    private JsonObject authorised(long userId, String email, String token) {
        JsonObject user = user(userId);
        if (user == null || email == null || token == null) return null;
        return email.equals(str(user, "email")) && token.equals(str(user, "authentication_token")) ? user : null;
    }

    private JsonObject userDetails(JsonObject user) {
        JsonObject out = new JsonObject();
        JsonObject plain = user.deepCopy();
        for (String k : new String[]{"profile", "account", "subscription", "authentication_token"}) plain.remove(k);
        JsonObject city = find("cities", "id", user.get("home_city_id").getAsLong());
        if (city != null) plain.addProperty("home_city_name", str(city, "name"));
        out.addProperty("status", "success");
        out.add("user", plain);
        out.add("profile", user.get("profile"));
        out.add("account", user.get("account"));
        out.add("wallet", user.get("account"));
        if (user.has("subscription")) out.add("subscription", user.get("subscription"));
        if (user.has("authentication_token")) out.add("authentication_token", user.get("authentication_token"));
        out.add("data", out.deepCopy());
        return out;
    }

    private Reply updateUser(JsonObject user, Map<String, String> f, List<String> files, Map<String, byte[]> fileBytes) {
        JsonObject profile = user.getAsJsonObject("profile");
        for (Map.Entry<String, String> e : f.entrySet()) {
            Matcher m = match("user\\[profile_attributes\\]\\[([a-z0-9_]+)\\]", e.getKey());
            // a date column: "19900517" or "1990-05-17" is stored, and read back, as 1990-05-17
            if (m != null && m.group(1).equals("dob")) profile.addProperty("dob", e.getValue().replaceAll("^(\\d{4})-?(\\d{2})-?(\\d{2})$", "$1-$2-$3"));
            else if (m != null && !m.group(1).equals("id")) profile.addProperty(m.group(1), e.getValue());
            else if ((m = match("user\\[([a-z_]+)\\]", e.getKey())) != null) user.addProperty(m.group(1), e.getValue());
        }
        for (String file : files) {
            String field = file.replaceAll(".*\\[([a-z0-9_]+)\\]$", "$1");
            String served = "/uploads/" + user.get("id").getAsLong() + "/" + field;
            uploads.put(served, fileBytes.get(file));
            String url = baseUrl() + served.substring(1);
            if (field.equals("avatar")) profile.addProperty("avatar_small_url", url);
            else profile.addProperty(field + "_original_url", url);
            if (field.startsWith("id_proof_scan")) profile.addProperty(field, url);
            if (field.startsWith("id_proof_scan")) profile.addProperty(field + "_file_name", field + ".jpg");
        }
        // The ID's type is the server's: the KYC form sends none yet waits for one; Aadhaar is the only kind the app knows.
        if (profile.has("id_proof_serial") && !profile.has("id_proof_type")) profile.addProperty("id_proof_type", "aadhar_card");
        if (profile.has("id_proof_scan") && profile.has("id_proof_serial")) user.addProperty("is_kyc_completed", true);
        return new Reply(200, userDetails(user));
    }

    // ---- rides

    private Reply requestRide(Map<String, String> f) {
        JsonObject user = user((long) num(f, "user_id"));
        if (user == null) return error(404, "User not found");
        JsonObject vehicle = find("vehicles", "serial", f.get("vehicle_no"));
        if (vehicle == null) return error(404, "Vehicle not found");
        if (!"available".equals(str(vehicle, "aasm_state"))) return error(422, "This cycle is not available");
        if (openRide(user.get("id").getAsLong()) != null) return error(422, "You already have a ride in progress");
        JsonObject city = find("cities", "id", vehicle.get("city_id").getAsLong());
        double balance = user.getAsJsonObject("account").get("balance").getAsDouble();
        if (city != null && !user.has("subscription") && balance < city.get("minimum_balance").getAsDouble()) {
            return error(422, "Your wallet balance is below the minimum of " + city.get("minimum_balance").getAsDouble());
        }
        JsonObject out = status("success");
        out.addProperty("message", "Vehicle ready");
        JsonObject d = new JsonObject();
        d.add("vehicle", vehicle);
        d.add("rate", fareChart(vehicle));
        out.add("data", d);
        return new Reply(200, out);
    }

    private Reply issueRide(Map<String, String> f) {
        JsonObject user = user((long) num(f, "user_id"));
        JsonObject vehicle = find("vehicles", "serial", f.get("vehicle_no"));
        if (user == null || vehicle == null) return error(404, "User or vehicle not found");
        if (!"available".equals(str(vehicle, "aasm_state"))) return error(422, "This cycle is not available");
        JsonObject ride = new JsonObject();
        ride.addProperty("id", nextId++);
        ride.addProperty("status", "started");
        ride.addProperty("user_id", user.get("id").getAsLong());
        ride.addProperty("user_name", profileName(user));
        ride.addProperty("started_at", rideTime(new Date()));
        ride.addProperty("started_ms", System.currentTimeMillis());
        JsonObject props = new JsonObject();
        props.addProperty("from_lat", num(f, "lat"));
        props.addProperty("from_lng", num(f, "lng"));
        ride.add("properties", props);
        ride.add("vehicle", vehicle);
        ride.add("trail", new JsonArray());
        vehicle.addProperty("aasm_state", "in_ride");
        list("rides").add(ride);
        JsonObject out = status("success");
        out.addProperty("message", "Ride started");
        out.add("data", ride);
        return new Reply(200, out);
    }

    private Reply rides(Map<String, String> f) {
        long userId = (long) num(f, "user_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : list("rides")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsLong() == userId && (!f.containsKey("status") || f.get("status").equals(str(r, "status")))) mine.add(r);
        }
        Collections.reverse(mine);
        int per = f.containsKey("per") ? (int) num(f, "per") : mine.size();
        int page = f.containsKey("page") ? Math.max(1, (int) num(f, "page")) : 1;
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(mine.size(), page * per); i++) data.add(mine.get(i));
        JsonObject out = status("success");
        out.addProperty("messages", data.size() == 0 ? "No rides found" : "");
        out.add("data", data);
        return new Reply(200, out);
    }

    private Reply returnRide(long rideId) {
        JsonObject ride = ride(rideId);
        if (ride == null || !"started".equals(str(ride, "status"))) return error(422, "No ride in progress");
        JsonObject vehicle = find("vehicles", "serial", str(ride.getAsJsonObject("vehicle"), "serial"));
        JsonObject user = user(ride.get("user_id").getAsLong());
        long seconds = Math.max(1, (System.currentTimeMillis() - ride.get("started_ms").getAsLong()) / 1000);
        int minutes = (int) Math.ceil(seconds / 60.0);
        double fare = fare(vehicle, user, minutes);
        double km = 0;
        JsonArray trail = ride.getAsJsonArray("trail");
        for (int i = 1; i < trail.size(); i++) {
            JsonObject a = trail.get(i - 1).getAsJsonObject(), b = trail.get(i).getAsJsonObject();
            km += km(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(), b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
        }
        JsonObject props = ride.getAsJsonObject("properties");
        props.addProperty("ride_duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        props.addProperty("ride_duration_in_min", minutes);
        props.addProperty("ride_distance", Math.round(km * 100) / 100.0);
        props.addProperty("ride_calories", Math.round(km * 30));
        props.addProperty("ride_speed", Math.round(km / (seconds / 3600.0) * 10) / 10.0);
        ride.addProperty("status", "finished");
        ride.addProperty("finished_at", rideTime(new Date()));
        ride.addProperty("fare", fare);
        vehicle.addProperty("aasm_state", "available");
        if (fare > 0) debit(user, fare, "Ride " + rideId, "Ride", rideId);
        JsonObject profile = user.getAsJsonObject("profile");
        profile.addProperty("total_km_ridden", profileNum(profile, "total_km_ridden") + km);
        profile.addProperty("total_cal_burnt", profileNum(profile, "total_cal_burnt") + km * 30);
        profile.addProperty("total_co2_emission_saved", profileNum(profile, "total_co2_emission_saved") + km * 0.12);
        JsonObject out = status("success");
        out.addProperty("message", "Ride ended. Fare " + fare);
        out.add("data", ride);
        return new Reply(200, out);
    }

    /** Fare from the city's fare chart: each started block of additional_time minutes costs additional_charge,
     *  less the free minutes of the user's plan for that vehicle type. */
    double fare(JsonObject vehicle, JsonObject user, int minutes) {
        JsonObject chart = fareChart(vehicle);
        if (chart == null) return 0;
        int free = 0;
        if (user.has("subscription")) {
            for (JsonElement e : user.getAsJsonObject("subscription").getAsJsonObject("plan").getAsJsonArray("free_minutes")) {
                if (str(e.getAsJsonObject(), "vehicle_type").equals(str(vehicle, "vehicle_type"))) free = e.getAsJsonObject().get("free_time").getAsInt();
            }
        }
        int charged = Math.max(0, minutes - free);
        return Math.ceil(charged / chart.get("additional_time").getAsDouble()) * chart.get("additional_charge").getAsDouble();
    }

    private JsonObject fareChart(JsonObject vehicle) {
        for (JsonElement e : where("fare_charts", "city_id", vehicle.get("city_id").getAsLong())) {
            if (str(e.getAsJsonObject(), "vehicle_type").equals(str(vehicle, "vehicle_type"))) return e.getAsJsonObject();
        }
        return null;
    }

    private Reply trail(long rideId, Map<String, String> f) {
        JsonObject ride = ride(rideId);
        if (ride == null) return error(404, "Ride not found");
        JsonObject point = new JsonObject();
        point.addProperty("latitude", num(f, f.containsKey("latitude") ? "latitude" : "lat"));
        point.addProperty("longitude", num(f, f.containsKey("longitude") ? "longitude" : "lng"));
        ride.getAsJsonArray("trail").add(point);
        return new Reply(200, status("success"));
    }

    private JsonObject openRide(long userId) {
        for (JsonElement e : list("rides")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_id").getAsLong() == userId && "started".equals(str(r, "status"))) return r;
        }
        return null;
    }

    private Reply usersReport(int limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject(), p = u.getAsJsonObject("profile"), row = new JsonObject();
            int count = 0;
            for (JsonElement r : list("rides")) if (r.getAsJsonObject().get("user_id").getAsLong() == u.get("id").getAsLong()) count++;
            row.addProperty("user_id", u.get("id").getAsLong());
            row.addProperty("user_name", profileName(u));
            row.addProperty("total_rides", count);
            row.addProperty("total_distance", profileNum(p, "total_km_ridden"));
            row.addProperty("total_calories", profileNum(p, "total_cal_burnt"));
            row.addProperty("total_co2_saved", profileNum(p, "total_co2_emission_saved"));
            rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(b.get("total_distance").getAsDouble(), a.get("total_distance").getAsDouble()));
        JsonArray data = new JsonArray();
        for (JsonObject r : rows.subList(0, limit > 0 ? Math.min(limit, rows.size()) : rows.size())) data.add(r);
        return ok(data);
    }

    // ---- money

    private Reply history(JsonObject user, Map<String, String> f) {
        String type = f.getOrDefault("transaction_type", "all");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("user_id").getAsLong() == user.get("id").getAsLong() && (type.equals("all") || type.equals(str(t, "transaction_type")))) mine.add(t);
        }
        Collections.reverse(mine);
        int per = f.containsKey("per_page") ? (int) num(f, "per_page") : 10;
        int page = f.containsKey("page") ? Math.max(1, (int) num(f, "page")) : 1;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(mine.size(), page * per); i++) out.add(mine.get(i));
        return new Reply(200, out);
    }

    private Reply recharge(JsonObject user, Map<String, String> f) {
        Double amount = gatewayPayments.remove(f.get("payment_id"));
        if (amount == null) return error(422, "Payment not found at the gateway");
        credit(user, amount, "Wallet recharge " + f.get("payment_id"));
        return new Reply(200, user.getAsJsonObject("account"));
    }

    private Reply buyPlan(JsonObject user, Map<String, String> f) {
        Double paid = gatewayPayments.remove(f.get("payment_id"));
        if (paid == null) return error(422, "Payment not found at the gateway");
        double due = num(f, "subscription_amount") + num(f, "recharge_amount", 0) + num(f, "registration_amount", 0);
        if (Math.abs(paid - due) > 0.001) return error(422, "Paid " + paid + " but " + due + " is due");
        JsonObject plan = find("subscription_plans", "id", (long) num(f, "subscription_plan_id"));
        if (plan == null) return error(404, "Plan not found");
        if (num(f, "recharge_amount", 0) > 0) credit(user, num(f, "recharge_amount"), "Wallet recharge " + f.get("payment_id"));
        if (num(f, "registration_amount", 0) > 0) user.addProperty("registered", true);
        JsonObject sub = new JsonObject();
        sub.addProperty("id", nextId++);
        sub.addProperty("user_id", user.get("id").getAsLong());
        sub.addProperty("is_active", true);
        sub.addProperty("purchase_datetime", now());
        sub.addProperty("expiry_datetime", format(new Date(System.currentTimeMillis() + plan.get("validity").getAsLong() * 86_400_000L)));
        sub.addProperty("payment_gateway_ref", f.get("payment_id"));
        sub.add("plan", plan);
        user.add("subscription", sub);
        user.addProperty("subscription_days_remain", plan.get("validity").getAsInt());
        JsonObject out = status("success");
        out.addProperty("message", "Plan " + str(plan, "title") + " bought");
        JsonObject d = new JsonObject();
        d.add("subscription", sub);
        out.add("data", d);
        return new Reply(200, out);
    }

    private Reply subscriptionPlans(long cityId, long userId) {
        JsonObject user = user(userId);
        JsonObject d = new JsonObject();
        d.add("subscription_plans", where("subscription_plans", "city_id", cityId));
        d.addProperty("registered", user != null && user.has("registered"));
        JsonObject city = find("cities", "id", cityId);
        d.addProperty("registration_fee", city == null ? 0 : city.get("registration_fee").getAsDouble());
        return ok(d);
    }

    private void credit(JsonObject user, double amount, String remarks) {
        move(user, amount, "credit", remarks, "Payment", nextId++);
    }

    private void debit(JsonObject user, double amount, String remarks, String type, long id) {
        move(user, -amount, "debit", remarks, type, id);
    }

    private void move(JsonObject user, double amount, String kind, String remarks, String accountable, long accountableId) {
        JsonObject account = user.getAsJsonObject("account");
        double balance = account.get("balance").getAsDouble() + amount;
        account.addProperty("balance", balance);
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("user_id", user.get("id").getAsLong());
        t.addProperty("transaction_type", kind);
        t.addProperty("accountable_type", accountable);
        t.addProperty("accountable_id", accountableId);
        t.addProperty("amount", Math.abs(amount));
        t.addProperty("balance_after", balance);
        t.addProperty("remarks", remarks);
        t.addProperty("created_at", now());
        t.addProperty("updated_at", now());
        list("transactions").add(t);
    }

    // ---- complaints, versions

    private Reply complaint(Map<String, String> f, List<String> files) {
        if (!f.containsKey("issue_category")) return error(422, "Issue category is required");
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        for (String k : new String[]{"user_id", "vehicle_serial_no", "latitude", "longitude", "issue_category", "issue_part", "comments"}) {
            if (f.containsKey(k)) c.addProperty(k, f.get(k));
        }
        JsonObject vehicle = find("vehicles", "serial", f.getOrDefault("vehicle_serial_no", ""));
        if (vehicle != null) {
            c.addProperty("vehicle_id", vehicle.get("id").getAsLong());
            vehicle.addProperty("has_issue", true);
        }
        c.addProperty("attachments", files.size());
        list("complaints").add(c);
        JsonObject out = status("success");
        out.addProperty("message", "Thank you, your complaint is registered");
        out.add("data", c);
        return new Reply(200, out);
    }

    private Reply appVersions(Map<String, String> f) {
        JsonObject latest = data.getAsJsonObject("app_version");
        String asked = f.getOrDefault("version_number", "0");
        boolean older = compareVersions(asked, str(latest, "version_number")) < 0;
        JsonObject out = status("success");
        out.addProperty("message", older ? "A new version is available" : "Up to date");
        out.addProperty("latest_version", str(latest, "version_number"));
        out.addProperty("update_available", older);
        out.addProperty("force_update", compareVersions(asked, str(latest, "minimum_version")) < 0);
        return new Reply(200, out);
    }

    /** Compares dotted version numbers part by part ("3.1.1" < "3.2"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ---- helpers

    private JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String table, String key, Object value) {
        for (JsonElement e : list(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && (value instanceof Long ? v.getAsLong() == (Long) value : v.getAsString().equals(value))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray where(String table, String key, long value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(table)) if (e.getAsJsonObject().get(key).getAsLong() == value) out.add(e);
        return out;
    }

    private String profileName(JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile");
        return p.has("name") ? p.get("name").getAsString() : str(user, "mobile_number");
    }

    private static double profileNum(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(Map<String, String> f, String k) {
        if (!f.containsKey(k)) throw new IllegalArgumentException(k + " is required");
        return Double.parseDouble(f.get(k));
    }

    private static double num(Map<String, String> f, String k, double dflt) {
        return f.containsKey(k) ? Double.parseDouble(f.get(k)) : dflt;
    }

    private static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    private Reply ok(JsonElement d) {
        JsonObject out = status("success");
        out.add("data", d);
        return new Reply(200, out);
    }

    private static JsonObject status(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("status", s);
        return o;
    }

    private static Reply error(int code, String message) {
        JsonObject o = status("error");
        o.addProperty("message", message);
        return new Reply(code, o);
    }

    private String token() {
        byte[] b = new byte[15];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String now() {
        return format(new Date());
    }

    /** Ride times as the ride screens read them: "date, time". */
    private static String rideTime(Date d) {
        return new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.ENGLISH).format(d);
    }

    private static String format(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void flatten(String prefix, JsonElement e, Map<String, String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                flatten(prefix.isEmpty() ? m.getKey() : prefix + "." + m.getKey(), m.getValue(), into);
            }
        } else if (!e.isJsonNull()) {
            into.put(prefix, e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
    }

    /** multipart/form-data: text parts become fields, file parts are listed by their field name, with their bytes. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields, List<String> files, Map<String, byte[]> fileBytes) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (head.contains("filename=")) fileBytes.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            if (head.contains("filename=")) files.add(name.group(1));
            else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
