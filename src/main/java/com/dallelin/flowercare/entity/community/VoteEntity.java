package com.dallelin.flowercare.entity.community;

/**
 * A vote attached to a post.
 */
public class VoteEntity implements java.io.Serializable {

    /**
     * One choice of a vote; proportion is a decimal number as text.
     */
    public static class VoteItem implements java.io.Serializable {

        private String content;
        private int count;
        private String proportion;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getProportion() {
            return proportion;
        }

        public void setProportion(String proportion) {
            this.proportion = proportion;
        }
    }
}
