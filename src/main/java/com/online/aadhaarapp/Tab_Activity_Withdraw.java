package com.online.aadhaarapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.Utils.Sliding_Tab_Layout;
import com.online.aadhaarapp.contracts.RetainedStore;
import com.online.aadhaarapp.contracts.TabContract;
import com.online.aadhaarapp.presenter.WithdrawPresenterImpl;

import java.util.List;

public class Tab_Activity_Withdraw extends android.support.v7.app.AppCompatActivity implements TabContract.TabHost {

    private final RetainedStore presenterStore = new RetainedStore(getFragmentManager(), Tab_Activity_Withdraw.class.getName());
    private Sliding_Tab_Layout tabLayout;
    private ViewPager viewPager;
    private String selectedBankId = "";
    private String selectedBankName = "";
    private String selectedBankUrl = "";
    private boolean isWithdraw = true;
    private TabContract.TabPanel presenter;
    private AadhaarAppUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money_tab);
        initViews();
        // Must run before setupTabs below, which uses the presenter together with the views set up
        // by initViews.
        initPresenter();
        Bundle bnd = getIntent().getExtras();
        // Bank bnd are read only when "FromSelectBank" is present; otherwise the empty defaults
        // and isWithdraw true are passed on. If that key is present but a bank extra is absent,
        // the field becomes null.
        if (bnd != null && bnd.containsKey("FromSelectBank")) {
            selectedBankId = (String) bnd.get("SelectedBankId");
            selectedBankName = (String) bnd.get("SelectedBankName");
            selectedBankUrl = (String) bnd.get("SelectedBankUrl");
            isWithdraw = bnd.getBoolean("IsWithdraw", true);
        }
        Bundle arguments = new Bundle();
        arguments.putString("SelectedBankId", selectedBankId);
        arguments.putString("SelectedBankName", selectedBankName);
        arguments.putString("SelectedBankUrl", selectedBankUrl);
        arguments.putBoolean("IsWithdraw", isWithdraw);
        // Always sent as the string "true", whether or not the intent carried the flag.
        arguments.putString("FromSelectBank", "true");
        presenter.setupTabs(getSupportFragmentManager(), tabLayout, viewPager, arguments);
    }

    private void initViews() {
        utils = new AadhaarAppUtils();
        tabLayout = (Sliding_Tab_Layout) findViewById(R.id.tabsWithdraw);

        if (tabLayout != null) {
            tabLayout.setSelectedIndicatorColors(R.color.colorWhite);

            // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
            tabLayout.setDistributeEvenly(true);

        }
        viewPager = (ViewPager) findViewById(R.id.pagerWithdraw);
        tabLayout.setCustomTabColorizer(new Sliding_Tab_Layout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.colorWhite);
            }

        });
    }

    public void initPresenter() {
        try {
            // When attach() reports nothing to reuse, a new presenter is built; otherwise the
            // stored one is tried, falling back to creating one if none is stored.
            boolean needCreatePresenter = presenterStore.attach();
            if (needCreatePresenter) {
                createPresenter(this);
            } else {
                restorePresenter(this);
            }
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void createPresenter(TabContract.TabHost host) throws InstantiationException, IllegalAccessException {
        presenter = new WithdrawPresenterImpl(host);
        presenterStore.putValue(TabContract.TabPanel.class.getSimpleName(), presenter);
    }

    private void restorePresenter(TabContract.TabHost host) throws InstantiationException, IllegalAccessException {
        // Stored and read under the simple name of TabContract.TabPanel, so a presenter stored by
        // createPresenter is the one found here.
        presenter = presenterStore.getValue(TabContract.TabPanel.class.getSimpleName());
        if (presenter == null) {
            createPresenter(host);
        } else {
            // A reused presenter is rebound to this activity so it does not keep the host it was
            // created with.
            presenter.bindHost(host);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {/*--on key down event, back press goes to home screen--*/
        boolean result = false;

        switch (keyCode) {
            // Back is consumed and always goes home, so the default back handling never runs.
            case KeyEvent.KEYCODE_BACK:
                utils.goToHome(this);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean result = false;
        switch (id) {
            case R.id.action_home:
                utils.goToHome(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super routes a fragment's own request (its index in the upper 16 bits) to that fragment.
        // The tabs start theirs through this activity, so those results go to every fragment.
        if ((requestCode >> 16) != 0) {
            return;
        }
        List<Fragment> childFragments = getSupportFragmentManager().getFragments();
        for (Fragment f : childFragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
