package com.welsatec.wifibell.google.net;

/**
 * Hands out the app's one BellService.
 */
public class IBellService {
	private static BellService bellService;

	public static synchronized BellService getInstance() {
		if (bellService == null) {
			bellService = new BellService();
		}
		return bellService;
	}
}
