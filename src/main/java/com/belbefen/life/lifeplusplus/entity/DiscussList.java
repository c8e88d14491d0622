/*
 * Wraps one page of comments from getDiscussList, ready for CommUseAdapter since each Discuss
 * draws its own row.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 动态评论列表
 */
public class DiscussList {
    private List<Discuss> discusslist;

    public List<Discuss> getDiscusslist() {
        return discusslist;
    }

    @Override
    public String toString() {
        return "DiscussList{discusslist=" + discusslist + '}';
    }
}
