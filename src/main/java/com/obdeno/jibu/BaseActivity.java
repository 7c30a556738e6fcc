/*
 * Base screen that registers itself with App.activityManager while alive and serves the network
 * layer through IBaseNetView: toasts, one reusable progress dialog, and a lifecycle subject.
 * onDestroy emits DESTROY on that subject, and the network tests show that a request tied to the
 * screen stops delivering once it is destroyed.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.obdeno.jibu.bean.event.ActivityLifeCircleEvent;
import com.obdeno.jibu.network.IBaseNetView;

import lib.toast.view.util.ToastUtil;
import rx.subjects.PublishSubject;

public class BaseActivity extends Activity implements IBaseNetView {

    /**
     * A PublishSubject only reaches observers subscribed at the time of an event, so DESTROY goes
     * only to requests still running.
     */
    private final PublishSubject<ActivityLifeCircleEvent> lifeCircleSubject = PublishSubject.create();
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.activityManager.add(this);
    }

    @Override
    protected void onDestroy() {
        // Dismisses first, so no dialog window is left attached to a screen that is going away.
        dismissDialog();
        lifeCircleSubject.onNext(ActivityLifeCircleEvent.DESTROY);
        App.activityManager.remove(this);
        super.onDestroy();
    }

    @Override
    public void toast(String msg) {
        ToastUtil.INSTANCE.show(msg);
    }

    @Override
    public void showDialog(String msg) {
        // Created once and reused, so repeated calls only change the message of the same dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public PublishSubject<ActivityLifeCircleEvent> getPublishSubject() {
        return lifeCircleSubject;
    }

    /**
     * Lets the content show through a transparent status bar.
     */
    protected void transparentBgEnable() {
        // The flag makes the window draw the system bar background itself, without which the
        // colour set next has no effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
