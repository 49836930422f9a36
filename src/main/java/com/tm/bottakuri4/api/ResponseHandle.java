/*
 * Turns each asynchronous HTTP response from the game server into a status code posted to the UI
 * message handler. onSuccess hands the body to _parseResponse, which decrypts it through the
 * RequestEncoding singleton when Const.API_ENCRIPTION is on. It then reads the "result" and
 * "p_process" fields, picks a message id from p_process and runs the matching sub-parser, which
 * stores values in "GAME_PREF" preferences, on the application object or in Const globals. Every
 * post goes through sendMsg, which writes the code into one shared MsgInfo and sends it with the
 * message id as Message.what. Transport, server-result and parsing failures are all posted under
 * RESPONSE_DEV_UPDATE_ERR instead of a process id.
 */
package com.tm.bottakuri4.api;

import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tm.bottakuri4.AppActivity;
import com.tm.bottakuri4.BottakuriApplication;
import com.tm.bottakuri4.BottakuriConst;
import com.tm.bottakuri4.encoding.RequestEncoding;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandle extends AsyncHttpResponseHandler {

    private final static String LOG_TAG = "ResponseHandle";

    /**
     * Application instance cast from the static base context; the sub-parsers use it as the
     * Context for preferences and to set the hid values.
     */
    private BottakuriApplication m_App = null;

    /**
     * Values the server puts in "result". Only RESPONSE_OK leads to a sub-parser; any other value
     * is forwarded unchanged. RESPONSE_DEV_UPDATE_ERR (8) also serves as the message key for every
     * failure post.
     */
    public final static int RESPONSE_OK			        = 0; // 正常
    public final static int RESPONSE_FAIL			    = 1; // 異常
    public final static int RESPONSE_PARAM_ERR          = 2; // 異常
    public final static int RESPONSE_HID_NO_EXIST_ERR   = 3; // 異常
    public final static int RESPONSE_HID_DUP_EXIST_ERR  = 4; // 異常
    public final static int RESPONSE_APP_NO_EXIST_ERR   = 5; // 異常
    public final static int RESPONSE_UID_DUP_EXIST_ERR  = 6; // 異常
    public final static int RESPONSE_UID_REGIST_ERR     = 7; // 異常
    public final static int RESPONSE_DEV_UPDATE_ERR     = 8; // 異常
    public final static int RESPONSE_GUIDE_APP_NO_ERR   = 9; // 異常
    public final static int RESPONSE_AD_INFO_NO_ERR     = 10; // 異常
    public final static int RESPONSE_SET_PUSH_TOKEN_ERR = 11; // 異常
	public final static int RESPONSE_PURCHASE_INVALID_ERR = 12; // 異常

    public final static int RESPONSE_RECEIPT_PROCESSED_ERR =13; // 異常
    public final static int RESPONSE_PURCHASE_INSERT_ERR =14; // 異常
    public final static int RESPONSE_HINT_NO_ENOUGH_ERR =15; // 異常

    public final static int RESPONSE_API_CATEGORY            = 1000;

    public final static int RESPONSE_400                    = 400;
    public final static int RESPONSE_403                    = 403;
    public final static int RESPONSE_404                    = 404;
    public final static int RESPONSE_200_OK                 = 200;
    public final static int RESPONSE_406                    = 406;

    /**
     * Works out as 1000 - 100 = 900, which stays apart from the server codes 0 to 15, the
     * HTTP-style values 200 to 406, and 99, -1 and -2.
     */
    public final static int RESPONSE_HTTP_FAIL              = RESPONSE_API_CATEGORY - 100;
    /**
     * Negative codes are produced locally: -1 is the starting value in _parseResponse, and -2 is
     * posted when parsing throws.
     */
    public final static int RESPONSE_SYNTAX_ERR             = -1;
    public final static int RESPONSE_EXCEPTION_ERR          = -2;
    /**
     * Returned by a sub-parser on JSONException, and by _parseResponse when an OK result has an
     * empty p_process.
     */
    public final static int RESPONSE_UNKNOWN_ERR            = 99;

    /**
     * Reassigned from the application on every sendMsg call, so it holds whichever handler was
     * registered at the last post.
     */
    protected MsgHandler m_UIHandler;
    /**
     * Assigned only when p_process matches a known name, so an unknown name leaves the id from the
     * previous response on this instance (0 on the first).
     */
    protected int m_msgId = 0;

    /**
     * One MsgInfo is reused for every post from this handler, so each sendMsg overwrites the
     * status code in the object that earlier messages also carry.
     */
    MsgInfo		m_msg_obj = null;
    Map<String,String> m_data = null;


    /**
     * The shared MsgInfo is created here, with empty text and 0, before any callback can post it.
     */
    public ResponseHandle() {

        m_App = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        // response message
        m_msg_obj = new MsgInfo("", 0);
        m_data = m_msg_obj.getData();
    }


    /**
     * Nothing is posted when the request starts; the UI hears only about the outcome.
     */
    @Override
    public void onStart() {

    }



    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

        String responseStr = null;
        // A null body posts no message at all, while an empty body reaches _parseResponse and is
        // reported as RESPONSE_HTTP_FAIL. The status code and headers are not examined, and the
        // returned code is discarded.
        if (response != null) {
            responseStr = new String(response);
            _parseResponse(responseStr);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        // Every transport failure, whatever its status code, is posted as RESPONSE_HTTP_FAIL and
        // also raises the shared error dialog.
        sendMsg(ResponseHandle.RESPONSE_DEV_UPDATE_ERR, RESPONSE_HTTP_FAIL); // HTTP connection error
        BottakuriApplication.showErrorMsgDlg(BottakuriConst.MSG_HTTP_FAIL);
    }


    /**
     * Returns the code sent to the UI. If anything throws before a message is sent, it posts
     * RESPONSE_EXCEPTION_ERR under RESPONSE_DEV_UPDATE_ERR and returns it.
     */
    private int _parseResponse(String responseStr) {


        // Every path below overwrites this starting value before the final return.
        int responseCode = -1;
        try {
            if (TextUtils.isEmpty(responseStr)) {
                sendMsg(ResponseHandle.RESPONSE_DEV_UPDATE_ERR, RESPONSE_HTTP_FAIL); // HTTP connection error
                return RESPONSE_HTTP_FAIL;
            }

            // The whole body is decrypted first, and the plain JSON text is what every sub-parser
            // below parses again.
            if ( Const.API_ENCRIPTION == true) {
                RequestEncoding re = RequestEncoding.getInstance();
                responseStr = re.toJsonParam3(responseStr);
            }

            // A body that is not JSON, including the "" that decryption returns on failure, throws
            // here and ends in RESPONSE_EXCEPTION_ERR.
            JSONObject json_obj = new JSONObject(responseStr);

            // Both keys are required even on non-OK results; a missing one throws and lands in the
            // catch.
            responseCode = json_obj.getInt("result");
            String p_process = json_obj.getString("p_process");

            // The ad settings are read before the result check, so they update the Const globals
            // even when the result is not OK. A missing or non-numeric ad_visible or ad_time turns
            // the whole response into RESPONSE_EXCEPTION_ERR.
            if("GetGuideApp".equals(p_process) == true) {
                String strAdVisible = json_obj.getString("ad_visible");
                Const.g_nAdVisible = Integer.parseInt(strAdVisible);
                String strAdTime = json_obj.getString("ad_time");
                Const.g_nAdTime = Integer.parseInt(strAdTime);
                String strAdUrl = json_obj.getString("ad_url");
                Const.g_sAdUrl = strAdUrl;
            }

            if (responseCode == RESPONSE_OK) {
                // With an OK result and an empty p_process there is no parser to route to.
                if (TextUtils.isEmpty(p_process)) {
                    sendMsg(ResponseHandle.RESPONSE_DEV_UPDATE_ERR, RESPONSE_UNKNOWN_ERR);
                    return RESPONSE_UNKNOWN_ERR;
                } else {
                    // The chosen id becomes Message.what for the post after the switch.
                    if("NewUser".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_NEW_USER;
                    } else if("GetGuideApp".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_GET_GUIDE_APP;
                    } else if("GetAdInterval".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_GET_AD_INTERVAL;
                    } else if("RegistDeviceFCMToken".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_REGIST_DEVICE_TOKEN;
                    } else if("PurchaseItem".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_PURCHASE_ITEM;
                    } else if("ConsumeHint".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_CONSUME_HINT;
                    } else if("Ranking".equals(p_process) == true) {
                        m_msgId = Const.MSG_ID_RANKING;
                    }

                    // Each sub-parser re-parses the text itself and returns RESPONSE_OK or
                    // RESPONSE_UNKNOWN_ERR. An id with no case leaves responseCode at the server's
                    // RESPONSE_OK.
                    switch(m_msgId) {
                        case Const.MSG_ID_NEW_USER:
                            responseCode = _parseNewUserResponse(responseStr);
                            break;
                        case Const.MSG_ID_GET_GUIDE_APP:
                            responseCode = _parseGetGuideAppResponse(responseStr);
                            break;
                        case Const.MSG_ID_GET_AD_INTERVAL:
                            responseCode = _parseGetAdIntervalResponse(responseStr);
                            break;
                        case Const.MSG_ID_REGIST_DEVICE_TOKEN:
                            responseCode = _parseRegistDeviceTokenResponse(responseStr);
                            break;
                        case Const.MSG_ID_PURCHASE_ITEM:
                            responseCode = _parsePurchaseItemResponse(responseStr);
                            break;
                        case Const.MSG_ID_CONSUME_HINT:
                            responseCode = _parseConsumeHintResponse(responseStr);
                            break;
                        case Const.MSG_ID_RANKING:
                            responseCode = _parseRanking(responseStr);
                            break;
                    }
                    // This is sent under the process key even when a sub-parser returned
                    // RESPONSE_UNKNOWN_ERR. Only non-OK server results and exceptions
                    // use RESPONSE_DEV_UPDATE_ERR.
                    sendMsg(m_msgId, responseCode);
                }
            } else {
                // The server's own code passes through. For example, result 15 is posted as status
                // 15 under key 8.
                sendMsg(ResponseHandle.RESPONSE_DEV_UPDATE_ERR, responseCode);
                return responseCode;
            }

        } catch (Exception e) {
            // Covers every exception, including a NumberFormatException from the ad fields or from
            // a sub-parser whose own catch handles only JSONException.
            responseCode = RESPONSE_EXCEPTION_ERR;
            sendMsg(ResponseHandle.RESPONSE_DEV_UPDATE_ERR, responseCode);
        }

        // Reached after the OK branch or the catch; the value returned equals the status that was
        // posted.
        return responseCode;
    }


    // *** Private methods ------------------------------------------------------ //
    /**
     * ステータスコードを設定し、UIハンドラへメッセージを送信する
     */
    private void sendMsg(int key, int retVal) {

        // The status is written into the shared MsgInfo before posting, so the receiver reads it
        // from Message.obj.
        m_msg_obj.setStatusCode(retVal);

        // The handler is looked up again on each post. If none is registered, the message is
        // dropped without notice, though the status code has already been written.
        MsgHandler msgHandler = (MsgHandler) BottakuriApplication.getShowMsgHandler();
        m_UIHandler = msgHandler;
        if (msgHandler != null) {
            // key becomes Message.what and the shared MsgInfo becomes Message.obj.
            Message nMessage = Message.obtain(m_UIHandler, key, m_msg_obj);
            m_UIHandler.sendMessage(nMessage);
        }

    }

    /**
     * Saves each server-issued id to "GAME_PREF" and to the application object, then the hint
     * count and ad flags. Hid status is set to 1 only after every field is read. If a later key is
     * missing, the values already saved stay written and RESPONSE_UNKNOWN_ERR is returned.
     */
    private int _parseNewUserResponse(String responseStr) {
        try {
            JSONObject json_obj = new JSONObject(responseStr);

            // new_hid 保存
            String new_hid = json_obj.getString("new_hid");
            PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_NEW_HID", new_hid);
            m_App.setAppHid(new_hid);

            //uid_hidの保存
            String uid_hid = json_obj.getString("uid_hid");
            PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_UID_HID", uid_hid);
            m_App.setUidHid(uid_hid);

            //ヒント数保存
            int hints = json_obj.getInt("hints");
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_HINTS", hints);
            //広告非表示課金保存
            int ad_off = json_obj.getInt("ad_off");
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_AD_OFF", ad_off);
            //広告表示方法保存
            int ad_visible = json_obj.getInt("ad_visible");
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_AD_VISIBLE", ad_visible);

            m_App.setHidStatus(1);

            return RESPONSE_OK;
        }catch(JSONException e) {
            e.printStackTrace();
            return RESPONSE_UNKNOWN_ERR;
        }
    }

    /**
     * Compares each of the six guide app fields with its stored value, ignoring case, and rewrites
     * only the ones that differ. For example, stored "abc" against received "ABC" counts as
     * unchanged and is not rewritten.
     */
    private int _parseGetGuideAppResponse(String responseStr) {
        try {
            boolean guideapp_update_flag = false;
            //guideapp情報を前回取得値から更新されているか確認
            String strUrlScheme = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDEAPP_URL_SCHEME", "");
            String strName = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_NAME", "");
            String strDesc = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_DESC", "");
            String strUrl = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_URL", "");
            String strOk = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_OK", "");
            String strCancel = PreferenceUtils.getStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_CANCEL", "");

            JSONObject json_obj = new JSONObject(responseStr);

            String guide_app_url_schema = json_obj.getString("guide_app_url_schema");
            // Any single differing field is enough to set the show flag.
            if(strUrlScheme.equalsIgnoreCase(guide_app_url_schema) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDEAPP_URL_SCHEME", guide_app_url_schema);
                guideapp_update_flag = true;
            }
            String guide_app_name = json_obj.getString("guide_app_name");
            if(strName.equalsIgnoreCase(guide_app_name) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_NAME", guide_app_name);
                guideapp_update_flag = true;
            }

            String guide_app_desc = json_obj.getString("guide_app_desc");
            if(strDesc.equalsIgnoreCase(guide_app_desc) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_DESC", guide_app_desc);
                guideapp_update_flag = true;
            }
            String guide_app_url = json_obj.getString("guide_app_url");
            if(strUrl.equalsIgnoreCase(guide_app_url) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_URL", guide_app_url);
                guideapp_update_flag = true;
            }
            String guide_app_ok = json_obj.getString("guide_app_ok");
            if(strOk.equalsIgnoreCase(guide_app_ok) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_OK", guide_app_ok);
                guideapp_update_flag = true;
            }
            String guide_app_cancel = json_obj.getString("guide_app_cancel");
            if(strCancel.equalsIgnoreCase(guide_app_cancel) == false) {
                PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_CANCEL", guide_app_cancel);
                guideapp_update_flag = true;
            }

            // Saved every time, so the flag is true when any field changed and false when all six
            // matched; a repeat of the same content turns it off.
            PreferenceUtils.saveBoolPref(m_App, "GAME_PREF", "PREF_PARAM_GUIDAPP_SHOW_FLAG", guideapp_update_flag);

            return RESPONSE_OK;
        }catch(JSONException e) {
            e.printStackTrace();
            return RESPONSE_UNKNOWN_ERR;
        }
    }

    /**
     * large_interval arrives as a string, is multiplied by 1000 and stored back as a string, so
     * "30" becomes "30000". A value above 2147483 overflows int. A non-numeric value throws
     * NumberFormatException, which this catch does not handle, so _parseResponse reports
     * RESPONSE_EXCEPTION_ERR.
     */
    private int _parseGetAdIntervalResponse(String responseStr) {

        try {
            JSONObject json_obj = new JSONObject(responseStr);
            String large_interval = json_obj.getString("large_interval");

            int interval = Integer.parseInt(large_interval);
            interval = interval * 1000;
            PreferenceUtils.saveStringPref(m_App, "GAME_PREF", "PREF_PARAM_ADINTERVAL_VALUE", Integer.toString(interval));

            return RESPONSE_OK;
        }catch(JSONException e) {
            e.printStackTrace();
            return RESPONSE_UNKNOWN_ERR;
        }
    }

    /**
     * Nothing in the body is read; reaching this parser already means the server returned OK.
     */
    private int _parseRegistDeviceTokenResponse(String responseStr) {
        return RESPONSE_OK;
    }

    /**
     * Both values are read before either is saved, so a missing ad_off leaves the stored hints
     * untouched.
     */
    private int _parsePurchaseItemResponse(String responseStr) {
        try {
            JSONObject json_obj = new JSONObject(responseStr);

            int hints = json_obj.getInt("hints");
            int ad_off = json_obj.getInt("ad_off");

            //ヒント数保存
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_HINTS", hints);
            //広告非表示設定
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_AD_OFF", ad_off);

            return RESPONSE_OK;
        }catch(JSONException e) {
            e.printStackTrace();
            return RESPONSE_UNKNOWN_ERR;
        }
    }
    /**
     * Same fields and storage as the purchase parser. The received values overwrite the stored
     * ones rather than being added to them.
     */
    private int _parseConsumeHintResponse(String responseStr) {
        try {
            JSONObject json_obj = new JSONObject(responseStr);

            int hints = json_obj.getInt("hints");
            int ad_off = json_obj.getInt("ad_off");

            //ヒント数保存
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_HINTS", hints);
            //広告非表示設定
            PreferenceUtils.saveIntPref(m_App, "GAME_PREF", "PREF_PARAM_AD_OFF", ad_off);

            return RESPONSE_OK;
        }catch(JSONException e) {
            e.printStackTrace();
            return RESPONSE_UNKNOWN_ERR;
        }
    }
    /**
     * Passes the whole decrypted body to AppActivity unparsed, so the ranking format is not
     * checked here and the result is always RESPONSE_OK.
     */
    private int _parseRanking(String responseStr) {
        AppActivity.showRanking(responseStr);
        return RESPONSE_OK;
    }
}
