package com.welsatec.wifibell.google.view.manager;

/**
 * The app's one BellManager, which WifiBell holds for its screens.
 */
public class BellManager {
	private static BellManager instance;

	private BellManager() {
	}

	public static synchronized BellManager getInstance() {
		if (instance == null) {
			instance = new BellManager();
		}
		return instance;
	}
}
