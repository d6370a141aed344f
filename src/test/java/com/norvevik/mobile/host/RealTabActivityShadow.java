package com.norvevik.mobile.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host setup: replaces Robolectric's fake TabActivity shadow, so the real code runs. */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends RealActivityGroupShadow {
}
