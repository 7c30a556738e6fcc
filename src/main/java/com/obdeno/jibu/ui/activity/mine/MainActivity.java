/*
 * Activity that fetches the dictionary entry "withdrawalPriceChoice" through XtmHttp when created
 * and again on each LoginEvent it receives, keeping the first entry's key as an int in
 * withdrawalPrice.
 */
package com.obdeno.jibu.ui.activity.mine;

import android.os.Bundle;

import com.obdeno.jibu.App;
import com.obdeno.jibu.BaseActivity;
import com.obdeno.jibu.R;
import com.obdeno.jibu.bean.event.LoginEvent;
import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibu.network.ErrorCode;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.XtmHttp;
import com.obdeno.jibu.network.XtmObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Stays 0 until a response with a success status arrives.
     */
    private int withdrawalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets onEvent receive LoginEvent on the main thread.
        EventBus.getDefault().register(this);
        loadWithdrawalPrice();
    }

    /**
     * After a login the price is asked for again, now with the new token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        loadWithdrawalPrice();
    }

    private void loadWithdrawalPrice() {
        XtmHttp.INSTANCE.toSubscribe(App.xtmService().getDicInfoByKey("withdrawalPriceChoice"), new XtmObserver<DicInfoByKeyBean>(this, false, false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(final Response<DicInfoByKeyBean> response) {
                super.onNext(response);
                // A non-success status leaves the earlier withdrawalPrice as it was.
                if (response.Status != ErrorCode.SUCCESS) {
                    return;
                }
                // Only the first list entry counts: a key of "50" stores 50. An empty list or a
                // non-numeric key makes this line throw.
                withdrawalPrice = Integer.parseInt(response.Result.getList().get(0).getKey());
            }
        }, 0);
    }
}
