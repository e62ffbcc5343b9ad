/*
 * Pages a ViewPager through a list of views that the caller builds: instantiateItem adds the view
 * at the given position to the container and returns that same view as the page key, and
 * destroyItem removes it again.
 */
package com.dallelin.flowercare.adapter2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
     private Context context;
     private List<View> mList;
     public ImagePagerAdapter(Context context) {
          this.context = context;
     }
     /**
      * Must be set before the pager first calls getCount, which reads this list.
      */
     public void setmImages(List<View> mList) {
          this.mList = mList;
     }
     @Override
     public int getCount() {
          return mList.size();
     }
     @Override
     public boolean isViewFromObject(View view, Object object) {
          // Comparing by identity works because instantiateItem returns the page view itself as
          // its key.
          return view == object;
     }
     @Override
     public void destroyItem(ViewGroup container, int position, Object object) {
          container.removeView(mList.get(position));

     }
     @Override
     public Object instantiateItem(ViewGroup container, int position) {
          container.addView(mList.get(position));
          return mList.get(position);
     }
}
