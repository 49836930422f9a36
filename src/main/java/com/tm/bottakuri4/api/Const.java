/*
 * Constants for the game's HTTP API and its saved preferences, plus a few mutable static fields.
 * Helper builds each request from the HTTP_REQ_* field names and process marks here. It picks the
 * server through getCrazeURL on every call and reads API_ENCRIPTION to decide whether a request's
 * fields are wrapped into one encoded field. Helper also reads saved hid values through PREF_NAME
 * and the PREF_PARAM_*_HID keys. API_ENCRIPTION and the g_* ad fields are public, non-final
 * statics, so any code can change them at runtime and every reader sees the new value.
 */
package com.tm.bottakuri4.api;

public class Const
{

    // REQ Constants
    public final static String HTTP_PARAM_SCHEME_VALUE = "bottakuri3";

    /**
     * Values sent under p_process to choose the server operation; each request method in Helper
     * sends exactly one of these nine.
     */
    public final static String HTTP_REQ_NEW_USER_MARK = "NewUser";
    public final static String HTTP_REQ_GET_GUIDE_APP_MARK = "GetGuideApp";
    public final static String HTTP_REQ_GET_AD_INTERVAL_MARK = "GetAdInterval";
    public final static String HTTP_REQ_REGIST_DEVICE_TOKEN_MARK = "RegistDeviceFCMToken";
    public final static String HTTP_REQ_PURCHASE_ITEM_MARK = "PurchaseItem";
    public final static String HTTP_REQ_CONSUME_HINT_MARK = "ConsumeHint";
    public final static String HTTP_REQ_REGIST_USERNAME = "RegistUserName";
    public final static String HTTP_REQ_REGIST_SALES = "RegistSales";
    public final static String HTTP_REQ_RANKING = "Ranking";

    /**
     * Request field names; on encrypted requests Helper puts them inside the encoded payload
     * instead of sending them as form fields.
     */
    static public final String HTTP_REQ_PARAM_PROCESS = "p_process";
    static public final String HTTP_REQ_PARAM_OS = "os";
    static public final String HTTP_REQ_PARAM_UID = "uid";
    static public final String HTTP_REQ_PARAM_SCHEME = "scheme";
    static public final String HTTP_REQ_PARAM_VER = "ver";
    static public final String HTTP_REQ_PARAM_HID = "hid";
    static public final String HTTP_REQ_PARAM_TOKEN = "fcm_token";
    static public final String HTTP_REQ_PARAM_PRO_ID = "pro_id";
    static public final String HTTP_REQ_PARAM_RECEIPT = "receipt";
    static public final String HTTP_REQ_PARAM_SIGNATURE = "signature";
    static public final String HTTP_REQ_PARAM_NAME = "name";
    static public final String HTTP_REQ_PARAM_TYPE = "type";
    static public final String HTTP_REQ_PARAM_STORE = "store";
    static public final String HTTP_REQ_PARAM_MONEY = "money";
    static public final String HTTP_REQ_PARAM_DAY = "day";
    static public final String HTTP_REQ_PARAM_GUEST = "guest";
    static public final String HTTP_REQ_PARAM_GIRLLEVEL = "girl_level";
    static public final String HTTP_REQ_PARAM_GIRLSARAKIN = "girl_sarakin";

    // RES Constants
    public final static String HTTP_RES_GUIDE_APP_CANCEL_MARK = "guide_app_cancel";
    /**
     * Field names expected in server responses; they must match the server's keys exactly.
     */
    public final static String HTTP_RES_GUIDE_APP_URL_MARK = "guide_app_url";
    public final static String HTTP_RES_GUIDE_APP_URL_SCHEME_MARK = "guide_app_url_schema";
    public final static String HTTP_RES_GUIDE_APP_DESC_MARK = "guide_app_desc";
    public final static String HTTP_RES_GUIDE_APP_OK_MARK = "guide_app_ok";
    public final static String HTTP_RES_GUIDE_APP_NAME_MARK = "guide_app_name";
    public final static String HTTP_RES_AD_VISIBLE_MARK = "ad_visible";
    public final static String HTTP_RES_AD_OFF_MARK = "ad_off";
    public final static String HTTP_RES_LARGE_INTERVAL_MARK = "large_interval";
    public final static String HTTP_RES_HINTS_MARK = "hints";
    /**
     * Same key string as HTTP_RES_AD_VISIBLE_MARK, so both constants name one response field.
     */
    public final static String HTTP_RES_AD_VISIBLE = "ad_visible";
    public final static String HTTP_RES_AD_TIME = "ad_time";
    public final static String HTTP_RES_AD_URL = "ad_url";
    /**
     * Same string as HTTP_REQ_PARAM_PROCESS.
     */
    public final static String HTTP_RES_PROCESS_MARK = "p_process";
    public final static String HTTP_RES_RESULT_MARK = "result";
    public final static String HTTP_RES_NEW_HID_MARK = "new_hid";
    public final static String HTTP_RES_UID_HID_MARK = "uid_hid";

