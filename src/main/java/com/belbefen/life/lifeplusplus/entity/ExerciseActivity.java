package com.belbefen.life.lifeplusplus.entity;

/**
 * @describe 用户已加入的方案, 首页列表中按方案的行显示
 */
public class ExerciseActivity extends PlanVedio {
}
