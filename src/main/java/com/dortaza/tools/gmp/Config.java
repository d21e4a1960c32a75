package com.dortaza.tools.gmp;

/**
 * Settings read by PostReporter. The caller may change them before sending a report.
 */
public class Config {
    public static String showUrl = "http://c1.adserver.example/data/pushshow.php";
    public static String clickUrl = "http://c1.adserver.example/data/pushclick.php";
    public static String downTypeUrl = "http://c1.adserver.example/data/pushdowntype.php";

    /**
     * Download-type reports are sent only while this is true.
     */
    public static boolean downTypeEnabled = false;
}
