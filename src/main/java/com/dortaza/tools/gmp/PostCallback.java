package com.dortaza.tools.gmp;

/**
 * Outcome of one PostClient request, delivered on the client handler's thread.
 */
interface PostCallback {
    public abstract void onResult(String result);

    public abstract void onError();
}
