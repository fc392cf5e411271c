package com.lanletix.bgmonitor.views.entries;

/**
 * Case of RateAppView's click switches for each {@link RateAppState} (index = state - 1): 1 survey,
 * 2 help, 3 rate; DONE has no case.
 */
final class RateAppSwitchMap {
    static final int[] caseIndex = {1, 2, 3, 0};

    private RateAppSwitchMap() {}
}
