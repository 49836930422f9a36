/*
 * Holds app-wide constants: a TENJIN_API_KEY string, integer message codes, price amounts and
 * CM_SNS mode values.
 */
package com.tm.bottakuri4;

public class BottakuriConst {

    public static final String TENJIN_API_KEY = "YOUR_TENJIN_API_KEY";

    // メッセージ番号
    public static final int MSG_HTTP_OK = 0x7001;
    /**
     * Message codes are grouped by their second hex digit: 0x70 success, 0x71 failure, 0x72 count
     * update, 0x73 connectivity, 0x74 dialogs and 0x75 folder loads. Each value must stay distinct
     * from all the others.
     */
    public static final int MSG_HTTP_FAIL = 0x7101;
    public static final int MSG_NETWORK_NO_CONNECT = 0x7301;
    public static final int MSG_REMOTE_SERVER_NO_RESPONSE = 0x7302;

    public static final int MSG_SHOW_AMAZON_CARD_DIALOG = 0x7401;
    public static final int MSG_SHOW_FOLDER_DELETE_DIALOG = 0x7402;
    public static final int MSG_SHOW_GALLERY_MENU_DIALOG = 0x7403;
    public static final int MSG_SHOW_PHOTO_VIEWER_MENU_DIALOG = 0x7404;

    public static final int MSG_LOAD_UPLOAD_FOLDER = 0x7501;
    public static final int MSG_LOAD_DOWNLOAD_FOLDER = 0x7502;
    public static final int MSG_LOAD_FOLDER_IMAGES = 0x7503;

    public static final int MSG_UPDATE_NUM = 0x7201;

    // 課金料金定数
    public static final int BUY_PRICE_120 = 120;
    public static final int BUY_PRICE_200 = 200;
    public static final int BUY_PRICE_300 = 300;
    public static final int BUY_PRICE_480 = 480;
    public static final int BUY_PRICE_500 = 500;
    public static final int BUY_PRICE_840 = 840;
    /**
     * This is the only price whose name does not state its amount, 360, and it sits out of numeric
     * order in the list.
     */
    public static final int BUY_PRICE_ADBLOCK = 360;
    public static final int BUY_PRICE_1000 = 1000;
    public static final int BUY_PRICE_2000 = 2000;
    public static final int BUY_PRICE_3800 = 3800;
    public static final int BUY_PRICE_9800 = 9800;

    public static final int CM_SNS_FOR_NORMAL = 0;    // 通常CM
    public static final int CM_SNS_FOR_RESULT = 1;      // 結果報告CM
    public static final int CM_SNS_FOR_BOTTAKURI_SUCCESS = 2;   // ぼったくり終了CM
    /**
     * This value is 100, set apart from the 0 to 2 run of the other CM_SNS values.
     */
    public static final int CM_SNS_FOR_LAUNCH_URL = 100;        // URL起動
}
