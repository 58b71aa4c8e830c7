// Stand-in for the app's backend: mall services for malls, stores and their catalogs, deals, search,
// product details, shopping lists and schedules, likes/wants/haves, user-added products and the
// runner chat. Routes live under /SYWRelayServices/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Service;

import static backend.BackendServer.*;

final class MallShop {

    private final BackendServer srv;

    private MallShop(BackendServer srv) {
        this.srv = srv;
    }

    static void register(BackendServer srv, Service s) {
        MallShop m = new MallShop(srv);
        // malls and stores
        s.on("getDefaultMallForUser", m::defaultMall);
        s.on("setDefaultMallForUser", m::setDefaultMall);
        s.on("getSupportedMalls", m::supportedMalls);
        s.on("getMallsByZipCodeLocation", m::mallsNear);
        s.on("searchForMalls", m::searchMalls);
        s.on("getMallBySellerId", m::mallBySeller);
        s.on("getMallsByListName/v1", m::mallsByListName);
        s.on("getMallGenericImages", m::genericImages);
        s.on("getAllMallShops", m::mallShops);
        s.on("viewSellerDetails", m::sellerDetails);
        s.on("relay/suggestionStoreList/", m::storeNames);
        // catalog, deals, search, products
        s.on("browse", m::browse);
        s.on("browseWithinVertical", m::browseVertical);
        s.on("getProductsByUserLocation", m::deals);
        s.on("searchProducts", m::searchProducts);
        s.on("searchProductsGroupByStore", m::searchByStore);
        s.on("getFiltersForSearch", m::searchFilters);
        s.on("getAutoSuggest", m::autoSuggest);
        s.on("searchProductsMulti", m::searchMulti);
        s.on("getLocalProductDetails/v1", m::productDetails);
        s.on("relay/orders/viewOrderHisoryItemDetails", m::productDetails);
        s.on("userProducts/getUserProductDetails", m::productFromUrl);
        s.on("saveUserInteraction", m::saveInteraction);
        // lists
        s.on("getShoppingLists/v2", m::lists);
        s.on("getShoppingLists/v4", m::lists);
        s.on("createShoppingList/v2", m::createList);
        s.on("createShoppingList/v3", m::createList);
        s.on("addProductToShoppingList/v1", m::addToList);
        s.on("addProductToShoppingList/v2", m::addToList);
        s.on("addProductToShoppingList/v3", m::addToList);
        s.on("deleteProductFromShoppingList/v1", m::removeFromList);
        s.on("editShoppingListName/v1", m::renameList);
        s.on("deleteShoppingList/v1", m::deleteList);
        s.on("updateShoppingList", m::updateList);
        s.on("moveProductsFromOneListToAnother/v1", m::moveProducts);
        s.on("getProductsInShoppingList/v3", m::listProducts);
        s.on("searchListsByProduct", m::searchLists);
        s.on("getShoppingListSuggestedKeywords", m::suggestedKeywords);
        s.on("getShoppingListKeywords", m::listKeywords);
        s.on("scheduleList", m::scheduleList);
        s.on("deactivateListSchedule", m::deactivateSchedule);
        s.on("getAllScheduleFrequencies", m::frequencies);
        s.on("userProducts/createUserProductForList", m::createUserProduct);
        // likes
        s.on("getBuyerProductPreferences", m::likes);
        s.on("getBuyerProductPreferencesByCount", m::likeCounts);
        s.on("addToBuyerProductPreferences", m::addLike);
        // runner chat
        s.on("getDefaultsForRelay", m::chatDefaults);
        s.on("sendChatRequest", m::startChat);
        s.on("saveChatMessage", m::saveChat);
        s.on("userProducts/sendListProductToChat", m::saveChat);
        s.on("userProducts/sendUserSuggestedProductToChat", m::saveChat);
        s.on("getChatMessage", m::getChat);
        s.on("deleteChatMessage", m::deleteChat);
        s.on("closeChat", m::closeChat);
    }

    // ---------------------------------------------------------------------------------- JSON shapes

    static String img(Call c, String name) {
        return c.self() + "/img/" + name + ".png";
    }

    static String price(JsonObject p) {
        String sale = str(p, "salePrice");
        return sale.isEmpty() ? str(p, "regularPrice") : sale;
    }

    static JsonObject hours(JsonObject o, String id) {
        String open = str(o, "open"), close = str(o, "close");
        return obj("seller_ID", id, "id", id, "seller_DESCRIPTION", "Open daily " + open + "-" + close,
                "sun_OPEN", open, "sun_CLOSE", close, "mon_OPEN", open, "mon_CLOSE", close, "tue_OPEN", open, "tue_CLOSE", close,
                "wed_OPEN", open, "wed_CLOSE", close, "thu_OPEN", open, "thu_CLOSE", close, "fri_OPEN", open, "fri_CLOSE", close,
                "sat_OPEN", open, "sat_CLOSE", close);
    }

    JsonObject mallOfStore(JsonObject store) {
        JsonObject m = srv.mall(str(store, "mallId"));
        return m == null ? new JsonObject() : m;
    }

    JsonArray storesOf(JsonObject mall) {
        JsonArray out = new JsonArray();
        for (JsonObject s : objects(arr(srv.db, "stores"))) if (str(s, "mallId").equals(str(mall, "mallId"))) out.add(s);
        return out;
    }

    /** The fulfilment options a store offers: pickup at the mall desk and local delivery. */
    JsonArray fulfillmentTypes(JsonObject store) {
        JsonObject m = mallOfStore(store);
        JsonObject address = obj("sellerName", str(m, "mallName"), "address1", str(m, "address1"), "address2", "",
                "city", str(m, "city"), "state", str(m, "state"), "zipCode", str(m, "zipCode"), "country", "US");
        JsonObject pickupLoc = obj("locationId", "PU-" + str(m, "mallId"), "locationName", str(m, "mallName") + " guest desk",
                "sellerName", str(store, "sellerName"), "address1", str(m, "address1"), "city", str(m, "city"),
                "state", str(m, "state"), "zipCode", str(m, "zipCode"), "country", "US", "deliveryFlag", "N");
        return list(
                obj("fulfillmentType", "PICKUP", "id", "F-PU-" + str(store, "sellerId"), "fulfillmentLocation", str(m, "mallName"),
                        "storeUnitNumber", str(store, "unit"), "fulfillmentAddress", address, "locations", list(pickupLoc),
                        "lockerPickupEligible", "N"),
                obj("fulfillmentType", "DELIVERY", "id", "F-DL-" + str(store, "sellerId"), "fulfillmentLocation", str(m, "city"),
                        "storeUnitNumber", str(store, "unit"), "fulfillmentAddress", address, "locations", new JsonArray(),
                        "lockerPickupEligible", "N"));
    }

    JsonObject mallJson(Call c, JsonObject m) {
        JsonObject map = obj(m, "map");
        String mapHost = c.scheme.equals("http") || str(map, "host").isEmpty() ? c.host : str(map, "host");
        JsonArray tiles = new JsonArray();
        for (int i = 0; i < Math.max(1, map.has("levels") ? map.get("levels").getAsInt() : 1); i++) tiles.add(str(map, "mapId") + "-level" + i);
        JsonArray preferred = new JsonArray();
        for (JsonObject s : objects(storesOf(m))) {
            preferred.add(obj("sellerName", str(s, "sellerName"), "sellerId", str(s, "sellerId"), "sellerImage", img(c, "store-" + str(s, "sellerId"))));
        }
        String mallImg = img(c, "mall-" + str(m, "mallId"));
        return obj("mallId", str(m, "mallId"), "mallName", str(m, "mallName"), "sellerId", str(m, "sellerId"), "id", str(m, "mallId"),
                "sellerName", str(m, "mallName"), "groupId", str(m, "groupId"), "mallEmail", str(m, "email"), "sellerEmail", str(m, "email"),
                "range", "25", "zipCode", str(m, "zipCode"), "storeFrontImageURL", mallImg, "sellerImage", mallImg,
                "accountAddress1", str(m, "address1"), "accountAddress2", "", "accountCity", str(m, "city"),
                "accountState", str(m, "state"), "accountZip", str(m, "zipCode"), "accountPhone", str(m, "phone"),
                "accountLatitude", str(m, "latitude"), "accountLongitude", str(m, "longitude"), "accountEmail", str(m, "email"),
                "accountType", "MALL", "pharmacy", "Y", "searsStore", "N", "distance", m.has("distance") ? m.get("distance") : null,
                "aminitiesList", arr(m, "amenities"), "mallOperatingHours", hours(m, str(m, "sellerId")),
                "sellerOpsHrs", hours(m, str(m, "sellerId")), "dealCategoryName", "Deals",
                "timeIntervalForImageRotationInSec", "5", "multipleMallFrontImages", list(mallImg, img(c, "mall-" + str(m, "mallId") + "-2")),
                "imageDeailsList", list(mallImg), "categories", new JsonArray(), "storeCatalogs", new JsonArray(),
                "mallMapInfoResponseBean", obj("indoorMapID", str(map, "mapId"), "indoorHostUrl", mapHost, "iid", str(map, "iid"),
                        "updatedTileDatestamp", "2025-01-01", "mapFloorTiles", tiles),
                "preferredStores", preferred, "storeMessage", str(m, "storeMessage"));
    }

