/*
 * Base fragment for a paged home screen: subclasses fill pageview with page views and attach
 * ViewPagerAdapter, which hands those same views to a ViewPager as its pages.
 */
package com.norribex.supermeterbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeBase extends Fragment{
    //home 页面的切换
    protected ViewPager viewPager;
    protected ArrayList<View> pageview;
    protected int pageindex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void destroy() {

    }

    /**
     * Uses each View itself as the page key: instantiateItem adds and returns it, isViewFromObject
     * compares by identity, and destroyItem removes it. pageview must be assigned before the pager
     * calls getCount.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageview.get(position));
            return pageview.get(position);
        }
    }

}
