/*
 * Feeds a RecyclerView grid with the photos of the currently chosen directory, optionally preceded
 * by a camera tile at position 0. That tile shows only in the all-photos directory. Selection
 * lives both in the inherited selection set and in each Photo's own flag. Tile taps ask the
 * PhotoItemListener whether to proceed, then toggle the selection and rebind the tile.
 * directories, currentDirIndex and selectedPhotos are inherited from SelectionAdapter and read
 * here.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.vegtrug.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends SelectionAdapter<PhotoAdapter.PhotoViewHolder> {

    private static final int DEFAULT_COLUMN = 3;
    /**
     * View type codes returned by getItemViewType; RecyclerView recycles camera holders and photo
     * holders separately because of them.
     */
    public static final int TYPE_CAMERA = 100;
    public static final int TYPE_PHOTO = 101;

    private LayoutInflater inflater;

    private PhotoItemListener photoItemListener = null;
    private ItemClickListener photoClickListener = null;
    private View.OnClickListener cameraClickListener = null;

    private int itemWidth;
    /**
     * Only a request: showCamera also requires the default directory to be current.
     */
    private boolean showCameraEnabled = true;
    /**
     * When true, a tile tap is only reported through OnPhotoItemClick. When false, the listener's
     * OnItemCheck result decides whether the tap toggles selection.
     */
    private boolean multiSelect = true;
    private int column = DEFAULT_COLUMN;


    public PhotoAdapter(Context context, List<PhotoDirectory> directories) {
        super();
        this.directories = directories;
        inflater = LayoutInflater.from(context);
        computeItemWidth(context, column);
    }

    /**
     * Delegates first, which already measures for three columns, then measures again for the
     * requested count.
     */
    public PhotoAdapter(Context context, List<PhotoDirectory> directories, int column) {
        this(context, directories);
        computeItemWidth(context, column);
    }

    /**
     * Splits the screen width evenly with integer division: a 1080 px screen gives 360 px per item
     * with 3 columns, or 270 px with 4. column must be positive, since 0 makes the division throw
     * ArithmeticException.
     */
    private void computeItemWidth(Context context, int column) {
        this.column = column;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemWidth = metrics.widthPixels / column;
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera shown, position 0 is the camera tile and every later position is a
        // photo.
        return (showCamera() && position == 0) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. A camera tile differs only by its hidden
        // selection overlay and its click handler, which is set once here because it needs no
        // per-position data.
        View itemView = inflater.inflate(R.layout.rv_item_photopicker_photo, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(itemView);
        if (viewType == TYPE_CAMERA) {
            holder.selectedView.setVisibility(View.GONE);
            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (cameraClickListener != null) {
                        cameraClickListener.onClick(v);
                    }
                }
            });

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {

        // Camera tiles get a placeholder drawable in the else branch. Photo tiles get their image,
        // GIF badge, selected state and fresh click handlers on every bind, because the handlers
        // capture this position's Photo.
        if (getItemViewType(position) == TYPE_PHOTO) {
            List<Photo> photos = getCurrentPhotos();
            final Photo currentPhoto;
            // Shifts by one past the camera tile: with the camera shown, adapter position 1 shows
            // photos[0] and position 5 shows photos[4].
            if (showCamera()) {
                currentPhoto = photos.get(position - 1);
            } else {
                currentPhoto = photos.get(position);
            }

            FrescoImageUtils.displayImageFileDP("file://"+currentPhoto.getPath(), holder.photoImage, 60);

             if (currentPhoto.getIsGif()) {
                 holder.gifTag.setVisibility(View.VISIBLE);
             } else {
                 holder.gifTag.setVisibility(View.GONE);
             }

             // Captured at bind time; it stays current because every toggle below calls
             // notifyItemChanged, which rebinds and captures it again.
             final boolean isSelect = isSelected(currentPhoto);

             holder.selectedView.setSelected(isSelect);
             holder.photoImage.setSelected(isSelect);
             holder.strokeImage.setSelected(isSelect);
             holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the holder's position at tap time rather than the bound one, so the
                    // notified position is right even if items have moved since binding.
                    final int adapterPosition = holder.getAdapterPosition();
                    if (photoItemListener != null ) {

                        if(multiSelect){
                            // In multi-select mode the tap is only reported, together with the
                            // selection count; the adapter changes nothing itself.
                            photoItemListener.OnPhotoItemClick(adapterPosition, currentPhoto, isSelect, getSelectedPhotos().size());
                        } else {
                            // In single-select mode a false return vetoes the tap. Otherwise the
                            // set membership is toggled first and the Photo flag is then copied
                            // from the set, so the two agree afterwards.
                            boolean ableContinue = photoItemListener.OnItemCheck(adapterPosition, currentPhoto, isSelect, getSelectedPhotos().size());
                            if (ableContinue) {
                                toggleSelection(currentPhoto);
                                currentPhoto.setSelected(isSelected(currentPhoto));
                                notifyItemChanged(adapterPosition);
                            }
                        }
                    }
                }
            });

            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int adapterPosition = holder.getAdapterPosition();
                    final boolean ableSelected;

                    if (photoItemListener != null) {
                        // Here the Photo's own flag, not the selection set, is passed as the
                        // current state and then flipped; with no listener every tap is allowed.
                        ableSelected = photoItemListener.OnItemCheck(adapterPosition, currentPhoto, currentPhoto.getSelected(), selectedPhotos.size());
                    } else {
                        ableSelected = true;
                    }

                    if (ableSelected) {
                        boolean isSelected = !currentPhoto.getSelected();

                        currentPhoto.setSelected(isSelected);

                        // The flag and the set are toggled separately, so they stay equal only as
                        // long as they were equal before the tap.
                        toggleSelection(currentPhoto);
                        notifyItemChanged(adapterPosition);
                    }
                }
            });

        } else {
            FrescoImageUtils.displayImage("res:///" + R.drawable.emptychart, holder.photoImage);
        }

    }

    @Override
    public int getItemCount() {
        // With no directories the count is 0 and getCurrentPhotos is not called. The camera tile
        // adds one, so 5 photos with the camera give 6 items, and no directories with the camera
        // give 1.
        int count = directories.size() == 0 ? 0 : getCurrentPhotos().size();
        return showCamera() ? ++count : count;
    }

    public void setOnPhotoItemClickListener(PhotoItemListener photoItemListener) {
        this.photoItemListener = photoItemListener;
    }

    public void setOnPhotoClickListener(ItemClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setOnCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * Paths follow the iteration order of the inherited selection set; the list is presized to the
     * selected count.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> selectedPhotoPaths = new ArrayList<>(getSelectedItemCount());
        for (Photo photo : selectedPhotos) {
            selectedPhotoPaths.add(photo.getPath());
        }
        return selectedPhotoPaths;
    }

    /**
     * Nothing is notified here; the change shows on the next count or bind.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCameraEnabled = showCamera;
    }

    public boolean showCamera() {
        // The camera tile appears only when it is enabled and the current directory is the
        // all-photos entry, which PhotoDirLoader always puts at DEFAULT_DIR_INDEX.
        return showCameraEnabled && (currentDirIndex == PhotoDirLoader.DEFAULT_DIR_INDEX);
    }

    /**
     * Holds the tile's image, selection stroke, selection toggle view and GIF label, looked up
     * once per inflated view.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView photoImage;
        private ImageView strokeImage;
        private View selectedView;
        private TextView gifTag;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            strokeImage = itemView.findViewById(R.id.iv_stroke);
            selectedView = itemView.findViewById(R.id.v_selected);
            gifTag = itemView.findViewById(R.id.tv_photo_gif);
          }
    }

    @Override
    public void onViewDetachedFromWindow(PhotoViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
