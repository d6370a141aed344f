package com.norvevik.mobile.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host setup: replaces Robolectric's fake TabHost shadow, so the real TabHost code runs. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
