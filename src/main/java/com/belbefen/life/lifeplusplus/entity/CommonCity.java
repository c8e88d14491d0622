/*
 * Holds one page of a province's cities as returned by cityList; with no getters, its fields are
 * readable only through toString.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 一个省份的城市列表(一页)
 */
public class CommonCity {
    private List<City> citylist;

    @Override
    public String toString() {
        return "CommonCity{citylist=" + citylist + '}';
    }

    public static class City {
        private int id;
        private String name;

        @Override
        public String toString() {
            return "City{id=" + id + ", name='" + name + "'}";
        }
    }
}
