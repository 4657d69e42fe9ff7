/*
 * A tab panel that sets up a Sliding_Tab_Layout and a ViewPager from a FragmentManager and an
 * argument Bundle, and a host that declares no methods.
 */
package com.online.aadhaarapp.contracts;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.online.aadhaarapp.Utils.Sliding_Tab_Layout;

public interface TabContract {
    interface TabPanel {
        /**
         * The manager is the support-library FragmentManager, written out in full, not the
         * android.app one.
         */
        void setupTabs(android.support.v4.app.FragmentManager manager, Sliding_Tab_Layout tabLayout, ViewPager viewPager, Bundle arguments);

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(TabHost host);
    }

    interface TabHost {

    }
}
