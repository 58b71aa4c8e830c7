// Stand-in for the app's backend: the outside services the app names by fixed host: the image upload
// service (services.example/api), the update-check JSON, Google's geocoding and static maps, the
// mall-map host (store and icon annotations, walking directions), the terms pages, and the images
// (placeholder PNGs) that the other answers link to.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Service;

import static backend.BackendServer.*;

final class Outside {

    private final BackendServer srv;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();

    private Outside(BackendServer srv) {
        this.srv = srv;
    }

    static void register(BackendServer srv, Service s) {
        Outside o = new Outside(srv);
        s.on("api/dude/uploadGeneralImage", o::upload);
        s.on("uploads/", o::uploaded);
        s.on("s/dl/PharmaAndroid/prod/version_relay_android.json", o::version);
        s.on("maps/api/geocode/json", o::geocode);
        s.on("maps/api/staticmap", o::staticMap);
        s.on("navi/maps/", o::mallMap);
        s.on("img/", o::image);
        s.on("s/legal/", o::page);
        s.on("s/refrerral/", o::page);
        s.on("help/policies/", o::page);
        s.on("en_us/customer-service/Policies/", o::page);
        s.on("s/web/", o::page);
        s.on("malls/", o::page); // the mall banners' pages
    }

    // ---------------------------------------------------------------------------------- images

    private Object image(Call c) {
        String name = c.tail.replaceAll("\\.\\w+$", "");
        int w = 240, h = 240;
        if (name.startsWith("captcha")) {
            w = 200;
            h = 60;
        } else if (name.startsWith("banner") || name.startsWith("mall-")) {
            w = 480;
            h = 240;
        }
        return new Reply(200, "image/png", png(w, h, name));
    }

