package com.dortaza.tools.gmp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The file a download is written into, at any offset.
 */
class DownloadFile extends RandomAccessFile {

    DownloadFile(String path, String mode) throws FileNotFoundException {
        super(path, mode);
    }

    /**
     * Forces what was written to the device.
     */
    void sync() throws IOException {
        getFD().sync();
    }
}
