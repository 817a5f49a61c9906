package com.apps.framework;

import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.apps.bodycontroller.DiaryActivity;

/**
 * Adds tabs to the host so that every tab starts with its fragment detached.
 */
public class GestTabHost {

	// Funzione ausiliaria che permette di aggiungere una tabella e centralizzarne i custom settings
	public static void addTab(DiaryActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		
	    // Attach a Tab view factory to the spec
        tabSpec.setContent(new TabFactory(activity.getActivity()));
        
        // Check to see if we already have a fragment for this tab, probably
        // from a previously saved state.  If so, deactivate it, because our
        // initial state is that a tab isn't shown.
        tabInfo.fragment = activity.getChildFragmentManager().findFragmentByTag(tabSpec.getTag());
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            // A fragment restored from saved state would otherwise stay attached before its tab
            // was selected.
            FragmentTransaction ft = activity.getChildFragmentManager().beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
            // Runs the detach now, so it has taken effect before the tab is added.
            activity.getChildFragmentManager().executePendingTransactions();
        }
        
        // aggiungo la tab
        tabHost.addTab(tabSpec);
	}
}
