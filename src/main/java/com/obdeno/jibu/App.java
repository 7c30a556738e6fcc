/*
 * Holds process-wide state. onCreate stores the application in a static field, and every static
 * accessor reads through it, so none of them may run before that. The two service accessors share
 * one Retrofit, built on first use. Its OkHttp client runs BetaInterceptor on every call, and Gson
 * parses answers into RxJava observables. ActivityManager keeps the open screens, which
 * BaseActivity adds and removes, so that exitApp can close them all at once.
 */
package com.obdeno.jibu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obdeno.jibu.network.BetaInterceptor.BetaInterceptor;
import com.obdeno.jibu.network.XtmLoginService;
import com.obdeno.jibu.network.XtmService;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class App extends Application {

    /**
     * Null until onCreate runs, and getContext and the service accessors dereference it without a
     * check.
     */
    public static App instance;

    /**
     * The open screens; BaseActivity adds and removes them.
     */
    public static final ActivityManager activityManager = new ActivityManager();

    private Retrofit retrofit;
    private XtmService xtmService;
    private XtmLoginService xtmLoginService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * Both accessors lock on App.class, so concurrent first calls create one service each, and the
     * private retrofit() they reach under that lock is built once too.
     */
    public static synchronized XtmService xtmService() {
        if (instance.xtmService == null) {
            instance.xtmService = instance.retrofit().create(XtmService.class);
        }
        return instance.xtmService;
    }

    public static synchronized XtmLoginService xtmLoginService() {
        if (instance.xtmLoginService == null) {
            instance.xtmLoginService = instance.retrofit().create(XtmLoginService.class);
        }
        return instance.xtmLoginService;
    }

    /**
     * Retrofit requires the base_url string to end with a slash, and the tests append paths such
     * as Common/Common/getDicInfoByKey directly to it.
     */
    private Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new BetaInterceptor(true))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static class ActivityManager {
        private final List<Activity> activities = new ArrayList<>();

        /**
         * Package-private, so only code in this package, BaseActivity's lifecycle callbacks here,
         * changes the plain unsynchronized list.
         */
        void add(Activity activity) {
            activities.add(activity);
        }

        void remove(Activity activity) {
            activities.remove(activity);
        }

        /**
         * Finishes every open screen.
         */
        public void exitApp() {
            // Walks a copy, so a screen that removes itself through BaseActivity.onDestroy cannot
            // change the list while it is being walked.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
        }
    }
}
