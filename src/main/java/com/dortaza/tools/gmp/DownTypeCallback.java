/*
 * Logs the outcome of a download-type report: the server's reply text at info level on success,
 * and a warning when the post fails.
 */
package com.dortaza.tools.gmp;

class DownTypeCallback implements PostCallback {
    final PostReporter owner;

    DownTypeCallback(PostReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        PostReporter.LOG.info("***PostDownType Recv:" + result);
    }

    @Override
    public void onError() {
        PostReporter.LOG.warn("***PostDownType Recv Error***");
    }
}
