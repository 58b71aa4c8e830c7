// Stand-in for the app's backend: the pharmacy services (UiConstants.getServiceUrl, .../RxServices/...):
// sign-up and login, pharmacies by ZIP and the chosen store, prescriptions (refill, new, transfer,
// history), prescription profiles and insurance, addresses, cards, the pharmacy cart, fulfilment,
// checkout, orders and the organization (workplace) pickup locations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Service;

import static backend.BackendServer.*;

final class Pharmacy {

    private final BackendServer srv;
    private final Map<String, String> captchas = new HashMap<>();

    private Pharmacy(BackendServer srv) {
        this.srv = srv;
    }

    static void register(BackendServer srv, Service s) {
        Pharmacy p = new Pharmacy(srv);
        s.on("registerMobileV2", p::signUp);
        s.on("loginJson.do", p::login);
        s.on("logoutJsonV2.do", p::logout);
        s.on("forgotPasswordJson.do", p::forgotPassword);
        s.on("getNewCaptcha", p::captcha);
        s.on("hasProfile", p::hasProfile);
        s.on("updateToken", p::updateToken);
        s.on("locateStoreByZipcodeJsonV2.do", p::storesByZip);
        s.on("locateStoreByZipcodeJsonV2", p::storesByZip);
        s.on("setSelectedStoreJson", p::selectStore);
        s.on("getSelectedStoreJson", p::selectedStore);
        s.on("getDashboardDetails", p::dashboard);
        s.on("getPrescriptionHistoryDetails", p::prescriptions);
        s.on("addRxOrderItemJson", p::addRxOrder);
        s.on("getCartCountJson.do", p::cartCount);
        s.on("shoppingCartDisplayJsonV3", p::cart);
        s.on("deleteItemJsonV2", p::deleteItem);
        s.on("fetchFulfillmentV1", p::fulfillment);
        s.on("findcommonarrivalmethod", p::arrivalMethods);
        s.on("updateArrivalMethod", p::updateArrivalMethod);
        s.on("updateShippingDetails", p::updateShipping);
        s.on("secureCheckoutJson", p::secureCheckout);
        s.on("placeOrderJsonV2", p::placeOrder);
        s.on("allOrder", p::orders);
        s.on("addHDAddressJsonV2", p::addAddress);
        s.on("viewAddressJson", p::viewAddresses);
        s.on("editAddressJson", p::editAddress);
        s.on("viewCard", p::viewCards);
        s.on("addCard", p::addCard);
        s.on("deleteCard", p::deleteCard);
        s.on("getProfilesJson", p::profiles);
        s.on("addProfileJsonV3", p::addProfile);
        s.on("deleteProfileJson", p::deleteProfile);
        s.on("viewPatientInsuranceJson", p::insurance);
        s.on("addPatientInsuranceJson", p::addInsurance);
        s.on("org/search", p::searchOrg);
        s.on("org/register", p::saveOrgLocation);
        s.on("org/update", p::saveOrgLocation);
        s.on("org/getOrgDetail", p::orgDetail);
    }

    // ---------------------------------------------------------------------------------- helpers

    private JsonObject rx() {
        return obj(srv.db, "pharmacy");
    }

    private JsonObject patientByLogin(String login) {
        return findBy(arr(rx(), "users"), "login", login);
    }

    /** The signed-in patient for the request's session key; answers 401 otherwise. */
    private JsonObject patient(Call c) {
        String key = rxSessionKey(c);
        String who = key.isEmpty() ? null : srv.sessions.get(key);
        if (who == null || !who.startsWith("rx:")) throw sessionExpired();
        JsonObject p = patientByLogin(who.substring(3));
        if (p == null) throw sessionExpired();
        return p;
    }

    /** The pharmacy's session key: the body's session.sessionKey first, then the usual places. */
    private static String rxSessionKey(Call c) {
        JsonElement s = c.in.get("session");
        if (s != null && s.isJsonObject()) {
            String k = str(s.getAsJsonObject(), "sessionKey");
            if (!k.isEmpty()) return k;
        }
        return c.sessionKey();
    }

    /** statusData with statusCode (0 = success) and statusMessage; status "success" or "failure" beside it. */
    private static JsonObject status(int code, String message) {
        return obj("statusCode", code, "statusMessage", message, "code", code, "message", message,
                "responseCode", String.valueOf(code), "responseMessage", message, "respMessage", message);
    }

    private static JsonObject answer(int code, String message, Object... more) {
        JsonObject o = obj(more);
        o.add("statusData", status(code, message));
        o.addProperty("status", code == 0 ? "success" : "failure");
        return o;
    }

    private static JsonObject msgBean(int code, String message) {
        return obj("responseCode", String.valueOf(code), "responseMessage", message, "expStack", "");
    }

    private JsonObject store(String number) {
        return findBy(arr(rx(), "stores"), "storeNumber", number);
    }

    private static JsonObject storeInfo(JsonObject s) {
        if (s == null) return null;
        return obj("storeName", str(s, "storeName"), "address", str(s, "address"), "city", str(s, "city"), "state", str(s, "state"),
                "zipCode", str(s, "zipCode"), "phone", str(s, "phone"), "unitNumber", str(s, "unitNumber"),
                "unitStoreId", str(s, "storeNumber"), "storeNumber", str(s, "storeNumber"), "storeId", str(s, "storeNumber"),
                "storeUnit", str(s, "unitNumber"), "isPharmacyStore", "Y", "isOrganizationalStore", false,
                "pharmacyHours", str(s, "hours"), "storeServices", arr(s, "services"));
    }

    private static JsonObject storeHours(JsonObject s) {
        String h = str(s, "hours");
        return obj("weekdayOpenTime", "9:00 AM", "weekdayCloseTime", "9:00 PM", "mondayOpenTime", "9:00 AM", "mondayCloseTime", "9:00 PM",
                "tuesdayOpenTime", "9:00 AM", "tuesdayCloseTime", "9:00 PM", "wednesdayOpenTime", "9:00 AM", "wednesdayCloseTime", "9:00 PM",
                "thursdayOpenTime", "9:00 AM", "thursdayCloseTime", "9:00 PM", "fridayOpenTime", "9:00 AM", "fridayCloseTime", "9:00 PM",
                "saturdayOpenTime", h.contains("Sat") ? "10:00 AM" : "", "saturdayCloseTime", h.contains("Sat") ? "6:00 PM" : "",
                "sundayOpenTime", h.contains("Sun") ? "10:00 AM" : "", "sundayCloseTime", h.contains("Sun") ? "6:00 PM" : "");
    }

    private static JsonObject signedIn(JsonObject p, String session) {
        return obj("firstName", str(p, "firstName"), "lastName", str(p, "lastName"), "userLabel", str(p, "firstName"),
                "sessionKey", session, "userId", str(p, "userId"), "globalId", str(p, "globalId"), "emailId", str(p, "login"),
                "login", str(p, "login"), "location", str(p, "selectedStore"), "oranizationName", str(obj(p, "org"), "organizationName"));
    }

    private String primaryProfileId(JsonObject p) {
        for (JsonObject prof : objects(arr(p, "profiles"))) if (prof.get("isPrimaryProfile").getAsBoolean()) return str(prof, "patientProfId");
        return "";
    }

