/*
 * Checks ApiHttpClient against the StandIns servers. While the hosts setting is in place, requests
 * to any host, including the fixed fiscal address, reach the local servers with their paths kept.
 * After HOSTS_SETTING is cleared, a request goes to exactly the address given, here the one
 * startAll returns. stop shuts the servers after each test.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;

/** The setting that points the app's hosts, and the fiscal device's fixed address, at this machine. */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {
    @After
    public void stop() {
        StandIns.stopAll();
    }

    @Test
    public void theSettingSendsEveryHostToTheStandInsWithThePathKept() throws Exception {
        StandIns.startAll();
        // Each post variant returns the server's reply body as text, and post reports a 404 reply
        // as Error 404.
        assertEquals("No_Records", new ApiHttpClient().postToUrl("https://api.example/db-get-username-exists.php", "{\"username\":\"ana\"}"));
        assertEquals("Error 404", new ApiHttpClient().post("https://db-server.example/db-get-hashed-data.php", "{\"username\":\"ana\"}"));
        assertEquals("[]", new ApiHttpClient().postJson("https://kds-server.example/kds/orders/completed-for-user/", "{\"usermail\":\"ana\",\"store\":\"Bar\"}"));
        // The fiscal device's address in the code is fixed: it is routed the same way.
        assertEquals("OK", new ApiHttpClient().getAttention("token").message());
        assertTrue(new ApiHttpClient().createInvoice("token", "{\"invoiceRequest\":{\"items\":[]}}").contains("\"invoiceNumber\":\"STANDIN1-STANDIN1-1\""));
    }

    @Test
    public void withoutTheSettingARequestGoesWhereTheCodeSays() throws Exception {
        String address = StandIns.startAll();
        // With the setting cleared, the request reaches the servers only because its URL is the
        // address startAll returned.
        System.clearProperty(ApiHttpClient.HOSTS_SETTING);
        assertEquals("No_Records", new ApiHttpClient().postToUrl(address + "/db-get-username-exists.php", "{\"username\":\"ana\"}"));
    }
}
