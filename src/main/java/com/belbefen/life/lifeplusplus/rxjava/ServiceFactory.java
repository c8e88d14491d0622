/*
 * Builds one Retrofit client, when the class is first used, that turns service interfaces into
 * calls returning RxJava observables with Gson-decoded bodies; callers take the shared instance
 * and ask it for each interface they need.
 */
package com.belbefen.life.lifeplusplus.rxjava;

import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.utils.SharePrefrenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the server at R.string.base_url; every request carries the stored token in the "token" header.
 */
public class ServiceFactory {
    /**
     * Created during class initialization, so LifeApplication.mInstance must already be set before
     * anything touches this class, because the constructor reads it.
     */
    private static final ServiceFactory INSTANCE = new ServiceFactory();
    private final Retrofit retrofit;

    private ServiceFactory() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token is read again on each request, so a login or logout takes effect
                // without rebuilding the client; with no token stored the header is an empty
                // string.
                return chain.proceed(chain.request().newBuilder()
                        .header("token", String.valueOf(SharePrefrenceUtil.getParam(LifeApplication.mInstance, "token", ""))).build());
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(LifeApplication.mInstance.getString(R.string.base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
