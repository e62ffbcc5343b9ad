/*
 * Process-wide singleton holding a shared photo list reference: setCurrentPhotos replaces it, and
 * getCurrentPhotos returns that same reference, or null before any set.
 */
package com.dallelin.flowercare.utils;

import com.dallelin.flowercare.view.photopicker.Photo;

import java.util.List;

/**
 * 保存当前图片列表的单例
 */

public class PhotoHolder {
    private static final PhotoHolder instance = new PhotoHolder();

    private List<Photo> currentPhotos;

    public List<Photo> getCurrentPhotos() {
        return currentPhotos;
    }

    public void setCurrentPhotos(List<Photo> currentPhotos) {
        this.currentPhotos = currentPhotos;
    }

    public static PhotoHolder getInstance() {
        return instance;
    }
}
