// Stand-in for the app's backend: mall services for the cart, fulfilment (pickup and delivery
// windows), coupons, secure checkout and placing orders, the wallet (pay and go) order, the try bag,
// order history, cancellations, returns and runner substitutions. Routes live under /SYWRelayServices/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Service;

import static backend.BackendServer.*;

final class MallOrders {

    private static final long DAY = 24L * 3600 * 1000;
    private static final int RETURN_DAYS = 30;

    private final BackendServer srv;

    private MallOrders(BackendServer srv) {
        this.srv = srv;
    }

    static void register(BackendServer srv, Service s) {
        MallOrders o = new MallOrders(srv);
        // cart
        s.on("getNumberOfItemsInCart", o::cartCount);
        s.on("viewMultipleCartItems/v1", o::viewCart);
        s.on("addMultipleItemsToCart/v1", o::addToCart);
        s.on("addMultipleItemsToCart/v2", o::addToCart);
        s.on("addUserSuggestedItemToCart", o::addSuggested);
        s.on("updateMultipleCartItems/v1", o::updateCartItem);
        s.on("deleteMultipleCartItems", o::deleteCartItems);
        s.on("emptyMultipleCartItems", o::emptyCart);
        s.on("coupons/applyCouponToOrder", o::applyCoupon);
        s.on("coupons/deleteCouponAppliedToOrder", o::removeCoupon);
        s.on("cartReferralBonus", o::referralBonus);
        // fulfilment
        s.on("fetchCartFulfillments", o::fetchFulfillments);
        s.on("makeEstimate", o::makeEstimate);
        s.on("validateZipCodeForDelivAddress", o::validateZip);
        s.on("updateFulfillmentDetails", o::updateFulfillment);
        s.on("updateFulfillmentForItems", o::updateItemFulfillment);
        s.on("updateScheduleForSeller", o::updateSchedule);
        s.on("updatePickupTime", o::updatePickupTime);
        s.on("saveShippingSection", o::saveShipping);
        // checkout
        s.on("MgSecureCheckout", o::secureCheckout);
        s.on("addBuyerAddressAfterCheckout", o::addAddressAtCheckout);
        s.on("MygoferPlaceOrder", o::placeOrder);
        s.on("wallet/placeWalletOrder", o::placeWalletOrder);
        s.on("OrderCancellation", o::walletCancel);
        // try bag
        s.on("addItemToTryBag", o::addToTryBag);
        s.on("viewTryBag", o::viewTryBag);
        s.on("updateTryBagItems", o::updateTryBag);
        s.on("deleteItemFromBag", o::deleteFromTryBag);
        s.on("emptyTryBag", o::emptyTryBag);
        s.on("reviewTryBag", o::reviewTryBag);
        s.on("confirmTryBag", o::confirmTryBag);
        // orders
        s.on("relay/orders/viewBuyerOrders", o::orders);
        s.on("relay/orders/searchFromOrderHistory", o::orders);
        s.on("relay/orders/viewBuyerOrderDetails/", o::orderDetails);
        s.on("relay/buyer/orders/cancelOrder", o::cancelOrder);
        s.on("relay/buyer/orders/cancelOrderItem", o::cancelOrderItem);
        s.on("relay/buyer/orders/acceptSubstituteItem/", o::acceptSubstitute);
        s.on("relay/buyer/orders/rejectSubstituteItem/", o::rejectSubstitute);
        // returns
        s.on("relay/buyer/orders/returnItem", o::returnItem);
        s.on("relay/buyer/orders/returnReviewDetails", o::returnReview);
        s.on("relay/buyer/orders/deleteReturnItemEntries", o::deleteReturns);
        s.on("relay/estimateDeliveryReturn/v1", o::returnEstimate);
        s.on("placeRelayReturnOrder", o::placeReturn);
        s.on("relay/orders/placeRelayReturnOrder", o::placeReturn);
    }

    // ---------------------------------------------------------------------------------- cart model

    private JsonObject cart(JsonObject u) {
        JsonObject cart = obj(u, "cart");
        if (str(cart, "orderId").isEmpty()) cart.addProperty("orderId", srv.nextId());
        arr(cart, "items");
        return cart;
    }

    private JsonObject bag(JsonObject u) {
        JsonObject bag = obj(u, "trybag");
        if (str(bag, "orderId").isEmpty()) bag.addProperty("orderId", srv.nextId());
        arr(bag, "items");
        return bag;
    }

    private static int qty(JsonObject item) {
        return intOf(str(item, "quantity"), 1);
    }

    /** Totals of a cart: subtotal, savings, discount, delivery fee, tax, total. */
    private double[] totals(JsonObject u, JsonObject cart) {
        double subtotal = 0, savings = 0;
        for (JsonObject item : objects(arr(cart, "items"))) {
            subtotal += num(str(item, "price")) * qty(item);
            savings += Math.max(0, num(str(item, "regularPrice")) - num(str(item, "price"))) * qty(item);
        }
        double discount = 0;
        JsonObject coupon = findBy(arr(srv.db, "coupons"), "couponCode", str(cart, "coupon"));
        if (coupon != null && subtotal >= coupon.get("thresholdValue").getAsDouble()) {
            double v = coupon.get("discountValue").getAsDouble();
            discount = "PERCENT".equals(str(coupon, "discountType")) ? subtotal * v / 100 : Math.min(v, subtotal);
        }
        if (cart.has("referral") && cart.get("referral").getAsBoolean()) discount += Math.min(10, subtotal - discount);
        double fee = 0;
        if ("DELIVERY".equals(str(obj(cart, "fulfillment"), "type")) && arr(cart, "items").size() > 0) {
            JsonObject m = cartMall(cart);
            fee = num(str(m, "deliveryFee"));
        }
        double taxRate = srv.db.has("taxRate") ? srv.db.get("taxRate").getAsDouble() : 0;
        double tax = Math.round((subtotal - discount) * taxRate * 100) / 100.0;
        double total = subtotal - discount + fee + tax;
        return new double[]{subtotal, savings, discount, fee, tax, total};
    }

    private JsonObject cartMall(JsonObject cart) {
        for (JsonObject item : objects(arr(cart, "items"))) {
            JsonObject s = srv.store(str(item, "sellerId"));
            if (s != null) return srv.mall(str(s, "mallId"));
            JsonObject m = srv.mall(str(item, "sellerId"));
            if (m != null) return m;
        }
        return new JsonObject();
    }

    private static int count(JsonObject cart) {
        int n = 0;
        for (JsonObject item : objects(arr(cart, "items"))) n += qty(item);
        return n;
    }

    /** Adds one product line to a cart or bag; returns an error text or null. */
    private String addLine(JsonObject cart, JsonObject req, Call c) {
        String part = str(req, "partNumber");
        JsonObject p = srv.product(part);
        JsonObject up = p == null ? findBy(arr(srv.db, "userProducts"), "partNumber", part) : null;
        if (p == null && up == null && str(req, "productName").isEmpty() && str(req, "partName").isEmpty()) {
            return "This product is no longer available.";
        }
        int q = intOf(str(req, "quantity"), 1);
        if (q < 1) return "Please choose a quantity of at least 1.";
        String seller = p != null ? str(p, "sellerId") : str(req, "sellerId").isEmpty() ? str(req, "mallSellerId") : str(req, "sellerId");
        JsonObject mine = cartMall(cart);
        JsonObject store = srv.store(seller);
        JsonObject theirs = store != null ? srv.mall(str(store, "mallId")) : srv.mall(seller);
        if (mine.has("mallId") && theirs != null && !str(mine, "mallId").equals(str(theirs, "mallId"))) {
            return "Your cart has items from " + str(mine, "mallName") + ". Check out or empty your cart first.";
        }
        JsonObject line = null;
        for (JsonObject have : objects(arr(cart, "items"))) {
            if (str(have, "partNumber").equals(part) && str(have, "variationColor").equals(str(req, "variationColor"))
                    && str(have, "variationSize").equals(str(req, "variationSize"))) line = have;
        }
        int already = line == null ? 0 : qty(line);
        if (p != null && p.has("stock") && already + q > p.get("stock").getAsInt()) {
            return "Only " + p.get("stock").getAsInt() + " of " + str(p, "name") + " are available.";
        }
        if (line != null) {
            line.addProperty("quantity", already + q);
            return null;
        }
        String name = p != null ? str(p, "name") : up != null ? str(up, "name")
                : !str(req, "productName").isEmpty() ? str(req, "productName") : str(req, "partName");
        String priceText = p != null ? MallShop.price(p) : up != null ? str(up, "price") : money(num(str(req, "price")));
        arr(cart, "items").add(obj("id", "OI" + srv.nextId(), "partNumber", part.isEmpty() ? "SUG" + srv.nextId() : part,
                "productSourceId", p != null ? str(p, "productSourceId") : "USER", "name", name, "sellerId", seller,
                "quantity", q, "price", priceText, "regularPrice", p != null ? str(p, "regularPrice") : priceText,
                "instructions", str(req, "instructions"), "variationColor", str(req, "variationColor"),
                "variationSize", str(req, "variationSize"), "alcohol", p != null && p.has("alcohol") && p.get("alcohol").getAsBoolean(),
                "listName", str(req, "listName")));
        return null;
    }

    private JsonObject addressById(JsonObject u, String id) {
        return findBy(arr(u, "addresses"), "addressId", id);
    }

    // ---------------------------------------------------------------------------------- cart JSON

