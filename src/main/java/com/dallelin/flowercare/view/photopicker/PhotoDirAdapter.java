/*
 * Binds each PhotoDirectory to a list row: a cover thumbnail loaded from its file path, the
 * directory name and its number of photos. When the item is null, the row is left as it was.
 */
package com.dallelin.flowercare.view.photopicker;

import android.content.Context;

import com.dallelin.flowercare.utils.FrescoImageUtils;
import com.dallelin.flowercare.view.fresco.AppDraweeView;
import com.dallelin.hhcc_common.base.adapter.CommonAdapter;
import com.dallelin.hhcc_common.base.adapter.ViewHolderHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

public class PhotoDirAdapter extends CommonAdapter<PhotoDirectory> {

    public PhotoDirAdapter(Context context, List<PhotoDirectory> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolderHelper helper, PhotoDirectory item, int position) {
        if (item == null) return;
        AppDraweeView photo = helper.getView(R.id.iv_dir_cover);
        FrescoImageUtils.displayImageFileDP("file://"+item.getCoverPath(), photo, 60);

        helper.setText(R.id.tv_dir_name, item.getName());
        // The count is the size of the directory's photo list, converted to text by concatenation.
        helper.setText(R.id.tv_dir_count, item.getPhotos().size()+"");
    }
}
