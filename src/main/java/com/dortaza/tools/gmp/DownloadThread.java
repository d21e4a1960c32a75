/*
 * Runs one resumable HTTP download for a DownloadTask on its own thread, reading and writing the
 * task's fields directly. It fetches the file size and picks a save directory if the task lacks
 * them, resumes from the length of any partial file with a Range request, and streams into the
 * file while mirroring progress into Stats. Errors either mark the task failed (status 3) or, for
 * transient ones, sleep and call task.restart, up to ten tries in all. A transfer that ends with
 * status 5 is finalized in the finally block after the streams are closed.
 */
package com.dortaza.tools.gmp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadThread extends Thread {
    final DownloadTask task;

    public DownloadThread(DownloadTask task) {
        this.task = task;
    }

	@Override
	public void run() {
		boolean needRetry = false;
		HttpURLConnection httpConnection = null;
		DownloadFile downloadFile = null;
		InputStream inputStream = null;
		
		Stats stats = Stats.getInstance();
		try {
			DownloadTask.LOG.warn("Run:");
			// A size of 0 means unknown; if the fetch still yields 0, the attempt is retried
			// rather than failed.
			if (task.fileSize == 0L) {
				task.fileSize = task.fetchFileSize(task.url);
				if (task.fileSize == 0L) {
                    DownloadTask.LOG.warn("m_downFileSize:"+task.fileSize);
				    needRetry = true;
					return;
				}
				
				stats.setFileSize(task.fileName, task.fileSize);
			}
			if (task.sdPath == null) {
                // getSdPath is given the size along with the directory and name, and null from it
                // is a hard failure with no retry.
                task.sdPath = task.getSdPath(task.saveDir, task.fileName, task.fileSize);
                DownloadTask.LOG.info("m_strSDPath:" + task.sdPath);
                if (task.sdPath == null) {
                    // 3: download error
                    task.status = 3;
                    DownloadTask.LOG.warn("m_strSDPath = null:本地内存空间不足");
                    return;
                }
                
                stats.setSavePath(task.fileName, task.sdPath);
            }

            File file = new File(task.sdPath);
            if (!file.exists()) {
                file.mkdir();
                task.downSize = 0;
            }

            DownloadTask.LOG.warn("m_downFileSize:"+task.fileSize);

            // sdPath is joined to the file name with no separator, so it must already end with
            // one.
            task.filePath = task.sdPath + task.fileName;
            File downloadingFile = new File(task.filePath);
            // The length of the partial file on disk is the resume point, e.g. 40960 bytes already
            // saved leads to a request for bytes=40960-.
            if (downloadingFile.exists()) {
                task.downSize = downloadingFile.length();
            } else {
                task.downSize = 0;
            }

            DownloadTask.LOG.warn("m_downSize1:"+task.downSize);

	    	// An already complete file reports 100% and finishes without opening a connection,
	    	// recording the same Stats status 4 that the finally block records after a completed
	    	// transfer.
	    	if (task.fileSize == task.downSize) {
	    		// file already complete
	    		task.status = 0;
				task.updateProgress(100);        				
				
				stats.setStatus(task.fileName, 4L);
				
				task.notifyFinished();
	    		return; 
	    	}
			
			URL url = new URL(task.url);
			
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(5000);
			// A stalled transfer times out and is retried instead of blocking the thread forever.
			httpConnection.setReadTimeout(5000);
			httpConnection.setRequestMethod("GET");

			httpConnection.setRequestProperty("RANGE", "bytes="+task.downSize+"-");

			downloadFile = new DownloadFile(task.filePath, "rwd");
			// The write position must match the requested range start before any data arrives.
			downloadFile.seek(task.downSize);
			
	        inputStream = httpConnection.getInputStream();
	        // A server that ignores the range sends the whole file, which is then written from the start.
	        if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
	            task.downSize = 0;
	            downloadFile.seek(0);
	        }
	       
			byte[] buffer = new byte[4096];
	        int count = 0;
	        String lastStr = "time";
	        
	        DownloadTask.LOG.warn("Run:55");
	        // Cancellation (status 4) is checked once per read of up to 4096 bytes, so it takes
	        // effect after the current chunk, and the partial file is kept for a later resume.
	        while ((count = inputStream.read(buffer)) != -1) {
	           // 4: cancelled
	           if (task.status == 4) {
	               downloadFile.sync();
	               downloadFile.close();
	               return;
	           }

               downloadFile.write(buffer, 0, count);
               // downSize counts bytes in the whole file, not just this session, so getProgress
               // and Stats see the absolute position.
               task.downSize += count;
               
               stats.setDownSize(task.fileName, task.downSize);
                    
               // Stats is updated on every chunk, but progress callbacks fire only when the
               // second-resolution timestamp string changes, i.e. at most once per second.
               SimpleDateFormat  sDateFormat   =   new  SimpleDateFormat( "yyyy年MM月dd日   HH:mm:ss"); 
                    
               String dateStr = sDateFormat.format(new Date());
                        
               // report progress at most once per second
               if (!dateStr.equals(lastStr)) {
               	task.updateProgress(task.getProgress());
               	lastStr = dateStr;	      
               } 
    		}
           
            downloadFile.sync();
    		// 5: download finished
    		task.status = 5;
            
            DownloadTask.LOG.warn("xxxxx:" + task.fileSize);
    	} catch (Exception e) {

	    	e.printStackTrace();
	    	 
            DownloadTask.LOG.warn("Down Error");
            // A bad URL or a missing file is treated as permanent and fails the task; any other
            // exception, such as a timeout, is retried.
            if (e instanceof FileNotFoundException ||                   
                    e instanceof MalformedURLException) {
            	DownloadTask.LOG.warn("Down Error DOWNLOAD_ERROR");
            	task.status = 3; 
            } else {
            	needRetry = true;
            }
    	} finally {
    	    try {
    	       if (inputStream != null) {
    	           inputStream.close();
    	       }
    	
    	       if (downloadFile != null) {
    	           downloadFile.close();
    	       }
    	
    	       if (httpConnection != null) {
    	           httpConnection.disconnect();
    	       }
    	       
    	       // The task's cleanup runs before its finish is announced and progress is set to
    	       // 100.
    	       if (task.status == 5) {
   				stats.setStatus(task.fileName, 4L);
   				
   				task.cleanup();
   				
   				task.notifyFinished();
   				
   				task.updateProgress(100);        				
               }
               
               // retryCount lives on the task and survives restarts, so failures one to nine wait
               // three seconds and restart, while the tenth marks the task failed.
               if (needRetry) {
                    task.retryCount++;
                    if (task.retryCount<10) {
		                 try {
		                      Thread.sleep(3000);
		                 } catch (InterruptedException e) {
		                      e.printStackTrace();
		                 } 
		                 task.restart();
                    } else {
                    	task.status = 3;
                    }
               }
               
               DownloadTask.LOG.warn("任务退出:" +task.retryCount);
    	    } catch (Exception e) {   	     
    	        e.printStackTrace();
    	    	task.status = 3;
    	    }
    	}
    }
}