    private JsonObject cartItemBean(Call c, JsonObject u, JsonObject cart, JsonObject item) {
        JsonObject s = srv.store(str(item, "sellerId"));
        JsonObject f = obj(cart, "fulfillment");
        double total = num(str(item, "price")) * qty(item);
        String ful = str(item, "fulfillmentId").isEmpty() ? (str(f, "type").equals("DELIVERY") ? "DLV" : "SPU") : str(item, "fulfillmentId");
        return obj("id", str(item, "id"), "orderId", str(cart, "orderId"), "wcsOrderId", str(cart, "orderId"),
                "partNumber", str(item, "partNumber"), "partName", str(item, "name"), "itemDesc", str(item, "name"),
                "productSourceId", str(item, "productSourceId"), "catentryId", str(item, "partNumber"),
                "sellerId", str(item, "sellerId"), "sellerName", str(s, "sellerName"), "retSellerName", str(s, "sellerName"),
                "store", str(s, "sellerName"), "quantity", qty(item), "salePrice", str(item, "price"),
                "regularPrice", str(item, "regularPrice"), "adjustedPrice", str(item, "price"), "netItemTotal", money(total),
                "totalItemPrice", money(total), "regularPriceTotal", money(num(str(item, "regularPrice")) * qty(item)),
                "savingAmount", money(Math.max(0, num(str(item, "regularPrice")) - num(str(item, "price"))) * qty(item)),
                "instructions", str(item, "instructions"), "variationColor", str(item, "variationColor"),
                "variationSize", str(item, "variationSize"), "imgUrl", MallShop.img(c, str(item, "partNumber")),
                "image", MallShop.img(c, str(item, "partNumber")), "itemFulfillment", ful, "fulfillmentId", ful,
                "orderItemStatus", "P", "alcoholFlag", item.has("alcohol") && item.get("alcohol").getAsBoolean(),
                "availabilityMessage", "In stock", "fulfillmentLabel", ful.equals("DLV") ? "Delivery" : "Pickup",
                "deliverySlotText", str(f, "slotText"), "zipCode", str(cartMall(cart), "zipCode"),
                "storeName", str(s, "sellerName"), "locationId", "PU-" + str(cartMall(cart), "mallId"),
                "locationName", str(cartMall(cart), "mallName"), "sellerItemStatus", "P", "createdDate", String.valueOf(System.currentTimeMillis()));
    }

