/*
 * Opens through start with a type extra, picks the matching request and loads the HTML it returns
 * into the WebView. A missing extra counts as 1.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseActivity;
import com.obdeno.jibu.R;
import com.obdeno.jibu.bean.mine.BaseBean;
import com.obdeno.jibu.network.ErrorCode;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.XtmHttp;
import com.obdeno.jibu.network.XtmObserver;
import com.obdeno.jibu.util.IntentUtil;

/**
 * Shows a text from the server: type 1 the user agreement, type 2 the privacy policy.
 */
public class WebTextUI extends BaseActivity {
    private static final String TYPE = "type";

    /**
     * Passes finishCurrent false, so the calling screen stays open beneath this one.
     */
    public static void start(Context context, int type) {
        Bundle extras = new Bundle();
        extras.putInt(TYPE, type);
        IntentUtil.startActivity(context, WebTextUI.class, false, extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_text);
        // Final so the anonymous observer below can reach it.
        final WebView webView = findViewById(R.id.web_view);
        int type = getIntent().getIntExtra(TYPE, 1);
        // Any type other than 1, for example 2 or 5, gets secret().
        XtmHttp.INSTANCE.toSubscribe(type == 1 ? App.xtmService().protocol() : App.xtmService().secret(),
                new XtmObserver<BaseBean>(this) {
                    @Override
                    public void onNext(Response<BaseBean> response) {
                        super.onNext(response);
                        if (response.Status == ErrorCode.SUCCESS) {
                            // A null base URL means relative links in the text have no page to
                            // resolve against.
                            webView.loadDataWithBaseURL(null, response.Result.getContent(), "text/html", "utf-8", null);
                        }
                    }
                }, 0);
    }
}
