/*
 * Requests one page of city entries for a fixed state id when the screen is created, and only logs
 * the response. The request runs on the IO scheduler with callbacks on the main thread, and
 * nothing from the response is put on screen.
 */
package com.belbefen.life.lifeplusplus;

import android.os.Bundle;

import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.CommonCity;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonCityActivity extends BaseActivity {
    private int page;
    private int limit;
    private int stateid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_city);
        initdata();
        getCommonCity();
    }

    /**
     * These values must be set before getCommonCity runs. Otherwise the int fields would still be
     * 0 when they are passed to cityList: page 1, 20 entries, state id 60.
     */
    private void initdata() {
        page = 1;
        limit = 20;
        stateid = 60;
    }

    private void getCommonCity() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Subscriber<CommonData<CommonCity>> subscriber = new Subscriber<CommonData<CommonCity>>() {
            @Override
            public void onCompleted() {
                LogUtil.e("同城页", "完毕");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the user sees no feedback.
                LogUtil.e("同城页", "错误" + e.getMessage());
            }

            @Override
            public void onNext(CommonData<CommonCity> commonCityCommonData) {
                // Both the response and its data are checked for null before toString is called,
                // so an empty body is skipped silently instead of throwing.
                if (commonCityCommonData != null && commonCityCommonData.getData() != null) {
                    LogUtil.e("同城页", commonCityCommonData.getData().toString());
                }
            }
        };
        myservice.cityList(page, limit, stateid).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber);
    }
}
