/*
 * Runs FlightInfoActivity under Robolectric against a real HTTP server, so the download, parsing
 * and list binding all happen as they do in the app. Before calling open, a test may swap the feed
 * text or the latch. open then polls the main looper until the activity has set an adapter. The
 * handler records each request path, which lets tests check which file each board type asks for.
 * stopFeed releases any held request before stopping the server.
 */
package com.selnelia.airportdxb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/**
 * Drives the board as the app joins it: the feed comes from a small server on 127.0.0.1 that
 * fids.url points at.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightInfoActivityTest {

    // Scheduled times in epoch seconds: 00:30, 09:30 and 14:20 in Dubai (UTC+4).
    static final String FEED = ("{'status':true,'api':true,'flights':["
            + "{'type':'arrivals','flightNumber':'EK001','terminal':'3','beltNumber':'205','scheduled':73800,"
            + "'actual':73500,'codeShare':[{'flightNumber':'QF 8001'},{'flightNumber':'ZZ 77'}],"
            + "'lang':{'en':{'originName':'London Heathrow','flightStatusText':'Landed'}}},"
            + "{'type':'arrivals','flightNumber':'FZ1574','terminal':'2','beltNumber':'5','scheduled':19800,"
            + "'lang':{'en':{'originName':'Muscat'}}},"
            + "{'type':'arrivals','flightNumber':'EK412','terminal':'1','beltNumber':'7','scheduled':37200,"
            + "'lang':{'en':{'originName':'Sydney'}}}]}").replace('\'', '"');

    /**
     * Bound to port 0, so each test gets a free port and the URL is built from the port actually
     * chosen.
     */
    HttpServer server;
    /**
     * The body served for every request; tests replace it before open or before a refresh.
     */
    String feed = FEED;
    /**
     * Set when a request arrives, before any wait, so it holds the requested path even while the
     * response is held back.
     */
    String lastPath;
    /**
     * Count 0 lets responses go out at once; a test that swaps in a latch of count 1 delays every
     * response until it counts down. The handler reads the field at request time, so the swap must
     * happen before the request.
     */
    CountDownLatch held = new CountDownLatch(0);
    ActivityController<FlightInfoActivity> controller;

    @Before
    public void serveFeed() throws Exception {
        // Backlog 0 means the system default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            try {
                // Blocks only the server thread; the activity's download waits on the socket
                // meanwhile.
                held.await();
            } catch (InterruptedException e) {
                // HttpHandler.handle may only throw IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the client reads
            // exactly the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("fids.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/FIDS_cache/");
    }

    @After
    public void stopFeed() {
        // Cleared so a later test never reaches this test's stopped port.
        System.clearProperty("fids.url");
        // Releases a response still held by a test, so its handler thread can finish.
        held.countDown();
        server.stop(0);
    }

    /** Opens the board for a menu entry and waits until the download has filled it. */
    RecyclerView open(int type) throws Exception {
        // setup runs create, start and resume; the Type extra picks the board, such as 0 for DXB
        // arrivals and 3 for DWC departures, as the asserted paths show.
        controller = Robolectric.buildActivity(FlightInfoActivity.class,
                new Intent().putExtra("Type", type)).setup();
        return awaitNewAdapter(null);
    }

    RecyclerView awaitNewAdapter(RecyclerView.Adapter previous) throws Exception {
        RecyclerView list = controller.get().findViewById(R.id.flight_recycler_view);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round so
        // results posted from the download run. It stops once there is an adapter that differs
        // from previous; on timeout the list is returned as it is and the test's asserts fail.
        for (int i = 0; i < 500 && (list.getAdapter() == null || list.getAdapter() == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle so layout binds the first rows before findViewHolderForAdapterPosition is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void search(String query) {
        // Delivers the search as a new intent to the running activity rather than starting
        // another.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    void pickTime(int position) {
        // Idles after each click: once to show the time dialog, once to apply the picked item.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_time);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrivalBoardShowsTodaysFeed() throws Exception {
        RecyclerView list = open(0);

        // Board 0 asks for today's DXB arrivals file under the base path.
        assertEquals("/FIDS_cache/arrivals_today_dxb.json", lastPath);
        DateFormat dubai = DateFormat.getDateInstance();
        dubai.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        // The title is three spaces and today's date, formatted in the Dubai time zone.
        assertEquals("   " + dubai.format(new Date()), controller.get().getTitle());
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("00:30", text(row, R.id.Time));
        assertEquals("London Heathrow", text(row, R.id.From));
        assertEquals("3", text(row, R.id.Terminal));
        // Belt 205 in terminal 3 shows as 05.
        assertEquals("05", text(row, R.id.Baggage));
        // The actual time 73500 is 20:25 UTC, which is 00:25 in Dubai.
        assertEquals("Landed at 00:25", text(row, R.id.Status));
        LinearLayout flights = row.findViewById(R.id.Flight);
        // Three rows: the main flight and its two codeshares.
        assertEquals(3, flights.getChildCount());
        assertEquals("EK 001", text(flights.getChildAt(0), R.id.FlightNumber));
        assertEquals("QF 8001", text(flights.getChildAt(1), R.id.FlightNumber));
        assertNotNull(((ImageView) flights.getChildAt(0).findViewById(R.id.FlightLogo)).getDrawable());
        // No logo ships for ZZ: the flight still shows, without one.
        assertEquals("ZZ 77", text(flights.getChildAt(2), R.id.FlightNumber));
        assertNull(((ImageView) flights.getChildAt(2).findViewById(R.id.FlightLogo)).getDrawable());
    }

    @Test
    public void departureBoardUsesDepartureLayout() throws Exception {
        // Turns the arrival feed into a departure feed by renaming the type and the city and belt
        // keys.
        feed = FEED.replace("arrivals", "departures").replace("originName", "destinationName")
                .replace("beltNumber", "gateNumber");
        RecyclerView list = open(3);

        assertEquals("/FIDS_cache/departures_today_dwc.json", lastPath);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Muscat", text(row, R.id.To));
        // Departure gates show as given: 5 stays 5, unlike a terminal 2 belt.
        assertEquals("5", text(row, R.id.Gate));
        assertNull(row.findViewById(R.id.Baggage));
    }

    @Test
    public void searchFiltersByCityOrAnyFlightNumber() throws Exception {
        RecyclerView list = open(0);

        // Matches the codeshare QF 8001 in any case; the space in the query does not stop the
        // match.
        search("qf 80");
        assertEquals(1, list.getAdapter().getItemCount());
        search("SYD");
        assertEquals(1, list.getAdapter().getItemCount());
        // A lone asterisk shows every flight.
        search("*");
        assertEquals(3, list.getAdapter().getItemCount());
        search("nowhere");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchAndTimeBeforeTheFeedAreDropped() throws Exception {
        // Holds the response so the search and the time pick both land before any data exists.
        held = new CountDownLatch(1);
        controller = Robolectric.buildActivity(FlightInfoActivity.class).setup();
        search("EK");
        pickTime(8);
        held.countDown();

        // After the feed is released, all three flights show: neither the earlier search nor the
        // time pick filtered them.
        assertEquals(3, awaitNewAdapter(null).getAdapter().getItemCount());
    }

    @Test
    public void timeWindowKeepsSearchText() throws Exception {
        // EK412 at 15:59, the last minute of the 14:00 - 15:59 window.
        feed = FEED.replace("37200", "43140");
        RecyclerView list = open(0);

        search("EK");
        // EK matches EK001 and EK412 but not FZ1574.
        assertEquals(2, list.getAdapter().getItemCount());
        // Item 8 keeps only EK412 at 15:59, and the EK search still applies.
        pickTime(8);
        assertEquals(1, list.getAdapter().getItemCount());
        // Item 0 brings back EK001 at 00:30, so the search text was kept across both picks.
        pickTime(0);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshDownloadsAgain() throws Exception {
        RecyclerView list = open(1);
        RecyclerView.Adapter first = list.getAdapter();

        // An empty list makes it plain that the rows come from a second download.
        feed = "{\"flights\":[]}";
        shadowOf(controller.get()).clickMenuItem(R.id.menu_refresh);
        // Waits for an adapter other than the first, which refresh installs after the new
        // download.
        awaitNewAdapter(first);

        assertEquals(0, list.getAdapter().getItemCount());
    }
}
