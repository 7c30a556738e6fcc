/*
 * Tests the network layer against the server from WithServer: screen loads, the signed common
 * parameters, the offline cache, answer parsing, the server time offset, and how a request follows
 * its screen's life. Most tests call logIn first, so requests carry a token the server knows.
 * Requests built here with their own OkHttpClient put BetaInterceptor in front, so what it adds
 * and caches can be seen directly.
 */
package com.obdeno.jibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obdeno.jibu.bean.mine.DicInfoByKeyBean;
import com.obdeno.jibu.network.BetaInterceptor.BetaInterceptor;
import com.obdeno.jibu.network.ErrorCode;
import com.obdeno.jibu.network.Response;
import com.obdeno.jibu.network.XtmHttp;
import com.obdeno.jibu.network.XtmObserver;
import com.obdeno.jibu.network.XtmService;
import com.obdeno.jibu.ui.activity.LoginByWeChatUI;
import com.obdeno.jibu.ui.activity.mine.MainActivity;
import com.obdeno.jibu.util.DeviceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.subjects.PublishSubject;

public class NetworkJobsTest extends WithServer {

    @Test
    public void mainScreenTakesFirstWithdrawalPrice() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // withdrawalPrice reads 0 until the first answer arrives, so waiting for a non-zero value
        // waits for the load.
        idleUntil(() -> withdrawalPrice(main) != 0);
        assertEquals(30, withdrawalPrice(main));
    }

    @Test
    public void unknownTokenOpensLoginScreen() throws Exception {
        // No logIn here, so the stored token is empty and the server refuses the first request.
        Robolectric.buildActivity(MainActivity.class).setup();
        // peek leaves the intent in place for getNextStartedActivity below.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginByWeChatUI.class.getName(), login.getComponent().getClassName());
        // NEW_TASK is what IntentUtil adds when it starts a screen from a non-screen context.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("device", Context.MODE_PRIVATE)
                .getBoolean("token_expired", false));
    }

    @Test
    public void requestsCarrySignedCommonParameters() throws Exception {
        logIn();
        AtomicReference<Request> sent = new AtomicReference<>();
        String url = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "Common/Common/getDicInfoByKey?key=withdrawalPriceChoice";
        // BetaInterceptor runs as an application interceptor and the capturing one as a network
        // interceptor, so the request captured is the one actually sent, after the parameters and
        // header have been added.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BetaInterceptor(true))
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        String answer = client.newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(answer, answer.startsWith("{\"Status\":200"));
        HttpUrl signed = sent.get().url();
        assertEquals("70", signed.queryParameter("appid"));
        assertEquals("jibu", signed.queryParameter("apptype"));
        assertEquals(DeviceUtil.deviceId(), signed.queryParameter("deviceid"));
        assertEquals("official", signed.queryParameter("channel"));
        // Only the hash's length is checked, since its value depends on the other parameters.
        assertEquals(32, signed.queryParameter("hash").length());
        assertEquals("Bearer " + DeviceUtil.token(), sent.get().header("Authorization"));

        // Changes deviceid after BetaInterceptor has signed the request, and the server's "hash
        // mismatch" answer shows that the hash covers deviceid.
        OkHttpClient tampering = new OkHttpClient.Builder().addInterceptor(new BetaInterceptor(true))
                .addNetworkInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().setQueryParameter("deviceid", "another-device").build()).build()))
                .build();
        answer = tampering.newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(answer, answer.contains("\"ErrorMsg\":\"hash mismatch\""));
    }

    @Test
    public void offlineAnswersComeFromCache() throws Exception {
        logIn();
        // The online load writes the cache entry for the price request that the offline screen
        // repeats.
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> withdrawalPrice(online) != 0);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app counts as offline from here on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> withdrawalPrice(offline) != 0);
        // The same price as online, so it came from the cache, while the toast still reports the
        // network failure.
        assertEquals(30, withdrawalPrice(offline));
        assertEquals(ErrorCode.NETWORK_ERR_TOAST, ShadowToast.getTextOfLatestToast());

        AtomicReference<Throwable> error = new AtomicReference<>();
        // A key never asked for has nothing cached, so offline it must end in onError, which is
        // overridden here to capture the error.
        XtmHttp.INSTANCE.toSubscribe(App.xtmService().getDicInfoByKey("neverAskedFor"),
                new XtmObserver<DicInfoByKeyBean>(offline, false) {
                    @Override
                    public void onError(Throwable e) {
                        error.set(e);
                    }
                }, 0);
        idleUntil(() -> error.get() != null);
    }

    @Test
    public void requestsAtTheSameTimeAreCachedUnderTheirOwnUrls() throws Exception {
        logIn();
        String prices = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "Common/Common/getDicInfoByKey?key=withdrawalPriceChoice";
        String other = prices.replace("withdrawalPriceChoice", "another");
        // Each future fails after 10 seconds, so a hang becomes a failed join instead of a stuck
        // test.
        CompletableFuture<Void> pricesStarted = new CompletableFuture<Void>().orTimeout(10, TimeUnit.SECONDS);
        CompletableFuture<Void> otherStarted = new CompletableFuture<Void>().orTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BetaInterceptor(true))
                .addInterceptor(chain -> {
                    if (chain.request().url().toString().contains("another")) {
                        otherStarted.complete(null);
                    } else {
                        pricesStarted.complete(null);
                        // Holds the prices request until the other request has entered the chain.
                        // This interceptor runs after BetaInterceptor, so both calls are inside
                        // BetaInterceptor's handling at once.
                        otherStarted.join();
                    }
                    return chain.proceed(chain.request());
                }).build();
        AtomicReference<String> pricesAnswer = new AtomicReference<>();
        Thread first = new Thread(() -> {
            try {
                pricesAnswer.set(client.newCall(new Request.Builder().url(prices).build()).execute().body().string());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        first.start();
        // Sends the other request only once the prices request is waiting, so the overlap happens
        // whatever the thread scheduling.
        pricesStarted.join();
        client.newCall(new Request.Builder().url(other).build()).execute().body().string();
        first.join();

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String cached = client.newCall(new Request.Builder().url(prices).build()).execute().body().string();
        // The cached body must be the online body with isCache true added before its last brace,
        // so {"Status":200,...} becomes {"Status":200,...,"isCache":true}. An answer mixed up with
        // the other URL fails here.
        assertEquals(pricesAnswer.get().replaceFirst("}$", ",\"isCache\":true}"), cached);
    }

    @Test
    public void exchangeAnswerKeepsItsResult() throws Exception {
        // Type argument 0 of exchangeCash's return type is the Response type that Retrofit's Gson
        // converter must produce for this call.
        Type answer = ((ParameterizedType) XtmService.class.getMethod("exchangeCash").getGenericReturnType())
                .getActualTypeArguments()[0];
        Response<?> parsed = (Response<?>) GsonConverterFactory.create().responseBodyConverter(answer, null, null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), "{\"Status\":200,\"Result\":{\"cash\":\"1.00\"}}"));
        // The body is parsed by the same converter factory App uses, and the check is that Result
        // comes back filled.
        assertNotNull(parsed.Result);
    }

    @Test
    public void onlyLiveAnswersSetTheTimeOffset() {
        // Built but not created, since the observer needs only a screen object and no request is
        // sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        XtmObserver<Object> observer = new XtmObserver<Object>(main, false) {
        };
        Response<Object> live = new Response<>();
        live.Status = ErrorCode.SUCCESS;
        // ServerTime one minute ahead must give an offset above 59000 and at most 60000 ms, lower
        // only by the time until the observer reads its clock.
        live.ServerTime = System.currentTimeMillis() + 60_000;
        observer.onNext(live);
        long offset = DeviceUtil.getServiceTimeDiff();
        assertTrue("offset " + offset, offset > 59_000 && offset <= 60_000);

        Response<Object> cached = new Response<>();
        cached.Status = ErrorCode.SUCCESS;
        // A cached answer's ServerTime is 0 here, so applying it would make the offset about minus
        // the current time; it must stay as the live answer left it.
        cached.isCache = true;
        observer.onNext(cached);
        assertEquals(offset, DeviceUtil.getServiceTimeDiff());
        assertEquals(ErrorCode.NETWORK_ERR_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestEndsWithItsScreenAndWaitsForItsDelay() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create();
        PublishSubject<Response<Object>> answers = PublishSubject.create();
        List<Long> arrivals = new ArrayList<>();
        // 300 is the delay in milliseconds, and arrivals records when each answer reaches onNext.
        XtmHttp.INSTANCE.toSubscribe(answers, new XtmObserver<Object>(screen.get(), false) {
            @Override
            public void onNext(Response<Object> response) {
                arrivals.add(System.currentTimeMillis());
            }
        }, 300);
        // Emitting before anything subscribes would be lost, since a PublishSubject only delivers
        // to current observers.
        idleUntil(answers::hasObservers);
        long sentAt = System.currentTimeMillis();
        answers.onNext(new Response<>());
        idleUntil(() -> arrivals.size() == 1);
        assertTrue(arrivals.get(0) - sentAt >= 300);

        // Destroying emits BaseActivity's DESTROY event. The answer sent after it must never
        // arrive, and the subject must lose its observer.
        screen.destroy();
        answers.onNext(new Response<>());
        // Sleeps past the 300 ms delay and then drains the main looper, so a late delivery would
        // have been seen.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, arrivals.size());
        assertFalse(answers.hasObservers());
    }
}
