/*
 * The outer class has no fields; the nested SpeciesEntity is the row, with an image URL, a display
 * name and an integer count, all read and written through plain getters and setters.
 */
package com.dallelin.flowercare.entity;

/**
 * Plant species and how many plants each holds.
 */
public class PlantSpeciesEntity implements java.io.Serializable {

    public static class SpeciesEntity implements java.io.Serializable {

        private String img_url;
        private String display_name;
        /**
         * Reads 0 until setCount is called.
         */
        private int count;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
