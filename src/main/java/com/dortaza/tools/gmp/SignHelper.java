/*
 * Builds a request signature from a stored key and a time: the key's MD5 hex is cut to its first
 * 14 characters and lowercased, the time's decimal digits are appended, and the lowercase MD5 of
 * that string is returned. offset is only stored and returned, and the instance is a lazily
 * created singleton.
 */
package com.dortaza.tools.gmp;

public class SignHelper {

    private static SignHelper instance;

    private String key = "1";
    private int startIndex = 0;
    private int endIndex = 14;
    private long offset = 0;
    
    private static Logger LOG = new Logger(SignHelper.class.getSimpleName());

    public static SignHelper getInstance() {
        if (instance == null) {
            instance = new SignHelper();
        }
        return instance;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setKey(String key) {
        this.key = key;
    }
    
    

    public long getOffset() {
        return offset;
    }

    
    public String computeSign(long time) {
        String md5 = Md5Util.md5(this.key);

        String keyPrefix = md5.substring(startIndex, endIndex).toLowerCase();

        return Md5Util.md5(keyPrefix + time).toLowerCase();
    }
}
