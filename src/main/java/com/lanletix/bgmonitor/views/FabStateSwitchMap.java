package com.lanletix.bgmonitor.views;

/**
 * Case of Fab's interpolator switch for each {@link FabState} (index = state - 1): a FAB already on
 * screen moves with the enter-frame interpolator (case 1), a hidden one comes in with the enter
 * interpolator (case 3).
 */
final class FabStateSwitchMap {
    static final int[] cases = {1, 3};

    private FabStateSwitchMap() {}
}