    private boolean captchaOk(Call c, String flag) {
        if (!"true".equalsIgnoreCase(str(obj(srv.db, "captcha"), flag))) return true;
        String want = captchas.remove(c.arg("captchaKey"));
        return want != null && want.equalsIgnoreCase(c.arg("captchaText"));
    }

    // ---------------------------------------------------------------------------------- account

    private Object captcha(Call c) {
        JsonObject cfg = obj(srv.db, "captcha");
        String key = "RXC" + srv.nextId();
        captchas.put(key, Long.toString(Math.abs(key.hashCode()) % 100000, 36).toUpperCase(Locale.ROOT));
        return answer(0, "success", "captchaKey", key, "captchaImg", c.self() + "/img/captcha-" + key + ".png",
                "loginCaptchaEnabled", str(cfg, "loginCaptchaEnabled"), "registrationCaptchaEnabled", str(cfg, "registrationCaptchaEnabled"),
                "session", "", "messageBean", "");
    }

    private JsonObject loginResponse(JsonObject p, String session, int code, String message) {
        return obj("serviceHeaders", obj("sessionKey", session, "store", str(p, "selectedStore"), "langId", "-1"),
                "profileId", p == null ? "" : primaryProfileId(p), "signedInUserDetails", p == null ? null : signedIn(p, session),
                "statusData", obj("statusCode", code, "statusMessage", message),
                "status", obj("code", code, "message", message, "statusCode", code, "statusMessage", message));
    }

    private Object login(Call c) {
        String login = c.arg("login", "logonId", "email");
        JsonObject p = patientByLogin(login);
        if (!captchaOk(c, "loginCaptchaEnabled")) {
            return obj("loginResponse", loginResponse(null, "", 2, "The characters you entered did not match the image."),
                    "statusData", obj("statusCode", 2, "statusMessage", "Captcha mismatch"));
        }
        if (p == null || !str(p, "password").equals(c.arg("password"))) {
            String msg = "The email or password you entered is incorrect.";
            return obj("loginResponse", loginResponse(null, "", 1, msg), "statusData", obj("statusCode", 1, "statusMessage", msg));
        }
        String session = "RX" + Long.toHexString(System.nanoTime()) + srv.nextId();
        srv.sessions.put(session, "rx:" + str(p, "login"));
        return obj("loginResponse", loginResponse(p, session, 0, "success"), "statusData", obj("statusCode", 0, "statusMessage", "success"),
                "profileId", primaryProfileId(p));
    }

    private Object signUp(Call c) {
        String login = c.arg("login", "email").trim();
        JsonObject addr = obj(c.in, "address");
        String problem = !login.contains("@") ? "Please enter a valid email address."
                : c.arg("password").length() < 6 ? "Your password must be at least 6 characters."
                : patientByLogin(login) != null ? "An account with this email already exists."
                : !captchaOk(c, "registrationCaptchaEnabled") ? "The characters you entered did not match the image." : null;
        if (problem != null) return obj("statusData", obj("statusCode", 1, "statusMessage", problem));
        String id = srv.nextId();
        JsonObject p = obj("login", login, "password", c.arg("password"), "firstName", c.arg("firstName"), "lastName", c.arg("lastName"),
                "userId", id, "globalId", "gid-" + id, "birthDate", c.arg("birthDate"), "phone", c.arg("homePhone"), "selectedStore", "",
                "addresses", new JsonArray(), "cards", new JsonArray(), "profiles", new JsonArray(), "insurance", new JsonArray(),
                "prescriptions", new JsonArray(), "orders", new JsonArray());
        if (!str(addr, "address1").isEmpty()) {
            arr(p, "addresses").add(obj("addressId", "HA" + srv.nextId(), "firstName", c.arg("firstName"), "lastName", c.arg("lastName"),
                    "address1", str(addr, "address1"), "address2", str(addr, "address2"), "city", str(addr, "city"), "state", str(addr, "state"),
                    "zipCode", str(addr, "postalCode"), "country", "US", "phone", c.arg("homePhone")));
        }
        arr(rx(), "users").add(p);
        String session = "RX" + Long.toHexString(System.nanoTime()) + srv.nextId();
        srv.sessions.put(session, "rx:" + login);
        return loginResponse(p, session, 0, "User Successfuly Registered!");
    }

    private Object logout(Call c) {
        String who = srv.sessions.get(rxSessionKey(c));
        if (who == null || !who.startsWith("rx:")) return answer(1, "You are not signed in.", "messageBean", msgBean(1, "Not signed in"));
        srv.sessions.remove(rxSessionKey(c));
        return answer(0, "success", "messageBean", msgBean(0, "You have been signed out."));
    }

    private Object forgotPassword(Call c) {
        String login = c.arg("logonId", "login", "email");
        JsonObject p = patientByLogin(login);
        if (p == null) return obj("statusCode", 1, "statusMessage", "We could not find an account for " + login + ".");
        arr(srv.db, "outbox").add(obj("to", login, "subject", "Reset your pharmacy password", "text", "Use the link to choose a new password.",
                "sent", System.currentTimeMillis()));
        return obj("statusCode", 0, "statusMessage", "We sent password reset instructions to " + login + ".");
    }

    private Object hasProfile(Call c) {
        JsonObject p = patient(c);
        return answer(0, "success", "hasProfile", arr(p, "profiles").size() > 0, "session", "", "messageBean", "");
    }

    private Object updateToken(Call c) {
        JsonObject p = patient(c);
        p.addProperty("pushToken", c.arg("token"));
        return obj("status", "success", "session", "", "messageBean", "", "userPushTokenMappingDetails", obj("usersId", str(p, "userId"),
                "token", c.arg("token"), "appType", c.arg("appType"), "deviceType", c.arg("deviceType"), "notificationAttributes", "", "notificationMessage", ""));
    }

    // ---------------------------------------------------------------------------------- stores

    private Object storesByZip(Call c) {
        String zip = c.arg("zipcode", "zipCode").trim();
        if (!zip.matches("\\d{5}")) return answer(1, "Please enter a valid 5-digit ZIP code.");
        JsonArray found = new JsonArray();
        JsonObject nearest = null;
        int best = Integer.MAX_VALUE;
        for (JsonObject s : objects(arr(rx(), "stores"))) {
            int gap = Math.abs(intOf(zip, 0) - intOf(str(s, "zipCode"), 0));
            if (!str(s, "zipCode").startsWith(zip.substring(0, 3))) continue;
            found.add(storeInfo(s));
            if (gap < best) {
                best = gap;
                nearest = s;
            }
        }
        int code = found.size() > 0 ? 0 : 1;
        String msg = found.size() > 0 ? "success" : "There are no pharmacies near " + zip + ".";
        JsonObject sel = null;
        try {
            JsonObject p = patient(c);
            sel = store(str(p, "selectedStore"));
        } catch (Fail notSignedIn) {
            // stores can be looked up without signing in
        }
        return answer(code, msg, "selStoreInCookieResp", sel != null, "rxStoreList", obj("storeInfo", found), "nearestStore", storeInfo(nearest),
                "spuStoreLocatorResponse", obj("currentLocation", obj("zipCode", zip, "city", nearest != null ? str(nearest, "city") : "",
                        "state", nearest != null ? str(nearest, "state") : ""), "statusData", obj("responseCode", code, "respMessage", msg),
                        "stores", obj("storeInfo", found), "lmpenabled", "N"));
    }

