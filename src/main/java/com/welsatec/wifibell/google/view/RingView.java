/*
 * Replaces the activity's content with the ring layout; the constructor does nothing else, and its
 * service and parameter fields are left unset.
 */
package com.welsatec.wifibell.google.view;

import android.content.Context;

import com.welsatec.wifibell.google.R;
import com.welsatec.wifibell.google.WifiBell;
import com.welsatec.wifibell.google.data.Parameter;
import com.welsatec.wifibell.google.net.BellService;

public class RingView {
	private final String 	TAG 		= "RingView";
	private WifiBell 		wifiBell;
	private BellService 	bellService;
	
	private Parameter param;
	
	public RingView(Context c) {
		wifiBell	= (WifiBell) c; 
		wifiBell.setContentView(R.layout.ring_view);
	}
}
