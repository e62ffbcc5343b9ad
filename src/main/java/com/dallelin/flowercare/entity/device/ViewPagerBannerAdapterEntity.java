package com.dallelin.flowercare.entity.device;

/**
 * One page of the growth-record banner: the layout it inflates, its type (3 curve, 4 details), the
 * chart label and the status data the page shows.
 */
public class ViewPagerBannerAdapterEntity {

    private int layout_id;
    private int type;
    private String label;
    private VPBStatusEntity data;

    public ViewPagerBannerAdapterEntity(int layoutResId, int type, String label, VPBStatusEntity data) {
        this.layout_id = layoutResId;
        this.type = type;
        this.label = label;
        this.data = data;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public Object getData() {
        return data;
    }

    public void setData(VPBStatusEntity data) {
        this.data = data;
    }
}
