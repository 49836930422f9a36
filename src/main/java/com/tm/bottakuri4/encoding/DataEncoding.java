/*
 * Wraps two native routines from the "encrypt" library that take a key and a data buffer and
 * return bytes, which are decoded as UTF-8. The library is loaded on construction, and only once
 * after a successful load. Each wrapper returns "" when the native result is null or decoding
 * throws an Exception.
 */
package com.tm.bottakuri4.encoding;

public class DataEncoding {
    public static final String LIBS[] = {
            "encrypt"
    };

    /**
     * Set only after every entry in LIBS has loaded, so a failed load is tried again by the next
     * constructor.
     */
    private static boolean sLoaded = false;

    private byte[] miwenbyte;

    public DataEncoding() {
        this.loadLibs();
    }

    // *** ラッピング
    public String f1( byte[] key, byte[] data) {
        String ret = "";
        try {
            // A null native result makes the String constructor throw, which is caught, so the
            // caller gets "".
            byte[] bRet = naF1(key, data);
            ret = new String(bRet, "UTF-8");
        } catch (Exception e) {
        }

        return ret;
    }

    public String f2( byte[] key, byte[] data) {
        String ret = "";
        try {
            byte[] bRet = naF2(key, data);
            ret = new String(bRet, "UTF-8");
        } catch (Exception e) {
        }

        return ret;
    }

    // *** private methods
    private static boolean loadLibs() {
        if(sLoaded) {
            return true;
        }
        boolean error = false;
        for(int i = 0; i < LIBS.length; i++) {
            try {
                System.loadLibrary(LIBS[i]);
            } catch(UnsatisfiedLinkError e) {
                error = true;
                e.printStackTrace();
            }
        }
        if(!error) {
            sLoaded = true;
        }
        return sLoaded;
    }


    // *** native methods
    private static native byte[] naF1( byte[] sh, byte[] arg);
    private static native byte[] naF2( byte[] sh, byte[] mi_wen);
}
