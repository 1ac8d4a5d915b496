/*
 * Declares the client's remote API as a Retrofit interface. Each method maps to one server path
 * and returns an RxJava Observable of an HttpResult, which wraps the typed payload. Every call
 * sends the same four identity headers: deviceid, os, os-version and app-version. All calls except
 * login and register also send the X-Authorization token, so they depend on a token obtained
 * beforehand, and getToken (auth/token) is the refresh call. JSON endpoints take a caller-built
 * RequestBody under a fixed JSON content type, while the avatar, cycling-save and s/plan
 * create/update calls take a MultipartBody instead.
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

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the interface holds no
 * code of its own. Returning Observable needs an RxJava call adapter on the Retrofit instance, and
 * each returned Observable sends its request when it is subscribed. The type argument of
 * HttpResult decides which entity the reply's data is bound to, as with Empty for calls whose data
 * is null, like the JSON sample beside Empty. A path parameter is substituted into the relative
 * URL, so getHistoryInfo(42, ...) requests s/cycling/history/42. Retrofit leaves out a header
 * whose argument is null instead of sending it empty.
 */
public interface HttpService {
    //登录
    @Headers("Content-Type:application/json")
    @POST("auth/login")
    Observable<HttpResult<LoginResponse>> login(@Header("deviceid") String deviceid,
                                                @Header("os") String os,
                                                @Header("os-version") String os_version,
                                                @Header("app-version") String app_version,
                                                @Body RequestBody body);
    @Headers("Content-Type:application/json")
    @POST("s/user")
    Observable<HttpResult<UserResponse>> getUserInfo(@Header("deviceid") String deviceid,
                                                @Header("os") String os,
                                                @Header("os-version") String os_version,
                                                @Header("app-version") String app_version,
                                                @Header("X-Authorization") String token);

    /**
     * This is the same bodiless POST as getUserInfo, but it binds data to UserDetailResponse
     * rather than UserResponse, so the two s/user calls yield different shapes. Binding a reply to
     * the wrong entity leaves every unmatched field at its default.
     */
    @Headers("Content-Type:application/json")
    @POST("s/user/profile")
    Observable<HttpResult<UserDetailResponse>> getUserDetailInfo(@Header("deviceid") String deviceid,
                                                @Header("os") String os,
                                                @Header("os-version") String os_version,
                                                @Header("app-version") String app_version,
                                                @Header("X-Authorization") String token);

    @Headers("Content-Type:application/json")
    @POST("s/user/modify")
    Observable<HttpResult<Empty>> modifyUserInfo(@Header("deviceid") String deviceid,
                                                      @Header("os") String os,
                                                      @Header("os-version") String os_version,
                                                      @Header("app-version") String app_version,
                                                      @Header("X-Authorization") String token,
                                                      @Body RequestBody body);

    /**
     * Returns HttpResult<Empty>, so a successful call hands back no updated values. A caller that
     * displays the new plan must keep its own copy or call getUserDetailInfo again, whose
     * monthPlan field is a double.
     */
    @Headers("Content-Type:application/json")
    @POST("s/user/modify_month_plan")
    Observable<HttpResult<Empty>> modifyMonthPlan(@Header("deviceid") String deviceid,
                                                 @Header("os") String os,
                                                 @Header("os-version") String os_version,
                                                 @Header("app-version") String app_version,
                                                 @Header("X-Authorization") String token,
                                                 @Body RequestBody body);

    //注册
    @Headers("Content-Type:application/json")
    @POST("register")
    Observable<HttpResult<RegisterResponse>> register(@Header("deviceid") String deviceid,
                                                 @Header("os") String os,
                                                 @Header("os-version") String os_version,
                                                 @Header("app-version") String app_version,
                                                 @Body RequestBody body);

