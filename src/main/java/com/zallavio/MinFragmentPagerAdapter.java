/*
 * Wraps another FragmentPagerAdapter, reporting more pages when it has few and mapping each extra
 * position back onto its pages; setAdapter must run before getCount or getItem.
 */
package com.zallavio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

public class MinFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentPagerAdapter adapter;

    public MinFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        // One page becomes 4, two become 4, three become 6; zero or four and more pass through.
        int size = adapter.getCount();
        if (size == 1) {
            size = 4;
        } else if (size == 2 || size == 3) {
            size *= 2;
        }

        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return adapter.isViewFromObject(view, o);
    }

    @Override
    public Fragment getItem(int position) {
        int size = adapter.getCount();

        // With one page every position maps to 0; with 3, position 4 maps to 4 % 3 = 1.
        if (size == 1) {
            position = 0;
        } else if (size == 2 || size == 3) {
            position = position % size;
        }

        return adapter.getItem(position);
    }
}
