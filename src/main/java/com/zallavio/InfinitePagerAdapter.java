package com.zallavio;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Wraps an adapter so that a pager can keep scrolling forward: it reports a very large count.
 * MainActivity builds one but sets it on no pager, so it holds only what PagerAdapter requires.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter gives an empty pager.
        if (adapter.getCount() == 0) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