    /** The cart in both shapes the app reads from viewMultipleCartItems/v1: ResponseViewMultipleCart and MultipleOrderItems. */
    JsonObject cartJson(Call c, JsonObject u, JsonObject cart) {
        double[] t = totals(u, cart);
        JsonArray beans = new JsonArray();
        JsonArray storeGroups = new JsonArray();
        java.util.Map<String, JsonArray> byStore = new java.util.LinkedHashMap<>();
        for (JsonObject item : objects(arr(cart, "items"))) {
            JsonObject bean = cartItemBean(c, u, cart, item);
            beans.add(bean);
            byStore.computeIfAbsent(str(item, "sellerId"), k -> new JsonArray()).add(bean);
        }
        JsonArray summaries = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> g : byStore.entrySet()) {
            JsonObject s = srv.store(g.getKey());
            int q = 0;
            for (JsonElement e : g.getValue()) q += e.getAsJsonObject().get("quantity").getAsInt();
            storeGroups.add(obj("storeName", s != null ? str(s, "sellerName") : "Your items", "quantity", q, "itemList", g.getValue()));
            summaries.add(obj("sellerId", g.getKey(), "sellerName", s != null ? str(s, "sellerName") : "", "sellerAddress", str(cartMall(cart), "address1"),
                    "sellerAddress2", str(cartMall(cart), "city") + ", " + str(cartMall(cart), "state"), "orderCount", g.getValue().size(),
                    "orderItemsBeans", g.getValue()));
        }
        JsonObject f = obj(cart, "fulfillment");
        String type = str(f, "type").isEmpty() ? "PICKUP" : str(f, "type");
        JsonArray addrs = new JsonArray();
        for (JsonObject a : objects(arr(u, "addresses"))) addrs.add(MallAccount.addressJson(a, str(a, "addressId").equals(str(f, "addressId"))));
        JsonObject coupon = findBy(arr(srv.db, "coupons"), "couponCode", str(cart, "coupon"));
        JsonObject couponJson = null;
        if (coupon != null) {
            couponJson = MallAccount.couponJson(coupon);
            couponJson.addProperty("discount", t[2]);
        }
        boolean alcohol = false;
        for (JsonObject item : objects(arr(cart, "items"))) if (item.has("alcohol") && item.get("alcohol").getAsBoolean()) alcohol = true;
        String empty = arr(cart, "items").size() == 0 ? "Your cart is empty." : "success";
        return obj("orderId", str(cart, "orderId"), "wcsOrderId", str(cart, "orderId"), "buyerId", str(u, "userId"),
                "firstName", str(u, "firstName"), "lastName", str(u, "lastName"), "localSessionKey", c.sessionKey(),
                "sessionKey", c.sessionKey(), "noOfOrderItems", String.valueOf(count(cart)), "orderStatus", "P",
                "totalItemPrice", money(t[0]), "couponDiscountedTotalPrice", money(t[0] - t[2]), "discount", money(t[2]),
                "deliveryFee", money(t[3]), "tax", money(t[4]), "totalOrderPrice", money(t[5]),
                "responseCode", "0", "message", empty, "messageBean", bean("0", empty),
                "listStoreItems", storeGroups, "orderItems", beans, "couponDetails", couponJson,
                "alcoholItemPresent", alcohol, "disclaimerReqItemsInCart", alcohol,
                "alcoholDisclaimerText", alcohol ? "I'm 21 years or older and I agree to the Terms of Use" : "",
                "substDisClaimerText", "If an item is out of stock, your runner may suggest a substitute.",
                "referral", obj("referralBonus", "10.00", "isReferralBonusApplied", cart.has("referral") && cart.get("referral").getAsBoolean()),
                "referralBonus", cart.has("referral") && cart.get("referral").getAsBoolean() ? "10.00" : "0.00",
                "fulfillmentType", type.equals("DELIVERY") ? "DLV" : "SPU",
                // one summary for the fulfilment the items go by, holding their stores (none for an empty cart)
                "pickUpFulfillmentSellersSummary", summaries.size() == 0 || type.equals("DELIVERY") ? null
                        : obj("fulfillmentType", "SPU", "fulfillmentId", "F-PU", "cartSummaryOrders", summaries),
                "deliveryFulfillmentSellersSummary", summaries.size() == 0 || !type.equals("DELIVERY") ? null
                        : obj("fulfillmentType", "DLV", "fulfillmentId", "DLV",
                        "userAddressDetailsResponse", obj("userAddressList", obj("userAddressList", addrs),
                                "selectedAddressId", str(f, "addressId")), "deliverySlotText", str(f, "slotText"), "cartSummaryOrders", summaries),
                "orderCreationTime", String.valueOf(cart.has("created") ? cart.get("created").getAsLong() : System.currentTimeMillis()));
    }

    /** The short answer after a cart change (CartItems). */
    private JsonObject cartItemsAnswer(Call c, JsonObject u, JsonObject cart, String problem) {
        double[] t = totals(u, cart);
        return obj("responseCode", problem == null ? "0" : problem.startsWith("Only") ? "4" : "1",
                "message", problem == null ? "success" : problem, "orderId", str(cart, "orderId"), "wcsOrderId", str(cart, "orderId"),
                "buyerId", str(u, "userId"), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                "localSessionKey", c.sessionKey(), "orderStatus", "P", "noOfOrderItems", String.valueOf(count(cart)),
                "totalItemPrice", money(t[0]), "tax", money(t[4]), "totalOrderPrice", money(t[5]),
                "fulfillmentType", "DELIVERY".equals(str(obj(cart, "fulfillment"), "type")) ? "DLV" : "SPU",
                "orderCreationTime", String.valueOf(System.currentTimeMillis()), "messageBean", problem == null ? okBean() : bean("1", problem));
    }

    // ---------------------------------------------------------------------------------- cart routes

    private Object cartCount(Call c) {
        JsonObject u = c.userOrNull();
        int n = u == null ? 0 : count(obj(u, "cart"));
        return new JsonPrimitive(String.valueOf(n));
    }

    private Object viewCart(Call c) {
        JsonObject u = c.user();
        return cartJson(c, u, cart(u));
    }

    private Object addToCart(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        if (!cart.has("created")) cart.addProperty("created", System.currentTimeMillis());
        String problem = null;
        if (c.in.has("productList")) {
            for (JsonObject p : objects(arr(c.in, "productList"))) {
                String pr = addLine(cart, p, c);
                if (pr != null) problem = pr;
            }
        } else {
            problem = addLine(cart, c.in, c);
        }
        return cartItemsAnswer(c, u, cart, problem);
    }

    private Object addSuggested(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject req = c.in.deepCopy();
        if (str(req, "partName").isEmpty()) req.addProperty("partName", c.arg("productName"));
        if (str(req, "sellerId").isEmpty()) req.addProperty("sellerId", c.arg("mallSellerId"));
        String problem = addLine(cart, req, c);
        JsonObject view = cartJson(c, u, cart);
        JsonArray items = new JsonArray();
        for (JsonObject item : objects(arr(cart, "items"))) items.add(orderItemJson(c, str(cart, "orderId"), item, "P", null));
        return obj("orderId", str(cart, "orderId"), "wcsOrderId", str(cart, "orderId"), "buyerId", str(u, "userId"),
                "localSessionKey", c.sessionKey(), "sessionKey", c.sessionKey(), "noOfOrderItems", str(view, "noOfOrderItems"),
                "totalItemPrice", str(view, "totalItemPrice"), "couponDiscountedTotalPrice", str(view, "couponDiscountedTotalPrice"),
                "fulfillmentType", str(view, "fulfillmentType"), "orderItems", items, "isWalletReload", false, "delivItem",
                "DELIVERY".equals(str(obj(cart, "fulfillment"), "type")), "disclaimerReqItemsInCart", view.get("disclaimerReqItemsInCart"),
                "messageBean", problem == null ? okBean() : bean("1", problem));
    }

    private JsonObject line(JsonObject cart, String id) {
        return findBy(arr(cart, "items"), "id", id);
    }

    private Object updateCartItem(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject item = line(cart, c.arg("orderItemId"));
        if (item == null) return cartItemsAnswer(c, u, cart, "That item is no longer in your cart.");
        int q = intOf(c.arg("quantity"), qty(item));
        JsonObject p = srv.product(str(item, "partNumber"));
        if (p != null && p.has("stock") && q > p.get("stock").getAsInt()) {
            return cartItemsAnswer(c, u, cart, "Only " + p.get("stock").getAsInt() + " of " + str(p, "name") + " are available.");
        }
        if (q <= 0) removeBy(arr(cart, "items"), "id", str(item, "id"));
        else item.addProperty("quantity", q);
        if (c.in.has("instructions")) item.addProperty("instructions", c.arg("instructions"));
        if (c.in.has("variationColor")) item.addProperty("variationColor", c.arg("variationColor"));
        if (c.in.has("variationSize")) item.addProperty("variationSize", c.arg("variationSize"));
        return cartItemsAnswer(c, u, cart, null);
    }

    private Object deleteCartItems(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        int removed = 0;
        for (String id : c.arg("orderItemId").split("\\s*,\\s*")) if (removeBy(arr(cart, "items"), "id", id)) removed++;
        JsonObject view = cartJson(c, u, cart);
        if (removed == 0) {
            view.addProperty("responseCode", "1");
            view.addProperty("message", "That item is no longer in your cart.");
            view.add("messageBean", bean("1", "That item is no longer in your cart."));
        }
        return view;
    }

    private Object emptyCart(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        cart.add("items", new JsonArray());
        cart.remove("coupon");
        cart.remove("referral");
        return bean("0", "Your cart is empty.");
    }

    private JsonObject couponAnswer(JsonObject cart, JsonObject coupon, JsonObject bean, boolean deleted) {
        JsonArray applied = new JsonArray();
        if (coupon != null) applied.add(MallAccount.couponJson(coupon));
        return obj("messageBean", bean, "listOfCoupons", applied, "couponUpdatedOrderItemsList", new JsonArray(), "couponDeleted", deleted);
    }

    private Object applyCoupon(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        String code = c.arg("couponText", "couponCode").trim();
        JsonObject coupon = findBy(arr(srv.db, "coupons"), "couponCode", code);
        if (coupon == null) return couponAnswer(cart, null, bean("1", "\"" + code + "\" is not a valid promo code."), false);
        double subtotal = totals(u, cart)[0];
        double threshold = coupon.get("thresholdValue").getAsDouble();
        if (subtotal < threshold) {
            return couponAnswer(cart, null, bean("8", "Add $" + money(threshold - subtotal) + " more to use " + code + "."), false);
        }
        cart.addProperty("coupon", str(coupon, "couponCode"));
        return couponAnswer(cart, coupon, bean("0", str(coupon, "shortDescription") + " applied."), false);
    }

    private Object removeCoupon(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        boolean had = cart.has("coupon");
        cart.remove("coupon");
        return couponAnswer(cart, null, had ? bean("0", "Promo code removed.") : bean("1", "No promo code was applied."), had);
    }

    private Object referralBonus(Call c) {
        JsonObject u = c.member();
        JsonObject cart = cart(u);
        boolean apply = !"REMOVE".equalsIgnoreCase(c.arg("action"));
        if (apply && arr(cart, "items").size() == 0) return obj("messageBean", bean("1", "Add items before using your referral bonus."));
        cart.addProperty("referral", apply);
        return obj("messageBean", bean("0", apply ? "Referral bonus applied." : "Referral bonus removed."));
    }

    // ---------------------------------------------------------------------------------- fulfilment

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        return f.format(new Date(t));
    }

    private static String label(long start, long end) {
        SimpleDateFormat d = new SimpleDateFormat("EEE MMM d, h:mm a", Locale.US), h = new SimpleDateFormat("h:mm a", Locale.US);
        d.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        h.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        return d.format(new Date(start)) + " - " + h.format(new Date(end));
    }

    /** Two-hour windows from the next full hour inside the mall's opening hours, for the next two days. */
    private JsonArray windows(JsonObject mall, String selectedSlot) {
        int open = intOf(str(mall, "open").split(":")[0], 9), close = intOf(str(mall, "close").split(":")[0], 21);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.HOUR_OF_DAY, 2);
        JsonArray out = new JsonArray();
        for (int i = 0; i < 48 && out.size() < 6; i++, cal.add(Calendar.HOUR_OF_DAY, 1)) {
            int h = cal.get(Calendar.HOUR_OF_DAY);
            if (h < open || h + 2 > close || h % 2 != open % 2) continue;
            long start = cal.getTimeInMillis(), end = start + 2 * 3600 * 1000L;
            String id = "W" + start / 1000;
            out.add(obj("id", id, "slotId", id, "starts_at", String.valueOf(start), "ends_at", String.valueOf(end),
                    "expires_at", String.valueOf(start - 3600 * 1000L), "starts_at_iso", iso(start), "ends_at_iso", iso(end),
                    "expires_at_iso", iso(start - 3600 * 1000L), "deliverySlotText", label(start, end), "isSelected", id.equals(selectedSlot)));
        }
        return out;
    }

    private static boolean deliverable(JsonObject mall, String zip) {
        return zip != null && zip.length() >= 3 && str(mall, "zipCode").startsWith(zip.substring(0, 3));
    }

    private JsonObject pickupItem(Call c, JsonObject mall, JsonObject cart) {
        JsonArray slots = new JsonArray();
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.US), date = new SimpleDateFormat("MMM d", Locale.US);
        day.setTimeZone(cal.getTimeZone());
        date.setTimeZone(cal.getTimeZone());
        for (int i = 0; i < 3; i++) {
            String id = "PK" + (cal.getTimeInMillis() / DAY);
            slots.add(obj("pickupId", id, "pickupMessage", "Ready after 2 hours", "day", i == 0 ? "Today" : day.format(cal.getTime()),
                    "date", date.format(cal.getTime()), "active", String.valueOf(id.equals(str(obj(cart, "fulfillment"), "pickupId")) || (i == 0 && str(obj(cart, "fulfillment"), "pickupId").isEmpty()))));
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject address = obj("addressId", "PU-" + str(mall, "mallId"), "firstName", str(mall, "mallName"), "lastName", "",
                "address1", str(mall, "address1"), "addressLine1", str(mall, "address1"), "city", str(mall, "city"),
                "state", str(mall, "state"), "zipCode", str(mall, "zipCode"), "country", "US", "phone1", str(mall, "phone"),
                "latitude", num(str(mall, "latitude")), "longitude", num(str(mall, "longitude")));
        return obj("fulfillmentId", "F-PU", "fulfillmentName", str(mall, "mallName") + " guest desk", "fulfillmentAddress", address,
                "pickupTimings", list("Open " + str(mall, "open") + " - " + str(mall, "close")), "fulfillmentFee", str(mall, "pickupFee"),
                "distance", "0", "landMarkDisplay", "Guest services, level 1", "pickupTimeSlots", slots,
                "pickupImageUrl", MallShop.img(c, "pickup-" + str(mall, "mallId")), "pickupType", "SPU",
                "pickupMessage", "Pick up at the guest desk", "fulfillmentDisclaimer", "Bring a photo ID for alcohol.",
                "alcoholEnabled", true, "limitedAccess", "N", "limitedAccessText", "");
    }

    private Object fetchFulfillments(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject mall = cartMall(cart);
        if (!mall.has("mallId")) mall = srv.mall(str(u, "defaultMallId"));
        if (mall == null) return obj("messageBean", bean("1", "Your cart is empty."));
        JsonObject pickup = pickupItem(c, mall, cart);
        JsonArray addrs = new JsonArray();
        JsonObject f = obj(cart, "fulfillment");
        for (JsonObject a : objects(arr(u, "addresses"))) {
            JsonObject j = MallAccount.addressJson(a, str(a, "addressId").equals(str(f, "addressId")));
            j.addProperty("addressCoveredForDeliv", deliverable(mall, str(a, "zipCode")));
            addrs.add(j);
        }
        JsonObject delivery = obj("fulfillmentId", "DLV", // the app tells delivery by this id
                "fulfillmentName", "Delivery from " + str(mall, "mallName"),
                "fulfillmentFee", str(mall, "deliveryFee"), "pickupType", "DLV", "fulfillmentDisclaimer", "Someone 21+ must sign for alcohol.",
                "alcoholEnabled", true);
        JsonObject selected = "DELIVERY".equals(str(f, "type")) ? delivery.deepCopy() : pickup.deepCopy();
        if ("DELIVERY".equals(str(f, "type"))) {
            JsonObject a = addressById(u, str(f, "addressId"));
            if (a != null) selected.add("selectedAddress", MallAccount.addressJson(a, true));
            for (JsonObject w : objects(windows(mall, str(f, "slotId")))) if (w.get("isSelected").getAsBoolean()) selected.add("selectedTimeSlot", w);
        } else {
            for (JsonObject s : objects(arr(pickup, "pickupTimeSlots"))) if ("true".equals(str(s, "active"))) selected.add("selectedPickupTimeSlot", s);
        }
        return obj("pickupFulfillment", obj("delivFee", str(mall, "pickupFee"), "fulfillmentLabelName", "Pickup", "fulfillmentList", list(pickup),
                        "otherFulFillmentList", new JsonArray()),
                "deliveryFulfillment", obj("delivFee", str(mall, "deliveryFee"), "fulfillmentLabelName", "Delivery",
                        "fulfillmentList", list(delivery), "userAddressList", addrs),
                "selectedFulfillMent", selected, "messageBean", okBean());
    }

    private JsonObject estimate(Call c, JsonObject u, JsonObject mall, String addressId, String selectedSlot) {
        JsonObject a = addressById(u, addressId);
        if (a == null) return obj("messageBean", bean("1", "Please choose a delivery address."), "listDeliveryWindow", new JsonArray());
        if (!deliverable(mall, str(a, "zipCode"))) {
            return obj("messageBean", bean("1", "We don't deliver to " + str(a, "zipCode") + " from " + str(mall, "mallName") + " yet."),
                    "listDeliveryWindow", new JsonArray());
        }
        double miles = Math.abs(intOf(str(a, "zipCode"), 0) - intOf(str(mall, "zipCode"), 0)) * 0.1 + 1;
        JsonArray w = windows(mall, selectedSlot);
        String id = "E" + srv.nextId();
        obj(u, "estimates").add(id, obj("addressId", addressId, "mallId", str(mall, "mallId")));
        return obj("id", id, "cost", str(mall, "deliveryFee"), "distance", String.format(Locale.US, "%.1f", miles), "metro", str(mall, "city"),
                "sellerId", str(mall, "sellerId"), "deliveryMessage", "Delivered by a runner from " + str(mall, "mallName"),
                "messageBean", okBean(), "listDeliveryWindow", w, "customDeliverySlots", w);
    }

    private Object makeEstimate(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject mall = cartMall(cart);
        if (!mall.has("mallId")) {
            JsonObject s = srv.store(c.arg("sellerId"));
            mall = s != null ? srv.mall(str(s, "mallId")) : srv.mall(c.arg("sellerId"));
        }
        if (mall == null) return obj("messageBean", bean("1", "Your cart is empty."));
        return estimate(c, u, mall, c.arg("addressId"), str(obj(cart, "fulfillment"), "slotId"));
    }

    private Object validateZip(Call c) {
        JsonObject u = c.user();
        JsonObject mall = cartMall(cart(u));
        if (!mall.has("mallId")) {
            JsonObject s = srv.store(c.arg("delivSellerId"));
            mall = s != null ? srv.mall(str(s, "mallId")) : srv.mall(c.arg("delivSellerId"));
        }
        String zip = c.arg("zipCode");
        if (mall == null || !zip.matches("\\d{5}")) return bean("1", "Please enter a valid 5-digit ZIP code.");
        return deliverable(mall, zip) ? bean("0", "We deliver to " + zip + ".")
                : bean("1", "We don't deliver to " + zip + " from " + str(mall, "mallName") + " yet.");
    }

    private Object updateFulfillment(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject f = obj(cart, "fulfillment");
        String id = c.arg("fulfillmentId");
        boolean delivery = id.contains("DL") || id.equalsIgnoreCase("DLV") || lower(id).contains("deliv");
        if (delivery) {
            JsonObject sel = obj(c.in, "selectedAddress");
            JsonObject a = null;
            for (JsonObject have : objects(arr(u, "addresses"))) {
                if (str(have, "address1").equalsIgnoreCase(str(sel, "address1")) && str(have, "zipCode").equals(str(sel, "zipCode"))) a = have;
            }
            if (a == null && !str(obj(cart, "fulfillment"), "addressId").isEmpty()) a = addressById(u, str(f, "addressId"));
            if (a == null) return bean("1", "Please choose a delivery address.");
            if (!deliverable(cartMall(cart), str(a, "zipCode"))) return bean("1", "We don't deliver to " + str(a, "zipCode") + " yet.");
            f.addProperty("type", "DELIVERY");
            f.addProperty("addressId", str(a, "addressId"));
            f.addProperty("slotId", c.arg("delivWindowId", "slotId"));
            f.addProperty("slotText", c.arg("deliverySlotText"));
            f.addProperty("estimateId", c.arg("estimateId"));
            return bean("0", "Delivery " + (c.arg("deliverySlotText").isEmpty() ? "selected" : c.arg("deliverySlotText")) + ".");
        }
        f.addProperty("type", "PICKUP");
        f.addProperty("pickupId", c.arg("pickupId"));
        f.addProperty("slotText", (c.arg("pickupDay") + " " + c.arg("pickupDate")).trim());
        return bean("0", "Pickup selected.");
    }

    private Object updateItemFulfillment(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        String fid = c.arg("fulfillmentId");
        JsonArray ids = c.in.has("orderItemId") && c.in.get("orderItemId").isJsonArray() ? arr(c.in, "orderItemId") : list(c.arg("orderItemId"));
        for (JsonElement id : ids) {
            JsonObject item = line(cart, id.getAsString());
            if (item != null) item.addProperty("fulfillmentId", fid);
        }
        return cartJson(c, u, cart);
    }

    private Object updateSchedule(Call c) {
        JsonObject u = c.user();
        JsonObject cart = cart(u);
        JsonObject f = obj(cart, "fulfillment");
        JsonObject a = addressById(u, c.arg("addressId"));
        if (a == null) return bean("1", "Please choose a delivery address.");
        if (c.arg("delivWindowId", "slotId").isEmpty()) return bean("1", "Please choose a delivery window.");
        f.addProperty("type", "DELIVERY");
        f.addProperty("addressId", str(a, "addressId"));
        f.addProperty("slotId", c.arg("delivWindowId", "slotId"));
        f.addProperty("slotText", c.arg("deliverySlotText"));
        f.addProperty("estimateId", c.arg("estimateId"));
        return bean("0", "Delivery window saved.");
    }

    private Object updatePickupTime(Call c) {
        JsonObject u = c.user();
        for (JsonObject holder : new JsonObject[]{cart(u), bag(u)}) {
            JsonObject item = line(holder, c.arg("orderItemId"));
            if (item != null) {
                item.addProperty("pickuptime", c.arg("pickuptime"));
                return obj("responseCode", "0", "message", "Pickup time saved.");
            }
        }
        return obj("responseCode", "1", "message", "That item is no longer in your bag.");
    }

    private Object saveShipping(Call c) {
        JsonObject u = c.user();
        JsonObject f = obj(cart(u), "fulfillment");
        if (addressById(u, c.arg("addressId")) == null) {
            return obj("responseCode", "1", "responseMessage", "Please choose an address.", "message", "Please choose an address.");
        }
        f.addProperty("shipAddressId", c.arg("addressId"));
        return obj("responseCode", "0", "responseMessage", "success", "message", "success");
    }

    // ---------------------------------------------------------------------------------- checkout

    private JsonObject checkoutJson(Call c, JsonObject u, JsonObject cart, String problem) {
        double[] t = totals(u, cart);
        JsonArray saved = new JsonArray();
        JsonObject primary = null;
        for (JsonObject card : objects(arr(u, "cards"))) {
            JsonObject j = MallAccount.cardJson(card);
            j.addProperty("savedCardDisplay", str(card, "cardNameDisplay"));
            j.addProperty("savedPaymentType", "CC");
            j.addProperty("skipCVVValue", "Y");
            saved.add(j);
            if (primary == null || "Y".equals(str(card, "isPrime"))) primary = j;
        }
        JsonArray billing = new JsonArray();
        boolean first = true;
        for (JsonObject a : objects(arr(u, "addresses"))) {
            billing.add(MallAccount.addressJson(a, first));
            first = false;
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : objects(arr(cart, "items"))) items.add(cartItemBean(c, u, cart, item));
        JsonObject mall = cartMall(cart);
        JsonObject f = obj(cart, "fulfillment");
        JsonObject a = addressById(u, str(f, "addressId"));
        return obj("orderId", str(cart, "orderId"), "profileOrderId", str(cart, "orderId"), "userId", str(u, "userId"), "emailId", str(u, "email"),
                "noOfOrderItems", String.valueOf(count(cart)), "payngoEnabled", !str(obj(u, "wallet"), "passcode").isEmpty(),
                "walletBalance", num(str(obj(u, "wallet"), "balance")), "isRnPEligibleOrder", "N",
                "statusData", problem == null ? obj("responseCode", "0", "respMessage", "success", "statusCode", "0")
                        : obj("responseCode", "1", "respMessage", problem, "statusCode", "1"),
                "errorMessages", problem == null ? null : obj("errorMessage", problem),
                "orderSummary", obj("itemSubtotal", money(t[0]), "totalSavings", money(t[1] + t[2]), "associateDiscount", "0.00",
                        "referralBonus", cart.has("referral") && cart.get("referral").getAsBoolean() ? "10.00" : "0.00",
                        "deliveryFee", money(t[3]), "pickupFee", "0.00", "shipping", "0.00", "bottleDeposit", "0.00",
                        "salesTax", money(t[4]), "payOnlineTotal", money(t[5]), "locationId", "PU-" + str(mall, "mallId"),
                        "locationName", str(mall, "mallName"), "recycleFee", "0.00", "recycleFeeApplicable", false),
                "billingSection", obj("paymentMethod", obj(
                        "creditCardPaymentDetails", obj("hasPrimaryCard", primary != null ? "Y" : "N", "skipCVVAvailable", "Y", "skipCVV", "Y",
                                "selectedCreditCard", primary, "savedCreditCard", obj("savedCreditCardDetails", saved)),
                        "billingAddressDetails", obj("billingAddress", billing, "selectedAddressId", billing.size() > 0 ? str(billing.get(0).getAsJsonObject(), "addressId") : ""),
                        "promoCodeDetails", obj("errorMessage", ""), "creditCardPaymentOption", "Y", "searsCardPaymentOption", "N",
                        "payPalPaymentOption", "N", "ebillmePaymentOption", "N")),
                "shippingInformation", obj("shippingDetails", obj("itemCount", String.valueOf(count(cart)),
                        "shippingDestination", a == null ? null : obj("shippingAddress", str(a, "address1"), "city", str(a, "city"),
                                "state", str(a, "state"), "zipCode", str(a, "zipCode"), "phone", str(a, "phone1")))),
                "delivDetails", obj("messageBean", okBean()), "listOrderItemsBean", items, "originalTotalPrice", money(t[0]),
                "paymentInfo", obj("piAmount", money(t[5]), // the place-order request reads the amount from here;
                        "paymentOptions", obj("billingInfo", obj("addressList", billing), // the try bag reads its choices here
                                "cardInfo", obj("savedCards", obj("cardList", saved), "defaultCard", primary))),
                "serviceHeaders", obj("clientSessionKey", c.sessionKey(), "orderId", str(cart, "orderId"), "langId", "-1", "store", "10151"),
                "reviewMessage", "DELIVERY".equals(str(f, "type")) ? "Delivery " + str(f, "slotText") : "Pickup at " + str(mall, "mallName"));
    }

    private Object secureCheckout(Call c) {
        JsonObject u = c.member();
        JsonObject cart = cart(u);
        return checkoutJson(c, u, cart, arr(cart, "items").size() == 0 ? "Your cart is empty." : null);
    }

    private Object addAddressAtCheckout(Call c) {
        JsonObject u = c.member();
        JsonObject cart = cart(u);
        JsonObject a = obj("addressId", "A" + srv.nextId(), "firstName", c.arg("firstName"), "lastName", c.arg("lastName"),
                "address1", c.arg("address1"), "address2", c.arg("address2"), "city", c.arg("city"), "state", c.arg("state"),
                "zipCode", c.arg("zipcode", "zipCode"), "country", c.arg("country").isEmpty() ? "US" : c.arg("country"), "phone1", c.arg("phone1"));
        String problem = MallAccount.addressProblem(a);
        if (problem == null) {
            arr(u, "addresses").add(a);
            JsonObject f = obj(cart, "fulfillment");
            f.addProperty("addressId", str(a, "addressId"));
        }
        return checkoutJson(c, u, cart, problem);
    }

    /** Moves the cart into a new order; returns the order or an error text. */
    private Object checkout(Call c, JsonObject u, JsonObject cart, String piId, boolean wallet) {
        if (arr(cart, "items").size() == 0) return "Your cart is empty.";
        double[] t = totals(u, cart);
        JsonObject f = obj(cart, "fulfillment");
        if ("DELIVERY".equals(str(f, "type")) && addressById(u, str(f, "addressId")) == null) return "Please choose a delivery address.";
        // the wallet pays its share (all of a wallet order, up to the walletAmount sent with a card order), the card the rest
        double share = wallet ? t[5] : Math.min(num(c.arg("walletAmount")), t[5]);
        JsonObject card = null;
        if (share < t[5]) {
            card = findBy(arr(u, "cards"), "piId", piId);
            if (card == null && !c.arg("account").isEmpty()) {
                String number = c.arg("account").replaceAll("\\D", "");
                if (!MallAccount.luhn(number)) return "Please enter a valid card number.";
                card = obj("piId", "PI" + srv.nextId(), "cardType", MallAccount.cardType(number), "accountNumber", "************" + number.substring(number.length() - 4),
                        "nameOnCard", c.arg("nameoncard"), "cardExpireMonth", c.arg("expire_month"), "cardExpireYear", c.arg("expire_year"));
            }
            if (card == null) return "Please choose a payment card.";
        }
        JsonObject w = obj(u, "wallet");
        if (num(str(w, "balance")) < share) return "Your wallet balance of $" + str(w, "balance") + " does not cover $" + money(share) + ".";
        w.addProperty("balance", money(num(str(w, "balance")) - share));
        JsonArray items = new JsonArray();
        for (JsonObject item : objects(arr(cart, "items"))) {
            JsonObject p = srv.product(str(item, "partNumber"));
            if (p != null && p.has("stock")) p.addProperty("stock", Math.max(0, p.get("stock").getAsInt() - qty(item)));
            JsonObject o = item.deepCopy();
            o.addProperty("id", "OI" + srv.nextId());
            o.addProperty("status", "PLACED");
            items.add(o);
        }
        JsonObject mall = cartMall(cart);
        JsonObject order = obj("id", str(cart, "orderId"), "placed", System.currentTimeMillis(),
                "status", "PLACED", "fulfillmentType", "DELIVERY".equals(str(f, "type")) ? "DELIVERY" : "PICKUP",
                "sellerId", str(objects(arr(cart, "items")).get(0), "sellerId"), "mallId", str(mall, "mallId"),
                "addressId", str(f, "addressId"), "slotText", str(f, "slotText"), "items", items, "wallet", wallet, "walletAmount", money(share),
                "subtotal", money(t[0]), "savings", money(t[1]), "discount", money(t[2]), "deliveryFee", money(t[3]),
                "tax", money(t[4]), "total", money(t[5]), "coupon", str(cart, "coupon"));
        if (card != null) {
            order.addProperty("piId", str(card, "piId"));
            order.add("payment", obj("cardType", str(card, "cardType"), "accountNumber", str(card, "accountNumber"),
                    "piId", str(card, "piId"), "cardName", str(card, "nameOnCard"), "amount", money(t[5] - share)));
        }
        if (!str(cart, "coupon").isEmpty()) arr(u, "usedCoupons").add(str(cart, "coupon"));
        arr(u, "orders").add(order);
        arr(u, "notifications").add(obj("id", "N" + srv.nextId(), "title", "Order placed", "line1", "Order " + str(order, "id") + " was placed.",
                "line2", "Total $" + money(t[5]), "notifyType", "ORDERFLOW", "hasRead", false, "notifyTSgmt", iso(System.currentTimeMillis()),
                "orderId", str(order, "id")));
        return order;
    }

    private Object placeOrder(Call c) {
        JsonObject u = c.member();
        JsonObject cart = cart(u);
        Object r = checkout(c, u, cart, c.arg("piId"), false);
        if (r instanceof JsonObject) u.remove("cart");
        if (r instanceof String) {
            return obj("checkoutComplete", false, "statusData", obj("statusCode", "1", "responseCode", "1",
                    "statusMessage", r, "responseMessage", r, "responseMessageBlock", r));
        }
        JsonObject order = (JsonObject) r;
        return obj("checkoutComplete", true, "orderDetails", obj("wcsOrderId", str(order, "id"), "orderNumber", str(order, "id"),
                "orderTotal", str(order, "total"), "orderStatus", "PLACED", "emailId", str(u, "email")),
                "statusData", obj("statusCode", "0", "responseCode", "0", "statusMessage", "success", "responseMessage", "Your order was placed."));
    }

    private JsonObject walletStatus(String code, String msg) {
        return obj("responseCode", code, "responseMessage", msg, "statusCode", code, "statusMessage", msg);
    }

    private Object placeWalletOrder(Call c) {
        JsonObject u = c.member();
        JsonObject w = obj(u, "wallet");
        String passcode = c.arg("passcode", "passCode");
        if (str(w, "passcode").isEmpty()) return obj("statusData", walletStatus("103", "Please set up a passcode first."));
        if (passcode.isEmpty()) return obj("statusData", walletStatus("104", "Please enter your passcode."));
        if (!passcode.equals(str(w, "passcode"))) return obj("statusData", walletStatus("102", "The passcode you entered is incorrect."));
        JsonObject cart = cart(u);
        JsonObject line = obj(c.in, "cart");
        if (line.has("partNumber") && !str(line, "partNumber").isEmpty()) {
            // pay and go buys the one product on the request, not the cart
            JsonObject single = obj("orderId", srv.nextId(), "items", new JsonArray(), "fulfillment", obj(cart, "fulfillment").deepCopy());
            String problem = addLine(single, line, c);
            if (problem != null) return obj("statusData", walletStatus("4", problem));
            cart = single;
        }
        Object r = checkout(c, u, cart, "", true);
        if (r instanceof JsonObject && cart == obj(u, "cart")) u.remove("cart");
        if (r instanceof String) return obj("statusData", walletStatus("1", (String) r));
        JsonObject order = (JsonObject) r;
        JsonObject review = obj("orderId", str(order, "id"), "profileOrderId", str(order, "id"), "userId", str(u, "userId"),
                "walletBalance", str(w, "balance"), "noOfOrderItems", String.valueOf(arr(order, "items").size()), "emailId", str(u, "email"),
                "deliverCharge", str(order, "deliveryFee"), "reviewMessage", "Paid from your wallet.",
                "orderSummary", obj("itemSubtotal", str(order, "subtotal"), "totalSavings", str(order, "savings"), "deliveryFee", str(order, "deliveryFee"),
                        "salesTax", str(order, "tax"), "payOnlineTotal", str(order, "total")),
                "statusData", walletStatus("0", "success"));
        return obj("statusData", walletStatus("0", "Your order was placed."), "orderReview", review);
    }

    private Object walletCancel(Call c) {
        JsonObject u = c.member();
        JsonObject order = findBy(arr(u, "orders"), "id", c.arg("orderId"));
        if (order == null) return obj("statusData", bean("1", "That order was not found."), "orderCancellationStatus", "FAILED");
        if (!"PLACED".equals(str(order, "status"))) {
            return obj("statusData", bean("1", "This order is already being prepared and can't be cancelled."), "orderCancellationStatus", "FAILED");
        }
        cancel(u, order);
        return obj("statusData", bean("0", "Your order was cancelled."), "orderCancellationStatus", "CANCELLED");
    }

    private void cancel(JsonObject u, JsonObject order) {
        order.addProperty("status", "CANCELLED");
        for (JsonObject item : objects(arr(order, "items"))) item.addProperty("status", "CANCELLED");
        if (order.has("walletAmount")) {
            JsonObject w = obj(u, "wallet");
            w.addProperty("balance", money(num(str(w, "balance")) + num(str(order, "walletAmount"))));
        }
    }

    // ---------------------------------------------------------------------------------- try bag

    private Object addToTryBag(Call c) {
        JsonObject u = c.member();
        JsonObject bag = bag(u);
        return cartItemsAnswer(c, u, bag, addLine(bag, c.in, c));
    }

    private Object viewTryBag(Call c) {
        JsonObject u = c.member();
        return cartJson(c, u, bag(u));
    }

    private Object updateTryBag(Call c) {
        JsonObject u = c.member();
        JsonObject bag = bag(u);
        JsonObject item = line(bag, c.arg("orderItemId"));
        if (item != null) {
            int q = intOf(c.arg("quantity"), qty(item));
            if (q <= 0) removeBy(arr(bag, "items"), "id", str(item, "id"));
            else item.addProperty("quantity", q);
            for (String k : new String[]{"instructions", "variationColor", "variationSize", "fulfillmentId", "locationId"}) {
                if (c.in.has(k)) item.addProperty(k, c.arg(k));
            }
        }
        JsonObject view = cartJson(c, u, bag);
        if (item == null) view.add("messageBean", bean("1", "That item is no longer in your bag."));
        return view;
    }

    private Object deleteFromTryBag(Call c) {
        JsonObject u = c.member();
        JsonObject bag = bag(u);
        boolean removed = removeBy(arr(bag, "items"), "id", c.arg("orderItemId"));
        JsonObject view = cartJson(c, u, bag);
        if (!removed) view.add("messageBean", bean("1", "That item is no longer in your bag."));
        return view;
    }

    private Object emptyTryBag(Call c) {
        JsonObject u = c.member();
        bag(u).add("items", new JsonArray());
        return obj("responseCode", "0", "message", "Your try bag is empty.", "messageBean", bean("0", "Your try bag is empty."));
    }

    private Object reviewTryBag(Call c) {
        JsonObject u = c.member();
        JsonObject bag = bag(u);
        JsonObject review = checkoutJson(c, u, bag, arr(bag, "items").size() == 0 ? "Your try bag is empty." : null);
        review.remove("originalTotalPrice"); // the try bag review has no top-level subtotal (the app then lists no promo)
        return review;
    }

    private Object confirmTryBag(Call c) {
        JsonObject u = c.member();
        JsonObject bag = bag(u);
        Object r = checkout(c, u, bag, c.arg("piId"), false);
        if (r instanceof String) return obj("statusData", bean("1", (String) r));
        u.remove("trybag");
        ((JsonObject) r).addProperty("tryOrder", true);
        return obj("statusData", bean("0", "Your try order " + str((JsonObject) r, "id") + " was placed."), "orderId", str((JsonObject) r, "id"));
    }

    // ---------------------------------------------------------------------------------- orders

    private JsonObject orderItemJson(Call c, String orderId, JsonObject item, String orderStatus, JsonObject order) {
        JsonObject p = srv.product(str(item, "partNumber"));
        String name = p != null ? str(p, "name") : str(item, "name");
        String seller = p != null ? str(p, "sellerId") : str(item, "sellerId");
        JsonObject s = srv.store(seller);
        double price = num(str(item, "price")), regular = p != null ? num(str(p, "regularPrice")) : price;
        int q = qty(item);
        String status = str(item, "status").isEmpty() ? orderStatus : str(item, "status");
        long placed = order != null && order.has("placed") ? order.get("placed").getAsLong() : System.currentTimeMillis();
        long daysLeft = RETURN_DAYS - (System.currentTimeMillis() - placed) / DAY;
        boolean returnable = "DELIVERED".equals(status) && daysLeft > 0 && !item.has("return");
        // the app reads a substitute's state from the item's current status: BUYEROKPENDING / BUYERAPPROVED _HIGH/LOW/SAMEPRICE, BUYERREJECTED
        String current = status;
        double basePrice = price;
        if (item.has("substitution")) {
            JsonObject sub = obj(item, "substitution");
            if (sub.has("originalPrice")) basePrice = num(str(sub, "originalPrice"));
            double diff = num(str(sub, "price")) - basePrice;
            String kind = diff > 0.001 ? "HIGHPRICE" : diff < -0.001 ? "LOWPRICE" : "SAMEPRICE";
            if ("PENDING".equals(str(sub, "status"))) current = "SUBSTITUTEITEM_BUYEROKPENDING_" + kind;
            else if ("ACCEPTED".equals(str(sub, "status"))) current = "SUBSTITUTEITEM_BUYERAPPROVED_" + kind;
            else if ("REJECTED".equals(str(sub, "status"))) current = "SUBSTITUTEITEM_BUYERREJECTED";
        }
        double taxRate = srv.db.has("taxRate") ? srv.db.get("taxRate").getAsDouble() : 0;
        JsonObject j = obj("id", str(item, "id"), "orderId", orderId, "wcsOrderId", orderId, "wcsOrderItemId", str(item, "id"),
                "partNumber", str(item, "partNumber"), "wcsPartNumber", str(item, "partNumber"), "catentryId", str(item, "partNumber"),
                "partName", name, "itemDesc", name, "productSourceId", p != null ? str(p, "productSourceId") : "USER",
                "sellerId", seller, "sellerName", str(s, "sellerName"), "store", str(s, "sellerName"),
                "imgUrl", MallShop.img(c, str(item, "partNumber")), "image", MallShop.img(c, str(item, "partNumber")),
                "imgWidth", "240", "imgHeight", "240", "quantity", q, "salePrice", price, "regularPrice", regular,
                "adjustedPrice", money(price), "netItemTotal", price * q, "totalItemPrice", price * q,
                "savingAmount", Math.max(0, regular - price) * q, "tax", Math.round(price * q * taxRate * 100) / 100.0,
                "orderItemStatus", status, "currentOrderItemStatus", current, "sellerItemStatus", status,
                "isCancelItem", "PLACED".equals(status), "isReturn", returnable,
                "returnInDays", String.valueOf(Math.max(0, daysLeft)), "returnDaysText", returnable ? "Return within " + daysLeft + " days" : "",
                "refundDaysText", "Refunds post in 3-5 business days", "instructions", str(item, "instructions"),
                "variationColor", str(item, "variationColor"), "variationSize", str(item, "variationSize"),
                "itemFulfillment", order != null && "DELIVERY".equals(str(order, "fulfillmentType")) ? "DLV" : "SPU",
                "alcoholFlag", p != null && p.has("alcohol") && p.get("alcohol").getAsBoolean(),
                "purchaseReceiptImageList", p != null && p.has("alcohol") && p.get("alcohol").getAsBoolean() && "DELIVERED".equals(status)
                        ? list(MallShop.img(c, "receipt-" + str(item, "id"))) : null,
                "runnerName", str(obj(srv.db, "chat"), "runnerFirstName"), "runnerStatus", status,
                "isWalletReload", false, "recycleFee", 0.0, "recycleFeeApplicable", false,
                "returnQuantity", item.has("return") ? obj(item, "return").get("quantity").getAsInt() : 0,
                "zipCode", str(srv.mall(order == null ? "" : str(order, "mallId")), "zipCode"), "availabilityMessage", "In stock",
                "anchorStatus", status, "createdDate", String.valueOf(placed));
        if (item.has("substitution")) {
            JsonObject sub = obj(item, "substitution");
            JsonObject sp = srv.product(str(sub, "partNumber"));
            double subPrice = num(str(sub, "price"));
            j.addProperty("hasSubstituteOrderItem", true);
            j.add("orderItemSubstitutionsBean", obj("id", str(sub, "id"), "parentOrderId", num(orderId), "parentOrderItemId", (long) num(str(item, "id").replaceAll("\\D", "")),
                    "substitutionStatus", str(sub, "status"), "partNumber", str(sub, "partNumber"), "productSourceId", "LOCAL",
                    "name", sp != null ? str(sp, "name") : str(sub, "name"), "imglink", MallShop.img(c, str(sub, "partNumber")),
                    "price", subPrice, "priceDifference", subPrice - basePrice, "quantity", q, "totalPrice", subPrice * q,
                    "storeName", str(s, "sellerName"), "runnerId", "RUNNER-1", "runnerNotes", str(sub, "note"),
                    "buyerNotes", str(sub, "buyerNotes"), "salesTax", subPrice * q * taxRate, "salesTaxDifference", (subPrice - basePrice) * q * taxRate));
        } else {
            j.addProperty("hasSubstituteOrderItem", false);
        }
        if (item.has("return")) {
            JsonObject r = obj(item, "return");
            j.add("orderItemReturnsBean", obj("id", (long) num(str(r, "id").replaceAll("\\D", "")), "refundAmount", num(str(r, "refundAmount")),
                    "parentOrderId", (long) num(orderId), "parentOrderItemId", (long) num(str(item, "id").replaceAll("\\D", "")),
                    "quantity", r.get("quantity").getAsLong(), "returnStatus", str(r, "status"), "returnReason", str(r, "reason"),
                    "returnMode", str(r, "mode"), "returnOrderId", (long) num(str(r, "returnOrderId")),
                    "created", r.has("created") ? r.get("created").getAsLong() : 0L));
        }
        return j;
    }

    private JsonObject orderDetailsJson(Call c, JsonObject u, JsonObject o) {
        JsonArray items = new JsonArray();
        double subtotal = 0;
        int q = 0;
        for (JsonObject item : objects(arr(o, "items"))) {
            items.add(orderItemJson(c, str(o, "id"), item, str(o, "status"), o));
            subtotal += num(str(item, "price")) * qty(item);
            q += qty(item);
        }
        double taxRate = srv.db.has("taxRate") ? srv.db.get("taxRate").getAsDouble() : 0;
        double tax = o.has("tax") ? num(str(o, "tax")) : Math.round(subtotal * taxRate * 100) / 100.0;
        double fee = num(str(o, "deliveryFee")), discount = num(str(o, "discount"));
        double total = o.has("total") ? num(str(o, "total")) : subtotal - discount + fee + tax;
        JsonObject card = findBy(arr(u, "cards"), "piId", str(o, "piId"));
        JsonObject payment = o.has("payment") ? obj(o, "payment") : card == null ? null
                : obj("cardType", str(card, "cardType"), "accountNumber", str(card, "accountNumber"), "piId", str(card, "piId"), "cardName", str(card, "nameOnCard"));
        JsonObject mall = srv.mall(str(o, "mallId"));
        if (mall == null) mall = new JsonObject();
        boolean delivery = "DELIVERY".equals(str(o, "fulfillmentType"));
        JsonObject a = addressById(u, str(o, "addressId"));
        JsonObject cfg = obj(srv.db, "chat");
        return obj("orderId", str(o, "id"), "wcsOrderId", str(o, "id"), "orderStatus", str(o, "status"), "orderItems", items,
                "noOfOrderItems", String.valueOf(q), "totalItemPrice", subtotal, "tax", tax, "deliveryFee", money(fee),
                "discount", money(discount), "totalOrderPrice", total, "orderCreationTime", String.valueOf(o.get("placed").getAsLong()),
                "orderPickupTime", str(o, "slotText"), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                "buyerId", str(u, "userId"), "fulfillmentType", delivery ? "DLV" : "SPU", "paymentDetail", payment,
                "runnerFirstName", str(cfg, "runnerFirstName"), "runnerLastName", str(cfg, "runnerLastName"), "runnerPhoneNumber", "3125550123",
                "runnerStatus", str(o, "status"), "anchorStatus", str(o, "status"), "runnerId", 1L,
                "walletOrder", o.has("wallet") && o.get("wallet").getAsBoolean(), "isWalletReload", false, "hasDelivItems", delivery,
                "selectedFulfillment", obj("fulfillmentId", delivery ? "F-DL" : "F-PU",
                        "fulfillmentName", delivery ? "Delivery" : str(mall, "mallName") + " guest desk",
                        "fulfillmentAddress", delivery && a != null ? MallAccount.addressJson(a, true)
                                : obj("address1", str(mall, "address1"), "city", str(mall, "city"), "state", str(mall, "state"), "zipCode", str(mall, "zipCode"))),
                "totalOrderRevised", total, "totalOrderAdditionalCharge", 0.0, "totalOrderRefund", refunded(o),
                "messageBean", okBean());
    }

    private static double refunded(JsonObject o) {
        double r = 0;
        for (JsonObject item : objects(arr(o, "items"))) if (item.has("return")) r += num(str(obj(item, "return"), "refundAmount"));
        return r;
    }

    private JsonObject orderBean(Call c, JsonObject u, JsonObject o) {
        JsonObject d = orderDetailsJson(c, u, o);
        JsonObject mall = srv.mall(str(o, "mallId"));
        long placed = o.get("placed").getAsLong();
        boolean delivery = "DELIVERY".equals(str(o, "fulfillmentType"));
        int q = 0;
        double savings = 0;
        for (JsonObject item : objects(arr(o, "items"))) q += qty(item);
        for (JsonElement e : arr(d, "orderItems")) savings += e.getAsJsonObject().get("savingAmount").getAsDouble();
        long daysLeft = RETURN_DAYS - (System.currentTimeMillis() - placed) / DAY;
        return obj("id", str(o, "id"), "orderId", str(o, "id"), "mysqlOrderId", str(o, "id"), "wcsOrdersId", str(o, "id"),
                "wcsUserId", str(u, "userId"), "buyerId", str(u, "userId"), "firstName", str(u, "firstName"), "lastName", str(u, "lastName"),
                "orderPlaced", placed, "orderCreationTime", placed, "orderCreationDate", iso(placed), "orderPlaceTime", iso(placed),
                "lastUpdatedTime", iso(placed), "status", str(o, "status"), "currentOrderStatusFlag", statusFlag(o),
                "totalPrice", d.get("totalOrderPrice").getAsDouble(), "totalItemPrice", d.get("totalItemPrice").getAsDouble(),
                "totalTax", d.get("tax").getAsDouble(), "totalSavings", savings, "totalShipping", 0.0, "totalShippingTax", 0.0,
                "noOfOrderItems", String.valueOf(q), "totalQuantity", q, "channel", "RELAY", "location", mall != null ? str(mall, "mallName") : "",
                "deliveryFee", str(d, "deliveryFee"), "delivCharge", str(d, "deliveryFee"), "tax", money(d.get("tax").getAsDouble()),
                "fulfillmentType", delivery ? "DLV" : "SPU", "fulfillmentLabel", delivery ? "Delivery" : "Pickup",
                "displayFulfillmentIcon", delivery ? "DELIVERY" : "PICKUP", "orderPickupTime", str(o, "slotText"),
                "paymentDetail", d.has("paymentDetail") ? d.get("paymentDetail") : null, "isWalletOrder", o.has("wallet") && o.get("wallet").getAsBoolean(),
                "isTryOrder", o.has("tryOrder") && o.get("tryOrder").getAsBoolean(), "isWalletReload", false, "hasWCSProducts", false,
                "isKeynoteOrder", false, "payinstore", false, "isPaymentCompleted", true, "runnerStatus", str(o, "status"),
                "anchorStatus", str(o, "status"), "hasDelivItems", delivery ? "Y" : "N", "profileOrderId", str(o, "id"),
                "runnerId", "1", "anchorId", "1", "paymentType", o.has("wallet") && o.get("wallet").getAsBoolean() ? "Pay&Go" : "Credit Card",
                "returnDaysText", "DELIVERED".equals(str(o, "status")) ? String.valueOf(Math.max(0, daysLeft)) : null);
    }

    /** The app's status flag of an order: Completed (delivered, cancelled), Needs Attention (a substitute to answer), Processing. */
    private static String statusFlag(JsonObject o) {
        if ("DELIVERED".equals(str(o, "status")) || "CANCELLED".equals(str(o, "status"))) return "Completed";
        for (JsonObject item : objects(arr(o, "items"))) {
            if (item.has("substitution") && "PENDING".equals(str(obj(item, "substitution"), "status"))) return "Needs Attention";
        }
        return "Processing";
    }

    private Object orders(Call c) {
        JsonObject u = c.member();
        List<JsonObject> all = objects(arr(u, "orders"));
        all.sort((a, b) -> Long.compare(b.get("placed").getAsLong(), a.get("placed").getAsLong()));
        String search = c.arg("searchPartName");
        int days = intOf(c.arg("filterDays"), 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all) {
            if (days > 0 && o.get("placed").getAsLong() < System.currentTimeMillis() - days * DAY) continue;
            if (!search.isEmpty()) {
                boolean hit = str(o, "id").contains(search);
                for (JsonObject item : objects(arr(o, "items"))) {
                    JsonObject p = srv.product(str(item, "partNumber"));
                    if (p != null && lower(str(p, "name")).contains(lower(search))) hit = true;
                }
                if (!hit) continue;
            }
            hits.add(o);
        }
        int start = intOf(c.arg("startIndex"), 0), count = intOf(c.arg("count"), 20);
        if (count <= 0) count = 20;
        JsonArray beans = new JsonArray();
        for (int i = start; i < Math.min(hits.size(), start + count); i++) beans.add(orderBean(c, u, hits.get(i)));
        return obj("messageBean", hits.isEmpty() ? bean("1", search.isEmpty() ? "You have no orders yet." : "No orders match \"" + search + "\".") : okBean(),
                "relayOrderBeans", beans, "totalOrderCountReached", start + count >= hits.size());
    }

    private JsonObject order(JsonObject u, String id) {
        return findBy(arr(u, "orders"), "id", id.trim());
    }

    private Object orderDetails(Call c) {
        JsonObject u = c.member();
        JsonObject o = order(u, c.tail.isEmpty() ? c.arg("orderId") : c.tail);
        if (o == null) return obj("messageBean", bean("1", "That order was not found."));
        return orderDetailsJson(c, u, o);
    }

    private static JsonObject cancelAnswer(int code, String msg) {
        return obj("responseCode", code, "message", msg, "messageBean", bean(String.valueOf(code), msg));
    }

    private Object cancelOrder(Call c) {
        JsonObject u = c.member();
        JsonObject o = order(u, c.arg("orderId"));
        if (o == null) return cancelAnswer(1, "That order was not found.");
        if (!"PLACED".equals(str(o, "status"))) return cancelAnswer(1, "This order is already " + lower(str(o, "status")) + " and can't be cancelled.");
        cancel(u, o);
        return cancelAnswer(0, "Order " + str(o, "id") + " was cancelled.");
    }

    private Object cancelOrderItem(Call c) {
        JsonObject u = c.member();
        // the app's order history names the item alone; its order is the one that holds it
        String orderId = c.arg("orderId");
        JsonObject held = orderId.isEmpty() ? findOrderItem(u, c.arg("orderItemId")) : null;
        if (held != null) orderId = held.remove("_order").getAsString();
        JsonObject o = order(u, orderId);
        if (o == null) return cancelAnswer(1, "That order was not found.");
        JsonObject item = findBy(arr(o, "items"), "id", c.arg("orderItemId"));
        if (item == null) return cancelAnswer(1, "That item is not on the order.");
        String status = str(item, "status").isEmpty() ? str(o, "status") : str(item, "status");
        if (!"PLACED".equals(status)) return cancelAnswer(1, "This item is already " + lower(status) + " and can't be cancelled.");
        item.addProperty("status", "CANCELLED");
        boolean allCancelled = true;
        for (JsonObject i : objects(arr(o, "items"))) if (!"CANCELLED".equals(str(i, "status"))) allCancelled = false;
        if (allCancelled) o.addProperty("status", "CANCELLED");
        double refund = num(str(item, "price")) * qty(item);
        o.addProperty("total", money(Math.max(0, num(str(o, "total")) - refund)));
        return cancelAnswer(0, "The item was cancelled; $" + money(refund) + " will be refunded.");
    }

    private JsonObject findOrderItem(JsonObject u, String itemId) {
        for (JsonObject o : objects(arr(u, "orders"))) {
            JsonObject item = findBy(arr(o, "items"), "id", itemId);
            if (item != null) {
                item.addProperty("_order", str(o, "id"));
                return item;
            }
        }
        return null;
    }

    private static JsonObject subAnswer(JsonObject u, boolean ok, String msg) {
        return obj("status", ok ? "success" : "failure", "message", msg, "messageBean", bean(ok ? "0" : "1", msg),
                "userId", str(u, "userId"), "buyerId", str(u, "userId"), "runnerAccountId", "RUNNER-1");
    }

    private Object acceptSubstitute(Call c) {
        JsonObject u = c.member();
        String id = c.tail.isEmpty() ? String.valueOf(c.arg("parentOrderItemId")) : c.tail;
        JsonObject item = findOrderItem(u, id);
        if (item == null || !item.has("substitution")) return subAnswer(u, false, "There is no substitute waiting for this item.");
        JsonObject sub = obj(item, "substitution");
        if (!"PENDING".equals(str(sub, "status"))) return subAnswer(u, false, "You already answered this substitute.");
        sub.addProperty("status", "ACCEPTED");
        sub.addProperty("buyerNotes", c.arg("subsBuyerNotes"));
        sub.addProperty("originalPrice", str(item, "price"));
        String order = str(item, "_order");
        item.remove("_order");
        item.addProperty("partNumber", str(sub, "partNumber"));
        item.addProperty("price", str(sub, "price"));
        return subAnswer(u, true, "Substitute accepted for order " + order + ".");
    }

    private Object rejectSubstitute(Call c) {
        JsonObject u = c.member();
        JsonObject item = findOrderItem(u, c.tail);
        if (item == null || !item.has("substitution")) return subAnswer(u, false, "There is no substitute waiting for this item.");
        item.remove("_order");
        JsonObject sub = obj(item, "substitution");
        if (!"PENDING".equals(str(sub, "status"))) return subAnswer(u, false, "You already answered this substitute.");
        sub.addProperty("status", "REJECTED");
        item.addProperty("status", "CANCELLED");
        return subAnswer(u, true, "Substitute declined; the item was removed from your order.");
    }

    // ---------------------------------------------------------------------------------- returns

    private Object returnItem(Call c) {
        JsonObject u = c.member();
        String mode = c.arg("returnMode");
        if (c.json.isJsonArray() && c.json.getAsJsonArray().size() > 0) {
            int n = 0;
            for (JsonObject r : objects(c.json.getAsJsonArray())) {
                String itemId = str(r, "parentOrderItemId");
                JsonObject o = order(u, str(r, "parentOrderId"));
                JsonObject item = o == null ? null : findBy(arr(o, "items"), "id", itemId);
                if (item == null) {
                    for (JsonObject any : objects(arr(u, "orders"))) {
                        for (JsonObject i : objects(arr(any, "items"))) if (str(i, "id").replaceAll("\\D", "").equals(itemId)) { item = i; o = any; }
                    }
                }
                if (item == null || o == null) continue;
                if (!"DELIVERED".equals(str(item, "status").isEmpty() ? str(o, "status") : str(item, "status"))) continue;
                int q = Math.max(1, Math.min(qty(item), intOf(str(r, "quantity"), 1)));
                item.add("return", obj("id", "R" + srv.nextId(), "quantity", q, "reason", str(r, "returnReason"), "status", "PENDING",
                        "refundAmount", money(num(str(item, "price")) * q), "created", System.currentTimeMillis()));
                n++;
            }
            return n > 0 ? obj("status", "success", "message", n + " item(s) ready to return.", "messageBean", okBean())
                    : obj("status", "failure", "message", "Those items can't be returned.", "messageBean", bean("1", "Those items can't be returned."));
        }
        int n = 0;
        for (String id : c.arg("orderIdList").split(",")) {
            JsonObject o = order(u, id);
            if (o == null) continue;
            for (JsonObject item : objects(arr(o, "items"))) {
                if (item.has("return") && "PENDING".equals(str(obj(item, "return"), "status"))) {
                    obj(item, "return").addProperty("mode", mode);
                    n++;
                }
            }
        }
        return n > 0 ? obj("status", "success", "message", "Return method saved.", "messageBean", okBean())
                : obj("status", "failure", "message", "Choose items to return first.", "messageBean", bean("1", "Choose items to return first."));
    }

    private Object returnReview(Call c) {
        JsonObject u = c.member();
        JsonObject o = order(u, c.arg("orderId"));
        if (o == null) return obj("orderId", c.arg("orderId"), "messageBean", bean("1", "That order was not found."));
        JsonArray home = new JsonArray(), station = new JsonArray();
        double total = 0;
        for (JsonObject item : objects(arr(o, "items"))) {
            if (!item.has("return") || !"PENDING".equals(str(obj(item, "return"), "status"))) continue;
            JsonObject j = orderItemJson(c, str(o, "id"), item, str(o, "status"), o);
            JsonObject entry = obj("orderItemsBean", j, "orderItemReturnsBean", j.get("orderItemReturnsBean"));
            total += num(str(obj(item, "return"), "refundAmount"));
            if (lower(str(obj(item, "return"), "mode")).contains("station") || lower(str(obj(item, "return"), "mode")).contains("drop")) station.add(entry);
            else home.add(entry);
        }
        double fee = home.size() > 0 ? 4.99 : 0;
        return obj("orderId", str(o, "id"), "totalReturnAmount", money(Math.max(0, total - fee)), "returnFee", money(fee),
                "messageBean", home.size() + station.size() > 0 ? okBean() : bean("1", "No items are waiting to be returned."),
                "returnHomePickup", home, "returnStationDrop", station);
    }

    private Object deleteReturns(Call c) {
        JsonObject u = c.member();
        JsonObject o = order(u, c.arg("parentOrderId"));
        if (o == null) return obj("statusData", bean("1", "That order was not found."));
        int n = 0;
        for (JsonObject item : objects(arr(o, "items"))) {
            if (item.has("return") && "PENDING".equals(str(obj(item, "return"), "status"))) {
                item.remove("return");
                n++;
            }
        }
        return obj("statusData", bean("0", n + " pending return(s) removed."));
    }

    private Object returnEstimate(Call c) {
        JsonObject u = c.member();
        String orderId = "";
        for (JsonElement e : arr(c.in, "parentOrderIds")) orderId = e.getAsString();
        JsonObject o = order(u, orderId);
        JsonObject mall = o == null ? null : srv.mall(str(o, "mallId"));
        if (mall == null) return list(obj("messageBean", bean("1", "That order was not found."), "listDeliveryWindow", new JsonArray()));
        return list(estimate(c, u, mall, c.arg("addressId"), ""));
    }

    private Object placeReturn(Call c) {
        JsonObject u = c.member();
        JsonObject o = order(u, c.arg("parentOrderId"));
        if (o == null) return obj("statusData", bean("1", "That order was not found."));
        String mode = c.arg("returnMode");
        String returnOrder = "RT" + srv.nextId();
        double refund = 0;
        int n = 0;
        for (JsonObject item : objects(arr(o, "items"))) {
            if (!item.has("return") || !"PENDING".equals(str(obj(item, "return"), "status"))) continue;
            JsonObject r = obj(item, "return");
            if (!mode.isEmpty()) r.addProperty("mode", mode);
            if (lower(str(r, "mode")).contains("home") && addressById(u, c.arg("pickupAtAddressId")) == null) {
                return obj("statusData", bean("1", "Please choose where we should pick up the return."));
            }
            r.addProperty("status", "RETURN_REQUESTED");
            r.addProperty("returnOrderId", returnOrder.substring(2));
            item.addProperty("status", "RETURN_REQUESTED");
            refund += num(str(r, "refundAmount"));
            n++;
        }
        if (n == 0) return obj("statusData", bean("1", "No items are waiting to be returned."));
        arr(u, "notifications").add(obj("id", "N" + srv.nextId(), "title", "Return requested", "line1", n + " item(s) from order " + str(o, "id"),
                "line2", "Refund of $" + money(refund) + " after we receive them.", "notifyType", "ORDERFLOW", "hasRead", false,
                "notifyTSgmt", iso(System.currentTimeMillis()), "orderId", str(o, "id")));
        return obj("statusData", bean("0", "Your return " + returnOrder + " was placed. Refund: $" + money(refund) + "."), "returnOrderId", returnOrder);
    }
}
