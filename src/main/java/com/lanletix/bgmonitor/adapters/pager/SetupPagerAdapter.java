/*
 * Supplies the setup flow as six fragment pages in a fixed order, from SetupWelcomeFragment at 0
 * to SetupReviewFragment at 5. Each page comes from its fragment's no-argument newInstance, so
 * this adapter passes no data between steps. Positions outside 0 to 5 give null, and no page
 * titles are defined here.
 */
package com.lanletix.bgmonitor.adapters.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanletix.bgmonitor.fragments.setup.SetupBgUnitsFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupBolusAutocalcFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupBolusTypeFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupInsulinTypesFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupReviewFragment;
import com.lanletix.bgmonitor.fragments.setup.SetupWelcomeFragment;

public final class SetupPagerAdapter extends FragmentPagerAdapter {
    public SetupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return SetupWelcomeFragment.newInstance();
            }
            case 1: {
                return SetupBgUnitsFragment.newInstance();
            }
            case 2: {
                return SetupBolusTypeFragment.newInstance();
            }
            case 3: {
                return SetupInsulinTypesFragment.newInstance();
            }
            case 4: {
                return SetupBolusAutocalcFragment.newInstance();
            }
            case 5: {
                return SetupReviewFragment.newInstance();
            }
        }
        return null;
    }

    @Override
    public final int getCount() {
        // Must match the cases in getItem, which cover positions 0 to 5.
        return 6;
    }
}
