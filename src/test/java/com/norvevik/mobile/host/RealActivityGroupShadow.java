package com.norvevik.mobile.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host setup: replaces Robolectric's fake ActivityGroup shadow, so the real code runs. */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends RealParentActivityShadow {
}
