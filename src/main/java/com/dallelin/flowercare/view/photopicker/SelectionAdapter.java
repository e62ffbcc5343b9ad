package com.dallelin.flowercare.view.photopicker;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo grid adapter over the directories that keeps the photos picked across them.
 */
public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SelectionManager {

    protected List<PhotoDirectory> directories;
    /** An ArrayList, since the picker returns it as a Serializable extra. */
    protected ArrayList<Photo> selectedPhotos = new ArrayList<>();
    public int currentDirIndex = 0;

    /** The photos of the directory shown. */
    public List<Photo> getCurrentPhotos() {
        return directories.get(currentDirIndex).getPhotos();
    }

    public void setCurrentDirectoryIndex(int currentDirIndex) {
        this.currentDirIndex = currentDirIndex;
    }

    @Override
    public boolean isSelected(Photo photo) {
        return selectedPhotos.contains(photo);
    }

    @Override
    public void toggleSelection(Photo photo) {
        if (!selectedPhotos.remove(photo)) {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }
}
