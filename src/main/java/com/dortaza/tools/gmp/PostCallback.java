/*
 * Receives the outcome of one POST: the response body on HTTP 200, otherwise an error call.
 */
package com.dortaza.tools.gmp;

interface PostCallback {
    void onResult(String result);

    void onError();
}
