/*
 * Selection operations for picker photos: toggle, query, count, list and clear.
 */
package com.dallelin.flowercare.view.photopicker;

import java.util.List;

public interface SelectionManager {
    void toggleSelection(Photo photo);

    boolean isSelected(Photo photo);

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();

    void clearSelection();
}
