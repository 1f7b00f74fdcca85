/*
 * Supplies the first pager page: a fragment whose whole view is the main_viewpager1 layout,
 * inflated anew each time.
 */
package com.zallavio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page 1 of the main screen's advertising pager.
 */
public class MainViewpager_1 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the attaching to the pager; the container only supplies layout
        // parameters.
        return inflater.inflate(R.layout.main_viewpager1, container, false);
    }
}
