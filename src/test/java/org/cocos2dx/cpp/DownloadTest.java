/*
 * Serves two zips from a local HTTP server and points the activity's download base URL at it. It
 * then checks the game's progress, cancel and finish callbacks, the toasts, and the files unzipped
 * under the app's files folder. Each pack zip holds a text file naming its pack and a larger
 * binary file.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.StartUpTest.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Shared payload of every zip's data.bin, large enough that the tests expect more than two
     * progress reports.
     */
    private static final byte[] DATA = new byte[50_000];
    private AppActivity activity;
    private HttpServer server;

    /** A zip with a folder of two files: {@code name}/readme.txt and {@code name}/art/data.bin. */
    private static byte[] zip(String name) throws IOException {
        // Seed 7 makes each fill produce the same bytes, so refilling DATA for the second zip
        // leaves it equal to both zips' data.bin.
        new Random(7).nextBytes(DATA);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/readme.txt"));
            // The readme holds its own pack name, so assertUnzipped can tell pack1's folder from
            // pack2's.
            zip.write(name.getBytes());
            zip.putNextEntry(new ZipEntry(name + "/art/data.bin"));
            zip.write(DATA);
        }
        return bytes.toByteArray();
    }

    @Before
    public void start() throws IOException {
        Map<String, byte[]> files = Map.of("/pack1.zip", zip("pack1"), "/pack2.zip", zip("pack2"));
        // Port 0 lets the system pick a free port on the loopback address, and the real port is
        // read back from getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends headers with no body, used for the 404 of any path not in
            // files.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        activity = Start.start();
        // Set after Start.start, because start resets AppActivity's static fields to their first
        // values and would drop the URL.
        AppActivity.LiveURL = "http://localhost:" + server.getAddress().getPort() + "/";
        received();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void assertUnzipped(String name) throws IOException {
        assertEquals(name, Files.readString(new File(activity.getFilesDir(), name + "/readme.txt").toPath()));
        assertArrayEquals(DATA, Files.readAllBytes(new File(activity.getFilesDir(), name + "/art/data.bin").toPath()));
    }

    private static List<Integer> percentages(List<String> calls) {
        List<Integer> percentages = new ArrayList<>();
        for (String call : calls) {
            // Strips every non-digit, so getDownloadPercentage(42) gives 42.
            if (call.startsWith("getDownloadPercentage(")) percentages.add(Integer.valueOf(call.replaceAll("\\D", "")));
        }
        return percentages;
    }

    @Test
    public void aFileIsDownloadedWithItsProgressAndUnzipped() throws IOException {
        AppActivity.downloadFilesFromURL("pack1.zip", 0);
        Start.settle();
        List<Integer> percentages = percentages(received());
        assertTrue(percentages.toString(), percentages.size() > 2);
        List<Integer> sorted = new ArrayList<>(percentages);
        sorted.sort(null);
        // Being equal to its sorted copy means the reports never go down, and the last one must
        // reach 100.
        assertEquals(sorted, percentages);
        assertEquals(100, (int) percentages.get(percentages.size() - 1));
        assertUnzipped("pack1");
    }

    @Test
    public void aFileTheServerDoesNotHaveCancelsTheDownload() {
        // The server answers 404 for pack9.zip, which the game hears as a cancel.
        AppActivity.downloadFilesFromURL("pack9.zip", 0);
        Start.settle();
        assertEquals(List.of("downLoadCancelCallback(true)"), received());
        // With the network down, the same cancel is sent along with a connection toast.
        Start.setNetwork(false);
        AppActivity.downloadFilesFromURL("pack1.zip", 0);
        Start.settle();
        assertEquals(List.of("downLoadCancelCallback(true)"), received());
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allFilesAreDownloadedAndUnzippedThenTheGameIsTold() throws IOException {
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip", "pack2.zip"});
        Start.settle();
        List<String> calls = received();
        assertEquals("DownloadFinishCallback()", calls.get(calls.size() - 1));
        assertEquals(100, (int) percentages(calls).get(percentages(calls).size() - 1));
        assertUnzipped("pack1");
        assertUnzipped("pack2");
    }

    @Test
    public void aMissingFileStopsDownloadingAll() {
        // pack9.zip fails in the middle, so the game is told of a cancel but never of the finish,
        // and pack2 is never unzipped.
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip", "pack9.zip", "pack2.zip"});
        Start.settle();
        List<String> calls = received();
        assertTrue(calls.contains("downLoadCancelCallback(true)"));
        assertFalse(calls.contains("DownloadFinishCallback()"));
        assertEquals("Please Check Your Internet Connection And Start Downloading again!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "pack2").exists());
    }
}
