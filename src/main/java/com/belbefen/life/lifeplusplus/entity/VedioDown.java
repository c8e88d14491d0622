/*
 * Wraps the list of lesson parts as a serializable bean; parts stays null until set, and toString
 * prints the list through each VedioPart's own toString.
 */
package com.belbefen.life.lifeplusplus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @describe 课时集合
 */
public class VedioDown implements Serializable{

        private List<VedioPart> parts;

        public List<VedioPart> getParts() {
                return parts;
        }

        public void setParts(List<VedioPart> parts) {
                this.parts = parts;
        }

        @Override
        public String toString() {
                return "VedioDown{" +
                        "parts=" + parts +
                        '}';
        }
}
