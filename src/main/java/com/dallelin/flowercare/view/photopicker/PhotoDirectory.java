/*
 * Holds one directory's id, name, cover path, date and its Photo list, which grows through
 * addPhoto as the directory is filled. Equality and hash use only the id, so lists and hash sets
 * match directories by id alone.
 */
package com.dallelin.flowercare.view.photopicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One image bucket of the media store (or the "ALL" bucket): its name, cover and photos. Two
 * directories are equal when their bucket ids are.
 */
public class PhotoDirectory {

    private String id;
    private String name;
    private String coverPath;
    private long dateAdded;
    /**
     * Starts empty, so getPhotos never returns null; it hands out this live list.
     */
    private List<Photo> photos = new ArrayList<>();

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(int id, String path, long length) {
        photos.add(new Photo(id, path, length));
    }

    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoDirectory)) return false;
        // A directory without an id equals only itself.
        return id != null && id.equals(((PhotoDirectory) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
