/*
 * Lays out a list of image URLs as rows of square, tappable images sized from the view's own
 * width. Until a measure pass gives an exact width, setImgList only adds an empty placeholder
 * child. onMeasure then records the width and calls setImgList again, which computes cell sizes,
 * builds the layout params and rebuilds the rows. One image fills the full width, two to four
 * images use two columns, and other counts use three. Each child is a ColorFilterImageView loaded
 * through FrescoImageUtils, and a click on it reports its list position to an optional listener.
 */
package com.dallelin.flowercare.view.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;

import java.util.List;

/*
 *功能：图片自定义view
 *名称：MultiImageView
 */
public class MultiImageView extends LinearLayout {

    private String TAG = "MultiImageView";

    private int columnCount = 3;           //每行显示个数

    /**
     * Width available to the images, in pixels. Zero means unknown; it is set once, from the first
     * measure spec that yields a positive width.
     */
    private int MAX_WIDTH = 0;

    /**
     * Gap in pixels between images in a row and between rows.
     */
    private int imageSpacing = (int) DisplayUtils.dpToPx(getContext(), 3);

    private int gridCellSize = 0;

    private int singleImageSize = 0;

    private int halfCellSize = 0;

    private LinearLayout.LayoutParams singleImageParams;

    private LinearLayout.LayoutParams halfCellParams;       //只有两列时使用的大小

    private LinearLayout.LayoutParams gridCellParams;

    private LinearLayout.LayoutParams halfCellMarginParams;

    private LinearLayout.LayoutParams gridCellMarginParams;

    private LinearLayout.LayoutParams rowParams;

    private List<String> imgList;

    private OnMultiImageViewClickListener onImageClickListener;     //图片点击监听

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        if (imgList == null) {
            Logger2.error("imgList is null");
            return;
        }
        this.imgList = imgList;

        //整个布局的宽度
        if (MAX_WIDTH > 0) {
            // Three-column cells leave room for two gaps. For example, with MAX_WIDTH 300 and a 9
            // px gap, grid cells are (300 - 18) / 3 = 94 and two-column cells are (300 - 9) / 2 =
            // 145.
            gridCellSize = (MAX_WIDTH - imageSpacing * 2) / columnCount;
            singleImageSize = MAX_WIDTH;
            halfCellSize = (singleImageSize - imageSpacing) / 2;
            initLayoutParams();
        }

        initView();
    }

    /**
     * The margin variants add the gap on the left and go on every image except the first in a row.
     * All images of one kind share the same params object.
     */
    private void initLayoutParams() {
        singleImageParams = new LayoutParams(singleImageSize, singleImageSize);
        halfCellMarginParams = new LayoutParams(halfCellSize, halfCellSize);
        gridCellMarginParams = new LayoutParams(gridCellSize, gridCellSize);

        gridCellMarginParams.setMargins(imageSpacing, 0, 0, 0);
        halfCellMarginParams.setMargins(imageSpacing, 0, 0, 0);

        gridCellParams = new LayoutParams(gridCellSize, gridCellSize);
        halfCellParams = new LayoutParams(halfCellSize, halfCellSize);
        rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        // Returning before the size checks is required, because the layout params are only built
        // once MAX_WIDTH is known.
        if (MAX_WIDTH == 0) {   //宽度未知时先放一个占位view
            addView(new View(getContext()));
            return;
        }
        if (imgList == null || imgList.size() == 0) {
            return;
        }
        if (imgList.size() == 1) {
            addView(createImageView(0, false, 1));
        } else {
            int imageCount = imgList.size();
            int allCount = imageCount;
            // Local copy, so the three-column default in the field stays unchanged for later
            // rebuilds.
            int columnCount = this.columnCount;
            if (imageCount == 2 || imageCount == 3 || imageCount == 4) {
                columnCount = 2;
            }

            // Ceiling division: 5 images in 3 columns give 5 / 3 + 1 = 2 rows.
            int rowCount = allCount / columnCount + (allCount % columnCount > 0 ? 1 : 0);
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, imageSpacing, 0, 0);
                }

                int columnCursor = 0;
                int columnCountTemp = columnCount;
                if (rowCursor == rowCount - 1) {        //最后一行要按实际剩余图片的个数创建
                    // For example, 5 images in 3 columns leave 2 on the last row, while 4 images
                    // in 2 columns give 0, which stands for a full row of 2.
                    columnCountTemp = allCount % columnCount;
                    columnCountTemp = columnCountTemp == 0 ? columnCount : columnCountTemp;
                }
                addView(rowLayout);
                for (; columnCursor < columnCountTemp; columnCursor++) {
                    // Indexes run row by row, so with 3 columns, row 1 column 0 is image 3. The
                    // full column count is passed, not the last row's count.
                    ImageView imageView = createImageView(rowCursor * columnCount + columnCursor, true, columnCount);
                    rowLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * 创建子view
     */
    private ImageView createImageView(int position, boolean isMultiImage, int columnCountTemp) {
        String url = imgList.get(position);     //图片地址

        SimpleDraweeView imageView = new ColorFilterImageView(getContext());

        absImageWH = 320;


        // Grid images take the two- or three-column cell size depending on the row width passed
        // in.
        if (isMultiImage) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (columnCountTemp == 2) {
                absImageWH = halfCellSize;
                imageView.setLayoutParams(position % columnCountTemp == 0 ? halfCellParams : halfCellMarginParams);     //每行第一张不加左边距
            } else {
                absImageWH = gridCellSize;
                imageView.setLayoutParams(position % columnCountTemp == 0 ? gridCellParams : gridCellMarginParams);     //每行第一张不加左边距
            }
        } else {
            // A single image is a full-width square, and absImageWH is the pixel size handed to
            // the image loader.
            absImageWH = singleImageSize;
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setMaxHeight(singleImageSize);
            imageView.setLayoutParams(singleImageParams);
        }

        // The tag carries the list position back to onClickListener, which casts it to int.
        imageView.setTag(position);
        imageView.setId(url.hashCode());
        imageView.setOnClickListener(onClickListener);

        FrescoImageUtils.displayImagePX(url, imageView, absImageWH);
        return imageView;
    }

    /**
     * Overwritten by every createImageView call, so after a rebuild it holds the size of the last
     * image created.
     */
    private int absImageWH;

    public int getAbsImageWH() {
        return absImageWH;
    }

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (onImageClickListener != null) {
                onImageClickListener.onClick(MultiImageView.this, (int) v.getTag());
            }
        }
    };


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MAX_WIDTH == 0) {
            //根据首次布局计算最大宽度，并重新布局
            int width = getSizeFromMeasureSpec(widthMeasureSpec);
            if (width > 0) {
                MAX_WIDTH = width;
                if (imgList != null && imgList.size() > 0) {
                    setImgList(imgList);     //MAX_WIDTH改变后，需要重新计算图片大小，并重新布局
                }
            }
        }
        // The rebuild happens before super.onMeasure, so the new rows are measured in this same
        // pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only an EXACTLY spec yields a positive width here. Every other branch returns at most 0, so
     * MAX_WIDTH stays unset for those specs.
     */
    private int getSizeFromMeasureSpec(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.UNSPECIFIED:
                return 0;
            case MeasureSpec.AT_MOST:
                return Math.min(0, size);
            default:
                return 0;
        }
    }

    public interface OnMultiImageViewClickListener {
        void onClick(MultiImageView view, int position);
    }

    public void setOnMultiImageViewClickListener(OnMultiImageViewClickListener late) {
        this.onImageClickListener = late;
    }

}