    /**
     * Any size is clamped to 1 to 640 pixels a side, and a missing or unreadable size gives 200 by
     * 200. The answer is a placeholder PNG, whereas Google's Static Maps API draws the map around
     * the center. This stub ignores every other parameter, such as zoom, markers, scale and key.
     */
    private Object staticMap(Call c) {
        int w = 200, h = 200;
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(c.query.getOrDefault("size", ""));
        if (m.find()) {
            w = Math.max(1, Math.min(640, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(640, Integer.parseInt(m.group(2))));
        }
        return new Reply(200, "image/png", png(w, h, "map:" + c.query.getOrDefault("center", "")));
    }

    /** Multipart upload: keeps the file part and answers with the URL it is served from. */
    private Object upload(Call c) throws Exception {
        String type = c.headers.getOrDefault("content-type", "");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) return obj("responseCode", "1", "message", "Expected a multipart upload.");
        byte[] raw = c.raw;
        byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        List<int[]> parts = new ArrayList<>();
        int at = indexOf(raw, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length;
            int next = indexOf(raw, boundary, start);
            if (next < 0) break;
            parts.add(new int[]{start, next});
            at = next;
        }
        byte[] file = null;
        String fileType = "image/jpeg", imageType = "";
        for (int[] p : parts) {
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p[0]);
            if (headerEnd < 0 || headerEnd > p[1]) continue;
            String headers = new String(raw, p[0], headerEnd - p[0], StandardCharsets.ISO_8859_1);
            int dataStart = headerEnd + 4, dataEnd = p[1] - 2;
            if (dataEnd < dataStart) continue;
            byte[] data = java.util.Arrays.copyOfRange(raw, dataStart, dataEnd);
            if (headers.contains("filename=")) {
                file = data;
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
                if (ct.find()) fileType = ct.group(1).trim();
            } else if (headers.contains("name=\"imageType\"")) {
                imageType = new String(data, StandardCharsets.UTF_8).trim();
            }
        }
        if (file == null || file.length == 0) return obj("responseCode", "1", "message", "No image was uploaded.");
        String id = "U" + srv.nextId() + (fileType.contains("png") ? ".png" : ".jpg");
        uploads.put(id, file);
        uploadTypes.put(id, fileType);
        return obj("responseCode", "0", "message", c.self() + "/uploads/" + id, "imageType", imageType);
    }

    private Object uploaded(Call c) {
        byte[] b = uploads.get(c.tail);
        if (b == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        return new Reply(200, uploadTypes.get(c.tail), b);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------- update check

    private Object version(Call c) {
        JsonObject v = obj(srv.db, "appVersion");
        return obj("version", str(v, "version"), "mandatory", v.has("mandatory") && v.get("mandatory").getAsBoolean());
    }

    // ---------------------------------------------------------------------------------- geocoding

    private static final Pattern US_ADDRESS = Pattern.compile(
            "^\\s*(\\d+)?\\s*([^,]*?)\\s*,\\s*([^,]+?)\\s*,?\\s*([A-Za-z]{2})\\s*,?\\s*(\\d{5})?(?:-\\d{4})?\\s*(?:,\\s*(US|USA|United States))?\\s*$");

    /**
     * Unlike Google's Geocoding API, which resolves free-form addresses worldwide, this stub
     * matches only two kinds of address. One is a US address shaped like "number street, city, ST
     * 12345". The other is text holding a five-digit ZIP code. Anything else gets ZERO_RESULTS.
     * There is at most one result, and its country is always United States. Other parameters, such
     * as the key or component filters, are ignored.
     */
    private Object geocode(Call c) {
        String address = c.query.getOrDefault("address", "").trim();
        Matcher m = US_ADDRESS.matcher(address);
        String zip = null;
        Matcher z = Pattern.compile("\\b(\\d{5})\\b").matcher(address);
        while (z.find()) zip = z.group(1);
        if (address.isEmpty() || (!m.matches() && zip == null)) {
            return obj("results", new JsonArray(), "status", address.isEmpty() ? "INVALID_REQUEST" : "ZERO_RESULTS");
        }
        String number = "", route = "", city = "", state = "";
        if (m.matches()) {
            number = m.group(1) == null ? "" : m.group(1);
            route = m.group(2);
            city = m.group(3);
            state = m.group(4).toUpperCase(Locale.ROOT);
            if (m.group(5) != null) zip = m.group(5);
        }
        // city and state for a bare ZIP come from the places the stand-in knows
        JsonObject known = null;
        for (JsonObject mall : objects(arr(srv.db, "malls"))) if (zip != null && str(mall, "zipCode").equals(zip)) known = mall;
        for (JsonObject st : objects(arr(obj(srv.db, "pharmacy"), "stores"))) if (zip != null && str(st, "zipCode").equals(zip) && known == null) known = st;
        if (city.isEmpty() && known != null) city = str(known, "city");
        if (state.isEmpty() && known != null) state = str(known, "state");
        JsonArray comps = new JsonArray();
        if (!number.isEmpty()) comps.add(comp(number, number, "street_number"));
        if (!route.isEmpty()) comps.add(comp(route, route, "route"));
        if (!city.isEmpty()) comps.add(obj("long_name", city, "short_name", city, "types", list("locality", "political")));
        if (!state.isEmpty()) comps.add(obj("long_name", state, "short_name", state, "types", list("administrative_area_level_1", "political")));
        if (zip != null) comps.add(comp(zip, zip, "postal_code"));
        comps.add(obj("long_name", "United States", "short_name", "US", "types", list("country", "political")));
        String formatted = ((number + " " + route).trim() + (route.isEmpty() ? "" : ", ") + city + (city.isEmpty() ? "" : ", ")
                + state + (zip != null ? " " + zip : "") + ", USA").trim();
        JsonObject result = obj("address_components", comps, "formatted_address", formatted,
                "place_id", "P" + Integer.toHexString(formatted.toLowerCase(Locale.ROOT).hashCode()),
                "types", list(route.isEmpty() ? "postal_code" : "street_address"));
        // Google puts geometry with a location on every result. Here it is added only when the ZIP
        // code matches a mall or pharmacy store in the db that has a latitude. Otherwise the
        // result has no geometry at all.
        if (known != null && known.has("latitude")) {
            result.add("geometry", obj("location", obj("lat", num(str(known, "latitude")), "lng", num(str(known, "longitude")))));
        }
        return obj("results", list(result), "status", "OK");
    }

    private static JsonObject comp(String longName, String shortName, String type) {
        return obj("long_name", longName, "short_name", shortName, "types", list(type));
    }

    // ---------------------------------------------------------------------------------- mall map

    private JsonObject mallByMap(String mapId) {
        for (JsonObject m : objects(arr(srv.db, "malls"))) if (str(obj(m, "map"), "mapId").equals(mapId)) return m;
        return null;
    }

    private Object mallMap(Call c) {
        String[] parts = c.tail.split("/");
        JsonObject mall = mallByMap(parts[0]);
        if (mall == null || parts.length < 2) return new Reply(404, "application/json", "{\"features\":[]}".getBytes(StandardCharsets.UTF_8));
        double lat = num(str(mall, "latitude")), lon = num(str(mall, "longitude"));
        if (parts[1].startsWith("search")) {
            JsonArray features = new JsonArray();
            boolean icons = c.query.containsKey(".attrs-icon");
            if (icons) {
                String[] types = {"atm", "guestservices", "parking", "restroom", "resturant"};
                for (int i = 0; i < types.length; i++) {
                    double fLat = lat + 0.0002 * (i - 2), fLon = lon - 0.0002 * (i - 2);
                    features.add(obj("type", "Feature", "geometry", obj("type", "Point", "coordinates", list(fLon, fLat)),
                            "properties", obj("attrs-icon", types[i], "level", i % 2, "attrs-_referenceLocation", fLon + "," + fLat)));
                }
            } else {
                for (JsonObject s : objects(arr(srv.db, "stores"))) {
                    if (!str(s, "mallId").equals(str(mall, "mallId"))) continue;
                    String[] ll = str(s, "location").split(",");
                    double sLon = num(ll[0]), sLat = ll.length > 1 ? num(ll[1]) : lat;
                    double d = 0.00005;
                    JsonArray ring = list(list(sLon - d, sLat - d), list(sLon + d, sLat - d), list(sLon + d, sLat + d), list(sLon - d, sLat + d), list(sLon - d, sLat - d));
                    features.add(obj("type", "Feature", "geometry", obj("type", "Polygon", "coordinates", list(ring)),
                            "properties", obj("attrs-store", str(s, "sellerName"), "attrs-_referenceLocation", str(s, "location"),
                                    "level", s.has("level") ? s.get("level").getAsInt() : 0, "sellerId", str(s, "sellerId"))));
                }
            }
            return obj("type", "FeatureCollection", "features", features);
        }
        if (parts[1].startsWith("instruct")) {
            double lat1 = num(c.query.getOrDefault("lat1", "0")), lon1 = num(c.query.getOrDefault("lon1", "0"));
            double lat2 = num(c.query.getOrDefault("lat2", "0")), lon2 = num(c.query.getOrDefault("lon2", "0"));
            int level1 = intOf(c.query.getOrDefault("level1", "0"), 0), level2 = intOf(c.query.getOrDefault("level2", "0"), 0);
            if (lat1 == 0 || lat2 == 0) return obj("features", new JsonArray());
            JsonArray features = new JsonArray();
            double meters = Math.hypot((lat2 - lat1) * 111000, (lon2 - lon1) * 83000);
            if (level1 == level2) {
                features.add(leg(lon1, lat1, lon2, lat2, level1, "Walk " + Math.round(meters) + " m to your store", meters));
            } else {
                double eLat = lat, eLon = lon;
                features.add(leg(lon1, lat1, eLon, eLat, level1, "Walk to the escalator", Math.hypot((eLat - lat1) * 111000, (eLon - lon1) * 83000)));
                features.add(leg(eLon, eLat, eLon, eLat, level2, "Take the escalator to level " + level2, 0));
                features.add(leg(eLon, eLat, lon2, lat2, level2, "Walk to your store", Math.hypot((lat2 - eLat) * 111000, (lon2 - eLon) * 83000)));
            }
            return obj("type", "FeatureCollection", "features", features);
        }
        if (parts[1].equals("tiles")) return new Reply(200, "image/png", png(256, 256, c.tail));
        return new Reply(404, "application/json", "{\"features\":[]}".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject leg(double lonA, double latA, double lonB, double latB, int level, String text, double meters) {
        return obj("type", "Feature", "geometry", obj("type", "LineString", "coordinates", list(list(lonA, latA), list(lonB, latB))),
                "properties", obj("level", level, "instruction", text, "distance", (float) meters));
    }

    // ---------------------------------------------------------------------------------- pages

    private Object page(Call c) {
        String name = c.fullPath.substring(c.fullPath.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        String title;
        String l = name.toLowerCase(Locale.ROOT);
        if (l.contains("ftc")) title = "Program Terms";
        else if (l.contains("tc") || l.contains("term")) title = "Terms of Use";
        else if (l.contains("privacy")) title = "Privacy Policy";
        else if (l.contains("faq")) title = "Frequently Asked Questions";
        else if (l.contains("hiw")) title = "How It Works";
        else if (srv.mall(name) != null) title = str(srv.mall(name), "mallName");
        else title = "Product";
        StringBuilder mallNames = new StringBuilder();
        for (JsonObject m : objects(arr(srv.db, "malls"))) mallNames.append(mallNames.length() == 0 ? "" : ", ").append(str(m, "mallName"));
        String html = "<html><head><title>" + title + "</title></head><body style=\"color:#333232\"><h1>" + title + "</h1>"
                + "<p>These pages cover shopping at " + mallNames + " through the app.</p>"
                + "<p>Page: " + c.fullPath + (c.query.isEmpty() ? "" : " " + c.query) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
