/*
 * Declares the app server's endpoints for Retrofit: each method maps to one path, sends its
 * arguments as query parameters on GETs or form fields on form-encoded POSTs, and emits the
 * response wrapped in CommonData, whose code tells success from failure. Callers subscribe to the
 * returned Observable; the request runs only on subscription, as with Retrofit's RxJava adapter.
 */
package com.belbefen.life.lifeplusplus.rxjava;

import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.AppVersion;
import com.belbefen.life.lifeplusplus.entity.CommonCity;
import com.belbefen.life.lifeplusplus.entity.DiscussList;
import com.belbefen.life.lifeplusplus.entity.Discovery;
import com.belbefen.life.lifeplusplus.entity.DynamicDetail;
import com.belbefen.life.lifeplusplus.entity.FirstPage;
import com.belbefen.life.lifeplusplus.entity.Mine;
import com.belbefen.life.lifeplusplus.entity.PlanList;
import com.belbefen.life.lifeplusplus.entity.SitLongKnowgle;
import com.belbefen.life.lifeplusplus.entity.User;
import com.belbefen.life.lifeplusplus.entity.VedioDown;
import com.belbefen.life.lifeplusplus.entity.VedioDtail;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app server's calls. Paths are relative to base_url; the "token" header is added by
 * ServiceFactory. Calls that change state are POSTs.
 */
public interface RxGankService {

    @GET("api/version")
    Observable<CommonData<AppVersion>> getVersion();

    /**
     * A POST without FormUrlEncoded, so no body fields are sent.
     */
    @POST("api/logout")
    Observable<CommonData<User>> loginOut();

    /**
     * Sends page, limit and type as query parameters, e.g. ?page=1&limit=10&type=0.
     */
    @GET("api/plans")
    Observable<CommonData<PlanList>> getPlans(@Query("page") int page, @Query("limit") int limit, @Query("type") int type);

    /**
     * Returns one page of the cities under the given stateid.
     */
    @GET("api/cities")
    Observable<CommonData<CommonCity>> cityList(@Query("page") int page, @Query("limit") int limit, @Query("stateid") int stateid);

    @GET("api/user")
    Observable<CommonData<Mine>> userPage(@Query("user_id") int user_id);

    @GET("api/firstpage")
    Observable<CommonData<FirstPage>> firstPageInfo(@Query("page") int page, @Query("limit") int limit);

    @GET("api/discovery")
    Observable<CommonData<Discovery>> getDiscovey();

    /**
     * Comments for one dynamic, paged by page and limit.
     */
    @GET("api/discusses")
    Observable<CommonData<DiscussList>> getDiscussList(@Query("page") int page, @Query("limit") int limit, @Query("amic_id") int amic_id);

    @GET("api/amic")
    Observable<CommonData<DynamicDetail>> getamicDetail(@Query("amic_id") int amic_id);

    /**
     * Form-encoded, so amic_id travels in the request body, not the URL.
     */
    @FormUrlEncoded
    @POST("api/amic/delete")
    Observable<CommonData<String>> deleleDynamic(@Field("amic_id") int amic_id);

    /**
     * Sends the comment text as a form field; Retrofit form-encodes it, so spaces and other
     * characters are escaped.
     */
    @FormUrlEncoded
    @POST("api/discuss")
    Observable<CommonData<String>> sendDiscuss(@Field("amic_id") int amic_id, @Field("content") String content);

    @FormUrlEncoded
    @POST("api/praise")
    Observable<CommonData<String>> praise(@Field("amic_id") int amic_id);

    /**
     * The field name here is userid, unlike user_id in userPage.
     */
    @FormUrlEncoded
    @POST("api/focus")
    Observable<CommonData<String>> focus(@Field("userid") int userid);

    @GET("api/vedio")
    Observable<CommonData<VedioDtail>> getVedioDetail(@Query("vedio_id") int vedio_id);

    /**
     * Takes the same vedio_id as getVedioDetail but has a separate path and result type.
     */
    @GET("api/vedio/parts")
    Observable<CommonData<VedioDown>> getVedioParts(@Query("vedio_id") int vedio_id);

    @FormUrlEncoded
    @POST("api/plan/collect")
    Observable<CommonData<String>> collectActivity(@Field("vedio_id") int vedio_id);

    @FormUrlEncoded
    @POST("api/plan/start")
    Observable<CommonData<String>> startActivitys(@Field("vedio_id") int vedio_id);

    @GET("api/tip")
    Observable<CommonData<SitLongKnowgle>> randTip();

    @FormUrlEncoded
    @POST("api/plan/delete")
    Observable<CommonData<String>> deleteExecise(@Field("vedio_id") int vedio_id);

    /**
     * Posts completion of a plan video by vedio_id as a form field.
     */
    @FormUrlEncoded
    @POST("api/plan/complete")
    Observable<CommonData<String>> activityCompleted(@Field("vedio_id") int vedio_id);
}
