/*
 * Supplies the tabbed pager on the community home screen. Titles come from three string resources
 * resolved when the adapter is built, and pages come from the caller's fragment list by index.
 */
package com.dallelin.flowercare.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallelin.flowercare.utils.ResourceHelper;
import com.dallelin.vegtrug.R;

import java.util.List;

/**
 * FileName: CommunityPagerAdapter
 * Description: 论坛主页标签适配器
 */
public class CommunityPagerAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments;

    /**
     * The order here fixes the tab order, so the fragment list must hold its pages in the same
     * order.
     */
    private String[] titles = {ResourceHelper.getString(R.string.community_tab_topic),
            ResourceHelper.getString(R.string.community_tab_recommend),
            ResourceHelper.getString(R.string.community_tab_channel)};

    public CommunityPagerAdapter(FragmentManager fm, List<Fragment> fgs) {
        super(fm);
        this.fragments = fgs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the titles, not the list, so the fragment list needs at least
        // three entries.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
