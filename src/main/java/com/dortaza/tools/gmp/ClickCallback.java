/*
 * Logs the outcome of a click report: the server's reply text at info level on success, and a
 * warning when the post fails.
 */
package com.dortaza.tools.gmp;

class ClickCallback implements PostCallback {
    final PostReporter owner;

    ClickCallback(PostReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        PostReporter.LOG.info("***PostClick Recv:" + result);
    }

    @Override
    public void onError() {
        PostReporter.LOG.warn("***PostClick Recv Error***");
    }
}
