/*
 * Holds the discovery page's data from getDiscovey: recommended dynamics rendered as list rows and
 * featured ones as grid cells.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 发现页: 推荐与精华
 */
public class Discovery {
    private List<Recommend> tuijian;
    private List<Cream> jinghua;

    public List<Recommend> getTuijian() {
        return tuijian;
    }

    public List<Cream> getJinghua() {
        return jinghua;
    }

    @Override
    public String toString() {
        return "Discovery{tuijian=" + tuijian + ", jinghua=" + jinghua + '}';
    }
}
