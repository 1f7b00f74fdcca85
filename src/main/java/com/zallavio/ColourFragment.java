/*
 * Shows one drawable, whose resource id comes from the "colour" argument, as the background of a
 * bare ImageView. Each time its view is created it stores the hosting activity in a static field,
 * and setPosition only records a number for callers.
 */
package com.zallavio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ColourFragment extends Fragment {
    private int colour;
    private int identifier;
    static Context colour_context;
    public int position = 0;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; a missing "colour" key yields 0,
        // which leaves the ImageView without a background.
        colour = getArguments().getInt("colour");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        colour_context = getActivity();
        ImageView v = new ImageView(getActivity());
        v.setBackgroundResource(colour);
        return v;
    }

    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean("dummy",true);
    }

    public void setPosition(int position){
        this.position = position;
    }



}
