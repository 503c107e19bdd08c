/*
 * Sends the SDK's signed request text to two POST endpoints and turns each answer into either the
 * text of its data object or an error. A request is posted on an io thread, the answer's envelope
 * is checked in map, and the subscriber is called on the Android main thread. Through
 * ProgressSubscriber, a failing code reaches the caller's onError as the server's msg. The service
 * is built once, so the base address is fixed at the first getInstance call.
 */
package com.EldaLio.remote.retrofit.util;

import com.EldaLio.config.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Posts the SDK's signed requests to the SDK server at AppConfig.BASE_URL. The server answers
 * {"code": 1, "msg": ..., "data": {...}} on success; any other code is a failure told by msg.
 */
public class RetrofitUtil {
    /**
     * Created lazily; getInstance is synchronized so that two threads cannot build two services.
     */
    private static RetrofitUtil instance;
    private final SdkService mService;

    /**
     * The paths are relative, so they resolve against BASE_URL, which must end in a slash.
     */
    interface SdkService {
        @POST("fuseLogin")
        Observable<String> fuseLogin(@Body String params);

        @POST("extraData")
        Observable<String> extraData(@Body String params);
    }

    /**
     * AppConfig.BASE_URL is read here only, so a later change to it has no effect once the
     * instance exists.
     */
    private RetrofitUtil() {
        mService = new Retrofit.Builder()
                .baseUrl(AppConfig.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(SdkService.class);
    }

    public static synchronized RetrofitUtil getInstance() {
        if (instance == null) {
            instance = new RetrofitUtil();
        }
        return instance;
    }

    public Subscription fuseLogin(String params, Subscriber<String> subscriber) {
        return toSubscribe(mService.fuseLogin(params), subscriber);
    }

    public Subscription extraData(String params, Subscriber<String> subscriber) {
        return toSubscribe(mService.extraData(params), subscriber);
    }

    /**
     * Posts off the main thread and answers on it, with the answer's data as JSON text.
     */
    private Subscription toSubscribe(Observable<String> request, Subscriber<String> subscriber) {
        // Runs on the io thread with the raw body text; an exception thrown here ends the stream
        // with onError, and onNext is skipped.
        return request.map(new Func1<String, String>() {
            @Override
            public String call(String body) {
                JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                // Any code other than 1, such as 0, becomes an error that carries the server's
                // msg.
                if (answer.get("code").getAsInt() != 1) {
                    throw new IllegalStateException(answer.get("msg").getAsString());
                }
                // The data element is written back out as JSON text; for
                // {"code":1,"msg":"ok","data":{"userCode":"7"}} the subscriber receives
                // {"userCode":"7"}.
                return answer.get("data").toString();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
