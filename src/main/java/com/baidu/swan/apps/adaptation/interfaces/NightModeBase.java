/*
 * Base class for night mode support. Subclasses must implement onNightModeChanged, while the
 * applied, listener and resources hooks default to doing nothing or returning null. The on/off
 * flag is stored in the default preferences under PREFS_NIGHT_MODE and reads back as false when it
 * was never set.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.res.Resources;

import com.baidu.swan.apps.skin.SwanAppNightModeChangeListener;
import com.baidu.swan.apps.storage.prefs.SwanAppPrefs;

public abstract class NightModeBase {
	
	public abstract void onNightModeChanged(boolean enable);
	
	public void onNightModeApplied(boolean enable) {
		
	}
	
	public void addNightModeListener(Object target, SwanAppNightModeChangeListener listener) {
	
	}
	
	public void removeNightModeListener(Object target) {
	
	}
	
	public Resources getNightModeResources() {
		return null;
	}
	
	
	public void setNightMode(boolean enable) {
		
		SwanAppPrefs.getDefaultPrefs()
				.putBoolean("PREFS_NIGHT_MODE", enable);
	}
	
	public boolean isNightMode() {
		
		return SwanAppPrefs.getDefaultPrefs().getBoolean("PREFS_NIGHT_MODE", false);
	}
	
	
	
}
