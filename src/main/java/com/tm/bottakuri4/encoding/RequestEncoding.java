/*
 * Builds request parameters as a JSON object and converts text to and from the encrypted form
 * through DataEncoding, using extra1 as the key bytes. Callers normally use the lazily created
 * getInstance object: init resets the parameters, put adds entries and putExtra sets the key.
 * toJsonParam1 returns plain JSON, toJsonParam2 returns it encrypted, and toJsonParam3 decrypts a
 * response. Parameters and key live on that shared object, so they carry over between requests
 * until init or putExtra replaces them.
 */
package com.tm.bottakuri4.encoding;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEncoding {

    private static RequestEncoding instance = null;
    private JSONObject JSON_OBJ = null;
    private DataEncoding ENCRYPT_CLS = null;
    /**
     * Key material for both directions; putExtra changes it only when the name is "extra1" and
     * ignores any other name.
     */
    private String extra1 = "";


    public RequestEncoding() {
        JSON_OBJ = new JSONObject();
        ENCRYPT_CLS = new DataEncoding();
    }

    public static RequestEncoding getInstance() {
        // 実体がなければ実体生成。
        if(instance == null){
            instance = new RequestEncoding();
        }
        return instance;
    }

    public void init() {
        JSON_OBJ = new JSONObject();
    }

    public void put(String key, String value) {
        try {
            JSON_OBJ.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putExtra(String strKey, String strValue) {
        if("extra1".equals(strKey) == true ) {
            extra1 = strValue;
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String getParam(String key) {
        try {
            return JSON_OBJ.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJsonParam1() {
        return JSON_OBJ.toString();
    }

    public String toJsonParam2() {
        return encryptParam();
    }

    public String toJsonParam3(String bufParam) {
        return decryptParam(bufParam);
    }

    public String encryptParam() {

        String param = JSON_OBJ.toString();

        if(TextUtils.isEmpty(param) == true) {
            return "";
        }

        try {
            // 暗号化
            byte[] target = extra1.getBytes("UTF8");
            byte[] data = param.getBytes("UTF8");
            param = ENCRYPT_CLS.f1(target, data);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = "";
        }

        return param;
    }


    /**
     * Same steps as encryptParam but for arbitrary text, and it catches every Exception, not only
     * encoding errors.
     */
    public String encrypt(String pText) {

        String param = pText;

        if(TextUtils.isEmpty(param) == true) {
            return "";
        }

        try {
            // 暗号化
            byte[] target = extra1.getBytes("UTF8");
            byte[] data = param.getBytes("UTF8");
            param = ENCRYPT_CLS.f1(target, data);

        } catch (Exception e ) {
            param = "";
        }

        return param;
    }


    public String decryptParam(String pText) {

        String param = pText;

        if(TextUtils.isEmpty(param) == true) {
            return "";
        }

        try {
            //復号化
            byte[] target = extra1.getBytes("UTF8");
            // The ciphertext text is turned back into UTF-8 bytes before the native call,
            // mirroring how f1's output was decoded.
            byte[] cipher = pText.getBytes("UTF8");
            param = ENCRYPT_CLS.f2(target, cipher);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = "";
        }

        return param;
    }
}
