package com.lanletix.bgmonitor.views.entries;

/**
 * States of the rate-app row: the survey question, the help offer, the rating request, and DONE
 * (no row). The values start at 1 because they index {@link RateAppSwitchMap#caseIndex} from 1.
 */
public final class RateAppState {
    public static final int SURVEY = 1;
    public static final int HELP = 2;
    public static final int RATE = 3;
    public static final int DONE = 4;

    private RateAppState() {}
}
