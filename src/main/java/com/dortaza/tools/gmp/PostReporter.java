package com.dortaza.tools.gmp;

/**
 * Sends show, click and download-type reports, each through a client of its own, so that
 * reports sent back to back keep their own path, params, listener and response. Each report's
 * callback only logs.
 */
public class PostReporter {
    PostClient client = new PostClient();
    
    public void postShow(String params) {
        String url = Config.showUrl;
        if (client != null) {
            client = new PostClient();
            client.submit(url, params);
            // Set after the thread starts. It is read only when the result message is handled.
            client.setListener(new ShowCallback(this));
        }
    }
    
    public void postClick(String params) {
        String url = Config.clickUrl;
        if (client != null) {
            client = new PostClient();
            client.submit(url, params);
            client.setListener(new ClickCallback(this));
        }
    }
    
    public void postDownType(String params) {
        String url = Config.downTypeUrl;
        // Download-type reports are sent only when Config enables them.
        if (client != null && Config.downTypeEnabled) {
            client = new PostClient();
            client.submit(url, params);            
            client.setListener(new DownTypeCallback(this));
        }        
    }
    
    static Logger LOG = new Logger(PostClient.class.getSimpleName());
}
