/*
 * Keeps one shared set of maps, keyed by file name, for file size, save path, downloaded bytes and
 * status; getInstance creates it on first use. Each setter overwrites that file's entry. A null
 * file name or value throws NullPointerException, since ConcurrentHashMap takes no nulls.
 */
package com.dortaza.tools.gmp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download figures kept in memory per file name, shared by all tasks.
 */
class Stats {
    private static Stats instance;

    final Map<String, Long> fileSizes = new ConcurrentHashMap<>();
    final Map<String, String> savePaths = new ConcurrentHashMap<>();
    final Map<String, Long> downSizes = new ConcurrentHashMap<>();
    final Map<String, Long> statuses = new ConcurrentHashMap<>();

    /**
     * Synchronized so two threads calling it first cannot each create an instance.
     */
    static synchronized Stats getInstance() {
        if (instance == null) {
            instance = new Stats();
        }
        return instance;
    }

    void setFileSize(String fileName, long fileSize) {
        fileSizes.put(fileName, fileSize);
    }

    void setSavePath(String fileName, String savePath) {
        savePaths.put(fileName, savePath);
    }

    void setDownSize(String fileName, long downSize) {
        downSizes.put(fileName, downSize);
    }

    void setStatus(String fileName, long status) {
        statuses.put(fileName, status);
    }
}
