/*
 * A serializable record for a picked image, holding its id, path, byte length and original,
 * selected and GIF flags. Identity is by id alone, and the size is formatted on request as bytes,
 * kilobytes or megabytes.
 */
package com.dallelin.flowercare.view.photopicker;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * photo实体类
 */
public class Photo implements Serializable {

    private boolean isGif;
    private int id;
    private String path;
    private boolean isOriginal;
    private boolean selected;
    private long length;

    public Photo(int id, String path, long length) {
        this.id = id;
        this.path = path;
        this.length = length;

        // A path counts as a GIF only if its text after the last dot is exactly ".gif". So "a.gif"
        // matches, while "a.gif.jpg" and "a.GIF" do not.
        if (path!=null&&path.contains(".gif")) {
            String extension = path.substring(path.lastIndexOf("."));
            if (extension.equals(".gif")){
                isGif=true;
            }
        }
    }

    public Photo(){

    }

    public Photo(String path){
        this.path =path;

        if (path!=null&&path.contains(".gif")) {
            String extension = path.substring(path.lastIndexOf("."));
            if (extension.equals(".gif")){
                isGif=true;
            }
        }
    }

    public Photo(String path,boolean isOriginal){
        this.path =path;
        this.isOriginal=isOriginal;
        if (path!=null&&path.contains(".gif")) {
            String extension = path.substring(path.lastIndexOf("."));
            if (extension.equals(".gif")){
                isGif=true;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;

        Photo photo = (Photo) o;

        // Equality and hashCode use only id, so photos built with the path-only constructors all
        // have id 0 and compare equal.
        if (id != photo.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(boolean original) {
        isOriginal = original;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public boolean getIsGif(){
        return this.isGif;
    }

    public void setIsGif(boolean isGif){
        this.isGif=isGif;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getLengthStr(DecimalFormat df){
        // A negative length is reported as zero bytes.
        if (length < 0){
            return "0b";
        }

        if (length == 0){
            // A zero length is filled in from the file on disk and kept in the field, so later
            // calls skip the lookup.
            length = new File(path).length();
        }

        // For example, 1536 bytes: 1536 / 1024 is 1 and 1536 / 1048576 is 0, so the result is df
        // applied to 1.5, followed by "K".
        if (length/1024 == 0){
            return length + "b";
        } else if (length/(1024*1024) == 0){
            return df.format(length/1024.0) + "K";
        }else {
            return df.format(length/1024.0/1024.0) + "M";
        }

    }

}
