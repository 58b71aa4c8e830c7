// Stand-in for the app's backend: mall services for sessions, login and registration, profile,
// saved addresses and cards, wallet settings, push and notification centre, preferences, referral,
// coupons, reviews and feedback. Routes live under /SYWRelayServices/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Service;

import static backend.BackendServer.*;

final class MallAccount {

    private final BackendServer srv;
    private final Map<String, String> captchas = new HashMap<>();     // captcha key -> answer
    private final Random random = new Random();

    private MallAccount(BackendServer srv) {
        this.srv = srv;
    }

    static void register(BackendServer srv, Service s) {
        MallAccount a = new MallAccount(srv);
        // sessions, login, registration
        s.on("generateGuestSessionKey", a::guestSession);
        s.on("getNewCaptcha", a::captcha);
        s.on("ssoLogin", a::login);
        s.on("ssoLogout", a::logout);
        s.on("ssoRegister", a::register);
        s.on("userRegister", a::register);
        s.on("forgotPassword", a::forgotPassword);
        s.on("findRelayUser", a::findRelayUser);
        s.on("getUserSYWRInfo", a::userInfo);
        s.on("captureMemberLocation", a::memberLocation);
        s.on("activateUser", a::activateUser);
        s.on("verifyOtp", a::verifyOtp);
        s.on("resendOtp", a::resendOtp);
        s.on("onBoarding/getQuestionnaire", a::questionnaire);
        s.on("onBoarding/captureAnswers", a::captureAnswers);
        s.on("userPreferences", a::userPreferences);
        // profile, addresses, cards
        s.on("viewBuyerProfile", a::viewProfile);
        s.on("addBuyerAddress", a::addAddress);
        s.on("editBuyerAddress", a::editAddress);
        s.on("removeBuyerAddress", a::removeAddress);
        s.on("addBuyerAccount", a::addCard);
        s.on("editBuyerAccount", a::editCard);
        s.on("deleteBuyerAccount", a::deleteCard);
        s.on("getUserAddressAndWallet", a::addressAndWallet);
        s.on("fetchSywrInformationJson", a::rewards);
        s.on("businessDetails", a::businessDetails);
        s.on("updateBusinessDetails", a::updateBusinessDetails);
        // wallet settings
        s.on("getBuyerPref", a::buyerPref);
        s.on("updateBuyerPrefForWallet", a::updateWalletPref);
        s.on("updateBuyerPrefForWallets", a::updateWalletPref);
        s.on("validatePasscode", a::validatePasscode);
        s.on("wallet/loadWalletCredit", a::loadWalletCredit);
        // push, notifications
        s.on("relay/push/getUserPushPreference", a::pushPreference);
        s.on("relay/push/updateUserPushPreference/v1", a::updatePushPreference);
        s.on("relay/push/addPushToken/v1", a::pushToken);
        s.on("relay/push/updatePushToken/v1", a::pushToken);
        s.on("notificationcenter/notificationCount", a::notificationCount);
        s.on("notificationcenter/view", a::notifications);
        s.on("notificationcenter/update", a::updateNotification);
        // preferences, referral, coupons, reviews, feedback, mail
        s.on("getUserPreference", a::getUserPreference);
        s.on("setUserPreference", a::setUserPreference);
        s.on("searchSortPreference", a::searchSortPreference);
        s.on("userReferral/referralDetails", a::referralDetails);
        s.on("coupons/viewUserCoupons", a::viewCoupons);
        s.on("reviews/getReviewQuestions", a::reviewQuestions);
        s.on("reviews/saveFeedback", a::saveFeedback);
        s.on("powerUser/getPowerUserFeedbackQuestions", a::powerUserQuestions);
        s.on("powerUser/submitPowerUserFeedback", a::submitPowerUserFeedback);
        s.on("sendEmail", a::sendEmail);
    }

    // ---------------------------------------------------------------------------------- sessions

    private Object guestSession(Call c) {
        String key = srv.newSession("");
        return obj("localSessionKey", key, "sourceApp", c.arg("sourceApp"), "sourceDevice", c.arg("sourceDevice"),
                "clientVersion", c.arg("clientVersion"), "apiVersion", c.arg("apiVersion"), "messageBean", okBean());
    }

