package com.apps.framework;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view: the tab's fragment is shown in the diary's own content frame.
 */
public class TabFactory implements TabHost.TabContentFactory {

	private final Context mContext;

	public TabFactory(Context context)
	{
		mContext = context;
	}

	public View createTabContent(String tag)
	{
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
