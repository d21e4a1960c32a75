/*
 * Callback contract for a report's lifecycle: start, returned data string, pause and finish.
 */
package com.dortaza.tools.gmp;

public interface ReportListener {
    public void onStart();
    /**
     * 返回的数据字串
     * @param data
     */
    public void onData(String data);    
    public void onPause();
    public void onFinish();
}
