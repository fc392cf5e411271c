package com.lanletix.bgmonitor.views;

/**
 * Whether the FAB is on screen when it is asked to show. The values start at 1 because they index
 * {@link FabStateSwitchMap#cases} from 1.
 */
final class FabState {
    static final int VISIBLE = 1;
    static final int HIDDEN = 2;

    private FabState() {}
}