    //重置密码
    @Headers("Content-Type:application/json")
    @POST("resetpass")
    Observable<HttpResult<Empty>> resetpass(@Header("deviceid") String deviceid,
                                                 @Header("os") String os,
                                                 @Header("os-version") String os_version,
                                                 @Header("app-version") String app_version,
                                                 @Header("X-Authorization") String token,
                                                  @Body RequestBody body);

    //上报设备信息
    @Headers("Content-Type:application/json")
    @POST("s/device/online")
    Observable<HttpResult<DeviceOnlineResponse>> upLoadDevice(@Header("deviceid") String deviceid,
                                            @Header("os") String os,
                                            @Header("os-version") String os_version,
                                            @Header("app-version") String app_version,
                                            @Header("X-Authorization") String token,
                                            @Body RequestBody body);

    //上报设备下线状态
    @Headers("Content-Type:application/json")
    @POST("s/device/offline")
    Observable<HttpResult<Empty>> upLoadDeviceOff(@Header("deviceid") String deviceid,
                                                 @Header("os") String os,
                                                 @Header("os-version") String os_version,
                                                 @Header("app-version") String app_version,
                                                 @Header("X-Authorization") String token,
                                                 @Body RequestBody body);

    //请求刷新token
    @GET("auth/token")
    @Headers("Content-Type:application/json")
    Observable<HttpResult<RefreshBeen>> getToken(@Header("deviceid") String deviceid,
                                                     @Header("os") String os,
                                                     @Header("os-version") String os_version,
                                                     @Header("app-version") String app_version,
                                                     @Header("X-Authorization") String token);

    //请求设备列表
    @Headers("Content-Type:application/json")
    @POST("s/device")
    Observable<HttpResult<List<DeviceListResponse>>> getDeviceList(@Header("deviceid") String deviceid,
                                                @Header("os") String os,
                                                @Header("os-version") String os_version,
                                                @Header("app-version") String app_version,
                                                @Header("X-Authorization") String token);

    //请求骑行历史记录
    @Headers("Content-Type:application/json")
    @POST("s/cycling/history")
    Observable<HttpResult<HistoryListBeen>> getHistoryList(@Header("deviceid") String deviceid,
                                                        @Header("os") String os,
                                                        @Header("os-version") String os_version,
                                                        @Header("app-version") String app_version,
                                                        @Header("X-Authorization") String token,
                                                        @Body RequestBody body);

    //请求骑行历史记录详情
    @Headers("Content-Type:application/json")
    @POST("s/cycling/history/{id}")
    Observable<HttpResult<HistoryDetailResponse>> getHistoryInfo(@Path("id") int id,
                                                        @Header("deviceid") String deviceid,
                                                        @Header("os") String os,
                                                        @Header("os-version") String os_version,
                                                        @Header("app-version") String app_version,
                                                        @Header("X-Authorization") String token);

    //请求设备设置参数
    @Headers("Content-Type:application/json")
    @POST("s/device/settings")
    Observable<HttpResult<DeviceSettingResponse>> getDeviceSetting(@Header("deviceid") String deviceid,
                                                                   @Header("os") String os,
                                                                   @Header("os-version") String os_version,
                                                                   @Header("app-version") String app_version,
                                                                   @Header("X-Authorization") String token,
                                                                   @Body RequestBody body);

    //保存设备设置参数
    @Headers("Content-Type:application/json")
    @POST("s/device/settings/save")
    Observable<HttpResult<DeviceSettingResponse>> saveDeviceSetting(@Header("deviceid") String deviceid,
                                                                   @Header("os") String os,
                                                                   @Header("os-version") String os_version,
                                                                   @Header("app-version") String app_version,
                                                                   @Header("X-Authorization") String token,
                                                                   @Body RequestBody body);

    //保存设备故障代码
    @Headers("Content-Type:application/json")
    @POST("s/device/fault/save")
    Observable<HttpResult<Empty>> saveFault(@Header("deviceid") String deviceid,
                                                @Header("os") String os,
                                                @Header("os-version") String os_version,
                                                @Header("app-version") String app_version,
                                                @Header("X-Authorization") String token,
                                                @Body RequestBody body);

