package com.online.aadhaarapp.presenter;

import com.online.aadhaarapp.contracts.ExitContract;

import java.lang.ref.WeakReference;

/**
 * The panel of Activity_ViewProfile. Holds only a weak reference to its host; bindHost swaps it
 * when a new host attaches.
 */
public class ProfilePresenterImpl implements ExitContract.ExitPanel {

    private WeakReference<ExitContract.ExitHost> viewRef;

    public ProfilePresenterImpl(ExitContract.ExitHost host) {
        viewRef = new WeakReference<>(host);
    }

    @Override
    public void bindHost(ExitContract.ExitHost host) {
        viewRef = new WeakReference<>(host);
    }
}
