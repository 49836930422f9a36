/*
 * Sends the game's API requests to the server asynchronously and returns only a local status code.
 * Each request method runs API_CheckNetworkState first. All except API_RegistNewUser also need a
 * non-empty hid from BottakuriApplication, which API_RegistNewUser restores from preferences when
 * one is saved. A method then builds RequestParams as plain form fields or, where it checks
 * Const.API_ENCRIPTION, as one encoded 'param' field from the shared RequestEncoding instance, and
 * posts to Const.getCrazeURL through a new AsyncHttpClient and ResponseHandle. ResponseHandle
 * handles the reply after the method has returned, so a 0 result only means the network was up.
 */
package com.tm.bottakuri4.api;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.tm.bottakuri4.BottakuriApplication;
import com.tm.bottakuri4.encoding.RequestEncoding;

public class Helper
{
    private static final String LOG_TAG = "Helper";

    public Helper ()
    {
    }


    //通信
    static public int API_CheckNetworkState ()
    {
        // 0 means connected; the only other value is ResponseHandle.RESPONSE_HTTP_FAIL, which
        // every request method passes straight back to its caller.
        int nRetErrorCode = 0;

        {
            if ( !BottakuriApplication.hasNetworkConnection() )
            {
                // network unavailable
                nRetErrorCode = ResponseHandle.RESPONSE_HTTP_FAIL;
            }
        }

        return nRetErrorCode;
    }

