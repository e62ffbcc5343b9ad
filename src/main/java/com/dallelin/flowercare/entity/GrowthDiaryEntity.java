/*
 * Serializable record of one growth diary entry: its text, publish time string, an id and an image
 * address list. setUrls stores the given list reference as is, so later changes to that list show
 * through getUrls.
 */
package com.dallelin.flowercare.entity;

import java.io.Serializable;
import java.util.List;

public class GrowthDiaryEntity implements Serializable {
    private String text;//成长日记内容
    private String ctime;//发表时间
    private String diaryId;
    private List<String> urls;//图片地址

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
