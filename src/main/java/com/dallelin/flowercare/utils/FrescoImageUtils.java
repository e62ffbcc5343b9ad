/*
 * Builds sized image URLs and shows them in Fresco SimpleDraweeViews; it can also prefetch images
 * and evict them from the cache. The view-holder, DP and PX entry points first turn a dp size into
 * px where needed. Then getAbsUrlPX appends a size query or fills a template, formatUrl strips any
 * template still left unfilled, and displayImage(draweeView, controller) sets the controller.
 * Local files skip URL rewriting and are downsampled through ResizeOptions instead. The shared
 * state is the static context, used only for dp-to-px conversion, and the four query-string
 * constants.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dallelin.flowercare.application.MyApplication;
import com.dallelin.hhcc_common.base.adapter.ItemViewHolder;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.hhcc_common.base.utils.DisplayUtils;
import com.dallelin.hhcc_common.base.utils.Logger2;

public class FrescoImageUtils {

    /**
     * Read once when the class is initialised; only DisplayUtils.dpToPx uses it.
     */
    private static Context context = MyApplication.getAppContext();
    /**
     * The two prefixes detect whether a URL already carries a size query. The two formats are
     * filled with width then height, and they are also searched for as literal, unfilled templates
     * inside incoming URLs.
     */
    private static String imageViewWidthPrefix = "?imageView2/1/w/";
    private static String imageViewSizeFormat = "?imageView2/1/w/%d/h/%d";
    private static String thumbWidthPrefix = "?thumb=1&w=";
    private static String thumbSizeFormat = "?thumb=1&w=%d&h=%d";

    /**
     * 显示图片
     * @param holder
     * @param imgId
     * @param imgUrl
     * @param defSize 默认开始使用dp
     */
    public static void displayImage(ViewHolderHelper holder, int imgId, String imgUrl, int defSize) {
        // An id of zero or below counts as absent. Otherwise the view is looked up by id and
        // defSize is taken as dp.
        if (holder == null || imgId <= 0) {
            Logger2.w("AppImage displayImage holder || imgId is null");
            return;
        }
        SimpleDraweeView draweeView = holder.getView(imgId);
        displayImageDP(imgUrl, draweeView, defSize);
    }

    public static void displayImage(ItemViewHolder holder, int imgId, String imgUrl, int defSize) {
        if (holder == null || imgId <= 0) {
            Logger2.w("AppImage displayImage holder || imgId is null");
            return;
        }
        SimpleDraweeView draweeView = holder.getView(imgId);
        displayImageDP(imgUrl, draweeView, defSize);
    }

    /**
     * The single dp size is used for both width and height, so the request is square.
     */
    public static void displayImageDP(String imgUrl, SimpleDraweeView draweeView, int defSize) {
        String absUrl = getAbsUrlDP(imgUrl, defSize);
        displayImage(absUrl, draweeView);
    }

    public static void displayImageDPSupportGif(String imgUrl, SimpleDraweeView draweeView, int defSize) {
        String absUrl = getAbsUrlDP(imgUrl, defSize);
        displayImageSupportGif(absUrl, draweeView);
    }
    public static void displayImagePX(String imgUrl, SimpleDraweeView draweeView, int defSize) {
        String absUrl = getAbsUrlPX(imgUrl, defSize);
        displayImage(absUrl, draweeView);
    }
    public static void displayImageWHPD(String imgUrl, SimpleDraweeView draweeView, int defWidth, int defHeight) {
        String absUrl = getAbsUrlDP(imgUrl, defWidth, defHeight);
        displayImage(absUrl, draweeView);
    }

    public static void displayImageWHPX(String imgUrl, SimpleDraweeView draweeView, int defWidth, int defHeight) {
        String absUrl = getAbsUrlPX(imgUrl, defWidth, defHeight);
        displayImage(absUrl, draweeView);
    }

    /**
     * formatUrl runs again on a URL that already has its size. It only removes unfilled %d
     * templates, so a filled size query survives. An empty input reaches setUri as null. Auto-play
     * starts animated images as soon as they load.
     */
    public static void displayImage(String imgUrl, SimpleDraweeView draweeView) {
        String absUrl = formatUrl(imgUrl);
        Logger2.d("AppImage absUrl:" + absUrl);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(absUrl)
                .setAutoPlayAnimations(true)
                .build();
        displayImage(draweeView, controller);
    }

    /**
     * Builds the same controller as displayImage(String, SimpleDraweeView); GIFs animate in both
     * because auto-play is on in both.
     */
    public static void displayImageSupportGif(String imgUrl, SimpleDraweeView draweeView) {
        String absUrl = formatUrl(imgUrl);
        Logger2.d("AppImage absUrl:" + absUrl);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(absUrl)
                .setAutoPlayAnimations(true)
                .build();
        displayImage(draweeView, controller);
    }



    public static void displayImageFileDP(String filePath, SimpleDraweeView draweeView, int defSize) {
        // The cast truncates the converted size, e.g. 33.75 px becomes 33.
        int size = (int) DisplayUtils.dpToPx(context, defSize);
        displayImageFileWHPX(filePath, draweeView, size, size);
    }

    /**
     *
     * @param filePath
     * @param draweeView
     * @param defSize 图片长宽比是1:1
     */
    public static void displayImageFilePX(String filePath, SimpleDraweeView draweeView, int defSize) {
        displayImageFileWHPX(filePath, draweeView, defSize, defSize);
    }

    public static void displayImageFileWHPD(String filePath, SimpleDraweeView draweeView, int defWidth, int defHeight) {
        Logger2.d("AppImage displayImageFileWHPD url:" + filePath);
        int width = (int) DisplayUtils.dpToPx(context, defWidth);
        int height = (int) DisplayUtils.dpToPx(context, defHeight);
        displayImageFileWHPX(filePath, draweeView, width, height);
    }

    /**
     * Local images skip the URL size query. ResizeOptions makes Fresco decode the file at about
     * defWidth by defHeight pixels instead of full size. Preview-frame decoding and local
     * thumbnail previews let a lighter preview show first, and progressive rendering is off.
     */
    public static void displayImageFileWHPX(String filePath, SimpleDraweeView draweeView, int defWidth, int defHeight) {
        if(null == draweeView){
            Logger2.e("AppImage displayImageFileWHPX draweeView is null");
            return;
        }
        Logger2.d("AppImage displayImageFile url:" + filePath);
        ImageDecodeOptions decodeOptions = new ImageDecodeOptionsBuilder().setDecodePreviewFrame(true).build();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filePath))
                .setResizeOptions(new ResizeOptions(defWidth, defHeight))
                .setImageDecodeOptions(decodeOptions)
                .setLocalThumbnailPreviewsEnabled(true)
                .setProgressiveRenderingEnabled(false);
        ImageRequest request = builder.build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        displayImage(draweeView, controller);
    }

    public static void displayImage(SimpleDraweeView draweeView, DraweeController controller){
        // Every display path in this class ends here, so these null checks cover all of them.
        if(null == draweeView || null == controller){
            Logger2.e("AppImage draweeView or controller is null");
            return;
        }
        draweeView.setController(controller);
    }
    public static void downloadImage(String loadImgUrl) {
        Logger2.d("AppImage loadImage url:" + loadImgUrl);
        // Unfilled templates are stripped first. The image is then only fetched into the disk
        // cache, not decoded into memory.
        ImageRequest request = ImageRequest.fromUri(formatUrl(loadImgUrl));
        downloadImage(request);
    }

    public static void downloadImage(ImageRequest request) {
        if(null == request){
            return;
        }
        Logger2.d("AppImage loadImage url:" + request.getSourceUri());
        Fresco.getImagePipeline().prefetchToDiskCache(request, false);
    }

    public static String getAbsUrlDP(String imgUrl, int defSize) {
        int size = (int) DisplayUtils.dpToPx(context, defSize);
        return getAbsUrlPX(imgUrl, size, size);
    }

    public static String getAbsUrlDP(String imgUrl, int defWidth, int defHeight) {
        int width = (int) DisplayUtils.dpToPx(context, defWidth);
        int height = (int) DisplayUtils.dpToPx(context, defHeight);
        return getAbsUrlPX(imgUrl, width, height);
    }
    public static String getAbsUrlPX(String imgUrl, int defSize) {
        return getAbsUrlPX(imgUrl, defSize, defSize);
    }
    public static String getAbsUrlPX(String imgUrl, int defWidth, int defHeight) {
        // An empty input yields null, which display and cache callers then pass on.
        if (TextUtils.isEmpty(imgUrl)) {
            Logger2.w("AppImage getAbsUrlPX url is null");
            return null;
        }
        Logger2.d("AppImage getAbsUrlPX url:" + imgUrl + "   width:" + defWidth + " height:" + defHeight);
        // A zero width or height leaves the URL as it is. Any literal template in it is later
        // removed by formatUrl rather than filled.
        if(defWidth == 0 || defHeight == 0){
            return imgUrl;
        }
        // Traced with 100 by 80 px. a.jpg has no size query, so it becomes
        // a.jpg?imageView2/1/w/100/h/80. a.jpg?thumb=1&w=%d&h=%d keeps its thumb query, and its
        // template is filled to ?thumb=1&w=100&h=80. a.jpg?imageView2/1/w/50/h/50 already holds
        // concrete sizes, matches neither template and comes back unchanged.
        if (!imgUrl.contains(imageViewWidthPrefix) && !imgUrl.contains(thumbWidthPrefix)) {
            imgUrl += String.format(imageViewSizeFormat, defWidth, defHeight);
        }
        if (imgUrl.contains(imageViewSizeFormat)) {
            imgUrl = imgUrl.replace(imageViewSizeFormat, String.format(imageViewSizeFormat, defWidth, defHeight));
        }
        if (imgUrl.contains(thumbSizeFormat)) {
            imgUrl = imgUrl.replace(thumbSizeFormat, String.format(thumbSizeFormat, defWidth, defHeight));
        }
        Logger2.d("AppImage getAbsUrlPX absUrl:" + imgUrl);
        return imgUrl;
    }

    public static String formatUrl(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            Logger2.w("AppImage formatUrl url is null");
            return null;
        }
        String absUrl = imgUrl;
        // Removes only the literal unfilled templates, e.g. a.jpg?imageView2/1/w/%d/h/%d becomes
        // a.jpg; concrete size queries are kept.
        if (absUrl.contains(imageViewSizeFormat)) {
            absUrl = absUrl.replace(imageViewSizeFormat, "");
        }
        if (absUrl.contains(thumbSizeFormat)) {
            absUrl = absUrl.replace(thumbSizeFormat, "");
        }
        Logger2.d("AppImage formatUrl:" + absUrl);
        return absUrl;
    }

    public static void clearImageCache(String clearUrl) {
        if (TextUtils.isEmpty(clearUrl)) {
            Logger2.w("AppImage clearUrl is null");
            return;
        }
        // formatUrl runs here just as it does in displayImage, so the evicted URI matches the one
        // the view was given.
        String absClearUrl = formatUrl(clearUrl);
        Logger2.d("AppImage clearImageCache absClearUrl:" + absClearUrl);
        Fresco.getImagePipeline().evictFromCache(Uri.parse(absClearUrl));
    }

    public static void clearImageCacheDP(String clearUrl, int defSize) {
        // The URL is sized exactly as displayImageDP sizes it, so the same defSize must be passed
        // to reach the cached entry.
        String absUrl = getAbsUrlDP(clearUrl, defSize);
        clearImageCache(absUrl);
    }

    public static void clearImageCachePX(String clearUrl, int defSize) {
        String absUrl = getAbsUrlPX(clearUrl, defSize);
        clearImageCache(absUrl);
    }


}
