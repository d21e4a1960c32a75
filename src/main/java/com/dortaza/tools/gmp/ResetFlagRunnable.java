/*
 * Clears the owning DownloadTask's busy flag when run, on whatever thread executes it.
 */
package com.dortaza.tools.gmp;

public class ResetFlagRunnable implements Runnable {
    final DownloadTask owner;

    ResetFlagRunnable(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.busy = false;
    }
}
