/*
 * Holds the home page summary from firstPageInfo: life added, plans still due today, total
 * completions, today's progress in tenths, and a page of joined plans.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.util.List;

/**
 * @describe 首页信息
 */
public class FirstPage {
    private int lifeadd;//累计增加的生命值
    private int today_need;//今天还需完成的方案数
    private int exercise_nums;//共完成次数
    /**
     * Tenths of today's plans done, so 7 means 70 percent.
     */
    private int pic_need;//今天完成的十分比 0..10
    private List<ExerciseActivity> elist;

    public int getLifeadd() {
        return lifeadd;
    }

    public int getToday_need() {
        return today_need;
    }

    public int getExercise_nums() {
        return exercise_nums;
    }

    public int getPic_need() {
        return pic_need;
    }

    public List<ExerciseActivity> getElist() {
        return elist;
    }

    @Override
    public String toString() {
        return "FirstPage{lifeadd=" + lifeadd + ", today_need=" + today_need + ", exercise_nums=" + exercise_nums + ", pic_need=" + pic_need + ", elist=" + elist + '}';
    }
}
