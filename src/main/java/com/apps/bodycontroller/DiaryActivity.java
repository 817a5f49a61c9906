package com.apps.bodycontroller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.apps.framework.GestTabHost;
import com.apps.framework.TabInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The diary: a tab for the weights list and one for the statistics, each a child fragment shown in
 * the tab host's content frame.
 */
public class DiaryActivity extends Fragment implements TabHost.OnTabChangeListener {

	private TabHost mTabHost;
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	private TabInfo mLastTab = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		getActivity().getActionBar().setIcon(R.drawable.diary);
		getActivity().getActionBar().setSubtitle(getString(R.string.ic_controllo_peso));
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		View view = inflater.inflate(R.layout.activity_diary, container, false);

		mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
		mTabHost.setup();

		TabInfo tabInfo = new TabInfo("tabPeso", ListaPesoActivity.class, savedInstanceState);
		GestTabHost.addTab(this, mTabHost, mTabHost.newTabSpec("tabPeso").setIndicator(getString(R.string.tabPeso)), tabInfo);
		mapTabInfo.put(tabInfo.tag, tabInfo);

		tabInfo = new TabInfo("tabStatistiche", StatPesoActivity.class, savedInstanceState);
		GestTabHost.addTab(this, mTabHost, mTabHost.newTabSpec("tabStatistiche").setIndicator(getString(R.string.tabStatistiche)), tabInfo);
		mapTabInfo.put(tabInfo.tag, tabInfo);

		mLastTab = null;
		if (savedInstanceState != null)
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		onTabChanged(mTabHost.getCurrentTabTag());
		mTabHost.setOnTabChangedListener(this);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putString("tab", mTabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	// Detaches the fragment of the old tab and shows the one of the new tab
	public void onTabChanged(String tag)
	{
		TabInfo newTab = mapTabInfo.get(tag);
		if (mLastTab == newTab)
			return;

		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null)
			ft.detach(mLastTab.fragment);
		if (newTab.fragment == null)
		{
			newTab.fragment = Fragment.instantiate(getActivity(), newTab.clss.getName(), newTab.args);
			ft.add(android.R.id.tabcontent, newTab.fragment, newTab.tag);
		}
		else
			ft.attach(newTab.fragment);
		mLastTab = newTab;
		ft.commit();
		manager.executePendingTransactions();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.options, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The support library hands the result of a tab fragment's request to the top-level fragment
	 * of the same index, with the index still in the high bits when MainActivity forwards it: the
	 * tab fragment at that index gets it here. The preferences' result goes to every tab.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> tabs = getChildFragmentManager().getFragments();
		if (tabs == null)
			return;
		int index = (requestCode >> 16) - 1;
		if (index >= 0 && index < tabs.size() && tabs.get(index) != null)
			tabs.get(index).onActivityResult(requestCode & 0xffff, resultCode, data);
		else if (requestCode == ListaPesoActivity.CODE_PREFERENCES)
			for (Fragment tab : tabs)
				if (tab != null)
					tab.onActivityResult(requestCode, resultCode, data);
	}
}
