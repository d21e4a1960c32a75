/*
 * Dispatches a PostClient's result message to its listener: what 1 passes the stored response to
 * onResult, what 0 calls onError, and other codes or a missing listener do nothing. Nothing is
 * dispatched if the handling thread is interrupted.
 */
package com.dortaza.tools.gmp;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
        final PostClient owner;

    ResultHandler(PostClient owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 1: {
                    if (owner.listener != null) {
                        owner.listener.onResult(owner.response);
                    }
                    break;
                }
                case 0: {
                    if (owner.listener != null) {
                        owner.listener.onError();
                    }
                    break;
                }
                default:
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }
