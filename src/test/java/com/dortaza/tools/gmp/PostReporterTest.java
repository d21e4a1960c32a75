/*
 * Before each test, points all three static Config URLs at a fresh AdServer on a free port and
 * turns downTypeEnabled on. AdServer answers each POST with its path, "?", and the form body. Each
 * expected log line therefore shows which URL and parameters a report was sent with.
 */
package com.dortaza.tools.gmp;

import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PostReporterTest {
    private HttpServer server;
    private final PostReporter reporter = new PostReporter();

    @Before
    public void pointConfigAtStandIn() throws Exception {
        server = AdServer.start(0, new File("."));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Config.showUrl = base + "/show";
        Config.clickUrl = base + "/click";
        Config.downTypeUrl = base + "/downtype";
        Config.downTypeEnabled = true;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void reportsSentBackToBackEachLogTheirOwnReply() throws Exception {
        // Sent without waiting in between, yet each report must log its own reply and not
        // another's.
        reporter.postShow("id=1&slot=top");
        reporter.postClick("id=2");
        reporter.postDownType("id=3&type=apk");
        Await.log("***PostShow Recv:/show?id=1&slot=top");
        Await.log("***PostClick Recv:/click?id=2");
        Await.log("***PostDownType Recv:/downtype?id=3&type=apk");
    }

    @Test
    public void downTypeReportIsNotSentWhileDisabled() {
        Config.downTypeEnabled = false;
        reporter.postDownType("id=3");
        // postPath stays null, showing that nothing was posted.
        assertNull(reporter.client.postPath);
    }

    @Test
    public void failedReportLogsTheError() throws Exception {
        // With no context left the server answers 404, which must be logged as an error. Stopping
        // the server then makes the connection itself fail.
        server.removeContext("/");
        reporter.postShow("id=1");
        Await.log("***PostShow Recv Error***");
        server.stop(0);
        reporter.postClick("id=2");
        Await.log("***PostClick Recv Error***");
    }
}
