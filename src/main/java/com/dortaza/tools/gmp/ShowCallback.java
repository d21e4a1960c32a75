package com.dortaza.tools.gmp;

/**
 * Logs the server reply, or the failure, of a show report and stores nothing.
 */
class ShowCallback implements PostCallback {
    final PostReporter owner;

    ShowCallback(PostReporter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        PostReporter.LOG.info("***PostShow Recv:" + result);
    }

    @Override
    public void onError() {
        PostReporter.LOG.warn("***PostShow Recv Error***");
    }
}
