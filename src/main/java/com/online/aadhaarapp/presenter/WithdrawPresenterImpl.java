/*
 * Builds the withdraw screen's two-page pager for a tab host. setupTabs creates both fragments
 * once per call and gives the caller's arguments only to the first. It then wraps both in a
 * FragmentPagerAdapter whose page titles come from string resources, and binds the tab strip to
 * the filled pager last. The host is held only through a WeakReference.
 */
package com.online.aadhaarapp.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.online.aadhaarapp.R;
import com.online.aadhaarapp.Utils.Sliding_Tab_Layout;
import com.online.aadhaarapp.WithdrawBankFragment;
import com.online.aadhaarapp.WithdrawMoneyFragment;
import com.online.aadhaarapp.contracts.TabContract;

import java.lang.ref.WeakReference;

/**
 * The tabbed withdraw screen's presenter: its pager holds the Aadhaar cash withdrawal form
 * (WithdrawMoneyFragment, given the selected bank) and the withdrawal to the agent's own bank
 * (WithdrawBankFragment), which loads its accounts when it is shown (setUserVisibleHint).
 */
public class WithdrawPresenterImpl implements TabContract.TabPanel {

    /**
     * Weak, so a presenter that outlives its host does not keep the host reachable; bindHost
     * replaces it.
     */
    private WeakReference<TabContract.TabHost> host;

    public WithdrawPresenterImpl(TabContract.TabHost host) {
        bindHost(host);
    }

    @Override
    public void bindHost(TabContract.TabHost host) {
        this.host = new WeakReference<TabContract.TabHost>(host);
    }

    @Override
    public void setupTabs(FragmentManager manager, Sliding_Tab_Layout tabLayout, final ViewPager viewPager, Bundle arguments) {
        // Created once here and returned by getItem on every call, so the adapter never builds a
        // second instance of either page.
        final WithdrawMoneyFragment moneyTab = new WithdrawMoneyFragment();
        moneyTab.setArguments(arguments);
        final WithdrawBankFragment bankTab = new WithdrawBankFragment();
        viewPager.setAdapter(new FragmentPagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the cash form; any other position gets the bank page, and getCount
                // keeps positions to 0 and 1.
                return position == 0 ? moneyTab : bankTab;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are read from the pager's resources at request time, so they follow the
                // current locale.
                return viewPager.getResources().getString(position == 0 ? R.string.withdraw_money : R.string.withdraw_to_bank);
            }
        });
        tabLayout.setViewPager(viewPager);
    }
}
