package com.zallavio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: lets TabHost run its real code. Robolectric's own TabHost shadow never puts the tab
 * indicators into the TabWidget, which a phone does and the Detail and Medical screens read.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, whose real code builds the indicators. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
