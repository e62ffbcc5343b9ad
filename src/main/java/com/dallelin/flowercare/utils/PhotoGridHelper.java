/*
 * Process-wide singleton that lays out a set of photos in a grid. fillData reshapes the given
 * bounds according to the photo count, anchors them to the bottom when they lie below splitPoint
 * and to the top otherwise, and records the final width and height. getPositionRect then cuts that
 * stored rectangle into per-photo cells, and returns null before a successful fillData or for a
 * position at or past the count. clearUp empties the ratios map and resets filled, so that the
 * next fillData can run.
 */
package com.dallelin.flowercare.utils;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.HashMap;

public class PhotoGridHelper {
    /**
     * 是否已经填充好数据
     */
    private boolean filled = false;

    /**
     * Blocks fillData from re-entering while it is mid-run; it is set and cleared within the same
     * call.
     */
    private boolean filling = false;

    private static final PhotoGridHelper instance = new PhotoGridHelper();

    public int width;

    public int height;

    /**
     * Photo count from the last fillData; it picks the layout branch and bounds the valid
     * positions.
     */
    public int size;

    private Rect rect;

    private Point splitPoint = null;

    /**
     * Exposed through getRatios for callers to fill; this class only clears it.
     */
    private HashMap<Integer,Float> ratios = new HashMap<>();

    public static PhotoGridHelper getInstance() {
        return instance;
    }

    /**
     * Resizes r in place and keeps that same object, so the caller's rectangle becomes the stored
     * bounds. While already filled, it returns false and changes nothing.
     */
    public boolean fillData(Rect r, int s,Point splitPoint){
        if(filled || filling){
            return false;
        }
        filling = true;
        this.size = s;
        this.splitPoint = splitPoint;
        // Two thirds of the incoming width, used as the strip height for one photo and for five or
        // six; a width of 900 gives 600.
        int width = (int) (r.width() / 3.0f * 2.0f);
        if(size == 1){
            // A single photo is reshaped only when it lies below the split point; otherwise its
            // bounds stay as given.
            if(splitPoint != null && r.top > splitPoint.y){
                r.set(r.left,r.bottom - width,r.right,r.bottom);
            }
        }else if(size == 2){
            if(splitPoint != null && r.top > splitPoint.y){
                r.set(r.left,r.bottom - (int)(r.width() / 2.0f),r.right,r.bottom);
            }else{
                r.set(r.left,r.top,r.right,(int)(r.width() / 2.0f) + r.top);
            }
        }else if(size <= 4){
            if(splitPoint != null && r.top > splitPoint.y){
                r.set(r.left,r.bottom - r.width(),r.left + r.width(),r.bottom);
            }else{
                r.set(r.left,r.top,r.left + r.width(),r.width() + r.top);
            }
        }else if(size > 4 && size < 7){
            if(splitPoint != null && r.top > splitPoint.y){
                r.set(r.left,r.bottom - width,r.right,r.bottom);
            }else{
                r.set(r.left,r.top,r.right,width + r.top);
            }
        }else if(size > 6){
            if(splitPoint != null && r.top >splitPoint.y) {
                r.set(r.left, r.bottom - r.width(), r.right, r.bottom);
            }else{
                r.set(r.left, r.top, r.right, r.top + r.width());
            }
        }
        this.rect = r;
        this.width = rect.width();
        this.height = rect.height();
        // Set only once rect, width and height are final, because getPositionRect reads all three
        // as soon as filled is true.
        filled = true;
        filling = false;
        return true;
    }

    public HashMap<Integer,Float> getRatios(){
        return ratios;
    }

    /**
     * Leaves rect and size as they are; the next fillData overwrites them.
     */
    public void clearUp(){
        ratios.clear();
        filled = false;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean getIsFilled() {
        return filled;
    }

    public Rect getPositionRect(int position){
        Rect r = null;
        // Equivalent to filled && position < size.
        if(!(!filled || position >= size)){
            if(size == 1){
                // The single cell spans the full width and is two thirds of it tall, starting at
                // the top-left corner.
                r = new Rect(rect.left,rect.top,rect.left + width,rect.top + width * 2/3);
            }else if(size == 2){
                // Two side-by-side halves: with width 900, position 1 spans left+450 to left+900.
                r = new Rect(rect.left + width/2 * position,rect.top,rect.left + width/2 * (position + 1),rect.bottom);
            }else if(size <= 4){
                if(position < 2){
                    r = new Rect(rect.left + width/2 * position,rect.top,rect.left + width/2 * (position + 1), rect.top + height/2);
                }else{
                    // Positions 2 and 3 map to columns 0 and 1 of the lower half.
                    int pieceWidth = width/2;
                    int postion = position % 2;
                    r = new Rect(rect.left + pieceWidth * postion,rect.top + height/2,rect.left + width/2 * (postion + 1),rect.bottom);
                }
            }else if(size < 7){
                // Five or six photos use two rows of three: with width 900, position 4 spans
                // left+300 to left+600 in the lower row.
                if(position < 3){
                    r = new Rect(rect.left + width/3 * position, rect.top, rect.left + width/3 * (position + 1), rect.top + rect.height()/2);
                }else{
                    r = new Rect(rect.left + width/3 * (position - 3), rect.top + rect.height()/2,rect.left + width/3 * (position - 2), rect.top + rect.height());
                }
            }else {
                // Three-by-three cells; position 4 gives column=1, row=1, the centre cell.
                int column = position % 3;
                int row = position / 3;
                // Multiplying before dividing makes the last column and row end at the rectangle's
                // edge; with width 100, column 2 runs from 66 to 100.
                r = new Rect(rect.left + width * column / 3, rect.top + height * row /3, rect.left + width * (column + 1)/ 3, rect.top + height *(row +1) /3);
            }
        }
        return r;
    }
}
