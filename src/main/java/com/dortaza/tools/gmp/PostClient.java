/*
 * Sends one form-encoded POST off the calling thread and hands the outcome back through an Android
 * Handler. submit stores the path and params, clears the previous response and starts a
 * PostThread, which calls doPost. doPost stores the body in response and signals 1 for success or
 * 0 for any failure via sendResult. ResultHandler then passes the response or the error to the
 * listener on the handler's thread, so a listener set after submit is used only if it is in place
 * before that message is handled. extractFilter separately parses a reply for the key-prefixed
 * code between braces.
 */
package com.dortaza.tools.gmp;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostClient {
    String response;
    String postParams;
    String postPath;
    PostCallback listener;
    
    /**
     * 回调handler
     */
    public Handler handler = new ResultHandler(this);
    
    PostClient() {        
    }
    
    /**
     * Post一个请求
     */
    final void doPost(String strPath, String params) {
        HttpURLConnection httpConn = null;
        try {
            LOG.info("***Path:" + strPath);
            LOG.info("***Pare:" + params);

            // A missing path or missing params is reported as a failure without opening a
            // connection.
            if (params == null || strPath == null) {
                sendResult(0);
                return;
            }

            URL url = new URL(strPath);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply counts as a failure.
            httpConn.setInstanceFollowRedirects(false);
            httpConn.setConnectTimeout(3000);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConn.connect();

            DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());
            out.writeBytes(params);
            out.flush();
            out.close();
            
            // Only 200 is success; the body is decoded as UTF-8 with line breaks dropped, and
            // response is set before the message is sent so the handler reads the new value.
            if (HttpURLConnection.HTTP_OK == httpConn.getResponseCode()) {
                StringBuffer sb = new StringBuffer();
                String readLine;
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                while ((readLine = responseReader.readLine()) != null) {
                    sb.append(readLine);
                }
                responseReader.close();
                response = sb.toString();
                
                sendResult(1);
            } else {
                sendResult(0);
            }
        } catch (IOException e) {
            LOG.warn("Post Error");
            sendResult(0);
            e.printStackTrace();
        } finally {
            // Releases the connection on every path, a failed write or read included.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * 获取Url
     */    
    public String getUrl(){
        return postUrl;
    }
    
    /**
     *  从服务器返回的数据中提取"{*}"中的新特征码
     */
    public String extractFilter(String response) {
        
        String filter = null;
        
        if (null != response) {
            // Takes the text between the first "{" and the first "}". It must begin with appKey,
            // which is stripped, e.g. "{" + appKey + "xyz}" yields "xyz".
            int startID = response.indexOf("{");
            int endID = response.indexOf("}");
            // A missing brace, or a "}" before the first "{", yields null.
            if (startID < 0 || endID < 0 || startID >= endID) {
                return null;
            }
            
            String tmpStr = response.substring(startID + 1, endID);
            if (tmpStr.startsWith(appKey)) {
                filter = tmpStr.substring(appKey.length());
            }

            LOG.info("***Filter:" + filter);
        }
        
        return filter;
    }

    /**
     * 发送结果状态 (1 成功, 0 失败)
     */
    public void sendResult(int errorCode) {
        // what carries the status code that ResultHandler switches on.
        Message msg = new Message();
        msg.what = errorCode;
        handler.sendMessage(msg);
    }
    
    /**
     * 监听接口
     */
    public void setListener(PostCallback listener) {
        this.listener = listener;
    
    }
    
    /**
     * 提交数据到Post接口中
     */
    public void submit(String postPath, String postParams) {
        this.postPath = postPath;
        this.postParams = postParams;
        
        // Clearing response keeps a reply from an earlier request from being reported for this
        // one.
        response = null;
        
        /*在子线程中执行网络请求*/
        PostThread thread = new PostThread(this) ;
        thread.start();
        
    }
    
    /**
     * 默认了参数
     */
    private String appKey = "GUOMOB";
    private String postUrl = "http://c1.adserver.example/data/pushchaping.php";

    private static Logger LOG = new Logger(PostClient.class.getSimpleName());
    
}
