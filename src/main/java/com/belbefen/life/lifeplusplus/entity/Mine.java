/*
 * Holds a user's page from userPage: the user's info and their dynamics, each drawn as a Cream
 * grid cell.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 用户主页: 用户信息与动态
 */
public class Mine {
    private User uinfo;
    private List<Cream> amics;

    public User getUinfo() {
        return uinfo;
    }

    public List<Cream> getamics() {
        return amics;
    }

    @Override
    public String toString() {
        return "Mine{uinfo=" + uinfo + ", amics=" + amics + '}';
    }
}
