/*
 * Robolectric tests for Utility's bitmap resizing and ad-list download, and for
 * ConnectionDetector. Before each test, setUp clears the static ad list and starts a local HTTP
 * server on a free port. The server holds canned replies: a valid one-ad JSON list that points at
 * a 4x2 blue PNG, a list with the wrong shape, a list whose image gives 404, and a list that is
 * itself 404. The network test needs no server; it swaps the shadowed ConnectivityManager's active
 * network between calls on one detector.
 */
package com.bradania.diwaliframesdual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bradania.diwaliframesdual.utility.AdzData;
import com.bradania.diwaliframesdual.utility.ConnectionDetector;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // adzList is static and outlives each test, so it is emptied here to keep the tests
        // independent of their run order.
        Utility.adzList.clear();
        Bitmap blue = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // base is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Written with single quotes and swapped to double quotes after formatting; %s takes the
        // image path, so "icon.png" gives an adz_image_url of base + "/icon.png", served by the
        // handler below.
        String list = "{'adz':[{'adz_name':'Lamps','adz_package':'com.x.lamps','adz_link':'market://details?id=com.x.lamps',"
                + "'adz_image_url':'" + base + "/%s'}]}";
        serve("/adz.json", 200, String.format(list, "icon.png").replace('\'', '"').getBytes());
        serve("/icon.png", 200, png.toByteArray());
        // Valid JSON, but "adz" is a number rather than an array of ads, so reading the list must
        // fail.
        serve("/bad.json", 200, "{\"adz\":5}".getBytes());
        // A well-formed list whose image URL answers 404, so only the image download fails.
        serve("/noimage.json", 200, String.format(list, "gone.png").replace('\'', '"').getBytes());
        serve("/gone.png", 404, "not found".getBytes());
        serve("/missing.json", 404, "not found".getBytes());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Every request to path gets the same status and body, whatever its method or query.
     */
    private void serve(String path, int status, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            // The length passed is the exact body size, so the reply carries a fixed
            // Content-Length, even with a 404 status.
            exchange.sendResponseHeaders(status, body.length);
            // Closing the response body stream ends the exchange; without it the client would keep
            // waiting.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Test
    public void getResizedBitmapFitsLongerSideAndKeepsAspect() {
        // 800x400 with a limit of 500: the width is the longer side and becomes 500, and the
        // height becomes 400 * 500 / 800 = 250.
        Bitmap wide = Utility.getResizedBitmap(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888), 500);
        assertEquals(500, wide.getWidth());
        assertEquals(250, wide.getHeight());
        // 300x600: now the height is the longer side and becomes 500, and the width becomes 300 *
        // 500 / 600 = 250.
        Bitmap tall = Utility.getResizedBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 500);
        assertEquals(250, tall.getWidth());
        assertEquals(500, tall.getHeight());
    }

    @Test
    public void getAdzListFillsListWithFieldsAndImage() {
        List<AdzData> list = Utility.GetAdzList(context, base + "/adz.json");
        // The method fills the shared static list and returns that same object, not a copy.
        assertSame(Utility.adzList, list);
        assertEquals(1, list.size());
        AdzData ad = list.get(0);
        assertEquals("Lamps", ad.getAdz_name());
        assertEquals("com.x.lamps", ad.getAdz_package());
        assertEquals("market://details?id=com.x.lamps", ad.getAdz_link());
        assertEquals(base + "/icon.png", ad.getAdz_image_url());
        // The width 4 and the blue pixel show that the bitmap was decoded from the PNG served at
        // /icon.png.
        assertEquals(4, ad.getAdz_bitmap().getWidth());
        assertEquals(Color.BLUE, ad.getAdz_bitmap().getPixel(1, 1));
    }

    @Test
    public void failingFetchLeavesPreviousList() {
        Utility.GetAdzList(context, base + "/adz.json");
        // A snapshot copy is taken because adzList itself is what later calls would change.
        List<AdzData> before = new ArrayList<>(Utility.adzList);
        for (String bad : new String[]{"/missing.json", "/bad.json", "/noimage.json"}) {
            // Each failure (404 list, wrong-shaped list, 404 image) must leave the returned list
            // equal to the snapshot; the path is the assertion message.
            assertEquals(bad, before, Utility.GetAdzList(context, base + bad));
        }
    }

    @Test
    public void connectionDetectorFollowsActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionDetector detector = new ConnectionDetector(context);
        // A connected Wi-Fi network gives true, a disconnected one gives false, and no active
        // network at all (null) also gives false.
        shadowOf(cm).setActiveNetworkInfo(wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));
        assertTrue(detector.isConnectingToInternet());
        shadowOf(cm).setActiveNetworkInfo(wifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
        assertFalse(detector.isConnectingToInternet());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(detector.isConnectingToInternet());
    }

    private static NetworkInfo wifi(NetworkInfo.DetailedState detail, NetworkInfo.State state) {
        // Arguments are the detailed state, the network type, subtype 0, availability true, and
        // the coarse state.
        return ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }
}