    JsonArray catalogs(JsonObject store) {
        Map<String, Integer> cats = new LinkedHashMap<>();
        for (JsonObject p : objects(arr(srv.db, "products"))) {
            if (str(p, "sellerId").equals(str(store, "sellerId"))) cats.merge(str(p, "category"), 1, Integer::sum);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : cats.entrySet()) {
            out.add(obj("catalogName", e.getKey(), "apiCategoryString", e.getKey(), "totalProdForCategory", e.getValue(),
                    "storeCatalogs", new JsonArray()));
        }
        return out;
    }

    JsonObject storeJson(Call c, JsonObject s) {
        JsonObject m = mallOfStore(s);
        String image = img(c, "store-" + str(s, "sellerId"));
        return obj("sellerId", str(s, "sellerId"), "id", str(s, "sellerId"), "sellerName", str(s, "sellerName"),
                "sellerImage", image, "storeFrontImageURL", image, "retStoreImageURL", image, "unitNumber", str(s, "unit"),
                "accountAddress1", str(m, "address1"), "accountAddress2", "Unit " + str(s, "unit"), "accountCity", str(m, "city"),
                "accountState", str(m, "state"), "accountZip", str(m, "zipCode"), "accountPhone", str(s, "phone"),
                "accountLatitude", str(m, "latitude"), "accountLongitude", str(m, "longitude"), "accountType", str(s, "category"),
                "pharmacy", "N", "searsStore", "N", "sellerOpsHrs", hours(s, str(s, "sellerId")),
                "fulfillmentTypes", fulfillmentTypes(s), "categories", new JsonArray(), "storeCatalogs", catalogs(s),
                "imageDeailsList", list(image, img(c, "store-" + str(s, "sellerId") + "-2")));
    }

    JsonObject imageBean(Call c, JsonObject p) {
        return obj("id", str(p, "partNumber"), "title", str(p, "name"), "imgName", str(p, "partNumber") + ".png", "type", "LARGE",
                "order", 1, "height", 240, "width", 240, "url", img(c, str(p, "partNumber")), "isDudeImagePresent", "false");
    }

