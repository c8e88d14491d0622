/*
 * Shows a pull-to-refresh list of plan videos fetched from a remote service, and opens a video
 * detail screen when a row is tapped. onCreate finds the views, then sets the request parameters
 * and binds the adapter to the planVedios list, then sends the first request. Each pull in either
 * direction repeats the same query. The request runs on an IO scheduler and its answer arrives on
 * the main thread, where handlerData replaces the list contents and ends the refresh animation.
 * page, limit and type are set only in initdata, so pulling up reloads the same page rather than
 * fetching the next one.
 */
package com.belbefen.life.lifeplusplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belbefen.life.lifeplusplus.application.LifeApplication;
import com.belbefen.life.lifeplusplus.commonadapter.CommUseAdapter;
import com.belbefen.life.lifeplusplus.commonentity.CommonData;
import com.belbefen.life.lifeplusplus.entity.PlanList;
import com.belbefen.life.lifeplusplus.entity.PlanVedio;
import com.belbefen.life.lifeplusplus.rxjava.RxGankService;
import com.belbefen.life.lifeplusplus.rxjava.ServiceFactory;
import com.belbefen.life.lifeplusplus.utils.LogUtil;
import com.belbefen.life.lifeplusplus.vedio.VedioDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllPlanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView plv_plan_list;
    private ImageButton ib_plan_edit;
    private List<PlanVedio> planVedios;
    private CommUseAdapter<PlanVedio> adapter;
    /**
     * Query arguments for getPlans: page number, page size and plan type, fixed in initdata before
     * the first request.
     */
    private int page;
    private int limit;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_plan);
        // initView must run before initdata, because initdata calls setAdapter on plv_plan_list,
        // which stays null until initView finds it.
        initView();
        initdata();
        getdata();
    }

    private void getdata() {
        getPlanVedios();
    }

    /**
     * 获取我的方案列表
     */
    private void getPlanVedios() {
        RxGankService myservice = ServiceFactory.getInstance().createService(RxGankService.class);
        Subscriber<CommonData<PlanList>> subscriber = new Subscriber<CommonData<PlanList>>() {
            @Override
            public void onCompleted() {
                LogUtil.e("我的方案", "完毕");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("我的方案", "错误" + e.getMessage());
                // The refresh is ended on failure too; otherwise the pull indicator would keep
                // spinning after a network error.
                plv_plan_list.onRefreshComplete();
            }

            @Override
            public void onNext(CommonData<PlanList> planlistCommonData) {
                LogUtil.e("我的方案", planlistCommonData.getData().toString());
                // 处理数据
                handlerData(planlistCommonData);
            }
        };
        // The work is subscribed on the IO scheduler and observed on the main thread, so
        // handlerData can touch the adapter and the views directly.
        myservice.getPlans(page, limit, type).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(subscriber);
    }

    /**
     * 处理数据
     */
    private void handlerData(CommonData<PlanList> planlistCommonData) {
        // Only a non-null response with code 1 and non-null data counts as success; anything else
        // leaves the current rows untouched.
        if (planlistCommonData != null && planlistCommonData.getCode() == 1 && planlistCommonData.getData() != null) {
            List<PlanVedio> temp = planlistCommonData.getData().getPlanList();
            if (temp != null) {
                // The rows are replaced in place on the same list object that was given to the
                // adapter in initdata. A response whose plan list is null keeps the old rows.
                planVedios.clear();
                planVedios.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }
        // This runs on every path, including rejected responses, so the pull gesture always
        // finishes.
        plv_plan_list.onRefreshComplete();
    }

    private void initdata() {
        page = 1;
        limit = 20;
        type = 0;
        planVedios = new ArrayList<>();
        adapter = new CommUseAdapter<PlanVedio>(this, planVedios, 1);
        plv_plan_list.setAdapter(adapter);
    }

    private void initView() {
        plv_plan_list = (PullToRefreshListView) findViewById(R.id.plv_plan_list);
        plv_plan_list.setOnItemClickListener(this);
        // BOTH enables pull-down and pull-up, and both are handled by the listener below.
        plv_plan_list.setMode(PullToRefreshBase.Mode.BOTH);
        // Pulling in either direction reloads the list, which each answer replaces.
        plv_plan_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getdata();
            }
        });
        ib_plan_edit = (ImageButton) findViewById(R.id.ib_plan_edit);
    }

    /**
     * The tapped position is shifted down by one before indexing planVedios, so position 1 opens
     * the first plan's video, and position 0 would give index -1. The video id is passed under the
     * extra key VEDIO_ID with request code 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到视频播放界面
        startActivityForResult(new Intent(LifeApplication.mInstance.getApplicationContext(), VedioDetailActivity.class)
                .putExtra("VEDIO_ID", planVedios.get(position - 1).getVideo_id()), 0);
    }

    /**
     * Results from the detail screen go to the superclass with no extra handling here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
