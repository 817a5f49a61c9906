/*
 * Describes one tab: its tag, fragment class and arguments, plus the fragment slot that
 * GestTabHost.addTab fills from the child fragment manager.
 */
package com.apps.framework;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo {
	
     public String tag;
     public Class clss;
     public Bundle args;
     public Fragment fragment;
     public TabInfo(String tag, Class clazz, Bundle args) {
         this.tag = tag;
         this.clss = clazz;
         this.args = args;
     }
}
