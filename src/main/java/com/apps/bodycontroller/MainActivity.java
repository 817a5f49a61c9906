/*
 * Main screen that keeps one content fragment in content_frame and switches it from a side
 * navigation drawer. onCreate shows the diary fragment on a fresh start, then _InitializeSlideMenu
 * fills the drawer list and creates mDrawerToggle. Taps on drawer rows go through
 * DrawerItemClickListener, which swaps fragments by tag or starts other activities. Results from
 * started activities come back through onActivityResult and are handed on to the fragment on
 * screen. mDrawerToggle is shared with onPostCreate, onOptionsItemSelected and
 * onConfigurationChanged, so it must be created in onCreate before any of them runs.
 */
package com.apps.bodycontroller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.apps.framework.NsMenuAdapter;
import com.apps.framework.NsMenuItemModel;
import com.apps.utility.Preferences;

public class MainActivity extends FragmentActivity {

	/**
	 * Drawer container; it is opened and closed through mDrawerToggle and closed after every row
	 * tap.
	 */
	DrawerLayout sideNavigationView;
	ListView sideListView;
	/**
	 * Reused for each drawer section in turn, so after setup it holds only the last section's
	 * names.
	 */
	String[] sideItems;
	
	ActionBarDrawerToggle mDrawerToggle;
	
	ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the previous fragment by itself. Replacing
        // it here would throw away the screen the user was on, so the diary is installed only on a
        // fresh start.
        if (savedInstanceState == null )
            {
            	FragmentManager fragmentManager = getSupportFragmentManager();
                
            	Fragment g1 = new DiaryActivity();
                // The "DIARY" tag lets the drawer click handler see that the diary is already
                // shown and skip adding it again.
                fragmentManager.beginTransaction().replace(R.id.content_frame, g1, "DIARY").commit();
            }
        // Runs on every creation, including recreation, because the drawer views and mDrawerToggle
        // are not restored from the bundle.
        _InitializeSlideMenu();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
		}
	
	/**
	 * No menu is inflated here; returning true still lets the options menu be shown.
	 * invalidateOptionsMenu in the drawer callbacks calls this again.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
		}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		
		// The toggle consumes taps on the app icon to open or close the drawer; when it does, the
		// switch below is skipped.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			  return true;
			}
			
			// Handle action buttons
			switch(item.getItemId()) {
			case android.R.id.home:
				sideNavigationView.bringToFront();
				break;
			case R.id.menu_preferences:
				Intent intent = new Intent(this, Preferences.class);
				// CODE_PREFERENCES marks the preferences screen; its result reaches the current
				// fragment through onActivityResult below.
				startActivityForResult(intent, ListaPesoActivity.CODE_PREFERENCES);
				break;
			}

			// Every path that reaches this point returns false, including the cases handled in the
			// switch.
			return false;
		}
	
	private void _InitializeSlideMenu()
		{
			sideItems = getResources().getStringArray(R.array.drawer_items);
			
			sideNavigationView = (DrawerLayout) findViewById(R.id.drawer_layout);
			sideListView = (ListView) findViewById(R.id.left_drawer);
			
			// Rows are added in order: a header, then that section's items, three times. Each
			// row's list position follows this order, and the click handler depends on it.
			NsMenuAdapter mAdapter = new NsMenuAdapter(this);
			
			mAdapter.addHeader(R.string.action_weight);
			
			
			sideItems = getResources().getStringArray(R.array.drawer_items_0);
			String[] menuDataIcons = getResources().getStringArray(R.array.drawer_items_0_icons);

			// Index into the icon array, kept in step with the title loop. The icon array must
			// have at least as many entries as the title array; for example, three titles and two
			// icons fail on the third title.
			int dataIcons = 0;
			
			for (String item : sideItems) 
				{
					// Turns the resource name from the array into a resource id at run time, so
					// each array entry must name an existing string resource.
					int id_data_title = getResources().getIdentifier(item, "string", getPackageName());
					int id_data_icon = getResources().getIdentifier(menuDataIcons[dataIcons], "drawable", getPackageName());
					
					NsMenuItemModel mItem = new NsMenuItemModel(id_data_title, id_data_icon);
					mAdapter.addItem(mItem);
					
					++dataIcons;
				}
			
			// Second section: its rows follow directly after the first section's items.
			mAdapter.addHeader(R.string.action_calcolo);
			
			
			sideItems = getResources().getStringArray(R.array.drawer_items);
			menuDataIcons = getResources().getStringArray(R.array.drawer_items_icons);

			dataIcons = 0;
			
			for (String item : sideItems) 
				{
					int id_data_title = getResources().getIdentifier(item, "string", getPackageName());
					int id_data_icon = getResources().getIdentifier(menuDataIcons[dataIcons], "drawable", getPackageName());
					
					NsMenuItemModel mItem = new NsMenuItemModel(id_data_title, id_data_icon);
					mAdapter.addItem(mItem);

					++dataIcons;
				}
			
			// Third section; its rows come last in the list.
			mAdapter.addHeader(R.string.action_others);
			
			
			sideItems = getResources().getStringArray(R.array.drawer_items_2);
			menuDataIcons = getResources().getStringArray(R.array.drawer_items_2_icons);

			dataIcons = 0;
			
			for (String item : sideItems) 
				{
					int id_data_title = getResources().getIdentifier(item, "string", getPackageName());
					int id_data_icon = getResources().getIdentifier(menuDataIcons[dataIcons], "drawable", getPackageName());
					
					NsMenuItemModel mItem = new NsMenuItemModel(id_data_title, id_data_icon);
					mAdapter.addItem(mItem);

					++dataIcons;
				}
			
			if (sideListView != null) 
				sideListView.setAdapter(mAdapter);
			
			// Row taps go to DrawerItemClickListener, which works only with the list position.
			sideListView.setOnItemClickListener(new DrawerItemClickListener());
			
			// The same string serves as the description for both the open and the closed drawer
			// state.
			mDrawerToggle = new ActionBarDrawerToggle(this, 
					sideNavigationView, 
					R.drawable.ic_drawer, 
					R.string.ic_controllo_peso, 
					R.string.ic_controllo_peso) {
						
						// Asks for the options menu to be rebuilt each time the drawer settles
						// open or closed.
						@Override public void onDrawerClosed(View view) {
								invalidateOptionsMenu();
							   }
						@Override public void onDrawerOpened(View drawerView) {
								invalidateOptionsMenu();
							}
					};
			
			// Registers the toggle so its icon follows the drawer as it opens and closes.
			sideNavigationView.setDrawerListener(mDrawerToggle);
		}
	
	/**
	 * Maps fixed list positions to screens. If an array in _InitializeSlideMenu gains or loses an
	 * entry, every later position shifts and these numbers must change with it. Positions without
	 * a branch, such as headers, only close the drawer.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener
		{
			@Override 
			public void onItemClick(AdapterView parent, View view, int position, long id)
				{
					final FragmentManager fragmentManager = getSupportFragmentManager();
                    
                    
                    if (position == 1)
                    	{
                    		// Each replace removes the previous fragment, so only the fragment on
                    		// screen can be found by its tag. Tapping the screen already shown
                    		// does nothing. For example, while BMI is shown, tapping position 3
                    		// leaves it as is, and tapping position 4 puts WHR in its place.
                    		if (fragmentManager.findFragmentByTag("DIARY") == null)
                    		{
	                            Fragment g = new DiaryActivity();
	                                        
	                            fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    				.replace(R.id.content_frame, g, "DIARY")
                    				.commit();
                    		} 
                    	}
                    
                    
                    if (position == 3)
                    	{
                    		// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("BMI") == null)
				             {
		                            Fragment g = new BmiActivity();
		                                        
			                        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
		                    				.replace(R.id.content_frame, g, "BMI")
		                    				.commit();
				             }
                    	}
                    
                    if (position == 4)
                    	{
                    	 	// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("WHR") == null)
                    		{
	             				Fragment g = new WhrActivity();
	             					
		             			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	    		                    				.replace(R.id.content_frame, g, "WHR")
	    		                    				.commit();
                    		}
                    	}
                    
                    if (position == 5)
                    	{
                    	 	// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("PESO") == null)
                    		{
	             				Fragment g = new IdealActivity();
	             				            			
				      			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	    			                    				.replace(R.id.content_frame, g, "PESO")
	    			                    				.commit();
                    		}
                    	}
                    
                    
                    if (position == 6)
                    	{
                    	 	// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("BMR") == null)
                    		{
	             				Fragment g = new BmrActivity();
	             				            			
				      			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	    			                    				.replace(R.id.content_frame, g, "BMR")
	    			                    				.commit();
                    		}
                    	}
                    
                    
                    if (position == 7)
                    	{
                    	 	// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("FAT") == null)
                    		{
	             				Fragment g = new GrassoActivity();
	             				            			
				      			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	    			                    				.replace(R.id.content_frame, g, "FAT")
	    			                    				.commit();
                    		}
                    	}
                    
                    
                    if (position == 8)
                    	{
                    	 	// Update the main content by replacing fragments
                    		if (fragmentManager.findFragmentByTag("BIO") == null)
                    		{
	             				Fragment g = new BioritmoActivity();
	             				            			
				      			fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
	    			                    				.replace(R.id.content_frame, g, "BIO")
	    			                    				.commit();
                    		}
                    	}
                    
                    // Opened for a result, which onActivityResult passes to the fragment on
                    // screen.
                    if (position == 10)
                    	{
                    		Intent intent = new Intent(MainActivity.this, Preferences.class);
                        	startActivityForResult(intent, ListaPesoActivity.CODE_PREFERENCES);
                    	}
                    
                    // The info screen is started without a request code, so no result comes back
                    // from it.
                    if (position == 11)
	                 	{
	                 		Intent intent = new Intent(MainActivity.this, InfoActivity.class);
	                 		startActivity(intent);
	                 	}
                    
                    
                    // Closes the activity, which ends the main screen.
                    if (position == 12)
                    	finish();
                    
               		// Runs for every tapped position, including headers and positions that start
               		// another activity.
               		sideNavigationView.closeDrawers();
				}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
			super.onActivityResult(requestCode, resultCode, data);
	
			// Forwards results of activities started by the activity, such as preferences with
			// CODE_PREFERENCES, to the fragment shown in content_frame. That fragment would not
			// receive them otherwise. With no fragment shown, the result is dropped.
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (fragment != null)
				{
					fragment.onActivityResult(requestCode, resultCode, data);
				}
		}
	
	/**
	 * Needs mDrawerToggle, which _InitializeSlideMenu created during onCreate.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
		{
			super.onPostCreate(savedInstanceState);
			// Sync the toggle state after onRestoreInstanceState has occurred.
			mDrawerToggle.syncState();
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
		{
			super.onConfigurationChanged(newConfig);
			// Pass any configuration change to the drawer toggle
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
}
