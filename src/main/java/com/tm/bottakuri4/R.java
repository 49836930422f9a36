package com.tm.bottakuri4;

public final class R {
    private R() {}
    public static final class dimen {
        public static int ad_height                     = 2131099729;
        public static int banner_height                 = 2131099739;
        public static int nend_height                   = 2131100284;
        private dimen() {}
    }

    public static final class drawable {
        public static int ic_launcher_background        = 2131165422;
        public static int ic_notification               = 2131165430;
        private drawable() {}
    }

    public static final class id {
        public static int wvw_contents      = 2131231453;
        public static int btn_close         = 2131230847;
        public static int btn_reload        = 2131230850;
        public static int btn_prev          = 2131230849;
        public static int btn_next          = 2131230848;
        public static int rly_header        = 2131231318;
        public static int progressbar_dialog = 2131231305;
        private id() {}
    }

    public static final class layout {
        public static int view_webview           = 2131427544;
        public static int dialog_progressbar      = 2131427383;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher                   = 2131623941;
        public static int ic_launcher_foreground        = 2131623942;
        public static int ic_launcher_round             = 2131623943;
        public static int browser_fooder                = 2131623936;
        public static int btn_webview_close             = 2131623937;
        public static int btn_webview_reload            = 2131623940;
        public static int btn_webview_prev              = 2131623939;
        public static int btn_webview_next              = 2131623938;
        private mipmap() {}
    }

    public static final class xml {
        public static int network_security_config = 2132017155;
        public static int provider_paths = 2132017156;
        private xml() {}
    }

    public static final class string {
        public static int MBTN_CANCEL                           = 2131820544;
        public static int MBTN_CLOSE                            = 2131820545;
        public static int MBTN_NO                               = 2131820546;
        public static int MBTN_OK                               = 2131820547;
        public static int MBTN_PURCHASE                         = 2131820548;
        public static int MBTN_REVIEW_CANCEL                    = 2131820549;
        public static int MBTN_REVIEW_OK                        = 2131820550;
        public static int MBTN_YES                              = 2131820551;
        public static int MESSAGE_ADD_SHIFT                     = 2131820552;
        public static int MESSAGE_CANT_RESTORE_ADBLOCK          = 2131820553;
        public static int MESSAGE_JEWEL_DIALOG                  = 2131820554;
        public static int MESSAGE_JEWEL_ROULETTE                = 2131820555;
        public static int MESSAGE_SNS_BOTTAKURI_SHARE           = 2131820556;
        public static int MESSAGE_SNS_FACEBOOK_NO_INSTALLED     = 2131820557;
        public static int MESSAGE_SNS_LINE_NO_INSTALLED         = 2131820558;
        public static int MESSAGE_SNS_TWITTER_NO_INSTALLED      = 2131820559;
        public static int MSGTILE_REVIEW                        = 2131820560;
        public static int MSGTILTE_CAUTION                      = 2131820561;
        public static int MSGTILTE_CONFIRM                      = 2131820562;
        public static int MSGTILTE_NOTIFICATION                 = 2131820563;
        public static int MSSAGE_WIRTE_REVIEW                   = 2131820564;
        public static int SHOW_ALERT_EXIT                       = 2131820565;
        public static int app_name                              = 2131820594;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820620;
        public static int default_web_client_id                 = 2131820664;
        public static int facebook_app_id                       = 2131820698;
        public static int facebook_client_token                 = 2131820699;
        public static int firebase_database_url                 = 2131820704;
        public static int gcm_defaultSenderId                   = 2131820705;
        public static int google_api_key                        = 2131820706;
        public static int google_app_id                         = 2131820707;
        public static int google_crash_reporting_api_key        = 2131820708;
        public static int google_storage_bucket                 = 2131820709;
        public static int project_id                            = 2131820871;

        private string() {}
    }

}