    /**
     * 新しいユーザ登録
     *
     * @param context
     * @return
     */
    static public int API_RegistNewUser (Context context)
    {
        // Device values read up front; they are sent only when a NewUser request is posted.
        String sVersion = BottakuriApplication.getApplicationVersion();
        String sPlatform = BottakuriApplication.getApplicationPlatform();
        String sUid = BottakuriApplication.getUid();

        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();
        // The empty default means no hid has been saved.
        String snew_hid = PreferenceUtils.getStringPref (application, Const.PREF_NAME,
                Const.PREF_PARAM_NEW_HID, "");
        // A NewUser request goes out only when hidStatus is not 1 and no hid is saved; e.g. status
        // 0 with a saved "" posts it, while status 1 or any saved hid takes the else branch.
        if ( 1 != application.getHidStatus() && TextUtils.isEmpty(snew_hid) )
        {

            //通信チェック
            int nRetErrorCode = API_CheckNetworkState();
            // With no network the method returns RESPONSE_HTTP_FAIL and leaves the hid state as it
            // was, so a later call tries the registration again.
            if ( nRetErrorCode == 0 )
            {
                // New User
                AsyncHttpClient client = new AsyncHttpClient();
                // A new client and handler for each request; the reply arrives on ResponseHandle
                // after this method has already returned.
                ResponseHandle handle = new ResponseHandle();

                // Encrypted path: all five fields go into the shared RequestEncoding instance, and
                // only its toJsonParam2() output is posted, under the single 'param' field.
                if ( Const.API_ENCRIPTION )
                {
                    RequestParams params = new RequestParams();
                    // init() runs before the puts on every request and toJsonParam2() after them;
                    // keep that order, since this one instance from getInstance serves every
                    // encrypted request.
                    RequestEncoding.getInstance().init();
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_NEW_USER_MARK);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_OS, sPlatform);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_UID, sUid);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_SCHEME, Const.HTTP_PARAM_SCHEME_VALUE);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_VER, sVersion);
                    params.put(Const.API_KEY_PARAM, RequestEncoding.getInstance().toJsonParam2());

                    // Four-argument post: no extra headers and no explicit content type.
                    client.post(context, Const.getCrazeURL(), params, handle);
                }
                else
                {
                    // The plain path sends the same five fields as separate form fields.
                    RequestParams params = new RequestParams();
                    params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_NEW_USER_MARK);
                    params.add(Const.HTTP_REQ_PARAM_OS, sPlatform);
                    params.add(Const.HTTP_REQ_PARAM_UID, sUid);
                    params.add(Const.HTTP_REQ_PARAM_SCHEME, Const.HTTP_PARAM_SCHEME_VALUE);
                    params.add(Const.HTTP_REQ_PARAM_VER, sVersion);

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
            }

            // 0 here only means the NewUser post was handed to the client, not that a hid was
            // assigned.
            return nRetErrorCode;
        }
        else
        {
            // 既に登録済み
            application.setAppHid(snew_hid);
            // UID_HID falls back to "" when nothing is saved.
            application.setUidHid(PreferenceUtils.getStringPref (application, Const.PREF_NAME,
                    Const.PREF_PARAM_UID_HID, ""));
            // With the status at 1, later calls take this branch without a network check. Status 1
            // with an empty saved hid also lands here, sets the hid to "", and the hid-gated
            // methods then send nothing.
            application.setHidStatus(1);
        }


        // Only the already-registered branch reaches this line, with no request and no network
        // check, so 0 is returned even offline.
        return 0;
    }

    /**
     * 誘導アプリ取得
     *
     * @param context
     * @return
     */
    static public int API_GetGuideApp (Context context)
    {
        // Always sends plain form fields; Const.API_ENCRIPTION is not checked here.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        // A null or empty hid skips the request without any error, yet the network code 0 is still
        // returned.
        if ( nRetErrorCode == 0 )
        {
            // Get Guide App
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();
                RequestParams params = new RequestParams();

                params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_GET_GUIDE_APP_MARK);
                params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());

                // Six-argument post with null headers and null content type.
                client.post(context, Const.getCrazeURL(), null, params, null, handle);
            }
        }

        return nRetErrorCode;
    }


    /**
     * 広告ヒント間隔取得
     *
     * @param context
     * @return
     */
    static public int API_GetAdInterval (Context context)
    {
        // Same steps as API_GetGuideApp: network check, hid gate, plain form fields only,
        // six-argument post.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Get Ad Interval
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();
                RequestParams params = new RequestParams();

                params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_GET_AD_INTERVAL_MARK);
                params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());

                client.post(context, Const.getCrazeURL(), null, params, null, handle);
            }
        }

        return nRetErrorCode;
    }


    /**
     * デバイストークン登録
     *
     * @param context
     * @param strToken
     * @return
     */
    static public int API_RegistDeviceToken (Context context, String strToken)
    {
        // strToken is sent as given; both branches here use the six-argument post, unlike the
        // other encrypted requests.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // RegistDeviceToken
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();

                if ( Const.API_ENCRIPTION )
                {
                    RequestParams params = new RequestParams();
                    RequestEncoding.getInstance().init();
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_DEVICE_TOKEN_MARK);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_TOKEN, strToken);
                    params.put(Const.API_KEY_PARAM, RequestEncoding.getInstance().toJsonParam2());

                    client.post(context, Const.getCrazeURL(), null, params, null, handle);
                }
                else
                {
                    RequestParams params = new RequestParams();
                    params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_DEVICE_TOKEN_MARK);
                    params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    params.add(Const.HTTP_REQ_PARAM_TOKEN, strToken);

                    client.post(context, Const.getCrazeURL(), null, params, null, handle);
                }
            }
        }

        return nRetErrorCode;
    }


    /**
     * アプリ課金情報登録
     *
     * @param context
     * @param productId
     * @param receipt
     * @param signature
     * @return
     */
    static public int API_PurchaseItem (Context context, String productId, String receipt, String signature)
    {
        // productId, receipt and signature always go out as plain form fields, never through
        // RequestEncoding.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Purchase Item
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();
                RequestParams params = new RequestParams();

                params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_PURCHASE_ITEM_MARK);
                params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                params.add(Const.HTTP_REQ_PARAM_PRO_ID, productId);
                params.add(Const.HTTP_REQ_PARAM_RECEIPT, receipt);
                params.add(Const.HTTP_REQ_PARAM_SIGNATURE, signature);

                client.post(context, Const.getCrazeURL(), null, params, null, handle);
            }
        }

        return nRetErrorCode;
    }


    /**
     * ヒント消費
     *
     * @param context
     * @return
     */
    static public int API_ConsumeHint (Context context)
    {
        // Sends only the operation mark and the hid, as plain form fields.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Consume Hint
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();
                RequestParams params = new RequestParams();

                params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_CONSUME_HINT_MARK);
                params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());

                client.post(context, Const.getCrazeURL(), null, params, null, handle);
            }
        }

        return nRetErrorCode;
    }


    /**
     * 名前登録
     *
     * @param context
     * @param name
     * @return
     */
    static public int API_RegistUserName (Context context, String name)
    {
        // name is sent unchanged; both branches use the four-argument post.
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Regist User Name
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();

                if ( Const.API_ENCRIPTION )
                {
                    RequestParams params = new RequestParams();
                    RequestEncoding.getInstance().init();
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_USERNAME);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_NAME, name);
                    params.put(Const.API_KEY_PARAM, RequestEncoding.getInstance().toJsonParam2());

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
                else
                {
                    RequestParams params = new RequestParams();
                    params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_USERNAME);
                    params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    params.add(Const.HTTP_REQ_PARAM_NAME, name);

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
            }
        }

        return nRetErrorCode;
    }


    /**
     * スコア登録
     *
     * @param context
     * @param store
     * @param money
     * @param day
     * @param guest
     * @return
     */
    static public int API_RegistSales (Context context, int store,
                                       long money, int day, int guest, int girlSaraLevel, int girlStatus)
    {
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Regist Sales
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                // The only request in this class that sets a User-Agent, taken from
                // BottakuriApplication.getUserAgentParams().
                client.setUserAgent(BottakuriApplication.getUserAgentParams());

                ResponseHandle handle = new ResponseHandle();

                if ( Const.API_ENCRIPTION )
                {
                    RequestParams params = new RequestParams();
                    RequestEncoding.getInstance().init();
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_SALES);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    // Numbers are sent as decimal strings, e.g. money 1234567890123L becomes
                    // "1234567890123"; girlSaraLevel and girlStatus go under girl_level and
                    // girl_sarakin.
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_STORE, String.valueOf(store));
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_MONEY, String.valueOf(money));
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_DAY, String.valueOf(day));
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_GUEST, String.valueOf(guest));
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_GIRLLEVEL, String.valueOf(girlSaraLevel));
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_GIRLSARAKIN, String.valueOf(girlStatus));
                    params.put(Const.API_KEY_PARAM, RequestEncoding.getInstance().toJsonParam2());

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
                else
                {
                    // The plain branch sends the same eight fields in the same order.
                    RequestParams params = new RequestParams();
                    params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_REGIST_SALES);
                    params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    params.add(Const.HTTP_REQ_PARAM_STORE, String.valueOf(store));
                    params.add(Const.HTTP_REQ_PARAM_MONEY, String.valueOf(money));
                    params.add(Const.HTTP_REQ_PARAM_DAY, String.valueOf(day));
                    params.add(Const.HTTP_REQ_PARAM_GUEST, String.valueOf(guest));
                    params.add(Const.HTTP_REQ_PARAM_GIRLLEVEL, String.valueOf(girlSaraLevel));
                    params.add(Const.HTTP_REQ_PARAM_GIRLSARAKIN, String.valueOf(girlStatus));

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
            }
        }

        return nRetErrorCode;
    }


    /**
     * ランキング取得
     *
     * @param context
     * @param store
     * @return
     */
    static public int API_Ranking (Context context, int store)
    {
        BottakuriApplication application = (BottakuriApplication) BottakuriApplication.getBaseApplicationContext();

        //通信チェック
        int nRetErrorCode = API_CheckNetworkState();
        if ( nRetErrorCode == 0 )
        {
            // Ranking
            if ( !TextUtils.isEmpty(application.getAppHid()) )
            {
                AsyncHttpClient client = new AsyncHttpClient();
                ResponseHandle handle = new ResponseHandle();

                if ( Const.API_ENCRIPTION )
                {
                    RequestParams params = new RequestParams();
                    RequestEncoding.getInstance().init();
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_RANKING);
                    RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    // store selects the ranking: 0 or more is sent as is; -1 sends store 0 with
                    // type 1; -2 sends store 0 with type 2; any other negative, e.g. -3, sends
                    // neither field, only process and hid.
                    if (store > -1)
                    {
                        RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_STORE, String.valueOf(store));
                    }
                    else if (store == -1)
                    {
                        RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_STORE, String.valueOf(0));
                        RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_TYPE, String.valueOf(1));
                    }
                    else if (store == -2)
                    {
                        RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_STORE, String.valueOf(0));
                        RequestEncoding.getInstance().put(Const.HTTP_REQ_PARAM_TYPE, String.valueOf(2));
                    }
                    params.put(Const.API_KEY_PARAM, RequestEncoding.getInstance().toJsonParam2());

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
                else
                {
                    RequestParams params = new RequestParams();
                    params.add(Const.HTTP_REQ_PARAM_PROCESS, Const.HTTP_REQ_RANKING);
                    params.add(Const.HTTP_REQ_PARAM_HID, application.getAppHid());
                    // Same mapping of store as the encrypted branch; keep the two in step when
                    // changing either.
                    if (store > -1)
                    {
                        params.add(Const.HTTP_REQ_PARAM_STORE, String.valueOf(store));
                    }
                    else if (store == -1)
                    {
                        params.add(Const.HTTP_REQ_PARAM_STORE, String.valueOf(0));
                        params.add(Const.HTTP_REQ_PARAM_TYPE, String.valueOf(1));
                    }
                    else if (store == -2)
                    {
                        params.add(Const.HTTP_REQ_PARAM_STORE, String.valueOf(0));
                        params.add(Const.HTTP_REQ_PARAM_TYPE, String.valueOf(2));
                    }

                    client.post(context, Const.getCrazeURL(), params, handle);
                }
            }
        }

        return nRetErrorCode;
    }






}
