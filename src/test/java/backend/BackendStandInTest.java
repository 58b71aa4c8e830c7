// Checks the backend stand-in (stubs/backend) over loopback, with requests shaped the way the app's
// network code sends them: JSON bodies posted under the service path, the session key as a header.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BackendStandInTest {

    private static BackendServer server;
    private String session = "";

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0, false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshData() {
        server.reset();
        session = "";
    }

    private int lastStatus;

    private JsonObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        c.setRequestProperty("localSessionKey", session);
        c.setRequestProperty("Cookie", "localSessionKey=" + session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        lastStatus = c.getResponseCode();
        try (InputStream in = lastStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject();
        }
    }

    private void login() throws Exception {
        JsonObject r = post("/SYWRelayServices/ssoLogin", "{\"username\":\"shopper@example.com\",\"password\":\"Relay!2024\"}");
        assertEquals(0, r.get("responseCode").getAsInt());
        session = r.getAsJsonObject("user").get("localSessionKey").getAsString();
    }

    @Test
    public void wrongPasswordGetsTheCodeTheLoginScreenChecks() throws Exception {
        JsonObject r = post("/SYWRelayServices/ssoLogin", "{\"username\":\"shopper@example.com\",\"password\":\"nope\"}");
        assertEquals(5, r.get("responseCode").getAsInt());
        assertTrue(r.get("message").getAsString().contains("incorrect"));
    }

    @Test
    public void cartChangesReadBackAndBecomeAnOrder() throws Exception {
        login();
        JsonObject added = post("/SYWRelayServices/addMultipleItemsToCart/v1", "{\"partNumber\":\"P1003\",\"quantity\":\"2\"}");
        assertEquals("0", added.get("responseCode").getAsString());
        JsonObject cart = post("/SYWRelayServices/viewMultipleCartItems/v1", "{}");
        assertEquals("2", cart.get("noOfOrderItems").getAsString());
        assertEquals("7.50", cart.get("totalItemPrice").getAsString());
        JsonObject placed = post("/SYWRelayServices/MygoferPlaceOrder", "{\"piId\":\"PI1\"}");
        assertTrue(placed.get("checkoutComplete").getAsBoolean());
        String orderId = placed.getAsJsonObject("orderDetails").get("orderNumber").getAsString();
        JsonObject orders = post("/SYWRelayServices/relay/orders/viewBuyerOrders", "{\"startIndex\":\"0\",\"count\":\"10\"}");
        assertEquals(orderId, orders.getAsJsonArray("relayOrderBeans").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("0", post("/SYWRelayServices/viewMultipleCartItems/v1", "{}").get("noOfOrderItems").getAsString());
    }

    @Test
    public void listsAreCreatedFilledAndRenamed() throws Exception {
        login();
        post("/SYWRelayServices/createShoppingList/v2", "{\"listName\":\"Picnic\",\"sellerId\":\"9100\"}");
        post("/SYWRelayServices/addProductToShoppingList/v1", "{\"listName\":\"Picnic\",\"partNumber\":\"P1001\"}");
        post("/SYWRelayServices/editShoppingListName/v1", "{\"listName\":\"Picnic\",\"newListName\":\"Beach\"}");
        JsonArray lists = post("/SYWRelayServices/getShoppingLists/v4", "{}").getAsJsonArray("shoppingListBeans");
        JsonObject beach = null;
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getAsJsonObject().get("listName").getAsString().equals("Beach")) beach = lists.get(i).getAsJsonObject();
        }
        assertNotEquals(null, beach);
        assertEquals(1, beach.getAsJsonArray("productList").size());
    }

    @Test
    public void memberCallsWithoutASessionAnswer401() throws Exception {
        post("/SYWRelayServices/viewBuyerProfile", "{}");
        assertEquals(401, lastStatus);
    }

    @Test
    public void pharmacyRefillGoesIntoTheCart() throws Exception {
        JsonObject login = post("/RxServices/loginJson.do", "{\"login\":\"patient@example.com\",\"password\":\"Rx!2024\",\"client\":\"PHARMACYWEB\"}");
        assertEquals(0, login.getAsJsonObject("statusData").get("statusCode").getAsInt());
        String key = login.getAsJsonObject("loginResponse").getAsJsonObject("signedInUserDetails").get("sessionKey").getAsString();
        String session = "\"session\":{\"sessionKey\":\"" + key + "\"}";
        JsonObject refill = post("/RxServices/addRxOrderItemJson",
                "{\"requestType\":\"refillPrescription\",\"rxNumber\":\"1000101\",\"patientId\":\"7001\",\"storeNumber\":\"1234\"," + session + "}");
        assertEquals("0", refill.getAsJsonObject("statusData").get("responseCode").getAsString());
        JsonObject count = post("/RxServices/getCartCountJson.do", "{" + session + "}");
        assertEquals("1", count.get("cartCount").getAsString());
        JsonObject noRefills = post("/RxServices/addRxOrderItemJson",
                "{\"requestType\":\"refillPrescription\",\"rxNumber\":\"1000103\",\"patientId\":\"7001\"," + session + "}");
        assertEquals("1", noRefills.getAsJsonObject("statusData").get("responseCode").getAsString());
    }
}
