/*
 * Wraps one page of plans returned by getPlans for the requested page, limit and type.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 方案列表
 */
public class PlanList {
    private List<PlanVedio> planList;

    public List<PlanVedio> getPlanList() {
        return planList;
    }

    @Override
    public String toString() {
        return "PlanList{planList=" + planList + '}';
    }
}
