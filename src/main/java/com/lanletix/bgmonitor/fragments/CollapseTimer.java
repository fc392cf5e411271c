/*
 * A one-shot half-second delay, after which the EntryFragment's panel is collapsed, but only if
 * the fragment is still attached.
 */
package com.lanletix.bgmonitor.fragments;

import android.os.CountDownTimer;

final class CollapseTimer extends CountDownTimer {
    final EntryFragment fragment;

    CollapseTimer(EntryFragment fragment) {
        // The tick interval is longer than the 500 ms run, so ticks play no part and onFinish is
        // the only callback that matters.
        super(500L, 501L);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        if (this.fragment.isAdded()) {
            EntryFragment.collapse(this.fragment, this.fragment.panel, true);
        }
    }
}
