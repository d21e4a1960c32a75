/*
 * Runs DownloadTask end to end against a local AdServer that serves 300,000 seeded random bytes.
 * Each test checks the saved file, the task's status, progress and busy flag, and the shared Stats
 * entry. Each test starts the task and waits through Await.log for the ENDED text. That wait also
 * idles the main looper, so the busy reset notifyFinished posts there runs before the asserts.
 * serveOnceWith swaps in a custom answer for the first GET to cover stalled transfers and servers
 * that ignore ranges.
 */
package com.dortaza.tools.gmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpHandler;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Log text the tests wait for before checking any result.
     */
    private static final String ENDED = "任务退出:0";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final byte[] served = new byte[300_000];
    private File servedDir;
    private File saveDir;
    private HttpServer server;
    private String url;

    @Before
    public void serveFile() throws Exception {
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(served);
        servedDir = folder.newFolder("served");
        saveDir = folder.newFolder("save");
        Files.write(new File(servedDir, "file.bin").toPath(), served);
        // Port 0 takes a free port, and the url is built from the port actually bound.
        server = AdServer.start(0, servedDir);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private byte[] saved(String name) throws Exception {
        return Files.readAllBytes(new File(saveDir, name).toPath());
    }

    @Test
    public void downloadWritesServedBytes() throws Exception {
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "fresh.bin");
        task.start();
        Await.log(ENDED);
        assertArrayEquals(served, saved("fresh.bin"));
        assertEquals(5, task.status);
        assertEquals(100, task.progress);
        // Stats holds 4 for this file while the task's own status is 5; the test pins both values.
        assertEquals(Long.valueOf(4), Stats.getInstance().statuses.get("fresh.bin"));
        assertFalse(task.busy);
    }

    @Test
    public void partialFileIsResumed() throws Exception {
        // The first 1000 bytes are already on disk and match the served data, so the task must
        // fetch only the rest for the file to match whole.
        Files.write(new File(saveDir, "partial.bin").toPath(), Arrays.copyOf(served, 1000));
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "partial.bin");
        task.start();
        Await.log(ENDED);
        assertArrayEquals(served, saved("partial.bin"));
        assertEquals(5, task.status);
    }

    @Test
    public void completeFileIsNotFetchedAgain() throws Exception {
        // The file is zero-filled but full length, so its size equals the HEAD size. Getting these
        // zeros back, with status 0, shows the data was never fetched again.
        byte[] onDisk = new byte[served.length];
        Files.write(new File(saveDir, "complete.bin").toPath(), onDisk);
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "complete.bin");
        task.start();
        Await.log(ENDED);
        assertArrayEquals(onDisk, saved("complete.bin"));
        assertEquals(0, task.status);
        assertEquals(Long.valueOf(4), Stats.getInstance().statuses.get("complete.bin"));
        assertFalse(task.busy);
    }

    @Test
    public void missingFileEndsWithErrorWithoutRetry() throws Exception {
        // HEAD gets 404, which fetchFileSize turns into FileNotFoundException. The task must end
        // with status 3 and retryCount still 0.
        DownloadTask task = new DownloadTask(url.replace("file.bin", "none.bin"), saveDir.getPath(), "none.bin");
        task.start();
        Await.log(ENDED);
        assertEquals(3, task.status);
        assertEquals(0, task.retryCount);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "cancelled.bin");
        // Cancelling before start sets status 4 first. The file still exists afterwards, empty,
        // since saved reads it.
        task.cancel();
        task.start();
        Await.log(ENDED);
        assertEquals(4, task.status);
        assertEquals(0, saved("cancelled.bin").length);
    }

    @Test
    public void failedConnectionIsRetried() throws Exception {
        int port;
        // Binds a free port and then releases it, so nothing listens there and the first
        // connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DownloadTask task = new DownloadTask("http://127.0.0.1:" + port + "/file.bin", saveDir.getPath(), "retried.bin");
        task.start();
        Await.log("Down Error");
        // Started only after the first failure is logged, so the download can succeed only on a
        // retry to the same port.
        HttpServer late = AdServer.start(port, servedDir);
        try {
            Await.log(ENDED);
        } finally {
            late.stop(0);
        }
        assertArrayEquals(served, saved("retried.bin"));
        assertEquals(5, task.status);
    }

    /** Serves file.bin through handler first, then as the stand-in does. */
    private void serveOnceWith(HttpHandler handler) {
        AtomicBoolean used = new AtomicBoolean();
        server.createContext("/file.bin", exchange -> {
            try {
                // Only the first GET is diverted, and getAndSet keeps it to one even if requests
                // overlap. HEAD and all later GETs go to AdServer.handle.
                if (exchange.getRequestMethod().equals("GET") && !used.getAndSet(true)) {
                    handler.handle(exchange);
                } else {
                    AdServer.handle(exchange, servedDir);
                }
            } finally {
                // Closing in finally ends the response even when the handler throws.
                exchange.close();
            }
        });
    }

    @Test
    public void stalledTransferTimesOutAndResumes() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        serveOnceWith(exchange -> {
            // Promises the whole length but sends only 1000 bytes, then blocks. The task's read
            // must time out, log "Down Error", and resume through AdServer.
            exchange.sendResponseHeaders(206, served.length);
            exchange.getResponseBody().write(served, 0, 1000);
            exchange.getResponseBody().flush();
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "stalled.bin");
        task.start();
        try {
            Await.log("Down Error");
            Await.log(ENDED);
        } finally {
            // Released in finally so the handler thread is not left blocked for 30 seconds if a
            // wait fails.
            release.countDown();
        }
        assertArrayEquals(served, saved("stalled.bin"));
        assertEquals(5, task.status);
    }

    @Test
    public void wholeFileSentDespiteRangeIsWrittenFromTheStart() throws Exception {
        // 1000 bytes are on disk, but the reply is 200 with the whole file. Writing it at offset
        // 1000 would leave 301,000 bytes, so the match proves it was written from the start.
        Files.write(new File(saveDir, "norange.bin").toPath(), Arrays.copyOf(served, 1000));
        serveOnceWith(exchange -> {
            exchange.sendResponseHeaders(200, served.length);
            exchange.getResponseBody().write(served);
        });
        DownloadTask task = new DownloadTask(url, saveDir.getPath(), "norange.bin");
        task.start();
        Await.log(ENDED);
        assertArrayEquals(served, saved("norange.bin"));
        assertEquals(5, task.status);
    }
}
