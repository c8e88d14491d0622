/*
 * Drives the discovery page: a recommended list and a featured grid inside a pull-to-refresh
 * scroll view, both filled from one request. onCreateView binds the views and refresh listener in
 * init, creates the lists and adapters in initData, then calls getData, and a pull in either
 * direction calls getData again. The response arrives on the main thread, where handlerData
 * replaces both lists and ends the refresh. Tapping an item opens DynamicDetailActivity with that
 * item's id. Only recommended items are opened for a result, and a result of 1 triggers a reload.
 */
package com.belbefen.life.lifeplusplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belbefen.life.lifeplusplus.DynamicDetailActivity;
import com.belbefen.life.lifeplusplus.R;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.customview.MyGridView;
import com.belbefen.life.lifeplusplus.customview.MyListView;
import com.belbefen.life.lifeplusplus.entity.Cream;
import com.belbefen.life.lifeplusplus.entity.Discovery;
import com.belbefen.life.lifeplusplus.entity.Recommend;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe 发现页面
 */

public class DiscoveryFragment extends Fragment implements AdapterView.OnItemClickListener {
    private MyListView mlv_discovery_recommend;
    private MyGridView mgv_discovery_cream;
    /**
     * Each list is shared by reference with its adapter and refilled in place by handlerData.
     */
    private List<Recommend> recommends;
    private List<Cream> creams;
    private CommUseAdapter<Recommend> radapter;
    private CommUseAdapter<Cream> cadapter;
    private PullToRefreshScrollView prsv_discovery;
    /**
     * One flag guards both views, so a tap in either blocks taps in both for 500 ms.
     */
    private boolean isClicked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discovery, null);
        init(v);
        initData();
        getData();
        return v;
    }

    private void getData() {
        //获取发现页面的信息
        getDiscovery();
    }

    private void initData() {
        recommends = new ArrayList<>();
        radapter = new CommUseAdapter<>(getActivity(), recommends, 1);
        mlv_discovery_recommend.setAdapter(radapter);
        //精华
        creams = new ArrayList<>();
        // The grid's adapter gets the application context, while the list's adapter gets the
        // activity.
        cadapter = new CommUseAdapter<>(LifeApplication.mInstance.getApplicationContext(), creams, 1);
        mgv_discovery_cream.setAdapter(cadapter);
    }

    private void init(View v) {
        mlv_discovery_recommend = (MyListView) v.findViewById(R.id.mlv_discovery_recommend);
        mlv_discovery_recommend.setOnItemClickListener(this);
        mlv_discovery_recommend.requestFocus();
        mgv_discovery_cream = (MyGridView) v.findViewById(R.id.mgv_discovery_cream);
        mgv_discovery_cream.setOnItemClickListener(this);
        //刷新
        prsv_discovery = (PullToRefreshScrollView) v.findViewById(R.id.prsv_discovery);
        // Both pull directions run the same full reload; there is no paging.
        prsv_discovery.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }
        });
    }

    private void getDiscovery() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        // The request runs on an io thread and the callbacks run on the main thread, since they
        // touch views.
        myservice.getDiscovey().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonData<Discovery>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.e("发现页", "完毕");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("发现页", "错误" + e.getMessage());
                        // Ending the refresh here stops the indicator from spinning after a failed
                        // request.
                        prsv_discovery.onRefreshComplete();
                    }

                    @Override
                    public void onNext(CommonData<Discovery> discoveryCommonData) {
                        LogUtil.e("发现页", String.valueOf(discoveryCommonData.getData()));
                        // Every response goes to handlerData, which checks the code itself.
                        handlerData(discoveryCommonData);
                    }
                });
    }

    private void handlerData(CommonData<Discovery> discoveryCommonData) {
        if (discoveryCommonData != null) {
            // Only code 1 is applied; any other code only ends the pull-to-refresh indicator.
            if (discoveryCommonData.getCode() != 1) {
                prsv_discovery.onRefreshComplete();
                return;
            } else {
                Discovery dicovery = discoveryCommonData.getData();
                if (dicovery != null) {
                    List<Recommend> temp = dicovery.getTuijian();
                    // A null tuijian or jinghua list leaves its view as it was, and an empty one
                    // clears it; each list is checked on its own.
                    if (temp != null) {
                        recommends.clear();
                        recommends.addAll(temp);
                        radapter.notifyDataSetChanged();
                    }
                    List<Cream> tempCreams = dicovery.getJinghua();
                    if (tempCreams != null) {
                        creams.clear();
                        creams.addAll(tempCreams);
                        cadapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Reached after a code 1 response or a null response, so each path ends the refresh once.
        prsv_discovery.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.e("动态", position);
        // Both views share this listener, so the parent's id tells which one was tapped.
        switch (parent.getId()) {
            case R.id.mlv_discovery_recommend:
                //推荐
                if (!isClicked) {
                    isClicked = true;
                    // Request code 0 is what onActivityResult checks before reloading.
                    startActivityForResult(new Intent(LifeApplication.mInstance.getApplicationContext(), DynamicDetailActivity.class).putExtra("AMIC_ID", recommends.get(position).getId()), 0);
                    // Same 500 ms reset as the other branch, each on its own single-use scheduler
                    // thread.
                    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                    executor.shutdown();
                }
                break;
            case R.id.mgv_discovery_cream:
                //精华
                if (!isClicked) {
                    isClicked = true;
                    // Opened without a result, so returning from a featured item does not reload
                    // the page.
                    startActivity(new Intent(LifeApplication.mInstance.getApplicationContext(), DynamicDetailActivity.class).putExtra("AMIC_ID", creams.get(position).getId()));
                    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                    executor.schedule(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                    executor.shutdown();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 1 from request 0 reloads; cancelled or other results are ignored.
        if (requestCode == 0 && resultCode == 1) {
            //详情页返回结果为1时刷新数据
            getData();
        }
    }
}