    //消息列表
    @Headers("Content-Type:application/json")
    @POST("s/user/msg")
    Observable<HttpResult<MessageBeen>> getMessage(@Header("deviceid") String deviceid,
                                                    @Header("os") String os,
                                                    @Header("os-version") String os_version,
                                                    @Header("app-version") String app_version,
                                                    @Header("X-Authorization") String token,
                                                   @Body RequestBody body);

    //修改头像
    @POST("s/user/modify_avatar")
    Observable<HttpResult<String>> detailHead(@Header("deviceid") String deviceid,
                                            @Header("os") String os,
                                            @Header("os-version") String os_version,
                                            @Header("app-version") String app_version,
                                            @Header("X-Authorization") String token,
                                            @Body MultipartBody body);

    //修改密码
    @Headers("Content-Type:application/json")
    @POST("s/user/modify_password")
    Observable<HttpResult<Empty>> detailPwd(@Header("deviceid") String deviceid,
                                              @Header("os") String os,
                                              @Header("os-version") String os_version,
                                              @Header("app-version") String app_version,
                                              @Header("X-Authorization") String token,
                                              @Body RequestBody body);

    //保存骑行记录
    @POST("/s/cycling/save")
    Observable<HttpResult<Empty>> save(@Header("deviceid") String deviceid,
                                              @Header("os") String os,
                                              @Header("os-version") String os_version,
                                              @Header("app-version") String app_version,
                                              @Header("X-Authorization") String token,
                                              @Body MultipartBody body);

    //保存骑行信息
    @POST("s/cycling/save")
    Observable<HttpResult<Empty>> saveRideInfo(@Header("deviceid") String deviceid,
                                      @Header("os") String os,
                                      @Header("os-version") String os_version,
                                      @Header("app-version") String app_version,
                                      @Header("X-Authorization") String token,
                                      @Body MultipartBody body);

    //请求路书列表
    @Headers("Content-Type:application/json")
    @POST("s/plan/list")
    Observable<HttpResult<LushuListResponse>> getLushuList(@Header("deviceid") String deviceid,
                                                         @Header("os") String os,
                                                         @Header("os-version") String os_version,
                                                         @Header("app-version") String app_version,
                                                         @Header("X-Authorization") String token,
                                                         @Body RequestBody body);
    //请求路书详情
    @GET("s/plan/{id}")
    @Headers("Content-Type:application/json")
    Observable<HttpResult<LushuListResponse.LushuModel>> getLushuById(@Path("id") int id,
                                                                      @Header("deviceid") String deviceid,
                                                           @Header("os") String os,
                                                           @Header("os-version") String os_version,
                                                           @Header("app-version") String app_version,
                                                           @Header("X-Authorization") String token);
    //添加路书
    @POST("s/plan/create")
    Observable<HttpResult<LushuAddResponse>> addLushu(@Header("deviceid") String deviceid,
                                                      @Header("os") String os,
                                                      @Header("os-version") String os_version,
                                                      @Header("app-version") String app_version,
                                                      @Header("X-Authorization") String token,
                                                     @Body MultipartBody body);

    //修改路书
    @POST("s/plan/{id}/update")
    Observable<HttpResult<Empty>> updateLushu(@Path("id") int id,
                                              @Header("deviceid") String deviceid,
                                              @Header("os") String os,
                                              @Header("os-version") String os_version,
                                              @Header("app-version") String app_version,
                                              @Header("X-Authorization") String token,
                                                @Body MultipartBody body);

    //删除路书
    @Headers("Content-Type:application/json")
    @DELETE("s/plan/{id}")
    Observable<HttpResult<Empty>> deleteLushuById(@Path("id") int id,
                                                  @Header("deviceid") String deviceid,
                                                  @Header("os") String os,
                                                  @Header("os-version") String os_version,
                                                  @Header("app-version") String app_version,
                                                  @Header("X-Authorization") String token);
}
