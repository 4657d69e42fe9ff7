/*
 * Holds its splash-contract host only through a weak reference, replaced via bindHost, so keeping
 * this object never keeps the host alive; a helper instance is created along with it.
 */
package com.online.aadhaarapp.presenter;

import com.online.aadhaarapp.Utils.AadhaarAppUtils;
import com.online.aadhaarapp.contracts.SplashContract;

import java.lang.ref.WeakReference;

public class SettingsPresenter implements SplashContract.SplashPanel {

    private WeakReference<SplashContract.SplashHost> viewRef;
    private AadhaarAppUtils helper;

    public SettingsPresenter(SplashContract.SplashHost host) {
        viewRef = new WeakReference<>(host);
        helper = new AadhaarAppUtils();
    }

    @Override
    public void bindHost(SplashContract.SplashHost host) {
        viewRef = new WeakReference<>(host);
    }
}
