/*
 * Checks the two HTTP helpers against a real local HttpServer. A POST must carry its body as UTF-8
 * with the given content type and log the reply, and a GET must return the served body, or an
 * empty string for a page the server lacks. Each test gets its own server, started before and
 * stopped after it, on a port the system picks.
 */
package com.sytera;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sytera.notifications.WebAccess;
import com.sytera.notifications.WebData;
import com.sytera.utility.HttpPostRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    /**
     * The server's handler threads put each received POST here; the test takes entries with a
     * timeout.
     */
    private final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads the actual port back, so tests
        // never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the Content-type header and the body decoded as UTF-8, joined by a space, then
        // answers with a two-line body so the test can tell which line the helper logged.
        server.createContext("/score", exchange -> {
            posted.add(exchange.getRequestHeaders().getFirst("Content-type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            reply(exchange, 200, "saved\nthank you");
        });
        server.createContext("/news", exchange -> reply(exchange, 200, "A new island is open"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The request finishes off the test thread, so the test waits up to 10 seconds for the server
     * to record it.
     */
    @Test
    public void postSendsTheBodyAsUtf8WithItsContentTypeAndLogsTheReply() throws InterruptedException {
        // The "ë" becomes two bytes in UTF-8, so the expected string only matches if the body was
        // sent and decoded as UTF-8.
        new HttpPostRequest(url("/score")).makeRequest("{\"name\":\"Zoë\",\"score\":42}", "application/json");

        assertEquals("application/json {\"name\":\"Zoë\",\"score\":42}", posted.poll(10, TimeUnit.SECONDS));
        // Polls up to 100 times at 50 ms, about 5 seconds, until at least two entries exist for
        // the tag; the second is expected to be the reply's second line.
        for (int wait = 0; wait < 100 && ShadowLog.getLogsForTag("HttpPostRequest").size() < 2; wait++) {
            Thread.sleep(50);
        }
        assertEquals("thank you", ShadowLog.getLogsForTag("HttpPostRequest").get(1).msg);
    }

    @Test
    public void getReturnsTheServedBodyAndNothingForAMissingPage() {
        assertEquals("A new island is open", WebAccess.sendRequest(new WebData[0], url("/news")));
        // No context is registered for /missing, so the server answers 404, and the helper is
        // expected to return the empty string.
        assertEquals("", WebAccess.sendRequest(new WebData[0], url("/missing")));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The content length is sent before the body bytes, and close ends the exchange so the client
     * sees a complete response.
     */
    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