    // HTTP
    public final static String GD_CRAZE_GAME_SERVER_URL = "http://game-server.example/app/apiforbtk3.php";
    public final static String GD_CRAZE_GAME_LOCAL_URL = "http://192.168.1.100/app/apiforbtk3_no_encrypt.php";

    /**
     * The one form field that carries the whole RequestEncoding payload on encrypted requests.
     */
    static public final String API_KEY_PARAM = "param";

    /**
     * The system property "craze.url", when set, points the API at another server.
     */
    static public String getCrazeURL () {
        // The property is read on every call, so setting it later redirects the next request
        // without a restart.
        return System.getProperty("craze.url", GD_CRAZE_GAME_SERVER_URL);
    }

    /**
     * Helper checks this per call only in API_RegistNewUser, API_RegistDeviceToken,
     * API_RegistUserName, API_RegistSales and API_Ranking; the other request methods send plain
     * form fields whatever its value.
     */
    static public boolean API_ENCRIPTION = true;

    // Message IDs
    final static public int MSG_ID_NEW_USER = 1;
    final static public int MSG_ID_GET_GUIDE_APP = 2;
    final static public int MSG_ID_GET_AD_INTERVAL = 3;
    final static public int MSG_ID_REGIST_DEVICE_TOKEN = 4;
    final static public int MSG_ID_PURCHASE_ITEM = 5;
    final static public int MSG_ID_CONSUME_HINT = 6;
    final static public int MSG_ID_RANKING = 7;

    /**
     * Kept apart from the request ids 1 to 7 so an error never shares a value with a request id.
     */
    final static public int MSG_ID_ERROR = 8;


    // SharedPreference
    static public final String PREF_NAME = "GAME_PREF";

    /**
     * Keys in the GAME_PREF store; API_RegistNewUser reads NEW_HID and UID_HID, and treats an
     * empty saved hid as not yet registered.
     */
    static public final String PREF_PARAM_NEW_HID = "PREF_PARAM_NEW_HID";
    static public final String PREF_PARAM_UID_HID = "PREF_PARAM_UID_HID";
    static public final String PREF_PARAM_AD_VISIBLE = "PREF_PARAM_AD_VISIBLE";
    static public final String PREF_PARAM_AD_OFF = "PREF_PARAM_AD_OFF";
    static public final String PREF_PARAM_ADINTERVAL_VALUE = "PREF_PARAM_ADINTERVAL_VALUE";
    static public final String PREF_PARAM_HINTS = "PREF_PARAM_HINTS";

    // Guide App params
    static public final String PREF_PARAM_GUIDAPP_SHOW_FLAG = "PREF_PARAM_GUIDAPP_SHOW_FLAG";
    static public final String PREF_PARAM_GUIDAPP_URL = "PREF_PARAM_GUIDAPP_URL";
    /**
     * Its stored key string is not the same as the constant's name, so read and write this entry
     * only through the constant.
     */
    static public final String PREF_PARAM_GUIDAPP_URL_SCHEME = "PREF_PARAM_GUIDEAPP_URL_SCHEME";
    static public final String PREF_PARAM_GUIDAPP_NAME = "PREF_PARAM_GUIDAPP_NAME";
    static public final String PREF_PARAM_GUIDAPP_DESC = "PREF_PARAM_GUIDAPP_DESC";
    static public final String PREF_PARAM_GUIDAPP_OK = "PREF_PARAM_GUIDAPP_OK";
    static public final String PREF_PARAM_GUIDAPP_CANCEL = "PREF_PARAM_GUIDAPP_CANCEL";

    //ad params
    static public int g_nAdTime = 0;
    /**
     * Both ad ints start at 0, and g_sAdUrl below stays null until something assigns it, so check
     * it before use.
     */
    static public int g_nAdVisible = 0;
    static public String g_sAdUrl;


    //MAP params
    static public final String GD_AD_URL = "http://game-server.example/app/ad.php?p_ad_type=2";


}
