/*
 * Turns ARouter navigation callbacks into fragment results. When a route is found, the destination
 * class is instantiated through its no-argument constructor and passed to onFragmentFound. A lost
 * route or a failed instantiation goes to onFragmentLost.
 */
package com.galbetor.app.basic.hack;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * 辅助 ARouter 获取 Fragment
 */
public abstract class FragmentNavigator implements NavigationCallback {

	@Override
	public void onFound(Postcard postcard) {
		Fragment fragment = getFragment(postcard.getDestination());
		if (fragment != null) {
			onFragmentFound(fragment);
		} else {
			onFragmentLost();
		}
	}

	@Override
	public void onLost(Postcard postcard) {
		onFragmentLost();
	}

	@Override
	public void onArrival(Postcard postcard) {
	}

	@Override
	public void onInterrupt(Postcard postcard) {
	}

	private Fragment getFragment(Class<?> clazz) {
		Fragment fragment = null;
		try {
			// Any instantiation failure, or a destination that is not a Fragment
			// (ClassCastException), is caught and printed, and the method returns null.
			fragment = (Fragment) clazz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	protected abstract void onFragmentFound(Fragment fragment);

	protected void onFragmentLost() {

	}
}