    JsonArray variants(Call c, JsonObject p) {
        JsonArray out = new JsonArray();
        List<String> colors = strings(arr(p, "colors")), sizes = strings(arr(p, "sizes"));
        if (colors.isEmpty()) colors.add("");
        if (sizes.isEmpty()) sizes.add("");
        int n = 1;
        if (colors.size() == 1 && sizes.size() == 1 && colors.get(0).isEmpty() && sizes.get(0).isEmpty()) return out;
        for (String color : colors) {
            for (String size : sizes) {
                String sku = str(p, "partNumber") + "-" + n++;
                out.add(obj("color", color, "size", size, "sku", sku, "externalproductid", sku, "id", sku, "partNumber", sku,
                        "regularPrice", str(p, "regularPrice"), "salePrice", price(p), "productImageUrl", img(c, str(p, "partNumber"))));
            }
        }
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    /** One product as ProductByLocations (deals, list products, search by store). */
    JsonObject productJson(Call c, JsonObject p) {
        JsonObject s = srv.store(str(p, "sellerId"));
        if (s == null) s = new JsonObject();
        JsonObject m = mallOfStore(s);
        boolean alcohol = p.has("alcohol") && p.get("alcohol").getAsBoolean();
        return obj("id", str(p, "partNumber"), "partNumber", str(p, "partNumber"), "parentPartNumber", str(p, "partNumber"),
                "productSourceId", str(p, "productSourceId"), "name", str(p, "name"), "description", str(p, "description"),
                "regularPrice", str(p, "regularPrice"), "salePrice", price(p), "comparePrice", num(str(p, "regularPrice")),
                "categoryID", str(p, "category"), "categoryName", str(p, "category"), "categoryType", p.has("deal") && p.get("deal").getAsBoolean() ? "DEAL" : "PRODUCT",
                "sellerID", str(p, "sellerId"), "sellerName", str(s, "sellerName"), "mallName", str(m, "mallName"),
                "promotionTitle", str(p, "promotionTitle"), "promotionDesc", str(p, "promotionTitle"), "promotionId", str(p, "promotionTitle").isEmpty() ? "" : "PR-" + str(p, "partNumber"),
                "largeImageBean", imageBean(c, p), "image", img(c, str(p, "partNumber")), "stock", p.has("stock") ? p.get("stock").getAsInt() : 0,
                "colorArrayList", arr(p, "colors"), "sizeArrayList", arr(p, "sizes"), "variants", variants(c, p),
                "alcoholFlag", alcohol, "isAlcoholItem", alcohol ? "Y" : "N", "sellerOpHours", hours(s, str(s, "sellerId")),
                "fulfillmentTypes", fulfillmentTypes(s), "sellerLattitude", str(m, "latitude"), "sellerLongitude", str(m, "longitude"),
                "lockerFlag", 0, "wcsItemFlag", "N", "sortKey", str(p, "name"), "score", "1", "dealRank", 1, "buttonOpen", false,
                "adStartDate", "2025-01-01", "adEndDate", "2026-12-31");
    }

    /** Products grouped by store, as Deals.productsBySellerResponseBeans. */
    JsonArray bySeller(Call c, List<JsonObject> products) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject p : products) groups.computeIfAbsent(str(p, "sellerId"), k -> new JsonArray()).add(productJson(c, p));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject s = srv.store(g.getKey());
            if (s == null) s = obj("sellerId", g.getKey(), "sellerName", "Your items");
            JsonObject m = mallOfStore(s);
            out.add(obj("sellerId", g.getKey(), "sellerName", str(s, "sellerName"), "sellerAddress", str(m, "address1"),
                    "fulfillmentTypes", srv.store(g.getKey()) == null ? new JsonArray() : fulfillmentTypes(s),
                    "productByLocations", g.getValue(), "productCount", g.getValue().size(), "productSearchCount", g.getValue().size(),
                    "mallName", str(m, "mallName"), "distance", 0.0, "groupBy", "SELLER"));
        }
        return out;
    }

    JsonObject dealsAnswer(Call c, List<JsonObject> products, String sortBy, JsonArray yours) {
        double min = Double.MAX_VALUE, max = 0;
        Set<String> cats = new LinkedHashSet<>();
        for (JsonObject p : products) {
            min = Math.min(min, num(price(p)));
            max = Math.max(max, num(price(p)));
            cats.add(str(p, "category"));
        }
        JsonArray groups = bySeller(c, products);
        return obj("productCount", products.size(), "sortBy", sortBy, "keywords", new JsonArray(), "messageBean", okBean(),
                "productsBySellerResponseBeans", groups, "productsBySellerResponseRelay", groups,
                "sortingOptions", list(obj("key", "RELEVANCE", "value", "Relevance", "active", sortBy.equals("RELEVANCE")),
                        obj("key", "PRICE_LOW_HIGH", "value", "Price: low to high", "active", sortBy.equals("PRICE_LOW_HIGH")),
                        obj("key", "PRICE_HIGH_LOW", "value", "Price: high to low", "active", sortBy.equals("PRICE_HIGH_LOW"))),
                "yourProducts", yours == null ? new JsonArray() : yours,
                "searchInfo", obj("minPrice", products.isEmpty() ? 0 : min, "maxPrice", max, "categories", new ArrayList<>(cats)),
                "executionTimeMilSeconds", "1");
    }

    static void sort(List<JsonObject> products, String sortType) {
        String s = lower(sortType);
        if (s.contains("low") || s.contains("asc")) products.sort(Comparator.comparingDouble(p -> num(price(p))));
        else if (s.contains("high") || s.contains("desc")) products.sort(Comparator.comparingDouble(p -> -num(price(p))));
        else if (s.contains("name") || s.contains("alpha")) products.sort(Comparator.comparing(p -> str(p, "name")));
    }

    /** Products of a mall (by mallId or the mall's seller id), or all when the mall is unknown. */
    List<JsonObject> productsOfMall(String mallIdOrSeller) {
        JsonObject m = srv.mall(mallIdOrSeller);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : objects(arr(srv.db, "products"))) {
            JsonObject s = srv.store(str(p, "sellerId"));
            if (m == null || (s != null && str(s, "mallId").equals(str(m, "mallId")))) out.add(p);
        }
        return out;
    }

    static boolean matches(JsonObject p, JsonObject store, String keyword) {
        if (keyword.trim().isEmpty()) return true;
        String hay = lower(str(p, "name") + " " + str(p, "category") + " " + str(p, "brand") + " " + str(p, "description")
                + " " + str(store, "sellerName") + " " + str(p, "partNumber"));
        for (String w : lower(keyword).trim().split("\\s+")) {
            String stem = w.endsWith("s") && w.length() > 3 ? w.substring(0, w.length() - 1) : w;
            if (!hay.contains(stem)) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------------------------- malls

    private JsonObject mallList(Call c, List<JsonObject> malls, String emptyMessage) {
        JsonArray out = new JsonArray();
        for (JsonObject m : malls) out.add(mallJson(c, m));
        return obj("messageBean", malls.isEmpty() ? bean("1", emptyMessage) : okBean(), "mallList", out);
    }

    private Object defaultMall(Call c) {
        JsonObject u = c.userOrNull();
        String id = u == null ? "" : str(u, "defaultMallId");
        JsonObject m = id.isEmpty() ? null : srv.mall(id);
        if (m == null) return obj("messageBean", bean("1", ""));
        return obj("messageBean", okBean(), "mallInfoBean", mallJson(c, m));
    }

    private Object setDefaultMall(Call c) {
        JsonObject u = c.user();
        JsonObject m = srv.mall(c.arg("mallSellerId", "mallId", "sellerId"));
        if (m == null) return bean("1", "That mall is not available.");
        u.addProperty("defaultMallId", str(m, "mallId"));
        return bean("0", str(m, "mallName") + " is now your home mall.");
    }

    private Object supportedMalls(Call c) {
        return mallList(c, objects(arr(srv.db, "malls")), "No malls are available.");
    }

    private Object mallsNear(Call c) {
        String zip = c.arg("zipCode", "zipcode");
        double radius = num(c.arg("geoFencingRadius"));
        if (radius <= 0) radius = 25;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : objects(arr(srv.db, "malls"))) {
            // ZIP codes that share a 3-digit prefix count as near; the distance grows with the numeric gap.
            double miles = Math.abs(intOf(zip, 0) - intOf(str(m, "zipCode"), 0)) * 0.1;
            if (zip.length() >= 3 && str(m, "zipCode").startsWith(zip.substring(0, 3)) && miles <= radius) {
                JsonObject withDistance = m.deepCopy();
                withDistance.addProperty("distance", miles);
                out.add(withDistance);
            }
        }
        out.sort(Comparator.comparingDouble(m -> m.get("distance").getAsDouble()));
        return mallList(c, out, "There are no malls near " + zip + " yet.");
    }

    private Object searchMalls(Call c) {
        String q = lower(c.arg("searchKeyword")).trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : objects(arr(srv.db, "malls"))) {
            String hay = lower(str(m, "mallName") + " " + str(m, "city") + " " + str(m, "zipCode") + " " + str(m, "state"));
            if (q.isEmpty() || hay.contains(q)) out.add(m);
        }
        return mallList(c, out, "No malls match \"" + c.arg("searchKeyword") + "\".");
    }

    private Object mallBySeller(Call c) {
        String id = c.arg("sellerId");
        JsonObject m = srv.mall(id);
        if (m == null && srv.store(id) != null) m = srv.mall(str(srv.store(id), "mallId"));
        List<JsonObject> out = new ArrayList<>();
        if (m != null) out.add(m);
        return mallList(c, out, "We could not find that store.");
    }

    private Object mallsByListName(Call c) {
        String name = c.arg("listName");
        JsonObject owner = null;
        for (JsonObject u : objects(arr(srv.db, "users"))) if (str(u, "guid").equals(c.arg("globalId"))) owner = u;
        if (owner == null) owner = c.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        if (owner != null) {
            for (JsonObject l : objects(arr(owner, "lists"))) {
                JsonObject m = srv.mall(str(l, "sellerId"));
                if (str(l, "listName").equalsIgnoreCase(name) && m != null && !out.contains(m)) out.add(m);
            }
        }
        return mallList(c, out, "The list \"" + name + "\" was not found.");
    }

    private Object genericImages(Call c) {
        JsonArray out = new JsonArray();
        int order = 1;
        for (JsonObject m : objects(arr(srv.db, "malls"))) {
            out.add(obj("imageUrl", img(c, "banner-" + str(m, "mallId")), "imageActionURL", c.self() + "/malls/" + str(m, "mallId"),
                    "imageDisplayOrder", order++, "showImage", true, "imageText", "Shop " + str(m, "mallName")));
        }
        return obj("genericImageList", out, "messageBean", okBean());
    }

    private Object mallShops(Call c) {
        JsonObject m = srv.mall(c.arg("mallId", "sellerId"));
        if (m == null) return obj("messageBean", bean("1", "That mall is not available."), "mallSellersList", new JsonArray());
        JsonArray sellers = new JsonArray();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject s : objects(storesOf(m))) {
            sellers.add(storeJson(c, s));
            groups.computeIfAbsent(str(s, "category"), k -> new JsonArray())
                    .add(obj("sellerName", str(s, "sellerName"), "sellerId", str(s, "sellerId")));
        }
        JsonArray categoryGroups = new JsonArray();
        int order = 1;
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            categoryGroups.add(obj("name", g.getKey(), "image", img(c, "category-" + lower(g.getKey())), "order", String.valueOf(order++),
                    "stores", g.getValue()));
        }
        return obj("messageBean", okBean(), "mallSellersList", sellers, "categoryGroups", categoryGroups);
    }

    private Object sellerDetails(Call c) {
        String id = c.arg("sellerId");
        JsonObject s = srv.store(id);
        JsonObject m = s != null ? mallOfStore(s) : srv.mall(id);
        if (m == null) return obj("sellerIdentity", obj("sellerId", id, "messageBean", "Unknown seller"));
        JsonObject who = s != null ? s : m;
        return obj("accountState", str(m, "state"), "accountCity", str(m, "city"),
                "sellerIdentity", obj("id", id, "sellerId", id, "accountStatus", "ACTIVE",
                        "sellerName", s != null ? str(s, "sellerName") : str(m, "mallName"), "sellerEmail", str(m, "email")),
                "operatingHours", hours(who, id));
    }

    private Object storeNames(Call c) {
        String sellerId = c.tail.split("/")[0];
        JsonObject m = srv.mall(sellerId);
        JsonArray names = new JsonArray();
        if (m != null) for (JsonObject s : objects(storesOf(m))) names.add(str(s, "sellerName"));
        return obj("mallDisplayStores", names);
    }

    // ---------------------------------------------------------------------------------- catalog

    private JsonObject shopsMenu(Call c, List<JsonObject> products, int from, int size, int storeTotal) {
        JsonArray infos = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(products.size(), from + size); i++) {
            JsonObject p = products.get(i);
            infos.add(obj("name", str(p, "name"), "partNumber", str(p, "partNumber"), "id", str(p, "partNumber"),
                    "productSourceId", str(p, "productSourceId"), "regularPrice", str(p, "regularPrice"), "salePrice", price(p),
                    "imageURLs", obj("imageURL", list(img(c, str(p, "partNumber")))), "categoryName", str(p, "category"),
                    "categoryID", str(p, "category"), "variants", variants(c, p), "largeImageBean", imageBean(c, p)));
        }
        int next = from + infos.size();
        return obj("productCount", infos.size(), "productInformations", infos, "nextStartIndex", next < products.size() ? next : -1,
                "totalProdForCategory", products.size(), "totalProdForRetailer", storeTotal);
    }

    private Object browse(Call c) {
        String seller = c.arg("sellerID", "sellerId");
        String category = c.arg("categoryID", "category");
        List<JsonObject> all = new ArrayList<>(), inCat = new ArrayList<>();
        for (JsonObject p : objects(arr(srv.db, "products"))) {
            if (!seller.isEmpty() && !str(p, "sellerId").equals(seller)) continue;
            all.add(p);
            if (category.isEmpty() || str(p, "category").equalsIgnoreCase(category)) inCat.add(p);
        }
        sort(inCat, c.arg("sortType"));
        int size = intOf(c.arg("size"), 20);
        return shopsMenu(c, inCat, intOf(c.arg("from"), 0), size <= 0 ? 20 : size, all.size());
    }

    private Object browseVertical(Call c) {
        String vertical = c.arg("verticalId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : objects(arr(srv.db, "products"))) {
            JsonObject s = srv.store(str(p, "sellerId"));
            if (str(p, "category").equalsIgnoreCase(vertical) || (s != null && str(s, "category").equalsIgnoreCase(vertical))) out.add(p);
        }
        return shopsMenu(c, out, intOf(c.arg("startIndex"), 0), 20, out.size());
    }

    private Object deals(Call c) {
        String keyword = c.arg("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : productsOfMall(c.arg("mallId"))) {
            boolean deal = p.has("deal") && p.get("deal").getAsBoolean();
            String cat = c.arg("categoryType");
            if (!deal && keyword.isEmpty()) continue;
            if (!matches(p, srv.store(str(p, "sellerId")), keyword)) continue;
            if (!cat.isEmpty() && !cat.equalsIgnoreCase("ALL") && !cat.equalsIgnoreCase(str(p, "category"))
                    && !cat.equalsIgnoreCase(str(srv.store(str(p, "sellerId")), "category"))) continue;
            out.add(p);
        }
        int from = intOf(c.arg("fromRecord"), 0), size = intOf(c.arg("sizeOfResult"), 50);
        List<JsonObject> page = out.subList(Math.min(from, out.size()), Math.min(out.size(), from + Math.max(size, 1)));
        return dealsAnswer(c, new ArrayList<>(page), "RELEVANCE", null);
    }

    private List<JsonObject> search(Call c) {
        String keyword = c.arg("keyword");
        JsonObject ctx = obj(c.in, "autoSuggestionSearchContext");
        if (keyword.isEmpty()) keyword = str(ctx, "text");
        JsonObject filters = obj(c.in, "filterMap");
        List<String> storeFilter = strings(arr(filters, "STORE")), catFilter = strings(arr(filters, "CATEGORY"));
        double min = num(c.arg("minAmt")), max = num(c.arg("maxAmt"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : productsOfMall(c.arg("mallId"))) {
            JsonObject s = srv.store(str(p, "sellerId"));
            if (!matches(p, s, keyword)) continue;
            if (!storeFilter.isEmpty() && !storeFilter.contains(str(p, "sellerId")) && !storeFilter.contains(str(s, "sellerName"))) continue;
            if (!catFilter.isEmpty() && !catFilter.contains(str(p, "category"))) continue;
            double pr = num(price(p));
            if (min > 0 && pr < min) continue;
            if (max > 0 && pr > max) continue;
            out.add(p);
        }
        sort(out, c.arg("sortType"));
        return out;
    }

    private Object searchProducts(Call c) {
        List<JsonObject> found = search(c);
        int from = intOf(c.arg("from"), 0), size = intOf(c.arg("size"), 50);
        JsonArray products = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + Math.max(size, 1)); i++) {
            JsonObject p = found.get(i);
            JsonObject s = srv.store(str(p, "sellerId"));
            products.add(obj("name", str(p, "name"), "partNumber", str(p, "partNumber"), "productSourceId", str(p, "productSourceId"),
                    "imageUrl", img(c, str(p, "partNumber")), "retailerName", str(s, "sellerName"), "retailerId", str(p, "sellerId"),
                    "salePrice", price(p), "regularPriceInDouble", num(str(p, "regularPrice")), "mallName", str(mallOfStore(s), "mallName"),
                    "isDudeImagePresent", false, "largeImageBean", obj("url", img(c, str(p, "partNumber")), "isDudeImagePresent", false)));
        }
        return obj("productCount", found.size(), "keywordsSearched", c.arg("keyword"), "correctedSpelling", "", "products", products);
    }

    private JsonArray storeSummaries(List<JsonObject> found, boolean listCategories) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject p : found) groups.computeIfAbsent(str(p, "sellerId"), k -> new ArrayList<>()).add(p);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            double min = Double.MAX_VALUE, max = 0;
            Set<String> cats = new LinkedHashSet<>();
            for (JsonObject p : g.getValue()) {
                min = Math.min(min, num(price(p)));
                max = Math.max(max, num(price(p)));
                cats.add(str(p, "category"));
            }
            JsonObject s = srv.store(g.getKey());
            out.add(obj("retailerName", str(s, "sellerName"), "retailerId", g.getKey(), "productCount", String.valueOf(g.getValue().size()),
                    "retailerMinPrice", listCategories ? (Object) Math.floor(min) : money(min), "retailerMaxPrice", listCategories ? (Object) Math.ceil(max) : money(max),
                    "retCategories", listCategories ? (Object) new ArrayList<>(cats) : String.join(",", cats)));
        }
        return out;
    }

    private Object searchByStore(Call c) {
        return obj("executionTimeMilSeconds", "1", "productsBySellerResponseBeans", storeSummaries(search(c), false));
    }

    private Object searchFilters(Call c) {
        return obj("productsBySellerResponseBeans", storeSummaries(search(c), true));
    }

    private Object autoSuggest(Call c) {
        String k = lower(c.arg("keyword")).trim();
        int size = intOf(c.arg("size"), 10);
        Set<String> completion = new LinkedHashSet<>();
        JsonArray suggestion = new JsonArray();
        String mall = c.arg("mallId");
        for (JsonObject p : productsOfMall(mall)) {
            if (k.isEmpty() || completion.size() >= size) break;
            if (lower(str(p, "name")).contains(k)) {
                completion.add(str(p, "name"));
                suggestion.add(obj("label", str(p, "name"), "text", str(p, "name"), "type", "PRODUCT"));
            }
        }
        Set<String> cats = new LinkedHashSet<>();
        for (JsonObject p : productsOfMall(mall)) if (!k.isEmpty() && lower(str(p, "category")).contains(k)) cats.add(str(p, "category"));
        for (String cat : cats) suggestion.add(obj("label", "in " + cat, "text", cat, "type", "CATEGORY"));
        for (JsonObject s : objects(arr(srv.db, "stores"))) {
            if (!k.isEmpty() && lower(str(s, "sellerName")).contains(k)) {
                suggestion.add(obj("label", str(s, "sellerName"), "text", str(s, "sellerName"), "type", "STORE"));
            }
        }
        return obj("completion", new ArrayList<>(completion), "keyword", c.arg("keyword"), "suggestion", suggestion);
    }

    private Object searchMulti(Call c) {
        JsonArray results = new JsonArray();
        for (JsonElement kw : arr(c.in, "multiKeywords")) {
            String k = kw.getAsString();
            JsonArray products = new JsonArray();
            for (JsonObject p : productsOfMall(c.arg("mallId"))) {
                if (!matches(p, srv.store(str(p, "sellerId")), k)) continue;
                products.add(obj("name", str(p, "name"), "partNumber", str(p, "partNumber"), "salePrice", price(p),
                        "regularPrice", str(p, "regularPrice"), "mallName", str(mallOfStore(srv.store(str(p, "sellerId"))), "mallName"),
                        "largeImageBean", obj("url", img(c, str(p, "partNumber")), "isDudeImagePresent", false)));
            }
            results.add(obj("keywordsSearched", k, "productCount", products.size(), "products", products));
        }
        return obj("results", results);
    }

    JsonObject userProduct(String partNumber) {
        return findBy(arr(srv.db, "userProducts"), "partNumber", partNumber);
    }

    private Object productDetails(Call c) {
        String part = c.arg("partNumber");
        JsonObject p = srv.product(part);
        if (p == null) p = userProduct(part);
        if (p == null) return obj("messageBean", bean("1", "This product is no longer available."));
        JsonObject s = srv.store(str(p, "sellerId"));
        if (s == null) s = new JsonObject();
        JsonObject m = mallOfStore(s);
        JsonArray actions = new JsonArray();
        JsonObject u = c.userOrNull();
        if (u != null) for (JsonObject l : objects(arr(u, "likes"))) if (str(l, "partNumber").equals(part)) actions.add(str(l, "action"));
        boolean alcohol = p.has("alcohol") && p.get("alcohol").getAsBoolean();
        JsonObject details = obj("brandName", str(p, "brand"), "catentryId", str(p, "partNumber"), "descriptionName", str(p, "name"),
                "partNumber", str(p, "partNumber"), "imageBean", imageBean(c, p), "mediumImageBean", imageBean(c, p), "largeImageBean", imageBean(c, p),
                "imageURLs", obj("imageURL", list(img(c, str(p, "partNumber")))), "largeImageURLs", obj("imageURL", list(img(c, str(p, "partNumber")))),
                "isAlcoholItem", alcohol ? "Y" : "N", "lockerFlag", 0, "wcsItemFlag", 0, "listFulFillmentDetail", s.has("sellerId") ? fulfillmentTypes(s) : new JsonArray(),
                "longDescription", str(p, "description"), "shortDescription", str(p, "description"), "numReview", "0", "rating", "0",
                "regularPrice", num(str(p, "regularPrice").isEmpty() ? str(p, "price") : str(p, "regularPrice")),
                "salePrice", num(price(p).isEmpty() ? str(p, "price") : price(p)), "storeId", str(p, "sellerId"),
                "tryEligible", str(s, "category").equals("Sports"), "mallName", str(m, "mallName"), "mallSellerId", str(m, "sellerId"),
                "retailerName", str(s, "sellerName").isEmpty() ? str(p, "retailerName") : str(s, "sellerName"),
                "userProductActions", actions, "variants", variants(c, p).size() == 0 ? null : variants(c, p)); // no list: no variations
        return obj("localSoftHardProductDetails", details, "softHardProductDetails", details, "messageBean", okBean(),
                "alcoholFlag", alcohol, "orgDelEligible", "N", "categoryName", str(p, "category"),
                "returnPolicy", "Returns accepted within 30 days with receipt.",
                "substDisClaimerText", "If an item is out of stock, your runner may suggest a substitute.",
                "pdpSections", list(obj("header", "Description", "text", str(p, "description"), "show", true),
                        obj("header", "Returns", "text", "Returns accepted within 30 days with receipt.", "show", true)));
    }

    private Object productFromUrl(Call c) {
        String url = c.arg("productPageUrl");
        if (!url.matches("(?i)https?://\\S+")) {
            return obj("messageBean", obj("responseCode", "1", "message", "Please paste a product page link.", "responseMessage", "Invalid link"));
        }
        JsonObject found = null;
        for (JsonObject p : objects(arr(srv.db, "products"))) {
            if (url.contains(str(p, "partNumber")) || lower(url).contains(lower(str(p, "name")).replaceAll("[^a-z0-9]+", "-"))) found = p;
        }
        JsonObject mall = srv.mall(c.arg("mallSellerId"));
        if (found == null) {
            String slug = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
            slug = slug.substring(slug.lastIndexOf('/') + 1).replaceAll("\\.\\w+$", "").replaceAll("[-_]+", " ").trim();
            String name = slug.isEmpty() ? "Product from link" : Character.toUpperCase(slug.charAt(0)) + slug.substring(1);
            String part = "UP" + srv.nextId();
            found = obj("partNumber", part, "productSourceId", "USER", "name", name, "price", "0.00", "regularPrice", "0.00",
                    "retailerName", url.replaceAll("^(?i)https?://([^/]+).*$", "$1"), "sourceUrl", url);
            arr(srv.db, "userProducts").add(found);
        }
        JsonObject s = srv.store(str(found, "sellerId"));
        return obj("productDetails", obj("partNumber", str(found, "partNumber"), "imageLink", img(c, str(found, "partNumber")),
                "price", price(found).isEmpty() ? str(found, "price") : price(found), "mallSellerId", mall != null ? str(mall, "sellerId") : c.arg("mallSellerId"),
                "productSourceId", str(found, "productSourceId"), "quantity", "1",
                "retailerName", s != null ? str(s, "sellerName") : str(found, "retailerName"), "productName", str(found, "name")),
                "messageBean", obj("responseCode", "0", "responseMessage", "success", "message", "success"));
    }

    private Object saveInteraction(Call c) {
        arr(srv.db, "interactions").add(c.in.deepCopy());
        return obj("message", "success", "updated", String.valueOf(arr(srv.db, "interactions").size()));
    }

    // ---------------------------------------------------------------------------------- lists

    JsonObject listNamed(JsonObject u, String name) {
        return findBy(arr(u, "lists"), "listName", name.trim());
    }

    JsonObject listJson(Call c, JsonObject u, JsonObject l) {
        JsonArray products = new JsonArray();
        for (JsonObject item : objects(arr(l, "products"))) {
            JsonObject p = srv.product(str(item, "partNumber"));
            if (p == null) p = userProduct(str(item, "partNumber"));
            products.add(obj("partNumber", str(item, "partNumber"), "productSourceId", str(item, "productSourceId"),
                    "keyword", str(item, "keyword"), "name", p != null ? str(p, "name") : str(item, "keyword"),
                    "imageUrl", img(c, str(item, "partNumber").isEmpty() ? "keyword" : str(item, "partNumber"))));
        }
        JsonObject sched = l.has("schedule") ? obj(l, "schedule") : null;
        return obj("id", str(l, "id"), "listName", str(l, "listName"), "label", str(l, "listName"), "userId", str(u, "userId"),
                "globalId", str(u, "guid"), "sellerId", str(l, "sellerId"), "createdBy", str(u, "email"), "updatedBy", str(u, "email"),
                "updatedDate", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)
                        .format(java.time.Instant.ofEpochMilli(l.has("updated") ? l.get("updated").getAsLong() : l.has("created") ? l.get("created").getAsLong() : 0)),
                "firstName", str(u, "firstName"), "lastName", str(u, "lastName"), "productList", products, "showList", true,
                "receiptImages", receiptImages(l), "receiptStatus", arr(l, "receipts").size() > 0 ? "PROCESSED" : null,
                "scheduleDetails", sched == null ? null : obj("scheduleFrequency", str(sched, "frequency"),
                        "startDate", sched.get("startDate").getAsLong(), "endDate", 0, "dayOfWeek", sched.get("dayOfWeek").getAsInt(),
                        "active", sched.get("active").getAsBoolean()));
    }

    private static JsonArray receiptImages(JsonObject l) {
        JsonArray out = new JsonArray();
        int n = 1;
        for (JsonElement r : arr(l, "receipts")) out.add(obj("status", "PROCESSED", "url", r.getAsString(), "id", str(l, "id") + "-R" + n++));
        return out;
    }

    private JsonObject listsAnswer(Call c, JsonObject u, List<JsonObject> lists) {
        JsonArray beans = new JsonArray();
        for (JsonObject l : lists) beans.add(listJson(c, u, l));
        JsonArray orderProducts = new JsonArray();
        for (JsonObject o : objects(arr(u, "orders"))) {
            for (JsonObject item : objects(arr(o, "items"))) {
                orderProducts.add(obj("partNumber", str(item, "partNumber"), "productSourceId", "LOCAL"));
            }
        }
        JsonArray recommended = new JsonArray();
        if (orderProducts.size() > 0) {
            recommended.add(obj("id", "MOL-" + str(u, "userId"), "globalId", str(u, "guid"), "myOrderList", true, "scheduleEnabled", false,
                    "listName", "My Order List", "listType", "ORDER", "userId", str(u, "userId"), "firstName", str(u, "firstName"),
                    "lastName", str(u, "lastName"), "productList", orderProducts, "bannerUrl", img(c, "my-order-list"), "showList", true,
                    "listCreated", false));
        }
        return obj("shoppingListBeans", beans, "recommendedListBeans", recommended, "id", str(u, "userId"), "messageBean", okBean());
    }

    private Object lists(Call c) {
        JsonObject u = c.user();
        return listsAnswer(c, u, objects(arr(u, "lists")));
    }

    private JsonObject newList(Call c, JsonObject u, String name) {
        JsonObject mall = srv.mall(c.arg("sellerId"));
        JsonObject l = obj("id", "L" + srv.nextId(), "listName", name.trim(), "sellerId", mall != null ? str(mall, "sellerId") : c.arg("sellerId"),
                "created", System.currentTimeMillis(), "products", new JsonArray());
        arr(u, "lists").add(l);
        return l;
    }

    private Object createList(Call c) {
        JsonObject u = c.user();
        String name = c.arg("listName");
        boolean v3 = c.path.endsWith("v3");
        String problem = name.trim().isEmpty() ? "Please give your list a name." : listNamed(u, name) != null
                ? "You already have a list named \"" + name.trim() + "\"." : null;
        if (problem != null) return v3 ? obj("responseCode", "1", "message", problem) : bean("1", problem);
        JsonObject l = newList(c, u, name);
        for (JsonElement k : arr(c.in, "keywords")) arr(l, "products").add(obj("partNumber", "", "productSourceId", "", "keyword", k.getAsString()));
        for (JsonElement r : arr(c.in, "receiptImageUrls")) {
            if (r.isJsonPrimitive()) arr(l, "receipts").add(r.getAsString());
        }
        if ("true".equalsIgnoreCase(c.arg("scheduleList")) && !c.arg("scheduleFrequency").isEmpty()) {
            schedule(l, c.arg("scheduleFrequency"), c.arg("startDateMillis"));
        }
        String msg = "Your list \"" + name.trim() + "\" was created.";
        if (v3) return obj("responseCode", "0", "message", msg, "listId", str(l, "id"));
        return bean("0", msg);
    }

    private Object addToList(Call c) {
        JsonObject u = c.user();
        String name = c.arg("listName");
        boolean v3 = c.path.endsWith("v3");
        if (name.trim().isEmpty()) {
            return v3 ? obj("messageBean", bean("1", "Please choose a list.")) : bean("1", "Please choose a list.");
        }
        JsonObject l = listNamed(u, name);
        if (l == null) l = newList(c, u, name);
        List<JsonObject> adds = new ArrayList<>();
        if (c.in.has("productList")) {
            for (JsonObject item : objects(arr(c.in, "productList"))) adds.add(item);
        } else {
            adds.add(obj("partNumber", c.arg("partNumber"), "productSourceId", c.arg("productSourceId"), "keyword", c.arg("keyword")));
        }
        int added = 0;
        String lastPart = "", lastKeyword = "";
        for (JsonObject item : adds) {
            String part = str(item, "partNumber"), keyword = str(item, "keyword");
            if (part.isEmpty() && keyword.isEmpty()) continue;
            lastPart = part;
            lastKeyword = keyword;
            boolean dup = false;
            for (JsonObject have : objects(arr(l, "products"))) {
                if (!part.isEmpty() && str(have, "partNumber").equals(part)) dup = true;
                if (part.isEmpty() && str(have, "keyword").equalsIgnoreCase(keyword)) dup = true;
            }
            if (dup) continue;
            String source = str(item, "productSourceId").isEmpty() && !part.isEmpty() ? "LOCAL" : str(item, "productSourceId");
            arr(l, "products").add(obj("partNumber", part, "productSourceId", source, "keyword", keyword));
            added++;
        }
        l.addProperty("updated", System.currentTimeMillis());
        JsonObject b = added > 0 ? bean("0", "Added to \"" + str(l, "listName") + "\".")
                : bean("1", "That item is already on \"" + str(l, "listName") + "\".");
        if (v3) return obj("messageBean", b, "partNumber", lastPart, "keyword", lastKeyword);
        return b;
    }

    private Object removeFromList(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        if (l == null) return bean("1", "That list no longer exists.");
        String part = c.arg("partNumber");
        boolean removed = removeBy(arr(l, "products"), "partNumber", part) || removeBy(arr(l, "products"), "keyword", part);
        l.addProperty("updated", System.currentTimeMillis());
        return removed ? bean("0", "Removed from \"" + str(l, "listName") + "\".") : bean("1", "That item is not on the list.");
    }

    private Object renameList(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        String to = c.arg("newListName").trim();
        if (l == null) return bean("1", "That list no longer exists.");
        if (to.isEmpty()) return bean("1", "Please give your list a name.");
        if (listNamed(u, to) != null && listNamed(u, to) != l) return bean("1", "You already have a list named \"" + to + "\".");
        l.addProperty("listName", to);
        l.addProperty("updated", System.currentTimeMillis());
        return bean("0", "Your list is now called \"" + to + "\".");
    }

    private Object deleteList(Call c) {
        JsonObject u = c.user();
        return removeBy(arr(u, "lists"), "listName", c.arg("listName").trim())
                ? bean("0", "Your list was deleted.") : bean("1", "That list no longer exists.");
    }

    private Object updateList(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        if (l == null) return obj("responseCode", "1", "message", "That list no longer exists.");
        String to = c.arg("newListName").trim();
        if (!to.isEmpty() && !to.equalsIgnoreCase(str(l, "listName"))) {
            if (listNamed(u, to) != null) return obj("responseCode", "1", "message", "You already have a list named \"" + to + "\".");
            l.addProperty("listName", to);
        }
        if (c.in.has("keywords")) {
            JsonArray kept = new JsonArray();
            for (JsonObject item : objects(arr(l, "products"))) if (!str(item, "partNumber").isEmpty()) kept.add(item);
            for (JsonElement k : arr(c.in, "keywords")) kept.add(obj("partNumber", "", "productSourceId", "", "keyword", k.getAsString()));
            l.add("products", kept);
        }
        if ("true".equalsIgnoreCase(c.arg("updateSchedule"))) {
            if ("true".equalsIgnoreCase(c.arg("scheduleList")) && !c.arg("scheduleFrequency").isEmpty()) {
                schedule(l, c.arg("scheduleFrequency"), c.arg("startDateMillis"));
            } else if (l.has("schedule")) {
                obj(l, "schedule").addProperty("active", false);
            }
        }
        l.addProperty("updated", System.currentTimeMillis());
        return obj("responseCode", "0", "message", "Your list was updated.");
    }

    private Object moveProducts(Call c) {
        JsonObject u = c.user();
        JsonObject from = listNamed(u, c.arg("fromListName"));
        String toName = c.arg("toListName", "listName");
        if (from == null) return bean("1", "That list no longer exists.");
        if (toName.trim().isEmpty()) return bean("1", "Please choose a list.");
        JsonObject to = listNamed(u, toName);
        if (to == null) to = newList(c, u, toName);
        int moved = 0;
        for (JsonObject item : objects(arr(c.in, "productList"))) {
            String part = str(item, "partNumber");
            JsonObject have = findBy(arr(from, "products"), "partNumber", part);
            if (have == null) continue;
            removeBy(arr(from, "products"), "partNumber", part);
            if (findBy(arr(to, "products"), "partNumber", part) == null) arr(to, "products").add(have);
            moved++;
        }
        return moved > 0 ? bean("0", moved + " item(s) moved to \"" + str(to, "listName") + "\".") : bean("1", "Nothing was moved.");
    }

    private Object listProducts(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        if (l == null && c.arg("listName").equalsIgnoreCase("My Order List")) {
            l = new JsonObject();
            for (JsonObject o : objects(arr(u, "orders"))) {
                for (JsonObject item : objects(arr(o, "items"))) arr(l, "products").add(obj("partNumber", str(item, "partNumber")));
            }
        }
        if (l == null) {
            JsonObject a = dealsAnswer(c, new ArrayList<>(), "RELEVANCE", null);
            a.add("messageBean", bean("1", "That list no longer exists."));
            return a;
        }
        String text = c.arg("searchText");
        List<JsonObject> products = new ArrayList<>();
        JsonArray yours = new JsonArray();
        Set<String> keywords = new LinkedHashSet<>();
        for (JsonObject item : objects(arr(l, "products"))) {
            JsonObject p = srv.product(str(item, "partNumber"));
            JsonObject up = p == null ? userProduct(str(item, "partNumber")) : null;
            if (p != null && matches(p, srv.store(str(p, "sellerId")), text) && !products.contains(p)) products.add(p);
            if (up != null) {
                yours.add(obj("partNumber", str(up, "partNumber"), "productSourceId", str(up, "productSourceId"),
                        "mallSellerId", str(up, "mallSellerId"), "productName", str(up, "name"), "price", str(up, "price"),
                        "retailerName", str(up, "retailerName"), "userCreatedProduct", "Y", "imageUrl", img(c, str(up, "partNumber")),
                        "sortKey", str(up, "name")));
            }
            if (str(item, "partNumber").isEmpty() && !str(item, "keyword").isEmpty()) keywords.add(str(item, "keyword"));
        }
        // keywords on a list stand for whatever the mall sells that matches them
        for (String k : keywords) {
            for (JsonObject p : objects(arr(srv.db, "products"))) {
                if (matches(p, srv.store(str(p, "sellerId")), k) && matches(p, srv.store(str(p, "sellerId")), text) && !products.contains(p)) products.add(p);
            }
        }
        sort(products, c.arg("sortBy"));
        JsonObject a = dealsAnswer(c, products, c.arg("sortBy").isEmpty() ? "RELEVANCE" : c.arg("sortBy"), yours);
        a.add("keywords", el(new ArrayList<>(keywords)));
        return a;
    }

    private Object searchLists(Call c) {
        JsonObject u = c.user();
        String text = c.arg("searchText");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : objects(arr(u, "lists"))) {
            boolean hit = lower(str(l, "listName")).contains(lower(text));
            for (JsonObject item : objects(arr(l, "products"))) {
                JsonObject p = srv.product(str(item, "partNumber"));
                if (p != null && matches(p, srv.store(str(p, "sellerId")), text)) hit = true;
                if (lower(str(item, "keyword")).contains(lower(text))) hit = true;
            }
            if (hit) out.add(l);
        }
        return listsAnswer(c, u, out);
    }

    private Object suggestedKeywords(Call c) {
        JsonObject u = c.user();
        String name = c.arg("listName");
        Set<String> words = new LinkedHashSet<>();
        for (String w : lower(name).split("[^a-z]+")) {
            for (JsonObject p : objects(arr(srv.db, "products"))) {
                if (w.length() > 2 && (lower(str(p, "category")).contains(w) || lower(str(srv.store(str(p, "sellerId")), "category")).contains(w)
                        || lower(str(p, "name")).contains(w))) words.add(lower(str(p, "name")).replaceAll("\\s*\\(.*\\)|,.*$", ""));
            }
        }
        if (words.isEmpty()) for (JsonObject p : objects(arr(srv.db, "products"))) if (words.size() < 5) words.add(lower(str(p, "category")));
        JsonObject l = listNamed(u, name);
        return obj("shoppingListKeywords", obj("id", l != null ? str(l, "id") : "", "listName", name, "keywords", new ArrayList<>(words)),
                "messageBean", okBean());
    }

    private Object listKeywords(Call c) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject p : objects(arr(srv.db, "products"))) words.add(lower(str(p, "category")));
        return obj("keywords", new ArrayList<>(words), "messageBean", okBean());
    }

    private static void schedule(JsonObject l, String frequency, String startMillis) {
        long start = (long) num(startMillis);
        if (start <= 0) start = System.currentTimeMillis();
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(start);
        l.add("schedule", obj("frequency", frequency, "startDate", start, "dayOfWeek", cal.get(java.util.Calendar.DAY_OF_WEEK), "active", true));
    }

    private Object scheduleList(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        if (l == null) return obj("responseCode", "1", "message", "That list no longer exists.");
        String f = c.arg("scheduleFrequency");
        boolean known = false;
        for (JsonObject fr : objects(arr(srv.db, "scheduleFrequencies"))) if (str(fr, "name").equalsIgnoreCase(f) || str(fr, "interval").equals(f)) known = true;
        if (!known) return obj("responseCode", "1", "message", "Please choose how often to repeat.");
        schedule(l, f, c.arg("startDateMillis"));
        return obj("responseCode", "0", "message", "\"" + str(l, "listName") + "\" repeats " + lower(f) + ".");
    }

    private Object deactivateSchedule(Call c) {
        JsonObject u = c.user();
        JsonObject l = listNamed(u, c.arg("listName"));
        if (l == null || !l.has("schedule")) return obj("responseCode", "1", "message", "That list has no schedule.");
        obj(l, "schedule").addProperty("active", false);
        return obj("responseCode", "0", "message", "The schedule for \"" + str(l, "listName") + "\" was turned off.");
    }

    private Object frequencies(Call c) {
        return obj("id", "FREQ", "availableFrequencies", arr(srv.db, "scheduleFrequencies"));
    }

    private Object createUserProduct(Call c) {
        JsonObject u = c.user();
        String name = c.arg("productName").trim();
        if (name.isEmpty()) return obj("messageBean", bean("1", "Please name the product."));
        String part = "UP" + srv.nextId();
        JsonObject mall = srv.mall(c.arg("mallSellerId"));
        JsonObject p = obj("partNumber", part, "productSourceId", c.arg("productSource").isEmpty() ? "USER" : c.arg("productSource"),
                "name", name, "price", c.arg("price").isEmpty() ? "0.00" : money(num(c.arg("price"))), "regularPrice", money(num(c.arg("price"))),
                "retailerName", c.arg("retailerName"), "mallSellerId", mall != null ? str(mall, "sellerId") : c.arg("mallSellerId"),
                "imageURL", c.arg("imageURL"), "owner", str(u, "email"));
        arr(srv.db, "userProducts").add(p);
        String listName = c.arg("listName");
        if (!listName.isEmpty()) {
            JsonObject l = listNamed(u, listName);
            if (l == null) l = newList(c, u, listName);
            arr(l, "products").add(obj("partNumber", part, "productSourceId", str(p, "productSourceId"), "keyword", name));
        }
        return obj("partNumber", part, "messageBean", bean("0", "\"" + name + "\" was added."));
    }

    // ---------------------------------------------------------------------------------- likes

    private JsonObject lwh(Call c, JsonObject u, JsonObject like) {
        String part = str(like, "partNumber");
        JsonObject p = srv.product(part);
        if (p == null) p = userProduct(part);
        if (p == null) p = obj("partNumber", part, "name", str(like, "partName"));
        JsonObject s = srv.store(str(p, "sellerId"));
        return obj("partNumber", part, "partName", str(p, "name"), "imageUrl", img(c, part), "productSourceId", str(p, "productSourceId"),
                "regularPrice", str(p, "regularPrice"), "salePrice", price(p), "retSellerName", str(s, "sellerName"),
                "mallName", str(mallOfStore(s == null ? new JsonObject() : s), "mallName"), "action", str(like, "action"),
                "created", like.has("created") ? like.get("created").getAsLong() : 0L, "updated", 0L,
                "id", (long) Math.abs((str(u, "userId") + part + str(like, "action")).hashCode()),
                "usersId", str(u, "userId"), "sourceApplication", "RELAY");
    }

    private Object likes(Call c) {
        JsonObject u = c.user();
        JsonArray all = new JsonArray();
        Map<String, JsonArray> byAction = new LinkedHashMap<>();
        for (String a : new String[]{"HAVE", "LIKE", "WANT"}) byAction.put(a, new JsonArray());
        for (JsonObject like : objects(arr(u, "likes"))) {
            JsonObject j = lwh(c, u, like);
            all.add(j);
            byAction.computeIfAbsent(str(like, "action").toUpperCase(Locale.ROOT), k -> new JsonArray()).add(j);
        }
        return obj("userProductPreferencesBeanList", all, "messageBean", okBean(),
                "userProductPreferencesMysqlHaveBean", obj("normalSYWProductsList", byAction.get("HAVE"), "externalSYWProductsList", new JsonArray()),
                "userProductPreferencesMysqlLikeBean", obj("normalSYWProductsList", byAction.get("LIKE"), "externalSYWProductsList", new JsonArray()),
                "userProductPreferencesMysqlWantBean", obj("normalSYWProductsList", byAction.get("WANT"), "externalSYWProductsList", new JsonArray()));
    }

    private Object likeCounts(Call c) {
        JsonObject u = c.user();
        int want = 0, have = 0, like = 0;
        for (JsonObject l : objects(arr(u, "likes"))) {
            String a = str(l, "action").toUpperCase(Locale.ROOT);
            if (a.equals("WANT")) want++;
            else if (a.equals("HAVE")) have++;
            else if (a.equals("LIKE")) like++;
        }
        return obj("userProductPreferencesWantCount", want, "userProductPreferencesHaveCount", have, "userProductPreferencesLikeCount", like);
    }

    private Object addLike(Call c) {
        JsonObject u = c.user();
        String part = c.arg("partNumber");
        if (part.isEmpty()) return obj("responseCode", "1", "responseMessage", "No product given", "message", "No product given");
        JsonArray likes = arr(u, "likes");
        int changes = 0;
        for (JsonObject action : objects(arr(c.in, "userActions"))) {
            String name = str(action, "actionName").toUpperCase(Locale.ROOT);
            boolean on = action.has("actionValue") && action.get("actionValue").getAsBoolean();
            for (int i = likes.size() - 1; i >= 0; i--) {
                JsonObject l = likes.get(i).getAsJsonObject();
                if (str(l, "partNumber").equals(part) && str(l, "action").equalsIgnoreCase(name)) likes.remove(i);
            }
            if (on) likes.add(obj("partNumber", part, "action", name, "partName", c.arg("partName"), "created", System.currentTimeMillis()));
            changes++;
        }
        return obj("responseCode", changes > 0 ? "0" : "1", "responseMessage", changes > 0 ? "success" : "No action given",
                "message", changes > 0 ? "success" : "No action given");
    }

    // ---------------------------------------------------------------------------------- runner chat

    private Object chatDefaults(Call c) {
        JsonObject chat = obj(srv.db, "chat");
        return obj("localSessionKey", c.sessionKey(), "messageBean", okBean(),
                "defaultMessages", obj("defaultChatWelcomeMessage", str(chat, "welcome"), "LEAVE", "Are you sure you want to leave the chat?"),
                "memberDefaultMessages", list(obj("id", "MD1", "message_TYPE", "QUICK", "message", "Can you check if this is in stock?", "app_TYPE", "RELAY"),
                        obj("id", "MD2", "message_TYPE", "QUICK", "message", "Please pick the ripest ones.", "app_TYPE", "RELAY")),
                "orderHistoryDefaultMessages", list(obj("id", "OH1", "message_TYPE", "RETURN", "message", "Do you want to return this item?",
                        "app_TYPE", "RELAY", "buttonLabelOk", "Yes", "buttonLabelCancel", "No")),
                "tryTermsAndConditions", list(obj("id", "TT1", "message_TYPE", "TRY", "message", "Try items at home and pay only for what you keep.",
                        "app_TYPE", "RELAY", "buttonLabelOk", "Agree", "buttonLabelCancel", "Cancel")),
                "switchMallDefaultMessages", list(obj("id", "SW1", "message_TYPE", "SWITCH", "message", "Switching malls empties your cart.",
                        "app_TYPE", "RELAY", "title", "Switch mall?", "buttonLabelOk", "Switch", "buttonLabelCancel", "Stay")),
                "businessScreenDefaultMessages", obj("certificateSubmitText", "Send your tax-exempt certificate to business@mall-app.example."),
                "browseStorePageBanner", obj("topLineContent", "Shop every store in the mall", "bottomLineContent", "Pickup or delivery"),
                "searchPageBanner", obj("topLineContent", "Can't find it?", "bottomLineContent", "Ask your runner"));
    }

    private JsonObject chatOf(JsonObject u, String chatId) {
        JsonObject chat = obj(u, "chat");
        if (!chatId.isEmpty() && !chatId.equals(str(chat, "chatId"))) return null;
        return chat;
    }

    private Object startChat(Call c) {
        JsonObject u = c.user();
        JsonObject chat = obj(u, "chat");
        if (str(chat, "chatId").isEmpty() || "CLOSED".equals(str(chat, "status"))) {
            chat.addProperty("chatId", "CH" + srv.nextId());
            chat.addProperty("status", "INITIATED");           // the app's statuses: INITIATED, ACCEPTED, CLOSED
            chat.addProperty("mallSellerId", c.arg("mallSellerId"));
            chat.add("messages", new JsonArray());
            addChatMessage(chat, "RUNNER", str(obj(srv.db, "chat"), "welcome"), null);
        }
        return obj("messageBean", okBean(), "chatId", str(chat, "chatId"));
    }

    private void addChatMessage(JsonObject chat, String owner, String content, JsonObject product) {
        JsonArray msgs = arr(chat, "messages");
        long t = System.currentTimeMillis();
        JsonArray existing = msgs;
        if (existing.size() > 0) t = Math.max(t, existing.get(existing.size() - 1).getAsJsonObject().get("createdDate").getAsLong() + 1);
        msgs.add(obj("id", "CM" + srv.nextId(), "owner", owner, "content", content, "createdDate", t, "product", product));
    }

    private Object saveChat(Call c) {
        JsonObject u = c.user();
        JsonObject chat = chatOf(u, c.arg("chatId"));
        if (chat == null || str(chat, "chatId").isEmpty() || "CLOSED".equals(str(chat, "status"))) {
            return obj("messageBean", bean("1", "This chat has ended. Start a new one."), "chatId", c.arg("chatId"));
        }
        JsonObject product = c.in.has("productDetails") && c.in.get("productDetails").isJsonObject() ? obj(c.in, "productDetails").deepCopy() : null;
        String content = c.arg("content");
        if (content.isEmpty() && product == null) return obj("messageBean", bean("1", "Please type a message."), "chatId", str(chat, "chatId"));
        addChatMessage(chat, "MEMBER", content, product);
        String reply = product != null ? "I'll look for " + (str(product, "productName").isEmpty() ? "that item" : str(product, "productName")) + "."
                : lower(content).contains("stock") ? "Let me check the shelf for you." : "Got it!";
        addChatMessage(chat, "RUNNER", reply, null);
        chat.addProperty("status", "ACCEPTED");                     // a runner has answered
        return obj("messageBean", okBean(), "chatId", str(chat, "chatId"));
    }

    private Object getChat(Call c) {
        JsonObject u = c.user();
        JsonObject chat = chatOf(u, c.arg("chatId"));
        JsonObject cfg = obj(srv.db, "chat");
        if (chat == null || str(chat, "chatId").isEmpty()) {
            return obj("messageBean", bean("1", "No chat is open."), "chatMessages", new JsonArray(), "chatStatus", "CLOSED");
        }
        long since = (long) num(c.arg("date"));
        JsonArray out = new JsonArray();
        long last = 0;
        for (JsonObject m : objects(arr(chat, "messages"))) {
            long t = m.get("createdDate").getAsLong();
            last = Math.max(last, t);
            if (t <= since) continue;
            boolean member = str(m, "owner").equals("MEMBER");
            JsonObject product = m.has("product") && m.get("product").isJsonObject() ? obj(m, "product") : null;
            out.add(obj("id", str(m, "id"), "createdDate", t, "content", str(m, "content"), "chatId", str(chat, "chatId"),
                    "messageOwnerId", member ? str(u, "email") : "RUNNER-1", "chatInitiatorId", str(u, "email"),
                    "chatParticipantId", "RUNNER-1", "chatInitiatorAppType", "RELAY", "chatParticipantAppType", "RUNNER",
                    "productDetails", product, "productImageUrl", product != null ? str(product, "imageLink") : null));
        }
        return obj("chatParticipantFirstName", str(cfg, "runnerFirstName"), "chatParticipantLastName", str(cfg, "runnerLastName"),
                "chatParticipantImageUrl", img(c, "runner"), "chatStatus", str(chat, "status"), "messageBean", okBean(),
                "chatMessages", out, "chatId", str(chat, "chatId"), "lastChatTimeStamp", String.valueOf(last));
    }

    private Object deleteChat(Call c) {
        JsonObject u = c.user();
        JsonObject chat = obj(u, "chat");
        return removeBy(arr(chat, "messages"), "id", c.arg("chatMessageId")) ? okBean() : bean("1", "That message was already removed.");
    }

    private Object closeChat(Call c) {
        JsonObject u = c.user();
        JsonObject chat = chatOf(u, c.arg("chatId"));
        if (chat == null || str(chat, "chatId").isEmpty()) return obj("chatId", c.arg("chatId"), "messageBean", bean("1", "No chat is open."));
        chat.addProperty("status", "CLOSED");
        return obj("chatId", str(chat, "chatId"), "messageBean", okBean());
    }
}
