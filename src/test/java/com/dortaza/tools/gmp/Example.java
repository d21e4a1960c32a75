package com.dortaza.tools.gmp;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host app under Robolectric: sends a show, a click and a download-type report to the
 * server, downloads a file, and prints the schedule's next delay and a sign. The README gives the
 * command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        String server = System.getProperty("server", "http://127.0.0.1:8080");
        String params = System.getProperty("params", "appid=demo&slot=1");

        Config.showUrl = server + "/data/show.php";
        Config.clickUrl = server + "/data/click.php";
        Config.downTypeUrl = server + "/data/downtype.php";
        Config.downTypeEnabled = true;
        PostReporter reporter = new PostReporter();
        reporter.postShow(params);
        Await.log("***PostShow Recv");
        reporter.postClick(params);
        Await.log("***PostClick Recv");
        reporter.postDownType(params);
        Await.log("***PostDownType Recv");

        String file = System.getProperty("file", "README.md");
        DownloadTask task = new DownloadTask(server + "/" + file, System.getProperty("save", "target"), file);
        task.start();
        Await.log("任务退出");
        System.out.println("Downloaded " + new File(task.filePath).length() + " bytes to " + task.filePath
                + " (status " + task.status + ")");

        ScheduleManager.getInstance();
        ScheduleManager.setSchedule(System.getProperty("schedule", "08:30_20:00"), 0);
        System.out.println("Next scheduled time in " + ScheduleManager.nextDelay() + " s");

        SignHelper.getInstance().setKey(System.getProperty("key", "demo-key"));
        long time = System.currentTimeMillis() / 1000;
        System.out.println("Sign at " + time + ": " + SignHelper.getInstance().computeSign(time));
    }
}
