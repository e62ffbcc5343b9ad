package com.dallelin.flowercare.entity;

import java.util.List;

/**
 * The answer to a new diary: its id and one upload address a photo.
 */
public class DiaryPostEntity implements java.io.Serializable {

    private String diary_id;
    private List<TokenEntity> tokens;

    public String getDiary_id() {
        return diary_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public List<TokenEntity> getTokens() {
        return tokens;
    }

    public void setTokens(List<TokenEntity> tokens) {
        this.tokens = tokens;
    }

    /**
     * Where one photo of the diary is uploaded.
     */
    public static class TokenEntity implements java.io.Serializable {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
