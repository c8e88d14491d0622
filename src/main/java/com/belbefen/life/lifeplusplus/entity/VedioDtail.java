/*
 * Groups the data of one course overview: the PlanVedio record itself, its VedioPart lessons, a
 * count of posts and two JoinUser lists of participants. It only stores and returns what the
 * setters receive; the lists are kept as given, and toString prints each member through its own
 * toString.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 课程概览
 */
public class VedioDtail implements Serializable {
        private PlanVedio vedio;
        private List<VedioPart> vedioPart;
        /**
         * A long that reads 0 when never set; the list fields read null until set, so a reader
         * must check them before iterating.
         */
        private long exercise_num;//动态数量
        private List<JoinUser> joinusers;//参与用户
        private List<JoinUser> recent;//最近参与的用户

        public PlanVedio getVedio() {
                return vedio;
        }

        public void setVedio(PlanVedio vedio) {
                this.vedio = vedio;
        }

        public List<VedioPart> getVedioPart() {
                return vedioPart;
        }

        public void setVedioPart(List<VedioPart> vedioPart) {
                this.vedioPart = vedioPart;
        }

        public long getExercise_num() {
                return exercise_num;
        }

        public void setExercise_num(long exercise_num) {
                this.exercise_num = exercise_num;
        }

        public List<JoinUser> getJoinusers() {
                return joinusers;
        }

        public void setJoinusers(List<JoinUser> joinusers) {
                this.joinusers = joinusers;
        }

        public List<JoinUser> getRecent() {
                return recent;
        }

        public void setRecent(List<JoinUser> recent) {
                this.recent = recent;
        }

        @Override
        public String toString() {
                return "VedioDtail{" +
                        "vedio=" + vedio +
                        ", vedioPart=" + vedioPart +
                        ", exercise_num=" + exercise_num +
                        ", joinusers=" + joinusers +
                        ", recent=" + recent +
                        '}';
        }
}