    private Object selectStore(Call c) {
        JsonObject p = patient(c);
        String unit = c.arg("unitNumber", "storeNumber");
        JsonObject s = null;
        for (JsonObject st : objects(arr(rx(), "stores"))) if (str(st, "unitNumber").equals(unit) || str(st, "storeNumber").equals(unit)) s = st;
        if (s == null) return obj("status", "failure", "storeSelected", false, "session", "", "messageBean", msgBean(1, "That pharmacy was not found."));
        p.addProperty("selectedStore", str(s, "storeNumber"));
        return obj("status", "success", "storeSelected", true, "session", "", "messageBean", msgBean(0, str(s, "storeName") + " is your pharmacy."));
    }

    private Object selectedStore(Call c) {
        JsonObject p = patient(c);
        JsonObject s = store(str(p, "selectedStore"));
        if (s == null) return answer(1, "You have not chosen a pharmacy yet.", "session", "", "messageBean", "");
        return answer(0, "success", "storeDetails", storeInfo(s), "session", "", "messageBean", "");
    }

    // ---------------------------------------------------------------------------------- prescriptions

    private Object dashboard(Call c) {
        JsonObject p = patient(c);
        int active = 0, refillable = 0, pending = 0;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JsonObject rxo : objects(arr(p, "prescriptions"))) {
            boolean current = str(rxo, "expirationDate").compareTo(today) >= 0;
            if (current) active++;
            if (current && rxo.get("refill").getAsInt() > 0) refillable++;
        }
        for (JsonObject item : objects(arr(obj(p, "cart"), "items"))) if ("refillPrescription".equals(str(item, "requestType"))) pending++;
        for (JsonObject o : objects(arr(p, "orders"))) if (!"COMPLETE".equals(str(o, "status"))) pending += arr(o, "items").size();
        return obj("totalActivePrescriptions", active, "totalRefillPrescriptions", refillable, "totalPendingRefillPrescriptions", pending);
    }

    private JsonObject profile(JsonObject p, String id) {
        for (JsonObject prof : objects(arr(p, "profiles"))) {
            if (str(prof, "patientProfId").equals(id) || str(prof, "rxComId").equals(id) || String.valueOf(prof.get("id")).equals(id)) return prof;
        }
        return null;
    }

    private Object prescriptions(Call c) {
        JsonObject p = patient(c);
        JsonObject prof = profile(p, c.arg("profileId"));
        if (prof == null) prof = profile(p, c.arg("rxComId"));
        if (prof == null && !c.arg("pscNumber").isEmpty()) {
            for (JsonObject rxo : objects(arr(p, "prescriptions"))) {
                if (String.valueOf(rxo.get("rxNumber")).equals(c.arg("pscNumber")) && str(rxo, "storeNumber").equals(c.arg("storeNumber"))) {
                    prof = profile(p, str(rxo, "profileId"));
                }
            }
            if (prof == null) return answer(1, "We could not find prescription " + c.arg("pscNumber") + " at store " + c.arg("storeNumber") + ".");
        }
        if (prof == null) prof = profile(p, primaryProfileId(p));
        if (prof == null) return answer(1, "Please create a prescription profile first.");
        JsonArray list = new JsonArray();
        for (JsonObject rxo : objects(arr(p, "prescriptions"))) {
            if (!str(rxo, "profileId").equals(str(prof, "patientProfId"))) continue;
            JsonObject s = store(str(rxo, "storeNumber"));
            list.add(obj("rxNumber", rxo.get("rxNumber"), "drugName", str(rxo, "drugName"), "drugStrength", str(rxo, "drugStrength"),
                    "refill", rxo.get("refill"), "storeNumberNH", intOf(str(rxo, "storeNumber"), 0), "lastFilledDate", str(rxo, "lastFilledDate"),
                    "lastFilledLocation", s != null ? str(s, "storeName") : "", "expirationDate", str(rxo, "expirationDate"),
                    "refillInfo", rxo.get("refill").getAsInt() > 0 ? rxo.get("refill").getAsInt() + " refills left" : "No refills left",
                    "deliveryOptions", obj("deliveryOption", list("PICKUP", "HD"))));
        }
        JsonObject home = arr(p, "addresses").size() > 0 ? arr(p, "addresses").get(0).getAsJsonObject() : new JsonObject();
        return answer(0, "success", "prescriptionDetails", obj("prescriptionType", "all", "prescriptionInfoBeanList", list),
                "customerInformations", obj("firstName", str(prof, "firstName"), "lastName", str(prof, "lastName"), "displayName",
                        str(prof, "firstName") + " " + str(prof, "lastName"), "gender", str(prof, "gender"), "birthDate", str(prof, "dob"),
                        "rxComId", intOf(str(prof, "rxComId"), 0), "patientProfId", intOf(str(prof, "patientProfId"), 0), "emailId", str(p, "login"),
                        "phoneNumber", str(prof, "phone"), "address", str(home, "address1"), "city", str(home, "city"),
                        "state", str(home, "state"), "zipcode", str(home, "zipCode")),
                "selectedPatientprofileId", intOf(str(prof, "patientProfId"), 0), "authMessage", "",
                "drugAllergyInformation", obj("accCode", "NKA", "deleteAllergy", "N", "addedDate", "2024-01-01"));
    }

    private JsonObject rxCart(JsonObject p) {
        JsonObject cart = obj(p, "cart");
        if (!cart.has("orderId")) cart.addProperty("orderId", 30000 + intOf(srv.nextId(), 0) % 10000);
        arr(cart, "items");
        return cart;
    }

    private Object addRxOrder(Call c) {
        JsonObject p = patient(c);
        String type = c.arg("requestType", "actionType");
        String profileId = c.arg("patientId");
        if (profileId.isEmpty()) profileId = primaryProfileId(p);
        if (profile(p, profileId) == null) return rxOrderAnswer(c, p, 1, "Please choose who the prescription is for.");
        String number = c.arg("rxNumber");
        String drug = c.arg("drugName");
        JsonObject cart = rxCart(p);
        if (type.toLowerCase(Locale.ROOT).contains("refill")) {
            JsonObject found = null;
            for (JsonObject rxo : objects(arr(p, "prescriptions"))) if (String.valueOf(rxo.get("rxNumber")).equals(number.trim())) found = rxo;
            if (found == null) return rxOrderAnswer(c, p, 1, "We could not find Rx " + number + ". Check the number on your label.");
            if (found.get("refill").getAsInt() <= 0) return rxOrderAnswer(c, p, 1, "Rx " + number + " has no refills left. Please contact your doctor.");
            for (JsonObject item : objects(arr(cart, "items"))) {
                if (str(item, "rxNumber").equals(number.trim())) return rxOrderAnswer(c, p, 1, "Rx " + number + " is already in your cart.");
            }
            drug = str(found, "drugName");
        } else if (drug.trim().isEmpty()) {
            return rxOrderAnswer(c, p, 1, "Please enter the name of the medicine.");
        }
        String storeNumber = c.arg("storeNumber", "storeId");
        if (store(storeNumber) == null) storeNumber = str(p, "selectedStore");
        if (store(storeNumber) == null) return rxOrderAnswer(c, p, 1, "Please choose a pharmacy first.");
        String price = str(obj(rx(), "drugPrices"), "default");
        boolean home = "true".equalsIgnoreCase(c.arg("homeDelivery")) || "HD".equalsIgnoreCase(c.arg("fulfillmentType"));
        arr(cart, "items").add(obj("orderItemId", 40000 + intOf(srv.nextId(), 0) % 10000, "rxNumber", number.trim(), "drugName", drug,
                "requestType", type, "profileId", profileId, "storeNumber", storeNumber, "quantity", "1", "price", price,
                "arrival", home ? "HD" : "PICKUP", "transferFrom", c.arg("pharmacyName"), "autoRefill", c.arg("autoRefill")));
        return rxOrderAnswer(c, p, 0, "success");
    }

    private JsonObject rxOrderAnswer(Call c, JsonObject p, int code, String message) {
        JsonObject cart = rxCart(p);
        JsonObject s = store(str(p, "selectedStore"));
        JsonArray items = itemsJson(c, cart, "PICKUP");
        double total = subtotal(cart);
        return obj("shoppingcart", obj("orderId", cart.get("orderId"), "isOrgUser", p.has("org") ? "Y" : "N", "userType", "REGISTERED", "catalogId", 10051,
                        "shoppingCartSummary", obj("subTotal", money(total), "total", money(total), "savings", "0.00", "deliveryFee", "0.00",
                                "promotionDetails", obj("couponErrorMessage", "", "isGoferPlusMember", "N")),
                        "pickupSection", obj("pickupSectionSubTotal", money(total), "pickUpItemCount", String.valueOf(items.size()),
                                "pickupSectionSavings", "0.00", "pickupAvailabilityMessage", "Ready in 2 hours",
                                "pickUpItemDetails", obj("pharmacyItem", items),
                                "pickUpLocationDetails", s == null ? null : obj("storeAddress", str(s, "address"), "city", str(s, "city"),
                                        "state", str(s, "state"), "zipCode", intOf(str(s, "zipCode"), 0), "phone", str(s, "phone"),
                                        "storeType", "PHARMACY", "availability", "Y", "storeHours", storeHours(s),
                                        "pickUpLocations", obj("selectedLocation", str(s, "storeName"), "pickUpLocation", str(s, "storeName"))))),
                "serviceHeaders", obj("store", 10151, "langId", "-1", "clientSessionKey", c.sessionKey()),
                "statusData", obj("responseCode", String.valueOf(code), "responseMessage", message, "statusCode", code, "statusMessage", message),
                "statusDataNew", obj("statusCode", code, "statusMessage", message), "status", code == 0 ? "success" : "failure");
    }

    /** An item's part number: its Rx number, or the request's type while a new prescription has none. */
    private static String partNumber(JsonObject item) {
        return "RX-" + (str(item, "rxNumber").isEmpty() ? str(item, "requestType") : str(item, "rxNumber"));
    }

    private static double subtotal(JsonObject cart) {
        double t = 0;
        for (JsonObject item : objects(arr(cart, "items"))) t += num(str(item, "price")) * intOf(str(item, "quantity"), 1);
        return t;
    }

    private JsonArray itemsJson(Call c, JsonObject cart, String onlyArrival) {
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(arr(cart, "items"))) {
            if (onlyArrival != null && !onlyArrival.equals(str(item, "arrival"))) continue;
            int id = item.get("orderItemId").getAsInt();
            out.add(obj("orderItemId", id, "pharmacyOrderItemId", id, "rxNumber", str(item, "rxNumber"), "rxDrugName", str(item, "drugName"),
                    "rxDrugInfo", str(item, "requestType"), "orderType", str(item, "requestType"), "quantity", str(item, "quantity"),
                    "itemPrice", str(item, "price"), "itemTotal", money(num(str(item, "price")) * intOf(str(item, "quantity"), 1)),
                    "itemPartNumber", partNumber(item), "productCatentryId", id, "itemAddressId", 0,
                    "availableArrivalMethod", str(item, "arrival"), "selectedFFMCenter", str(item, "storeNumber"), "selectedShipMode", 0,
                    "supplierData", "", "imageURL", c.self() + "/img/rx.png",
                    "rxAutoRefillInfo", obj("autoRefillText", "true".equals(str(item, "autoRefill")) ? "Auto refill on" : "Auto refill off")));
        }
        return out;
    }

    private Object cartCount(Call c) {
        JsonObject p = patient(c);
        JsonObject cart = rxCart(p);
        return obj("orderId", String.valueOf(cart.get("orderId")), "cartCount", String.valueOf(arr(cart, "items").size()), "cartResponseStatus", "success");
    }

    private JsonObject fulfillmentDetail(JsonObject p, String type, String addressId) {
        if ("HD".equals(type)) {
            JsonObject a = findBy(arr(p, "addresses"), "addressId", addressId);
            if (a == null && arr(p, "addresses").size() > 0) a = arr(p, "addresses").get(0).getAsJsonObject();
            if (a == null) return null;
            return obj("hdDetail", obj("firstName", str(a, "firstName"), "lastName", str(a, "lastName"), "address1", str(a, "address1"),
                    "address2", str(a, "address2"), "city", str(a, "city"), "state", str(a, "state"), "zipCode", str(a, "zipCode"),
                    "country", "US", "phoneNumber", str(a, "phone"), "addressId", str(a, "addressId"), "addressNickName", "Home",
                    "shipModes", list(obj("id", "1", "code", "STD", "name", "Standard", "carrier", "USPS", "days", "3-5", "arrival", day(4),
                            "shipCharge", "0.00", "sopt", "Y"), obj("id", "2", "code", "EXP", "name", "Express", "carrier", "UPS", "days", "1-2",
                            "arrival", day(2), "shipCharge", "9.99", "sopt", "N"))));
        }
        if ("ORG".equals(type) && p.has("org")) {
            JsonObject o = obj(p, "org");
            return obj("orgDetail", obj("locationName", str(o, "orgLocationName"), "orgNickName", str(o, "organizationName"),
                    "addressId", str(o, "orgLocationId"), "organizationId", 1, "address1", "1 Acme Plaza", "city", "Chicago", "state", "IL",
                    "zipCode", 60601, "orgShipMode", 1, "orgDeliveryFee", "0.00", "orgWeekDays", "Mon-Fri 11am-2pm", "orgSaturday", "",
                    "orgSunday", "", "orgPickupHours", list("11:00 AM - 2:00 PM")));
        }
        JsonObject s = store(str(p, "selectedStore"));
        if (s == null) return null;
        return obj("storeDetail", obj("storeNumber", intOf(str(s, "storeNumber"), 0), "storeType", "PHARMACY", "storeAddress", str(s, "address"),
                "city", str(s, "city"), "state", str(s, "state"), "zipCode", intOf(str(s, "zipCode"), 0), "phoneNumber", str(s, "phone"),
                "pickUpLocation", str(s, "storeName"), "storeHours", storeHours(s)));
    }

    /** A ship mode's arrival day as the app reads it (yyyyMMdd), the given number of days from now. */
    private static String day(int fromNow) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() + fromNow * 86400000L));
    }

    private static String label(String type) {
        // the labels the app matches exactly (AutoRefillDialogue)
        return "HD".equals(type) ? "Home Delivery" : "ORG".equals(type) ? "Organization Delivery" : "Store Pickup";
    }

    private JsonObject selected(JsonObject p) {
        JsonObject f = obj(rxCart(p), "fulfillment");
        String type = str(f, "type").isEmpty() ? "PICKUP" : str(f, "type");
        return obj("type", type, "label", label(type), "detail", fulfillmentDetail(p, type, str(f, "addressId")));
    }

    private Object cart(Call c) {
        JsonObject p = patient(c);
        JsonObject cart = rxCart(p);
        double total = subtotal(cart);
        double fee = "HD".equals(str(obj(cart, "fulfillment"), "type")) ? num(str(obj(cart, "fulfillment"), "shipCharge")) : 0;
        return answer(0, "success", "pharmacyCart", obj("orderId", cart.get("orderId"), "isOrgUser", p.has("org") ? "Y" : "N", "userType", "REGISTERED",
                "cartItemDetails", obj("pharmacyItem", itemsJson(c, cart, null), "shoppingCartSummary", obj("subTotal", money(total),
                        "total", money(total + fee), "savings", "0.00", "deliveryFee", money(fee),
                        "promotionDetails", obj("couponErrorMessage", "", "isGoferPlusMember", "N")))),
                "selectedFulfillment", selected(p));
    }

    private Object deleteItem(Call c) {
        JsonObject p = patient(c);
        JsonObject cart = rxCart(p);
        boolean removed = removeBy(arr(cart, "items"), "orderItemId", c.arg("orderItemId"));
        JsonArray items = itemsJson(c, cart, null);
        double total = subtotal(cart);
        String msg = removed ? "success" : "That item is no longer in your cart.";
        return obj("status", removed ? "success" : "failure", "defaultDeliveryType", "PICKUP",
                "deliveryTypeMap", obj("PICKUP", "Pharmacy pickup", "HD", "Home delivery", "OD", "Workplace delivery"),
                "shoppingcart", obj("orderId", cart.get("orderId"), "isOrgUser", p.has("org") ? "Y" : "N", "userType", "REGISTERED",
                        "pickupSection", obj("pickUpItemCount", String.valueOf(items.size()), "pickupSectionSubTotal", money(total),
                                "pickUpItemDetails", obj("pharmacyItem", items)),
                        "shoppingCartSummary", obj("subTotal", money(total), "total", money(total), "savings", "0.00", "deliveryFee", "0.00")),
                "statusData", obj("responseCode", removed ? "0" : "1", "responseMessage", msg),
                "statusDataNew", obj("statusCode", removed ? 0 : 1, "statusMessage", msg));
    }

    private JsonArray options(JsonObject p) {
        JsonArray out = new JsonArray();
        for (String type : new String[]{"PICKUP", "HD", "ORG"}) {
            JsonObject d = fulfillmentDetail(p, type, "");
            if (d != null) out.add(obj("type", type, "label", label(type), "detail", d));
        }
        return out;
    }

    private Object fulfillment(Call c) {
        JsonObject p = patient(c);
        JsonObject sel = selected(p);
        return answer(0, "success", "fulfilmentOptions", options(p), "selectedFulfilment", sel);
    }

    private Object arrivalMethods(Call c) {
        JsonObject p = patient(c);
        JsonArray methods = new JsonArray();
        for (JsonObject o : objects(options(p))) methods.add(obj("type", str(o, "type"), "label", str(o, "label")));
        return answer(0, "success", "availableMethods", methods);
    }

    private Object updateArrivalMethod(Call c) {
        JsonObject p = patient(c);
        String target = c.arg("targetArrivalMethod").toUpperCase(Locale.ROOT);
        if (target.startsWith("HOME")) target = "HD";
        if (target.startsWith("STORE") || target.startsWith("SPU")) target = "PICKUP";
        if (fulfillmentDetail(p, target, "") == null) return answer(1, label(target) + " is not available. Add an address or choose a pharmacy first.");
        JsonObject cart = rxCart(p);
        obj(cart, "fulfillment").addProperty("type", target);
        JsonArray ids = arr(c.in, "orderItems");
        for (JsonObject item : objects(arr(cart, "items"))) {
            boolean pick = ids.size() == 0;
            for (JsonElement id : ids) if (id.getAsInt() == item.get("orderItemId").getAsInt()) pick = true;
            if (pick) item.addProperty("arrival", target);
        }
        return answer(0, "success", "messageBean", msgBean(0, label(target) + " selected."), "session", null);
    }

    private Object updateShipping(Call c) {
        JsonObject p = patient(c);
        JsonObject f = obj(rxCart(p), "fulfillment");
        JsonArray items = arr(c.in, "shippingItems");
        if (items.size() == 0) return answer(1, "Nothing to ship.");
        JsonObject first = items.get(0).getAsJsonObject();
        String addressId = str(first, "externalAddId");
        if (findBy(arr(p, "addresses"), "addressId", addressId) == null) return answer(1, "Please choose a delivery address.");
        f.addProperty("type", "HD");
        f.addProperty("addressId", addressId);
        f.addProperty("shipCharge", lower(str(first, "fulfillmentName")).contains("exp") ? "9.99" : "0.00");
        return answer(0, "success", "messageBean", msgBean(0, "Shipping details saved."));
    }

    private JsonObject card(JsonObject p, String id) {
        return findBy(arr(p, "cards"), "cispRefId", id);
    }

    private Object secureCheckout(Call c) {
        JsonObject p = patient(c);
        JsonObject cart = rxCart(p);
        if (arr(cart, "items").size() == 0) return answer(1, "Your cart is empty.");
        JsonObject a = arr(p, "addresses").size() > 0 ? arr(p, "addresses").get(0).getAsJsonObject() : new JsonObject();
        JsonObject card = null;
        for (JsonObject k : objects(arr(p, "cards"))) if (card == null || "true".equals(str(k, "preferred"))) card = k;
        double total = subtotal(cart), fee = num(str(obj(cart, "fulfillment"), "shipCharge"));
        return answer(0, "success", "messageBean", msgBean(0, "success"),
                "userAddress", obj("firstName", str(a, "firstName"), "lastName", str(a, "lastName"), "address1", str(a, "address1"),
                        "address2", str(a, "address2"), "city", str(a, "city"), "state", str(a, "state"), "zipCode", str(a, "zipCode"),
                        "country", "US", "cisId", str(a, "addressId"), "phoneList", obj("phone", list(obj("number", str(a, "phone"), "ext", "")))),
                "payment", card == null ? null : paymentJson(card, false),
                "orderSummary", obj("itemSubtotal", money(total), "deliveryFee", money(fee), "payOnlineTotal", money(total + fee), "salesTax", "0.00"));
    }

    private Object placeOrder(Call c) {
        JsonObject p = patient(c);
        JsonObject cart = rxCart(p);
        if (arr(cart, "items").size() == 0) return obj("statusData", obj("statusCode", 1, "statusMessage", "Your cart is empty."));
        JsonObject card = card(p, c.arg("cispRefId", "piId"));
        if (card == null && !c.arg("account").isEmpty()) {
            if (!MallAccount.luhn(c.arg("account").replaceAll("\\D", ""))) {
                return obj("statusData", obj("statusCode", 1, "statusMessage", "Please enter a valid card number."));
            }
            card = obj("cispRefId", "C" + srv.nextId(), "pan", "************" + c.arg("account").replaceAll("\\D", "").replaceAll(".*(....)$", "$1"),
                    "paymentMethod", c.arg("ccBrand"));
        }
        if (card == null) return obj("statusData", obj("statusCode", 1, "statusMessage", "Please choose a payment card."));
        JsonObject f = obj(cart, "fulfillment");
        JsonArray items = new JsonArray();
        for (JsonObject item : objects(arr(cart, "items"))) {
            items.add(obj("rxNumber", str(item, "rxNumber"), "name", str(item, "drugName"), "quantity", str(item, "quantity"), "price", str(item, "price"),
                    "requestType", str(item, "requestType")));
            for (JsonObject rxo : objects(arr(p, "prescriptions"))) {
                if (String.valueOf(rxo.get("rxNumber")).equals(str(item, "rxNumber")) && "refillPrescription".equals(str(item, "requestType"))) {
                    rxo.addProperty("refill", Math.max(0, rxo.get("refill").getAsInt() - 1));
                    rxo.addProperty("lastFilledDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                }
            }
        }
        String id = "RX" + srv.nextId();
        arr(p, "orders").add(obj("orderId", id, "placed", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), "status", "OPEN",
                "type", str(f, "type").isEmpty() ? "PICKUP" : str(f, "type"), "storeNumber", str(p, "selectedStore"), "addressId", str(f, "addressId"),
                "cispRefId", str(card, "cispRefId"), "pan", str(card, "pan"), "paymentMethod", str(card, "paymentMethod"), "items", items,
                "total", money(subtotal(cart) + num(str(f, "shipCharge")))));
        p.remove("cart");
        return obj("statusData", obj("statusCode", 0, "statusMessage", "Your order " + id + " was placed."), "orderId", id);
    }

    private Object orders(Call c) {
        JsonObject p = patient(c);
        String month = c.arg("selectedMonth"), year = c.arg("selectedYear");
        JsonArray out = new JsonArray();
        int open = 0;
        for (JsonObject o : objects(arr(p, "orders"))) {
            String placed = str(o, "placed");
            if (!year.isEmpty() && !placed.startsWith(year)) continue;
            if (!month.isEmpty() && intOf(month, 0) > 0 && intOf(placed.substring(5, 7), 0) != intOf(month, 0)) continue;
            if (!"COMPLETE".equals(str(o, "status"))) open++;
            JsonObject s = store(str(o, "storeNumber"));
            JsonObject a = findBy(arr(p, "addresses"), "addressId", str(o, "addressId"));
            JsonArray items = new JsonArray();
            int n = 1;
            for (JsonObject i : objects(arr(o, "items"))) {
                items.add(obj("itemNumber", String.valueOf(n), "itemNum", String.valueOf(n++), "itemName", str(i, "name"), "partDesc", str(i, "name"),
                        "partNum", partNumber(i), "quantity", str(i, "quantity"), "price", str(i, "price"), "totalProduct", str(i, "price"),
                        "totalTax", "0.00", "totalAdjustment", "0.00", "imageURL", c.self() + "/img/rx.png", "origTranDate", placed));
            }
            out.add(obj("orderId", str(o, "orderId"), "id", str(o, "orderId"), "status", str(o, "status"),
                    "statusDesc", "COMPLETE".equals(str(o, "status")) ? "Picked up" : "Being filled", "orderType", str(o, "type"),
                    "orderFfmType", str(o, "type"), "placedDate", placed, "placedDateToDisplay", placed, "orderPrice", str(o, "total").isEmpty()
                            ? items.size() > 0 ? str(items.get(0).getAsJsonObject(), "price") : "0.00" : str(o, "total"),
                    "storeDetails", s == null ? null : obj("storeName", str(s, "storeName"), "storeNum", str(s, "storeNumber"),
                            "address1", str(s, "address"), "city", str(s, "city"), "state", str(s, "state"), "zipcode", str(s, "zipCode"),
                            "phone", str(s, "phone"), "storeType", "PHARMACY", "county", ""),
                    "deliveryAddress", a == null ? null : obj("firstName", str(a, "firstName"), "lastName", str(a, "lastName"), "address1", str(a, "address1"),
                            "address2", str(a, "address2"), "city", str(a, "city"), "stateProv", str(a, "state"), "zipCode", str(a, "zipCode"),
                            "country", "US", "addressID", str(a, "addressId"), "primaryPhoneNum", str(a, "phone"), "alternativePhoneNum", ""),
                    "paymentDetails", obj("paymentMethod", str(o, "paymentMethod"), "accountNum", str(o, "pan"), "paymentSystem", "CARD", "pluginName", ""),
                    "items", items));
        }
        return obj("orderHistoryResponse", obj("totalOpenCount", open, "totalCount", out.size(), "totalCompleteCount", out.size() - open, "order", out),
                "statusData", obj("statusCode", 0, "statusMessage", out.size() > 0 ? "success" : "No orders for this period."));
    }

    // ---------------------------------------------------------------------------------- addresses, cards

    private JsonObject addressJson(JsonObject a) {
        return obj("addressId", str(a, "addressId"), "cisId", str(a, "addressId"), "firstName", str(a, "firstName"), "lastName", str(a, "lastName"),
                "address1", str(a, "address1"), "address2", str(a, "address2"), "city", str(a, "city"), "state", str(a, "state"),
                "zipCode", str(a, "zipCode"), "country", "US", "dayPhone", str(a, "phone"), "phone", str(a, "phone"),
                "phoneList", obj("phone", list(obj("number", str(a, "phone"), "ext", ""))));
    }

    private JsonObject addressFrom(Call c, String id) {
        return obj("addressId", id, "firstName", c.arg("firstName"), "lastName", c.arg("lastName"), "address1", c.arg("address1"),
                "address2", c.arg("address2"), "city", c.arg("city"), "state", c.arg("state"), "zipCode", c.arg("zipCode", "zipcode"),
                "country", "US", "phone", c.arg("dayPhone", "phone"));
    }

    private Object addAddress(Call c) {
        JsonObject p = patient(c);
        JsonObject a = addressFrom(c, "HA" + srv.nextId());
        String problem = MallAccount.addressProblem(a);
        if (problem != null) return obj("status", "failure", "session", "", "statusData", obj("statusCode", 1, "statusMessage", problem));
        arr(p, "addresses").add(a);
        return obj("status", "success", "session", "", "cisAddressId", str(a, "addressId"), "statusData", obj("statusCode", 0, "statusMessage", "success"));
    }

    private Object viewAddresses(Call c) {
        JsonObject p = patient(c);
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(arr(p, "addresses"))) out.add(addressJson(a));
        return obj("status", "success", "session", "", "messageBean", "", "userAddresses", out);
    }

    private Object editAddress(Call c) {
        JsonObject p = patient(c);
        JsonObject old = findBy(arr(p, "addresses"), "addressId", c.arg("addressId", "cisId"));
        if (old == null) {
            return obj("editedAddress", obj("status", "failure", "session", "", "messageBean", msgBean(1, "That address was not found.")),
                    "statusData", obj("statusCode", 1, "statusMessage", "That address was not found."));
        }
        JsonObject a = addressFrom(c, str(old, "addressId"));
        String problem = MallAccount.addressProblem(a);
        if (problem == null) for (Map.Entry<String, JsonElement> e : a.entrySet()) old.add(e.getKey(), e.getValue());
        int code = problem == null ? 0 : 1;
        String msg = problem == null ? "success" : problem;
        return obj("editedAddress", obj("status", code == 0 ? "success" : "failure", "session", "", "messageBean", msgBean(code, msg)),
                "statusData", obj("statusCode", code, "statusMessage", msg));
    }

    private static JsonObject paymentJson(JsonObject k, boolean stringFlags) {
        return obj("cispRefId", str(k, "cispRefId"), "userPaymentId", intOf(str(k, "cispRefId").replaceAll("\\D", ""), 0),
                "nameOnCard", str(k, "nameOnCard"), "pan", str(k, "pan"), "paymentMethod", str(k, "paymentMethod"),
                "expirationDate", str(k, "expirationDate"), "preferred", stringFlags ? str(k, "preferred") : (Object) "true".equals(str(k, "preferred")),
                "fsaEligible", stringFlags ? "N" : (Object) false, "responseCode", 0, "balance", "", "wcsRefId", str(k, "cispRefId"),
                "vaultRefId", str(k, "cispRefId"), "storeId", "10151", "createdTS", "", "updatedTS", "");
    }

    private JsonArray cardsJson(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonObject k : objects(arr(p, "cards"))) out.add(paymentJson(k, true));
        return out;
    }

    private Object viewCards(Call c) {
        JsonObject p = patient(c);
        return obj("payment", cardsJson(p), "status", "success", "statusData", obj("statusCode", 0, "statusMessage", "success"));
    }

    private Object addCard(Call c) {
        JsonObject p = patient(c);
        String number = c.arg("cardNumber").replaceAll("[\\s-]", "");
        int month = intOf(c.arg("expirationMonth"), 0), year = intOf(c.arg("expirationYear"), 0);
        if (year < 100) year += 2000;
        String problem = !MallAccount.luhn(number) ? "Please enter a valid card number."
                : month < 1 || month > 12 || java.time.YearMonth.of(year, month).isBefore(java.time.YearMonth.now()) ? "Please enter a valid expiration date."
                : c.arg("nameOnCard").trim().isEmpty() ? "Please enter the name on the card." : null;
        if (problem != null) {
            return obj("status", "failure", "payment", cardsJson(p), "messageBean", msgBean(1, problem), "statusData", obj("statusCode", 1, "statusMessage", problem));
        }
        JsonObject card = obj("cispRefId", "C" + srv.nextId(), "nameOnCard", c.arg("nameOnCard"), "pan", "************" + number.substring(number.length() - 4),
                "paymentMethod", c.arg("cardType").isEmpty() ? MallAccount.cardType(number) : c.arg("cardType"),
                "expirationDate", String.format(Locale.US, "%02d/%d", month, year), "preferred", arr(p, "cards").size() == 0 ? "true" : "false");
        arr(p, "cards").add(card);
        return obj("status", "success", "payment", cardsJson(p), "messageBean", msgBean(0, "Card saved."), "statusData", obj("statusCode", 0, "statusMessage", "success"));
    }

    private Object deleteCard(Call c) {
        JsonObject p = patient(c);
        boolean removed = removeBy(arr(p, "cards"), "cispRefId", c.arg("cispRefId"));
        return obj("status", removed ? "success" : "failure", "messageBean", msgBean(removed ? 0 : 1, removed ? "Card removed." : "That card was not found."),
                "statusData", obj("statusCode", removed ? 0 : 1, "statusMessage", removed ? "success" : "That card was not found."));
    }

    // ---------------------------------------------------------------------------------- profiles, insurance

    private static JsonObject customer(JsonObject prof, JsonObject p) {
        return obj("id", prof.get("id"), "rxComId", str(prof, "rxComId"), "patientProfId", str(prof, "patientProfId"),
                "firstName", str(prof, "firstName"), "lastName", str(prof, "lastName"), "displayName", str(prof, "firstName") + " " + str(prof, "lastName"),
                "dob", dobMillis(str(prof, "dob")), "gender", str(prof, "gender"), "patientType", str(prof, "patientType"), "phone", str(prof, "phone"),
                "emailId", str(p, "login"), "isPrimaryProfile", prof.get("isPrimaryProfile"), "storeNumber", str(prof, "storeNumber"),
                "rxNumber", str(prof, "rxNumber"), "description", str(prof, "patientType"));
    }

    /** A profile's birth date as the app reads it: epoch milliseconds in a string (noon, local time). */
    private static String dobMillis(String dob) {
        for (String pattern : new String[]{"yyyy-MM-dd", "M/d/yyyy"}) {
            try {
                return String.valueOf(new SimpleDateFormat(pattern, Locale.US).parse(dob).getTime() + 12 * 3600 * 1000L);
            } catch (java.text.ParseException notThisOne) {
                // next pattern
            }
        }
        return dob;
    }

    private static JsonObject insuranceCard(JsonObject i) {
        return obj("insurCardId", String.valueOf(i.get("id")), "firstName", str(i, "firstName"), "lastName", str(i, "lastName"),
                "providerName", str(i, "providerName"), "providerPhone", str(i, "providerPhone"), "rxBinNbr", str(i, "rxBinNbr"),
                "memberNbr", str(i, "memberNbr"), "planNnbr", str(i, "planNbr"), "groupNbr", str(i, "groupNbr"), "pcn", str(i, "pcn"),
                "personCode", str(i, "personCode"), "cardDisplayName", str(i, "providerName") + " " + str(i, "memberNbr"));
    }

    private JsonObject pharmacyInfo(JsonObject p) {
        JsonArray customers = new JsonArray(), cards = new JsonArray();
        for (JsonObject prof : objects(arr(p, "profiles"))) customers.add(customer(prof, p));
        for (JsonObject i : objects(arr(p, "insurance"))) cards.add(insuranceCard(i));
        return obj("customerInformations", obj("customerInformation", customers), "insuranceCardInformations", obj("insuranceCardInformation", cards));
    }

    private Object profiles(Call c) {
        JsonObject p = patient(c);
        JsonObject info = pharmacyInfo(p);
        return answer(0, "success", "session", "", "messageBean", "",
                "insurancePatientDetails", obj("patientProfileDetails", obj(info, "customerInformations").get("customerInformation"),
                        "insurCard", obj(info, "insuranceCardInformations").get("insuranceCardInformation")));
    }

    private JsonObject insuranceFrom(JsonObject src, int id) {
        return obj("id", id, "firstName", str(src, "firstName"), "lastName", str(src, "lastName"), "providerName", str(src, "providerName"),
                "providerPhone", str(src, "providerPhone"), "rxBinNbr", str(src, "rxBinNbr"), "memberNbr", str(src, "memberNbr"),
                "planNbr", str(src, "planNbr"), "groupNbr", str(src, "groupNbr"), "pcn", str(src, "pcn"), "personCode", str(src, "personCode"));
    }

    private static String insuranceProblem(JsonObject i) {
        if (str(i, "providerName").trim().isEmpty()) return "Please enter the insurance provider.";
        if (str(i, "memberNbr").trim().isEmpty()) return "Please enter the member number.";
        if (!str(i, "rxBinNbr").matches("\\d{6}")) return "The RxBIN is the 6-digit number on your card.";
        return null;
    }

    private Object addProfile(Call c) {
        JsonObject p = patient(c);
        JsonObject cp = obj(c.in, "customerProfile");
        String op = (c.arg("operation").isEmpty() ? str(cp, "operation") : c.arg("operation")).toUpperCase(Locale.ROOT);
        if (str(cp, "firstName").trim().isEmpty() || str(cp, "lastName").trim().isEmpty()) {
            return obj("statusData", obj("statusCode", 1, "statusMessage", "Please enter the first and last name."));
        }
        if (!str(cp, "birthDate").matches("\\d{4}-\\d{2}-\\d{2}|\\d{1,2}/\\d{1,2}/\\d{4}")) {
            return obj("statusData", obj("statusCode", 1, "statusMessage", "Please enter the date of birth."));
        }
        JsonObject prof = op.contains("EDIT") || op.contains("UPDATE") ? profile(p, String.valueOf(cp.has("profileId") ? cp.get("profileId") : c.arg("rxcomId"))) : null;
        if (prof == null) prof = profile(p, c.arg("rxcomId"));
        if (prof == null || !(op.contains("EDIT") || op.contains("UPDATE"))) {
            int id = 7000 + intOf(srv.nextId(), 0) % 1000;
            prof = obj("id", id, "patientProfId", String.valueOf(id), "rxComId", String.valueOf(5000 + id % 1000),
                    "isPrimaryProfile", arr(p, "profiles").size() == 0);
            arr(p, "profiles").add(prof);
        }
        prof.addProperty("firstName", str(cp, "firstName"));
        prof.addProperty("lastName", str(cp, "lastName"));
        prof.addProperty("dob", str(cp, "birthDate"));
        prof.addProperty("gender", str(cp, "gender"));
        prof.addProperty("patientType", str(cp, "patientType").isEmpty() ? (prof.get("isPrimaryProfile").getAsBoolean() ? "A" : "P") : str(cp, "patientType"));
        prof.addProperty("phone", str(cp, "homePhone"));
        prof.addProperty("storeNumber", str(cp, "storeNumber").isEmpty() ? str(p, "selectedStore") : str(cp, "storeNumber"));
        if (!str(cp, "rxNumber").isEmpty()) prof.addProperty("rxNumber", str(cp, "rxNumber"));
        JsonObject ins = obj(c.in, "insuranceDetail");
        if ("Y".equalsIgnoreCase(str(cp, "insurPresent")) || !str(ins, "memberNbr").isEmpty()) {
            JsonObject i = insuranceFrom(ins, 60 + intOf(srv.nextId(), 0) % 1000);
            String problem = insuranceProblem(i);
            if (problem != null) return obj("statusData", obj("statusCode", 1, "statusMessage", problem));
            i.addProperty("profileId", str(prof, "patientProfId"));
            arr(p, "insurance").add(i);
        }
        JsonObject info = pharmacyInfo(p);
        return obj("statusData", obj("statusCode", 0, "statusMessage", "success"), "pharmacyInfo", info,
                "customerInformations", obj(info, "customerInformations"), "serviceHeaders", "", "profileId", str(prof, "patientProfId"));
    }

    private Object deleteProfile(Call c) {
        JsonObject p = patient(c);
        JsonObject prof = profile(p, c.arg("profileId"));
        if (prof == null) return obj("status", "failure", "isDeleted", false, "session", "", "messageBean", msgBean(1, "That profile was not found."));
        if (prof.get("isPrimaryProfile").getAsBoolean() && arr(p, "profiles").size() > 1) {
            return obj("status", "failure", "isDeleted", false, "session", "", "messageBean", msgBean(1, "Remove family members before your own profile."));
        }
        removeBy(arr(p, "profiles"), "patientProfId", str(prof, "patientProfId"));
        return obj("status", "success", "isDeleted", true, "session", "", "messageBean", msgBean(0, "Profile removed."));
    }

    private Object insurance(Call c) {
        JsonObject p = patient(c);
        JsonArray out = new JsonArray();
        for (JsonObject i : objects(arr(p, "insurance"))) {
            JsonObject j = i.deepCopy();
            j.addProperty("displayName", str(i, "providerName") + " - " + str(i, "memberNbr"));
            j.addProperty("status", "ACTIVE");
            j.addProperty("wcsId", String.valueOf(i.get("id")));
            out.add(j);
        }
        return obj("insuranceDetails", out, "status", "success", "session", "", "messageBean", "",
                "statusData", obj("statusCode", 0, "statusMessage", "success"));
    }

    private Object addInsurance(Call c) {
        JsonObject p = patient(c);
        JsonObject i = insuranceFrom(c.in, 60 + intOf(srv.nextId(), 0) % 1000);
        String problem = insuranceProblem(i);
        if (problem != null) return obj("status", obj("statusCode", 1, "statusMessage", problem), "serviceHeaders", "");
        arr(p, "insurance").add(i);
        return obj("status", obj("statusCode", 0, "statusMessage", "success"), "pharmacyInfo", pharmacyInfo(p), "serviceHeaders", "");
    }

    // ---------------------------------------------------------------------------------- organizations

    private static JsonObject orgJson(JsonObject o) {
        return obj("organizationName", str(o, "organizationName"), "orgLocationId", str(o, "orgLocationId"), "orgLocationName", str(o, "orgLocationName"),
                "orgStore", str(o, "orgStore"), "parentOrg", str(o, "parentOrg"), "status", "ACTIVE", "session", "", "messageBean", "");
    }

    private Object searchOrg(Call c) {
        patient(c);
        String q = lower(c.arg("orgSynonymName", "organizationName")).trim();
        JsonArray out = new JsonArray();
        for (JsonObject o : objects(arr(rx(), "organizations"))) {
            if (q.isEmpty() || lower(str(o, "organizationName") + " " + str(o, "orgLocationName") + " " + str(o, "parentOrg")).contains(q)) out.add(orgJson(o));
        }
        return obj("orgList", out, "status", out.size() > 0 ? "success" : "failure", "session", "",
                "messageBean", out.size() > 0 ? "" : "No workplace matches \"" + c.arg("orgSynonymName") + "\".");
    }

    private Object saveOrgLocation(Call c) {
        JsonObject p = patient(c);
        JsonObject o = findBy(arr(rx(), "organizations"), "orgLocationId", c.arg("orgLocationId"));
        if (o == null) return answer(1, "That workplace location was not found.", "session", "", "messageBean", "");
        p.add("org", o.deepCopy());
        return answer(0, "success", "session", "", "messageBean", "");
    }

    private Object orgDetail(Call c) {
        JsonObject p = patient(c);
        if (!p.has("org")) return answer(1, "You have not joined a workplace.", "session", "", "messageBean", "");
        return answer(0, "success", "organization", orgJson(obj(p, "org")), "session", "", "messageBean", "");
    }
}
