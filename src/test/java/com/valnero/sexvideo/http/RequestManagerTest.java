/*
 * Tests RequestManager against a local HttpServer with three endpoints. /echo returns the method,
 * the X-Test header and the body, gzipped. /fail answers 500 with no body. /slow counts its calls
 * and blocks on a latch. A Recorder callback logs each onSuccess, onError and onComplete as text,
 * so a test can compare the whole event sequence. The latch is also released in the After step, so
 * no blocked handler outlives its test.
 */
package com.valnero.sexvideo.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.sun.net.httpserver.HttpServer;
import com.valnero.sexvideo.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;
    /**
     * Counts requests that reached /slow, showing how many of the issued requests actually
     * started.
     */
    private final AtomicInteger slowCalls = new AtomicInteger();
    /**
     * Held at 1 so /slow requests stay pending until the test releases them.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final Recorder recorder = new Recorder();

    static class Recorder implements ResponseCallback {
        /**
         * Synchronized list, because the test reads it while callbacks may add to it.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess(HttpResponse response) {
            events.add("success " + new String(response.getData()));
        }

        @Override
        public void onError(HttpResponse errResponse) {
            events.add("error " + new String(errResponse.getData()));
        }

        @Override
        public void onComplete(HttpResponse response) {
            events.add("complete");
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, header and body, gzipped
        server.createContext("/echo", exchange -> {
            String text = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of 0 selects chunked transfer, so the gzip stream can be written without
            // knowing its size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write(text.getBytes());
            }
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            slowCalls.incrementAndGet();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Sent only after release, so until then the client's request stays open.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        // A pool is needed because without one a single blocked /slow call would stall every other
        // request to the server.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void requestSendsHeadersAndEncodedBodyAndDecodesTheAnswer() throws Exception {
        ArrayMap<String, Object> headers = new ArrayMap<>();
        headers.put("X-Test", 42);
        // Traced: the map {k=v} is sent as {"k":"v"}, which the first lambda wraps in brackets.
        // The server echoes the method, the header value 42 and that body. The reply arrives
        // gzipped and is unzipped, and the second lambda upper-cases it to PUT 42 [{"K":"V"}].
        // onSuccess with that text is followed by onComplete.
        RequestManager.getInstance().request(base + "/echo", Collections.singletonMap("k", "v"),
                new ResponseHandler(recorder), 1, null, null, 5000, "put", headers,
                raw -> ("[" + new String(raw) + "]").getBytes(), raw -> new String(raw).toUpperCase().getBytes());
        Waits.until(() -> recorder.events.size() == 2);
        assertEquals("[success PUT 42 [{\"K\":\"V\"}], complete]", recorder.events.toString());
    }

    @Test
    public void failuresCallOnErrorThenOnComplete() throws Exception {
        // A 500 reply and a refused connection to port 1 take the two error paths; each gives
        // onError with its own message and then onComplete, four events in all.
        RequestManager.getInstance().post(base + "/fail", "x", new ResponseHandler(recorder));
        RequestManager.getInstance().get("http://127.0.0.1:1/closed", new ResponseHandler(recorder));
        Waits.until(() -> recorder.events.size() == 4);
        assertEquals(2, Collections.frequency(recorder.events, "complete"));
        assertEquals(true, recorder.events.contains("error Service Inner Err"));
        assertEquals(true, recorder.events.contains("error Net Err"));
    }

    @Test
    public void identicalPendingRequestStartsOnceAndCancelForDropsItsResult() throws Exception {
        ResponseHandler handler = new ResponseHandler(recorder);
        // Two gets with the same url and handler count as one pending request, so only one starts.
        // The post with its own tag starts as well, which makes two calls reach /slow.
        RequestManager.getInstance().get(base + "/slow", handler);
        RequestManager.getInstance().get(base + "/slow", handler);
        RequestManager.getInstance().postTagged(base + "/slow", null, handler, "other");
        Waits.until(() -> slowCalls.get() == 2);
        // Cancelling by handler drops the results of both pending requests, so nothing is recorded
        // once the server answers.
        RequestManager.getInstance().cancelFor(handler);
        release.countDown();
        // With nothing expected to arrive there is no state to poll, so the answers get a fixed
        // 300 ms and the looper is drained once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, slowCalls.get());
        assertEquals("[]", recorder.events.toString());
        // the keys are free again
        handler.setListener(recorder);
        RequestManager.getInstance().get(base + "/slow", handler);
        // The latch is already released, so this request returns at once with success and then
        // complete.
        Waits.until(() -> recorder.events.size() == 2);
    }
}
