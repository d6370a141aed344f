package com.norvevik.mobile.host;

import android.app.Activity;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: as on a device, an activity inside a tab sees its tab activity as its parent and
 * finishes through it, and the current focus is the focused view of the activity's window.
 */
@Implements(Activity.class)
public class RealParentActivityShadow extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	protected View getCurrentFocus() {
		return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
	}

	@Implementation
	protected void finish() {
		Activity parent = getParent();
		if (parent != null)
			parent.finishFromChild(realActivity);
		else
			super.finish();
	}
}
