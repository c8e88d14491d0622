/*
 * Holds the detail of one dynamic from getamicDetail: the dynamic, its author, whether the author
 * is followed, and the users who praised it.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 动态详情
 */
public class DynamicDetail {
    private Recommend dynamic;
    private User dynamic_uinfo;
    private int is_follow;//1：已关注，0：未关注
    /**
     * Each User renders as a round head, so this list can back a CommUseAdapter directly.
     */
    private List<User> praise_user;

    public Recommend getDynamic() {
        return dynamic;
    }

    public User getDynamic_uinfo() {
        return dynamic_uinfo;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public List<User> getPraise_user() {
        return praise_user;
    }

    @Override
    public String toString() {
        return "DynamicDetail{dynamic=" + dynamic + ", dynamic_uinfo=" + dynamic_uinfo + ", is_follow=" + is_follow + ", praise_user=" + praise_user + '}';
    }
}
