/*
 * Base page for the main tabs: a subclass names its layout id and gets lazyLoad run once, when the
 * page is both created and visible. Visibility can arrive before or after the view exists. So
 * onActivityCreated and setUserVisibleHint both funnel into load, which the loaded flag limits to
 * a single call.
 */
package com.zalrenor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面标签页: 显示setContentView()的布局, 第一次显示时执行一次lazyLoad()
 */
public abstract class BaseFragment extends Fragment {
	private View contentView;
	private boolean loaded;

	protected abstract int setContentView();

	protected abstract void lazyLoad();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(setContentView(), container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			load();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check skips hints that arrive before onCreateView; onActivityCreated catches
		// those pages once the view exists.
		if (isVisibleToUser && contentView != null) {
			load();
		}
	}

	private void load() {
		if (!loaded) {
			// Set before lazyLoad runs, so a visibility change triggered from inside lazyLoad
			// cannot run it again.
			loaded = true;
			lazyLoad();
		}
	}

	/**
	 * Valid only after onCreateView has set contentView.
	 */
	protected View findViewById(int id) {
		return contentView.findViewById(id);
	}
}
