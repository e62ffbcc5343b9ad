/*
 * The outer class has no fields; the nested SpeciesItem describes one plant by an image URL and
 * its display_pid text, each with a plain getter and setter.
 */
package com.dallelin.flowercare.entity;

/**
 * The plants of one species.
 */
public class PlantSpeciesItemEntity implements java.io.Serializable {

    public static class SpeciesItem implements java.io.Serializable {

        private String img_url;
        private String display_pid;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getDisplay_pid() {
            return display_pid;
        }

        public void setDisplay_pid(String display_pid) {
            this.display_pid = display_pid;
        }
    }
}
