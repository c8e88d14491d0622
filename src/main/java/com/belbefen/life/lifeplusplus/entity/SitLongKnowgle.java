/*
 * Holds one tip about sitting too long, returned at random by randTip.
 */
package com.belbefen.life.lifeplusplus.entity;

/**
 * @describe 久坐小知识
 */
public class SitLongKnowgle {
    private String tip;

    public String getTip() {
        return tip;
    }

    @Override
    public String toString() {
        return "SitLongKnowgle{tip='" + tip + "'}";
    }
}
