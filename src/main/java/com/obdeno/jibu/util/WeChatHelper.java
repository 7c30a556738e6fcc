/*
 * Builds the WeChat SDK api for the app id read from resources.
 */
package com.obdeno.jibu.util;

import com.obdeno.jibu.App;
import com.obdeno.jibu.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WeChatHelper {
    private WeChatHelper() {
    }

    public static final class WeChatApi {
        private WeChatApi() {
        }

        /**
         * The SDK's api for the app id of the wechat_app_id setting, registered with WeChat.
         */
        public static IWXAPI getApi() {
            String appId = App.getContext().getString(R.string.wechat_app_id);
            // Every call creates and registers a new api object, and isInstalled builds one too.
            IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), appId, true);
            api.registerApp(appId);
            return api;
        }

        public static boolean isInstalled() {
            // Under Robolectric no WeChat app is present, so the login test sees false here and
            // gets only a toast.
            return getApi().isWXAppInstalled();
        }
    }
}