    private Object captcha(Call c) {
        JsonObject cfg = obj(srv.db, "captcha");
        String key = "CK" + srv.nextId();
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 5; i++) answer.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        captchas.put(key, answer.toString());
        return obj("responseCode", 0, "message", "success", "captchaKey", key,
                "captchaImg", c.self() + "/img/captcha-" + key + ".png",
                "loginCaptchaEnabled", str(cfg, "loginCaptchaEnabled"),
                "registrationCaptchaEnabled", str(cfg, "registrationCaptchaEnabled"));
    }

    /** The answer of a captcha the stand-in issued (for tests that turn captchas on). */
    String captchaAnswer(String key) {
        return captchas.get(key);
    }

    private boolean captchaOk(Call c, String flag) {
        if (!"true".equalsIgnoreCase(str(obj(srv.db, "captcha"), flag))) return true;
        String want = captchas.remove(c.arg("captchaKey"));
        return want != null && want.equalsIgnoreCase(c.arg("captchaText"));
    }

    private Object login(Call c) {
        String email = c.arg("username", "userName", "email", "loginId", "id");
        String password = c.arg("password", "logonPassword");
        String ssoKey = c.arg("ssoKey");
        JsonObject user = null;
        if (!email.isEmpty() || !password.isEmpty()) {
            if (!captchaOk(c, "loginCaptchaEnabled")) {
                return loginFailure(5, "The characters you entered did not match the image. Please try again.");
            }
            JsonObject u = srv.findUser(email);
            if (u == null || !str(u, "password").equals(password)) {
                return loginFailure(5, "The email or password you entered is incorrect. Please try again.");
            }
            user = u;
        } else if (!ssoKey.isEmpty()) {
            for (JsonObject u : objects(arr(srv.db, "users"))) {
                String k = str(u, "ssoKey");
                if (!k.isEmpty() && (ssoKey.equals(k) || (ssoKey.startsWith(k) && ssoKey.length() == k.length() + 5))) user = u;
            }
        }
        if (user == null) {
            // Empty credentials and no SSO key, or one whose SSO session has ended: a guest login
            // (registration and logout ask for one this way and read the guest's session key from the user object).
            String guest = srv.newSession("");
            return obj("responseCode", 0, "loginResponseCode", 0, "status", 0, "message", "success",
                    "loginMessage", "success", "localSessionKey", guest, "clientSessionKey", guest, "businessUser", "false",
                    "user", obj("userId", "", "firstName", "", "lastName", "", "ssoKey", "", "guestUser", true,
                            "localSessionKey", guest, "clientSessionKey", guest));
        }
        String session = srv.newSession(str(user, "email"));
        user.addProperty("ssoKey", "SSO" + srv.nextId());
        JsonObject guest = srv.guests.get(c.sessionKey());
        if (guest != null) mergeGuest(guest, user);
        Object answer = loginAnswer(user, session, "success");
        user.remove("newUser");   // new until the first sign-in after registering is over
        return answer;
    }

    /** A guest's cart and lists join the member's account at login. */
    private static void mergeGuest(JsonObject guest, JsonObject user) {
        JsonArray items = arr(obj(guest, "cart"), "items");
        if (items.size() > 0) {
            JsonArray mine = arr(obj(user, "cart"), "items");
            for (JsonElement e : items) mine.add(e);
            items = new JsonArray();
            obj(guest, "cart").add("items", items);
        }
    }

    private Object loginAnswer(JsonObject user, String session, String message) {
        JsonObject u = userJson(user, session);
        JsonObject m = srv.mall(str(user, "defaultMallId"));
        JsonObject location = obj("userId", str(user, "userId"), "zipCode", str(user, "zipCode"),
                "locationName", m != null ? str(m, "mallName") : "", "city", m != null ? str(m, "city") : "",
                "state", m != null ? str(m, "state") : "", "latitude", m != null ? str(m, "latitude") : "",
                "longitude", m != null ? str(m, "longitude") : "", "defaultLocation", true);
        return obj("responseCode", 0, "loginResponseCode", 0, "status", 0, "registrationResponseCode", "0",
                "message", message, "loginMessage", message, "registrationMessage", message,
                "firstName", str(user, "firstName"), "lastName", str(user, "lastName"),
                "userId", str(user, "email"), "user", u, "userLocation", location,
                "localSessionKey", session, "clientSessionKey", session,
                "businessUser", String.valueOf(user.has("businessUser") && user.get("businessUser").getAsBoolean()),
                "memberNumber", str(user, "memberNumber"), "totalRedeemablePoints", intOf(str(user, "rewardPoints"), 0),
                "rewardFirstName", str(user, "firstName"), "rewardLastName", str(user, "lastName"),
                "viptier", "MEMBER", "latitude", str(location, "latitude"), "longitude", str(location, "longitude"));
    }

    private static JsonObject loginFailure(int code, String message) {
        return obj("responseCode", code, "loginResponseCode", code, "status", code, "registrationResponseCode", String.valueOf(code),
                "message", message, "loginMessage", message, "registrationMessage", message);
    }

    /** The user object the app saves (User: userId holds the email, which AppPrefs keeps as the user name). */
    static JsonObject userJson(JsonObject user, String session) {
        return obj("userId", str(user, "email"), "userName", str(user, "email"), "email", str(user, "email"),
                "id", str(user, "userId"), "uid", str(user, "userId"), "guid", str(user, "guid"),
                "globalID", str(user, "guid"), "sywId", str(user, "memberNumber"),
                "mysqlUsersId", intOf(str(user, "userId"), 0), "wcsUserId", str(user, "userId"),
                "firstName", str(user, "firstName"), "lastName", str(user, "lastName"), "phone", str(user, "phone"),
                "localSessionKey", session, "clientSessionKey", session, "sessionKey", session,
                "ssoKey", str(user, "ssoKey"), "zipcode", str(user, "zipCode"),
                "selectedMallId", str(user, "defaultMallId"), "guestUser", false, "isNewUser", user.has("newUser"),
                "registrationChannel", "RELAY", "channel", "RELAY", "walletBlocked", "N");
    }

    private Object logout(Call c) {
        JsonObject u = c.userOrNull();
        if (u != null) u.remove("ssoKey");   // signing out ends the member's SSO session
        srv.sessions.remove(c.sessionKey());
        srv.guests.remove(c.sessionKey());
        return obj("loginResponseCode", "0", "loginMessage", "You have been signed out.", "responseCode", "0",
                "message", "success");
    }

    private Object register(Call c) {
        String email = c.arg("loginId", "email", "username", "login");
        String password = c.arg("logonPassword", "password");
        if (email.isEmpty() || !email.contains("@")) return regFailure("1", "Please enter a valid email address.");
        if (password.length() < 6) return regFailure("1", "Your password must be at least 6 characters.");
        if (srv.findUser(email) != null) return regFailure("1", "An account with this email already exists. Please sign in.");
        if (!captchaOk(c, "registrationCaptchaEnabled")) return regFailure("1", "The characters you entered did not match the image.");
        JsonObject addr = obj(c.in, "address");
        JsonObject business = c.in.has("businessUser") && c.in.get("businessUser").isJsonObject() ? obj(c.in, "businessUser") : null;
        String id = srv.nextId();
        JsonObject user = obj("email", email, "password", password, "firstName", c.arg("firstName"), "lastName", c.arg("lastName"),
                "phone", c.arg("phoneNumber", "phone"), "zipCode", str(addr, "postalCode"), "userId", id, "guid", "guid-" + id,
                "memberNumber", "708100000" + id, "businessUser", business != null, "defaultMallId", "M100", "rewardPoints", "0",
                "addresses", new JsonArray(), "cards", new JsonArray(), "lists", new JsonArray(), "orders", new JsonArray(),
                "notifications", new JsonArray(), "likes", new JsonArray(),
                "wallet", obj("balance", "0.00", "passcode", "", "autoReloadFlag", "N", "autoReloadAmount", "0", "reloadLimit", "0"),
                "push", obj("cancellations", "Y", "substitutions", "Y", "returns", "Y", "orderFlow", "Y"),
                "prefs", obj("alcoholDisclaimer", "NO"));
        if (!str(addr, "address1").isEmpty()) {
            arr(user, "addresses").add(obj("addressId", "A" + srv.nextId(), "firstName", c.arg("firstName"),
                    "lastName", c.arg("lastName"), "address1", str(addr, "address1"), "address2", str(addr, "address2"),
                    "city", str(addr, "city"), "state", str(addr, "state"), "zipCode", str(addr, "postalCode"),
                    "country", str(addr, "country").isEmpty() ? "US" : str(addr, "country"), "phone1", c.arg("phoneNumber")));
        }
        if (business != null) user.add("business", business);
        arr(srv.db, "users").add(user);
        String session = srv.newSession(email);
        user.addProperty("ssoKey", "SSO" + srv.nextId());
        user.addProperty("newUser", true);
        JsonObject answer = (JsonObject) loginAnswer(user, session, "Your account has been created.");
        answer.addProperty("registrationResponseCode", "0");
        return answer;
    }

    private static JsonObject regFailure(String code, String message) {
        return obj("registrationResponseCode", code, "registrationMessage", message, "responseCode", code,
                "message", message, "status", code);
    }

    private Object forgotPassword(Call c) {
        String email = c.arg("email", "loginId", "userName", "username", "emailId", "logonId");
        if (email.isEmpty() && c.json.isJsonPrimitive()) email = c.json.getAsString();
        if (email.isEmpty()) email = c.body.trim();
        JsonObject u = srv.findUser(email);
        if (u == null) return obj("responseCode", "1", "message", "We could not find an account for " + email + ".");
        mail(email, "Reset your password", "Use the link in this message to choose a new password.");
        return obj("responseCode", "0", "message", "We have sent password reset instructions to " + email + ".");
    }

    void mail(String to, String subject, String text) {
        arr(srv.db, "outbox").add(obj("to", to, "subject", subject, "text", text, "sent", System.currentTimeMillis()));
    }

    private Object findRelayUser(Call c) {
        JsonObject u = srv.findUser(c.arg("loginEmail", "email"));
        String state = u == null ? "" : str(u, "state").isEmpty() ? "A" : str(u, "state");
        return obj("isRelayUser", false, "relayUser", false, "guid", u == null ? "" : str(u, "guid"),
                "userState", u == null ? null : state,
                "message", u == null ? bean("1", "No account for this email") : okBean());
    }

    private Object userInfo(Call c) {
        JsonObject u = c.userOrNull();
        boolean member = u != null && !u.has("guest");
        return obj("userLoggedIn", member, "firstName", member ? str(u, "firstName") : "",
                "lastName", member ? str(u, "lastName") : "",
                "profileImageUrl", c.self() + "/img/profile-" + (member ? str(u, "userId") : "guest") + ".png",
                "totalSYWPoints", member ? str(u, "rewardPoints") : "0",
                "messageBean", member ? okBean() : bean("99", "Please sign in."));
    }

    private Object memberLocation(Call c) {
        JsonObject u = c.userOrNull();
        String uid = c.arg("uid");
        if (uid.isEmpty()) uid = "LOC" + srv.nextId();
        double lat = num(c.arg("latitude", "lat")), lon = num(c.arg("longitude", "lon", "lng"));
        boolean near = false;
        for (JsonObject m : objects(arr(srv.db, "malls"))) {
            if (lat == 0 && lon == 0) break;
            if (Math.abs(num(str(m, "latitude")) - lat) < 0.5 && Math.abs(num(str(m, "longitude")) - lon) < 0.5) near = true;
        }
        if (u != null) u.addProperty("locationUid", uid);
        return obj("responseCode", "0", "message", "0", "uid", uid, "relayAvailable", near || (lat == 0 && lon == 0),
                "locationShared", lat != 0 || lon != 0);
    }

    private Object activateUser(Call c) {
        String email = c.arg("email"), password = c.arg("password");
        JsonObject u = srv.findUser(email);
        if (u == null) {
            String id = srv.nextId();
            u = obj("email", email, "password", password, "firstName", "", "lastName", "", "userId", id, "guid", "guid-" + id,
                    "state", "P", "defaultMallId", "M100", "wallet", obj("balance", "0.00", "passcode", ""));
            arr(srv.db, "users").add(u);
        } else if (!str(u, "password").equals(password)) {
            return obj("id", "", "message", "The password is incorrect.", "responseCode", "1");
        }
        issueOtp(u);
        return obj("id", str(u, "guid"), "guid", str(u, "guid"), "responseCode", "0", "message", "success");
    }

    private void issueOtp(JsonObject u) {
        String otp = String.format("%06d", random.nextInt(1000000));
        u.addProperty("otp", otp);
        mail(str(u, "email"), "Your verification code", otp);
    }

    private JsonObject userByGuid(String guid) {
        for (JsonObject u : objects(arr(srv.db, "users"))) if (str(u, "guid").equals(guid)) return u;
        return null;
    }

    private Object verifyOtp(Call c) {
        JsonObject u = userByGuid(c.arg("guid"));
        boolean ok = u != null && !str(u, "otp").isEmpty() && str(u, "otp").equals(c.arg("otp"));
        if (ok) {
            u.remove("otp");
            u.addProperty("state", "A");
        }
        return obj("isVerified", ok, "verified", ok, "responseCode", ok ? "0" : "1",
                "message", ok ? "Your account is verified." : "The code you entered is not valid.");
    }

    private Object resendOtp(Call c) {
        JsonObject u = userByGuid(c.arg("guid"));
        if (u != null) issueOtp(u);
        return obj("isResent", u != null, "resent", u != null,
                "message", u != null ? "A new code was sent to " + str(u, "email") + "." : "Unknown account.");
    }

    private Object questionnaire(Call c) {
        JsonObject q = obj(srv.db, "questionnaire");
        Map<Integer, JsonArray> pages = new java.util.TreeMap<>();
        for (JsonObject question : objects(arr(q, "questions"))) {
            JsonArray options = new JsonArray();
            int n = 1;
            for (JsonElement o : arr(question, "options")) {
                String text = o.getAsString();
                options.add(obj("optionId", question.get("questionId").getAsInt() * 100 + n++, "text", text,
                        "imageUrl", c.self() + "/img/option-" + text.toLowerCase().replace(' ', '-') + ".png"));
            }
            int page = question.get("pageNo").getAsInt();
            pages.computeIfAbsent(page, k -> new JsonArray()).add(obj("questionId", question.get("questionId"),
                    "questionText", str(question, "questionText"), "inputType", "CHECKBOX", "answerType", str(question, "answerType"),
                    "viewLayout", "LIST", "inputHelpText", "", "options", options, "multiSelect", question.get("multiSelect")));
        }
        JsonArray questions = new JsonArray();
        for (Map.Entry<Integer, JsonArray> p : pages.entrySet()) questions.add(obj("pageNo", p.getKey(), "questions", p.getValue()));
        return obj("onBoardingQuestionnaire", obj("questions", questions, "welcomeText", obj(q, "welcomeText"),
                "thankYouText", obj(q, "thankYouText"), "noOfPages", pages.size()), "messageBean", okBean());
    }

    private Object captureAnswers(Call c) {
        JsonObject u = c.userOrNull();
        String uid = c.arg("uid");
        if (uid.isEmpty()) uid = u != null ? str(u, "userId") : "U" + srv.nextId();
        if (u != null) {
            u.add("answers", c.in.has("answers") ? c.in.get("answers") : new JsonArray());
            u.addProperty("answered", true);
        }
        return obj("message", "success", "uid", uid, "responseCode", "0");
    }

    private Object userPreferences(Call c) {
        JsonObject u = c.user();
        boolean first = "true".equalsIgnoreCase(c.arg("firstTimeLogin"));
        return obj("shouldTriggerQuestionnaire", first && !u.has("answered"), "messageBean", okBean());
    }

    // ---------------------------------------------------------------------------------- profile

    /** An address in every spelling the app's address classes read. */
    static JsonObject addressJson(JsonObject a, boolean selected) {
        return obj("addressId", str(a, "addressId"), "id", str(a, "addressId"), "addressNickName", str(a, "firstName") + " " + str(a, "lastName"),
                "firstName", str(a, "firstName"), "lastName", str(a, "lastName"),
                "address1", str(a, "address1"), "address2", str(a, "address2"),
                "addressLine1", str(a, "address1"), "addressLine2", str(a, "address2"),
                "city", str(a, "city"), "state", str(a, "state"), "zipCode", str(a, "zipCode"), "zipcode", str(a, "zipCode"),
                "country", str(a, "country").isEmpty() ? "US" : str(a, "country"),
                "phone1", str(a, "phone1"), "phoneNumber", str(a, "phone1"), "primaryPhoneNumber", str(a, "phone1"),
                "isSelected", selected, "addressCoveredForDeliv", true, "primary", selected ? "Y" : "N", "addressType", "BILLING");
    }

    static JsonObject cardJson(JsonObject card) {
        return obj("id", str(card, "piId"), "piId", str(card, "piId"), "pIId", str(card, "piId"), "cardType", str(card, "cardType"),
                "cardNameDisplay", str(card, "cardNameDisplay"), "accountNumber", str(card, "accountNumber"),
                "expiryMonth", str(card, "cardExpireMonth"), "expiryYear", str(card, "cardExpireYear"),
                "cardExpireMonth", str(card, "cardExpireMonth"), "cardExpireYear", str(card, "cardExpireYear"),
                "isPrime", str(card, "isPrime"), "nameOnCard", str(card, "nameOnCard"), "cardStatus", "ACTIVE", "payGoStatus", true);
    }

    static JsonArray cardsJson(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject card : objects(arr(user, "cards"))) out.add(cardJson(card));
        return out;
    }

    private static JsonObject addressBook(JsonObject user) {
        JsonArray addresses = arr(user, "addresses");
        JsonArray secondary = new JsonArray();
        JsonObject primary = null;
        for (JsonObject a : objects(addresses)) {
            if (primary == null) primary = addressJson(a, true);
            else secondary.add(addressJson(a, false));
        }
        return obj("userId", str(user, "userId"), "primaryAddress", primary, "secondaryAddress", secondary,
                "statusData", okBean(), "serviceHeaders", obj("langId", "-1", "store", "10151"));
    }

    private Object viewProfile(Call c) {
        JsonObject u = c.member();
        return obj("addressBook", addressBook(u),
                "walletInfo", obj("orderId", str(obj(u, "cart"), "orderId"), "cardInfo", cardsJson(u)),
                "statusData", okBean(),
                "accountInfo", obj("firstname", str(u, "firstName"), "lastname", str(u, "lastName"), "email1", str(u, "email"),
                        "mobilePhone", str(u, "phone"), "homePhone", str(u, "phone"), "zipCode", str(u, "zipCode"),
                        "membershipDetails", obj("sywr", str(u, "memberNumber"), "craftsmanClub", "N")),
                "communicationSettings", obj("communicationMessage", "You receive order updates by email."),
                "availableCredits", str(obj(u, "wallet"), "balance"),
                "serviceHeaders", obj("langId", "-1", "store", "10151", "clientSessionKey", c.sessionKey()));
    }

    private JsonObject addressFromRequest(Call c, String id) {
        return obj("addressId", id, "firstName", c.arg("firstName"), "lastName", c.arg("lastName"),
                "address1", c.arg("address1", "addressLine1"), "address2", c.arg("address2", "addressLine2"),
                "city", c.arg("city"), "state", c.arg("state"), "zipCode", c.arg("zipcode", "zipCode"),
                "country", c.arg("country").isEmpty() ? "US" : c.arg("country"), "phone1", c.arg("phone1", "phone"));
    }

    /** Checks an address; returns an error text or null. */
    static String addressProblem(JsonObject a) {
        if (str(a, "address1").trim().isEmpty()) return "Please enter a street address.";
        if (str(a, "city").trim().isEmpty()) return "Please enter a city.";
        if (!str(a, "zipCode").matches("\\d{5}(-\\d{4})?")) return "Please enter a valid 5-digit ZIP code.";
        return null;
    }

    JsonObject addAddressTo(JsonObject u, Call c) {
        JsonObject a = addressFromRequest(c, "A" + srv.nextId());
        if (addressProblem(a) == null) arr(u, "addresses").add(a);
        return a;
    }

    private Object buyerAddressAnswer(JsonObject u, String problem) {
        JsonObject status = problem == null ? okBean() : bean("1", problem);
        return obj("responseStatus", status, "addressBook", addressBook(u), "statusData", status);
    }

    private Object addAddress(Call c) {
        JsonObject u = c.member();
        JsonObject a = addAddressTo(u, c);
        return buyerAddressAnswer(u, addressProblem(a));
    }

    private Object editAddress(Call c) {
        JsonObject u = c.member();
        JsonObject old = findBy(arr(u, "addresses"), "addressId", c.arg("addressId"));
        if (old == null) return buyerAddressAnswer(u, "That address is no longer in your address book.");
        JsonObject a = addressFromRequest(c, str(old, "addressId"));
        String problem = addressProblem(a);
        if (problem == null) for (Map.Entry<String, JsonElement> e : a.entrySet()) old.add(e.getKey(), e.getValue());
        return buyerAddressAnswer(u, problem);
    }

    private Object removeAddress(Call c) {
        JsonObject u = c.member();
        boolean removed = removeBy(arr(u, "addresses"), "addressId", c.arg("addressId"));
        JsonObject book = addressBook(u);
        book.add("statusData", removed ? okBean() : bean("1", "That address is no longer in your address book."));
        return book;
    }

    static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        boolean dbl = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (dbl && (d *= 2) > 9) d -= 9;
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    private String cardProblem(Call c, String number) {
        if (!luhn(number)) return "Please enter a valid card number.";
        int month = intOf(c.arg("cardExpireMonth", "expiryMonth"), 0);
        int year = intOf(c.arg("cardExpireYear", "expiryYear"), 0);
        if (year < 100) year += 2000;
        java.time.YearMonth exp;
        try {
            exp = java.time.YearMonth.of(year, month);
        } catch (RuntimeException e) {
            return "Please enter a valid expiration date.";
        }
        if (exp.isBefore(java.time.YearMonth.now())) return "This card has expired.";
        return null;
    }

    private JsonObject cardAnswer(JsonObject u, String problem) {
        return obj("statusData", problem == null ? okBean() : bean("1", problem),
                "walletinfo", obj("cardInfo", cardsJson(u)), "walletInfo", obj("cardInfo", cardsJson(u)));
    }

    private Object addCard(Call c) {
        JsonObject u = c.member();
        String number = c.arg("accountNumber", "cardNumber").replaceAll("[\\s-]", "");
        String problem = cardProblem(c, number);
        if (problem == null) {
            String type = c.arg("cardType").isEmpty() ? cardType(number) : c.arg("cardType");
            String last4 = number.substring(number.length() - 4);
            arr(u, "cards").add(obj("piId", "PI" + srv.nextId(), "cardType", type,
                    "cardNameDisplay", type + " ending " + last4, "accountNumber", "************" + last4,
                    "cardExpireMonth", c.arg("cardExpireMonth"), "cardExpireYear", c.arg("cardExpireYear"),
                    "nameOnCard", c.arg("cardNameDisplay", "nameOnCard").isEmpty() ? str(u, "firstName") + " " + str(u, "lastName")
                            : c.arg("cardNameDisplay", "nameOnCard"), "isPrime", arr(u, "cards").size() == 0 ? "Y" : "N"));
        }
        return cardAnswer(u, problem);
    }

    static String cardType(String number) {
        if (number.startsWith("4")) return "VISA";
        if (number.startsWith("5")) return "MASTERCARD";
        if (number.startsWith("34") || number.startsWith("37")) return "AMEX";
        if (number.startsWith("6")) return "DISCOVER";
        return "CARD";
    }

    private Object editCard(Call c) {
        JsonObject u = c.member();
        JsonObject card = findBy(arr(u, "cards"), "piId", c.arg("piId"));
        if (card == null) return cardAnswer(u, "That card is no longer saved.");
        int month = intOf(c.arg("cardExpireMonth"), -1), year = intOf(c.arg("cardExpireYear"), -1);
        if (month < 1 || month > 12 || year < 0) return cardAnswer(u, "Please enter a valid expiration date.");
        card.addProperty("cardExpireMonth", c.arg("cardExpireMonth"));
        card.addProperty("cardExpireYear", c.arg("cardExpireYear"));
        if (!c.arg("cardNameDisplay").isEmpty()) card.addProperty("nameOnCard", c.arg("cardNameDisplay"));
        return cardAnswer(u, null);
    }

    private Object deleteCard(Call c) {
        JsonObject u = c.member();
        boolean removed = removeBy(arr(u, "cards"), "piId", c.arg("piId"));
        return obj("statusData", removed ? okBean() : bean("1", "That card is no longer saved."));
    }

    private Object addressAndWallet(Call c) {
        JsonObject u = c.member();
        JsonArray billing = new JsonArray();
        boolean first = true;
        for (JsonObject a : objects(arr(u, "addresses"))) {
            billing.add(addressJson(a, first));
            first = false;
        }
        JsonArray cards = arr(u, "cards");
        return obj("statusData", okBean(),
                "walletInfo", obj("orderId", c.arg("orderId"), "cardInfo", cardsJson(u)),
                "userAddressDetails", obj("userId", str(u, "userId"), "userAddressList", obj("userAddressList", billing)),
                "availableCredits", str(obj(u, "wallet"), "balance"),
                "defaultAddressId", billing.size() > 0 ? str(billing.get(0).getAsJsonObject(), "addressId") : "",
                "defaultPiid", cards.size() > 0 ? str(cards.get(0).getAsJsonObject(), "piId") : "");
    }

    private Object rewards(Call c) {
        JsonObject u = c.member();
        int points = intOf(str(u, "rewardPoints"), 0);
        return obj("sYWRProfileDTO", obj("phoneNumber", str(u, "phone"), "memberFirstName", str(u, "firstName"),
                "memberLastName", str(u, "lastName"), "sywrVipTier", "MEMBER", "vipTier", "MEMBER",
                "totalRedeemableRewardPoints", String.valueOf(points), "dollarValueOfRedeemableRewardPoint", money(points / 1000.0),
                "associateDiscount", "0", "sywrMember", "Y", "sywrNumber", str(u, "memberNumber"), "memberNumber", str(u, "memberNumber"),
                "spendingYear", "0.00", "spendNextTier", "500.00", "imageUrl", c.self() + "/img/member-card.png",
                "memberSince", "2024", "messageBean", okBean()));
    }

    private Object businessDetails(Call c) {
        JsonObject u = c.member();
        JsonObject b = obj(u, "business");
        JsonObject addr = obj(b, "address");
        return obj("userEmail", str(u, "email"), "userId", str(u, "userId"), "firstName", str(u, "firstName"),
                "lastName", str(u, "lastName"), "localSessionKey", c.sessionKey(),
                "businessUser", obj("legalName", str(b, "legalName"), "businessDesc", str(b, "businessDesc"), "taxId", str(b, "taxId"),
                        "taxExempt", str(b, "taxId").isEmpty() ? "N" : "Y",
                        "verificationStatus", str(b, "legalName").isEmpty() ? "NOT_SUBMITTED" : "PENDING",
                        "address", obj("phoneNumber", str(addr, "phoneNumber"), "address1", str(addr, "address1"),
                                "address2", str(addr, "address2"), "city", str(addr, "city"), "state", str(addr, "state"),
                                "zipcode", str(addr, "zipcode"))),
                "messageBean", okBean());
    }

    private Object updateBusinessDetails(Call c) {
        JsonObject u = c.member();
        JsonObject b = obj(c.in, "businessUser");
        if (str(b, "legalName").trim().isEmpty()) return obj("responseCode", "1", "message", "Please enter the business's legal name.");
        u.add("business", b.deepCopy());
        u.addProperty("businessUser", true);
        return obj("responseCode", "0", "message", "Your business information was saved.");
    }

    // ---------------------------------------------------------------------------------- wallet settings

    private Object buyerPref(Call c) {
        JsonObject u = c.member();
        JsonObject w = obj(u, "wallet");
        JsonArray cards = arr(u, "cards");
        JsonObject card = cards.size() > 0 ? cards.get(0).getAsJsonObject() : new JsonObject();
        String name = c.arg("prefName").isEmpty() ? "WALLET" : c.arg("prefName");
        return list(obj("id", "WP" + str(u, "userId"), "mysqlId", str(u, "userId"), "userId", str(u, "email"),
                "preferenceName", name, "preferenceValue", str(w, "balance"), "sourceDevice", "ANDROID",
                "userPreferences", obj("id", "WP" + str(u, "userId"), "autoReloadFlag", str(w, "autoReloadFlag"),
                        "autoReloadAmount", String.valueOf(num(str(w, "autoReloadAmount"))), "reloadLimit", str(w, "reloadLimit"),
                        "nameOnCard", str(card, "nameOnCard"), "cardType", str(card, "cardType"), "cardNo", str(card, "accountNumber"),
                        "expMn", str(card, "cardExpireMonth"), "expYr", str(card, "cardExpireYear"),
                        "passcode", str(w, "passcode").isEmpty() ? "" : "****",
                        "passcodeResetFlag", str(w, "passcode").isEmpty() ? "Y" : "N",
                        "previewCart", str(w, "previewCart").isEmpty() ? "Y" : str(w, "previewCart"),
                        "validatePassCodeFlag", w.has("validatePassCodeFlag") ? str(w, "validatePassCodeFlag") : str(w, "passcode").isEmpty() ? "N" : "Y")));
    }

    private static JsonObject basic(String code, String message) {
        return obj("responseCode", code, "responseMessage", message, "message", message, "statusData", bean(code, message));
    }

    private Object updateWalletPref(Call c) {
        JsonObject u = c.member();
        JsonObject w = obj(u, "wallet");
        String passcode = c.arg("passcode");
        if (!passcode.isEmpty()) {
            if (!passcode.matches("\\d{4}")) return basic(String.valueOf(102), "Your passcode must be 4 digits.");
            String old = c.arg("oldPassCode");
            if (!str(w, "passcode").isEmpty() && !old.isEmpty() && !old.equals(str(w, "passcode"))) {
                return basic(String.valueOf(102), "The current passcode you entered is incorrect.");
            }
            w.addProperty("passcode", passcode);
        }
        for (String k : new String[]{"autoReloadFlag", "autoReloadAmount", "reloadLimit", "previewCart", "billingAdd", "validatePassCodeFlag"}) {
            String v = c.arg(k);
            if (!v.isEmpty()) w.addProperty(k, v);
        }
        if (!c.arg("prefName").isEmpty()) w.addProperty("prefName", c.arg("prefName"));
        return basic("0", "Your wallet settings were saved.");
    }

    private Object validatePasscode(Call c) {
        JsonObject w = obj(c.member(), "wallet");
        if (str(w, "passcode").isEmpty()) return basic("103", "Please set up a passcode first.");
        if (!str(w, "passcode").equals(c.arg("passcode"))) return basic("102", "The passcode you entered is incorrect.");
        return basic("0", "success");
    }

    private Object loadWalletCredit(Call c) {
        JsonObject u = c.member();
        JsonObject w = obj(u, "wallet");
        double amount = num(c.arg("amount", "piAmount", "reloadAmount", "autoReloadAmount", "walletAmount", "preferenceValue"));
        if (amount <= 0) return obj("statusData", bean("1", "Please choose an amount to add."));
        if (arr(u, "cards").size() == 0) return obj("statusData", bean("1", "Please add a card to reload your wallet."));
        w.addProperty("balance", money(num(str(w, "balance")) + amount));
        return obj("statusData", bean("0", "Added $" + money(amount) + ". Your balance is $" + str(w, "balance") + "."));
    }

    // ---------------------------------------------------------------------------------- push, notifications

    private Object pushPreference(Call c) {
        JsonObject u = c.member();
        JsonObject p = obj(u, "push");
        return obj("userPushPreferenceBean", obj("cancellations", str(p, "cancellations"), "substitutions", str(p, "substitutions"),
                "returns", str(p, "returns"), "orderFlow", str(p, "orderFlow"), "userId", str(u, "userId"),
                "updated", str(p, "updated")), "status", "success", "userId", str(u, "userId"));
    }

    private Object updatePushPreference(Call c) {
        JsonObject u = c.member();
        JsonObject p = obj(u, "push");
        int n = 0;
        for (String key : new String[]{"pushValuePairs", "msgPrefList"}) {
            for (JsonObject pair : objects(arr(c.in, key))) {
                String k = str(pair, "pushPreferenceKey"), v = str(pair, "pushPreferenceValue");
                if (!k.isEmpty()) {
                    p.addProperty(k, v);
                    n++;
                }
            }
        }
        p.addProperty("updated", String.valueOf(System.currentTimeMillis()));
        JsonObject out = okBean();
        out.addProperty("status", "0");
        out.addProperty("message", n + " preference(s) saved");
        return out;
    }

    private Object pushToken(Call c) {
        JsonObject u = c.user();
        String token = c.arg("pushToken", "newPushToken", "token");
        if (!token.isEmpty()) obj(u, "push").addProperty("token", token);
        return obj("status", "success", "message", token.isEmpty() ? "No token" : "Token saved", "messageBean", okBean(),
                "userId", str(u, "userId"), "buyerId", str(u, "userId"));
    }

    private static int unread(JsonObject u) {
        int n = 0;
        for (JsonObject note : objects(arr(u, "notifications"))) if (!note.get("hasRead").getAsBoolean()) n++;
        return n;
    }

    private Object notificationCount(Call c) {
        JsonObject u = c.user();
        return obj("messageBean", okBean(), "userId", str(u, "userId"), "count", unread(u));
    }

    private Object notifications(Call c) {
        JsonObject u = c.user();
        int start = intOf(c.arg("start"), 0), count = intOf(c.arg("count"), 20);
        java.util.List<JsonObject> all = objects(arr(u, "notifications"));
        all.sort((a, b) -> str(b, "notifyTSgmt").compareTo(str(a, "notifyTSgmt")));
        if ("asc".equalsIgnoreCase(c.arg("sort"))) java.util.Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + Math.max(count, 1)); i++) {
            JsonObject n = all.get(i);
            JsonObject j = obj("id", str(n, "id"), "title", str(n, "title"), "line1", str(n, "line1"), "line2", str(n, "line2"),
                    "notifyType", str(n, "notifyType"), "hasRead", n.get("hasRead"),
                    // the app reads notifyTSgmt as epoch milliseconds (Long.valueOf)
                    "notifyTSgmt", String.valueOf(java.time.OffsetDateTime.parse(str(n, "notifyTSgmt")).toInstant().toEpochMilli()),
                    "iconUrl", c.self() + "/img/notify-" + lower(str(n, "notifyType")) + ".png", "readOnly", false,
                    "userId", str(u, "userId"));
            if (!str(n, "orderId").isEmpty()) j.add("order", obj("orderId", str(n, "orderId"), "wcsOrderId", str(n, "orderId")));
            if (!str(n, "sellerId").isEmpty()) {
                j.add("deal", obj("sellerId", str(n, "sellerId")));
                j.add("store", obj("sellerId", str(n, "sellerId"), "storeId", str(n, "sellerId")));
            }
            out.add(j);
        }
        return obj("notifications", out, "moreResults", start + out.size() < all.size(), "messageBean", okBean());
    }

    private Object updateNotification(Call c) {
        JsonObject u = c.user();
        String id = c.arg("notificationId");
        String action = lower(c.arg("action"));
        JsonArray notes = arr(u, "notifications");
        boolean all = id.isEmpty() || id.equalsIgnoreCase("all");
        int changed = 0;
        if (action.contains("delete") || action.contains("remove") || action.contains("clear")) { // the app clears with "CLEAR"
            if (all) {
                changed = notes.size();
                u.add("notifications", new JsonArray());
            } else if (removeBy(notes, "id", id)) changed = 1;
        } else {
            for (JsonObject n : objects(notes)) {
                if (all || str(n, "id").equals(id)) {
                    n.addProperty("hasRead", !action.contains("unread"));
                    changed++;
                }
            }
        }
        return obj("responseCode", changed > 0 ? "0" : "1", "message", changed > 0 ? "success" : "No such notification");
    }

    // ---------------------------------------------------------------------------------- preferences etc.

    private Object getUserPreference(Call c) {
        JsonObject u = c.user();
        String name = c.arg("preferenceName");
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : obj(u, "prefs").entrySet()) {
            if (!name.isEmpty() && !e.getKey().equals(name)) continue;
            String text = e.getKey().equals("alcoholDisclaimer")
                    ? "I'm 21 years or older and I agree to the Terms of Use" : e.getKey();
            out.add(obj("name", e.getKey(), "text", text, "value", e.getValue()));
        }
        if (out.size() == 0 && !name.isEmpty()) out.add(obj("name", name, "text", name, "value", ""));
        return obj("preferences", out, "messageBean", okBean());
    }

    private Object setUserPreference(Call c) {
        JsonObject u = c.user();
        String name = c.arg("preferenceName");
        if (name.isEmpty()) return bean("1", "No preference named");
        obj(u, "prefs").addProperty(name, c.arg("value"));
        return okBean();
    }

    private Object searchSortPreference(Call c) {
        JsonObject u = c.userOrNull();
        String pref = u == null ? "" : str(obj(u, "prefs"), "searchPreference");
        if (!c.arg("sortType", "searchPreference").isEmpty() && u != null) {
            pref = c.arg("sortType", "searchPreference");
            obj(u, "prefs").addProperty("searchPreference", pref);
        }
        // the app's own names: eShops, eRelevance, eLowestPrice, eHighestPrice, eAlphabetical
        return obj("searchPreference", pref.isEmpty() ? "eShops" : pref, "messageBean", okBean());
    }

    private Object referralDetails(Call c) {
        JsonObject u = c.member();
        String code = "REF" + str(u, "userId");
        String link = c.self() + "/r/" + code;
        return obj("referralCode", code, "messageBean", okBean(), "referrerDetails", list(obj("discountValue", 10,
                "referralMsg", "Give $10, get $10 when a friend places a first order.", "downloadLink", link,
                "imageUrl", c.self() + "/img/referral.png",
                "invitationTemplate", obj("text", "Join me on the mall app: ", "email", "Use my code " + code + ": ",
                        "fb", "", "fbMsgr", "", "twitter", "Shop the mall with me ",
                        "shareRelayMsg", "Share your code " + code, "referFriendDetailMsg", "Your friend gets $10 off.",
                        "referFriendMsg", "Refer a friend"))));
    }

    static JsonObject couponJson(JsonObject cp) {
        JsonObject j = copy(cp);
        j.addProperty("code", str(cp, "couponCode"));
        j.addProperty("discount", cp.get("discountValue").getAsDouble());
        return j;
    }

    private Object viewCoupons(Call c) {
        JsonObject u = c.user();
        JsonArray out = new JsonArray();
        JsonArray used = arr(u, "usedCoupons");
        for (JsonObject cp : objects(arr(srv.db, "coupons"))) {
            boolean isUsed = false;
            for (JsonElement e : used) if (e.getAsString().equalsIgnoreCase(str(cp, "couponCode"))) isUsed = true;
            boolean wantUsed = "USED".equalsIgnoreCase(c.arg("status"));
            if (isUsed == wantUsed) out.add(couponJson(cp));
        }
        return obj("messageBean", okBean(), "listOfCoupons", out);
    }

    private Object reviewQuestions(Call c) {
        String scenario = c.arg("reviewScenario").isEmpty() ? "ORDER" : c.arg("reviewScenario");
        JsonObject order = null;
        JsonObject u = c.userOrNull();
        if (u != null) order = findBy(arr(u, "orders"), "id", c.arg("orderId"));
        boolean alcohol = false;
        if (order != null) {
            for (JsonObject item : objects(arr(order, "items"))) {
                JsonObject p = srv.product(str(item, "partNumber"));
                if (p != null && p.has("alcohol")) alcohol = true;
            }
        }
        // the review screens look for "SUCCESS" (upper case) in the message
        return obj("messageBean", bean("0", "SUCCESS"), "reviewQuestionList", list(
                obj("id", "RQ1", "reviewScenarioId", scenario, "reviewScenarioLabel", "2".equals(scenario) ? "Rate your runner" : "Rate your order", "questionId", "1",
                        "questionString", "How was your experience?", "thresholdLevelQuestionString", "What went wrong?",
                        "option1", "Late", "option2", "Wrong item", "option3", "Damaged", "option4", "Other", "active", true,
                        "saveToMyOrderListMsg", "Save these items to My Order List", "isAlcoholItemPresent", alcohol,
                        "alcoholDisclaimerText", alcohol ? "Alcohol requires a valid ID at pickup." : "")));
    }

    private Object saveFeedback(Call c) {
        JsonObject u = c.user();
        int rating = intOf(c.arg("rating"), 0);
        if (rating < 1 || rating > 5) return obj("messageBean", bean("1", "Please choose a rating from 1 to 5."));
        String id = "RV" + srv.nextId();
        arr(u, "reviews").add(obj("id", id, "orderId", c.arg("orderId"), "rating", rating, "feedback", c.arg("feedback")));
        String listMsg = "", listId = "";
        if (c.in.has("saveToMyOrderList") && c.in.get("saveToMyOrderList").getAsBoolean()) {
            JsonObject order = findBy(arr(u, "orders"), "id", c.arg("orderId"));
            if (order != null) {
                JsonArray products = new JsonArray();
                for (JsonObject item : objects(arr(order, "items"))) {
                    products.add(obj("partNumber", str(item, "partNumber"), "productSourceId", "LOCAL"));
                }
                String name = "Order " + c.arg("orderId");
                listId = "L" + srv.nextId();
                arr(u, "lists").add(obj("id", listId, "listName", name, "sellerId", str(order, "sellerId"),
                        "created", System.currentTimeMillis(), "products", products));
                listMsg = "We saved your items to the list \"" + name + "\".";
            }
        }
        return obj("reviewQuestionsAnd", obj("id", id, "memberId", str(u, "userId"), "orderId", c.arg("orderId"),
                "mallSellerId", c.arg("mallSellerId"), "chatId", c.arg("chatId"),
                "reviewCreateDate", String.valueOf(System.currentTimeMillis()), "myListCreatedMsg", listMsg),
                "listDetails", obj("listId", listId), "messageBean", bean("0", "SUCCESS"));
    }

    private Object powerUserQuestions(Call c) {
        JsonObject u = c.user();
        JsonObject q = obj(srv.db, "questionnaire");
        JsonArray questions = new JsonArray();
        for (JsonObject question : objects(arr(q, "questions"))) {
            JsonArray options = new JsonArray();
            int n = 1;
            for (JsonElement o : arr(question, "options")) {
                options.add(obj("optionId", question.get("questionId").getAsInt() * 100 + n++, "text", o.getAsString()));
            }
            // the app's power-user answer types: binaryChoice (two options), radioChoice, text
            questions.add(obj("pageNo", question.get("pageNo"), "question", obj("questionId", question.get("questionId"),
                    "answerType", options.size() == 2 ? "binaryChoice" : "radioChoice",
                    "questionText", str(question, "questionText"), "options", options)));
        }
        boolean answered = u.has("powerUserAnswers");
        return obj("powerUserQuestionnaire", answered ? null : obj("noOfPages", 1, "thankYouText", obj("text1", "Thanks for the feedback!"),
                "welcomeText", obj("text1", "Help us improve", "text2", "Two quick questions", "text3", ""), "questions", questions),
                "messageBean", answered ? bean("1", "Feedback already given") : okBean());
    }

    private Object submitPowerUserFeedback(Call c) {
        JsonObject u = c.user();
        u.add("powerUserAnswers", c.json.isJsonNull() ? new JsonObject() : c.json);
        JsonObject out = okBean();
        out.addProperty("status", "0");
        out.addProperty("message", "Thanks for your feedback!");
        return out;
    }

    private Object sendEmail(Call c) {
        String to = c.arg("emailaddress", "emailAddress", "to");
        if (to.isEmpty()) to = "support@mall-app.example";
        mail(to, c.arg("subject"), c.arg("message"));
        return new JsonPrimitive("Email sent to " + to);
    }
}
