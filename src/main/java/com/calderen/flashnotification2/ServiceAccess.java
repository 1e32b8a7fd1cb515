/*
 * An accessibility service whose event and interrupt callbacks are both empty, so every event it
 * receives is ignored.
 */
package com.calderen.flashnotification2;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class ServiceAccess extends AccessibilityService {

		
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {		
				
	}
		
	@Override
	public void onInterrupt() {
		
		
	}	
}
