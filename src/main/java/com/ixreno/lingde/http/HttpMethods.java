/*
 * Client for the server's HTTP API: one lazily built Retrofit service on a logging OkHttp client,
 * plus one method per endpoint. Every endpoint method passes the same CommonUtils device values to
 * the service, adds the static TOKEN except in register, login and getToken, and unwraps
 * HttpResult to its data with HttpResultFunc. All but getToken then hand the result to
 * toSubscribe, which runs the request on the io scheduler and delivers results to the caller's
 * Subscriber on the Android main thread. TOKEN and RETOKEN are shared static strings read at call
 * time, so they must be set before authenticated calls.
 */
package com.ixreno.lingde.http;

import com.ixreno.lingde.been.MessageBeen;
import com.ixreno.lingde.http.entity.DeviceListResponse;
import com.ixreno.lingde.http.entity.DeviceOnlineResponse;
import com.ixreno.lingde.http.entity.DeviceSettingResponse;
import com.ixreno.lingde.http.entity.Empty;
import com.ixreno.lingde.http.entity.HistoryDetailResponse;
import com.ixreno.lingde.http.entity.HistoryListBeen;
import com.ixreno.lingde.http.entity.HttpResult;
import com.ixreno.lingde.http.entity.LoginResponse;
import com.ixreno.lingde.http.entity.LushuAddResponse;
import com.ixreno.lingde.http.entity.LushuListResponse;
import com.ixreno.lingde.http.entity.RefreshBeen;
import com.ixreno.lingde.http.entity.RegisterResponse;
import com.ixreno.lingde.http.entity.UserDetailResponse;
import com.ixreno.lingde.http.entity.UserResponse;
import com.ixreno.lingde.http.response.ResponseConvertFactory;
import com.ixreno.lingde.utils.CommonUtils;
import com.ixreno.lingde.utils.LogUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethods {
    /**
     * Read once when the class loads: the lingde.server system property if set, otherwise the
     * built-in default, so setting the property later has no effect. Retrofit rejects a base URL
     * whose path does not end in '/', so an override must end with one, as the default does.
     */
    public static final String BASE_URL = System.getProperty("lingde.server", "http://203.0.113.10:9080/api/");


    /**
     * Seconds; used only as the connect timeout below, so read and write timeouts keep OkHttp's
     * own defaults.
     */
    private static final int DEFAULT_TIMEOUT = 10;/*超时时间*/
    private Retrofit retrofit;
    private HttpService service;
    /**
     * Refresh token sent only by getToken; public and mutable, and empty until some caller assigns
     * it.
     */
    public static String RETOKEN = "";
    /**
     * Access token read afresh on each authenticated call, so a new value applies from the next
     * request on; App.exit skips its offline report while it is empty.
     */
    public static String TOKEN = "";

    /**
     * Private, so the only instance is the one SingletonHolder creates; the client, converter,
     * call adapter and base URL are wired here once for the life of the process.
     */
    private HttpMethods() {
        //自定义Log拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every log line OkHttp produces goes to LogUtil with this fixed prefix.
                LogUtil.i("OkHttp====Message:" + message);
            }
        });
        //只记录请求行和响应状态，不记录含令牌和密码的请求头与请求体
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //手动创建一个OkHttpClient,并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Added as an application interceptor, so each call is logged once as the app sees it, not
        // once per redirect or network retry.
        OkHttpClient client = builder.addInterceptor(interceptor).build();

        // ResponseConvertFactory turns response bodies into the declared types, and the RxJava
        // adapter makes each HttpService method return an Observable; nothing is sent until that
        // Observable is subscribed.
        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(ResponseConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        // Retrofit generates the HttpService implementation from its annotated interface, and
        // every endpoint below goes through this one object.
        service = retrofit.create(HttpService.class);
    }

    /**
     * The instance is built only when SingletonHolder's class initializes on the first call, and
     * the JVM runs that initialization once even if several threads call at the same moment.
     */
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    /**
     * Passes on only getData() and drops the wrapper; nothing else in HttpResult is checked here.
     * RxJava 1 allows null items, so a null data field reaches onNext as null.
     */
    private class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
        @Override
        public T call(HttpResult<T> httpResult) {
            return httpResult.getData();
        }
    }

    /**
     * subscribeOn(io) runs the request, and the map applied before this call, on an io thread.
     * observeOn(mainThread) moves onNext, onError and onCompleted to the Android main thread, so
     * subscribers may update views. Unsubscribing also happens on io, and subscribing here is what
     * starts the request.
     */
    private <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Unlike the calls below it, this sends no TOKEN; the caller-built body is forwarded
     * unchanged.
     */
    public void register(Subscriber<RegisterResponse> subscriber, RequestBody body) {
        Observable<RegisterResponse> observable = service.register(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), body)
                .map(new HttpResultFunc<RegisterResponse>());

        toSubscribe(observable, subscriber);
    }

    /**
     * Also sends no TOKEN, and this class stores nothing from the LoginResponse, so TOKEN and
     * RETOKEN keep their old values until some caller assigns them.
     */
    public void login(Subscriber<LoginResponse> subscriber, RequestBody body) {
        Observable<LoginResponse> observable = service.login(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), body)
                .map(new HttpResultFunc<LoginResponse>());

        toSubscribe(observable, subscriber);
    }

    /**
     * Takes no body: only the device values and the current TOKEN go to the service.
     */
    public void getUserInfo(Subscriber<UserResponse> subscriber) {
        Observable<UserResponse> observable = service.getUserInfo(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<UserResponse>());

        toSubscribe(observable, subscriber);
    }

    /**
     * The caller builds the body, and it is forwarded unchanged together with the current TOKEN.
     */
    public void getHistoryList(Subscriber<HistoryListBeen> subscriber, RequestBody body) {
        Observable<HistoryListBeen> observable = service.getHistoryList(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<HistoryListBeen>());

        toSubscribe(observable, subscriber);
    }

    /**
     * The record id goes to the service ahead of the device values, in the same order the id-based
     * lushu calls below use.
     */
    public void getHistoryDetail(Subscriber<HistoryDetailResponse> subscriber, int id) {
        Observable<HistoryDetailResponse> observable = service.getHistoryInfo(id, CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<HistoryDetailResponse>());

        toSubscribe(observable, subscriber);
    }

    public void getMessageInfo(Subscriber<MessageBeen> subscriber, RequestBody body) {
        Observable<MessageBeen> observable = service.getMessage(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<MessageBeen>());

        toSubscribe(observable, subscriber);
    }

    public void getUserDetailInfo(Subscriber<UserDetailResponse> subscriber) {
        Observable<UserDetailResponse> observable = service.getUserDetailInfo(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<UserDetailResponse>());

        toSubscribe(observable, subscriber);
    }

    //修改用户信息
    public void modifyUserInfo(Subscriber<Empty> subscriber, RequestBody body) {
        // The body is forwarded unchanged; the data delivered is Empty, so subscribers learn only
        // success or failure.
        Observable<Empty> observable = service.modifyUserInfo(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);
    }

    //修改密码
    public void detailPwd(Subscriber<Empty> subscriber, RequestBody body) {
        Observable<Empty> observable = service.detailPwd(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);
    }

    //修改头像
    public void detailHead(Subscriber<String> subscriber, MultipartBody body) {
        // Takes a MultipartBody, unlike the RequestBody calls, and its unwrapped data arrives as a
        // plain String rather than an entity.
        Observable<String> observable = service.detailHead(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<String>());

        toSubscribe(observable, subscriber);

    }

    //上传设备
    public void uploadDevice(Subscriber<DeviceOnlineResponse> subscriber, RequestBody body) {
        // Delivers a DeviceOnlineResponse, while its counterpart uploadDeviceOff below delivers
        // only Empty.
        Observable<DeviceOnlineResponse> observable = service.upLoadDevice(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<DeviceOnlineResponse>());

        toSubscribe(observable, subscriber);

    }

    //取消上传设备
    public void uploadDeviceOff(Subscriber<Empty> subscriber, RequestBody body) {
        Observable<Empty> observable = service.upLoadDeviceOff(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }

    //获取设备列表
    public void getDeviceList(Subscriber<List<DeviceListResponse>> subscriber) {
        // Delivers the whole list, but this method does not store it, so any call to
        // App.setDeviceList is up to the subscriber.
        Observable<List<DeviceListResponse>> observable = service.getDeviceList(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<List<DeviceListResponse>>());

        toSubscribe(observable, subscriber);

    }

    //获取设备设置项
    public void getDeviceSetting(Subscriber<DeviceSettingResponse> subscriber, RequestBody body) {
        // Reading and saving settings, as in saveDeviceSetting below, both deliver a
        // DeviceSettingResponse.
        Observable<DeviceSettingResponse> observable = service.getDeviceSetting(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<DeviceSettingResponse>());

        toSubscribe(observable, subscriber);
    }

    //保存设备设置
    public void saveDeviceSetting(Subscriber<DeviceSettingResponse> subscriber, RequestBody body) {
        Observable<DeviceSettingResponse> observable = service.saveDeviceSetting(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<DeviceSettingResponse>());

        toSubscribe(observable, subscriber);

    }

    //上传故障信息
    public void saveFaultInfo(Subscriber<Empty> subscriber, RequestBody body) {
        Observable<Empty> observable = service.saveFault(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }

    //上传骑行记录
    public void saveRide(Subscriber<Empty> subscriber, MultipartBody body) {
        // Ride data is sent as a MultipartBody, so the caller must build the parts; the data
        // delivered is Empty.
        Observable<Empty> observable = service.saveRideInfo(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }

    //获取陆书列表
    public void getLushuList(Subscriber<LushuListResponse> subscriber, RequestBody body) {
        // Delivers the list wrapper, while getLushuById below delivers the nested LushuModel for a
        // single entry.
        Observable<LushuListResponse> observable = service.getLushuList(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<LushuListResponse>());

        toSubscribe(observable, subscriber);

    }

    //添加陆书
    public void addLushu(Subscriber<LushuAddResponse> subscriber, MultipartBody body) {
        // Multipart like saveRide, but its data is a LushuAddResponse rather than Empty.
        Observable<LushuAddResponse> observable = service.addLushu(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<LushuAddResponse>());

        toSubscribe(observable, subscriber);

    }

    //删除陆书
    public void deleteLushuById(Subscriber<Empty> subscriber, int id) {
        // Takes only the id and no body; the id is passed to the service before the device values.
        Observable<Empty> observable = service.deleteLushuById(id, CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }

    //获取陆书详情
    public void getLushuById(Subscriber<LushuListResponse.LushuModel> subscriber, int id) {
        Observable<LushuListResponse.LushuModel> observable = service.getLushuById(id, CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN)
                .map(new HttpResultFunc<LushuListResponse.LushuModel>());

        toSubscribe(observable, subscriber);

    }

    //修改陆书
    public void updateLushu(Subscriber<Empty> subscriber, int id, MultipartBody body) {
        // The only call taking both an id and a body: the id goes first and the multipart body
        // last, after TOKEN.
        Observable<Empty> observable = service.updateLushu(id, CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);
    }

    public void modifyMonthPlan(Subscriber<Empty> subscriber, RequestBody body) {
        // Same pattern as modifyUserInfo: the body is forwarded with TOKEN and only Empty comes
        // back.
        Observable<Empty> observable = service.modifyMonthPlan(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }

    //获取token值
    public Observable<RefreshBeen> getToken() {
        // Sends RETOKEN in the position where other calls send TOKEN, and returns the mapped
        // Observable without toSubscribe. No scheduler is set, and nothing runs until the caller
        // subscribes on threads of its choosing.
        return service.getToken(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), RETOKEN)
                .map(new HttpResultFunc<RefreshBeen>());

    }

    //忘记密码
    public void resetpass(Subscriber<Empty> subscriber, RequestBody body) {
        // Still sends the current TOKEN, which is the empty string until some caller assigns it;
        // the body is forwarded unchanged.
        Observable<Empty> observable = service.resetpass(CommonUtils.getDeviceId(), CommonUtils.getOs(),
                CommonUtils.getOsVersion(), CommonUtils.getAppVersion(), TOKEN, body)
                .map(new HttpResultFunc<Empty>());

        toSubscribe(observable, subscriber);

    }
}
