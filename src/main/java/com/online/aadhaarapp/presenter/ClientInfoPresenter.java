/*
 * Keeps its back-navigation host only through a weak reference, set at construction and replaced
 * by bindHost, so holding this object never keeps the host alive.
 */
package com.online.aadhaarapp.presenter;

import com.online.aadhaarapp.contracts.BackContract;

import java.lang.ref.WeakReference;

public class ClientInfoPresenter implements BackContract.BackPanel {

    private WeakReference<BackContract.BackHost> viewRef;

    public ClientInfoPresenter(BackContract.BackHost host) {
        viewRef = new WeakReference<>(host);
    }

    @Override
    public void bindHost(BackContract.BackHost host) {
        viewRef = new WeakReference<>(host);
    }
}
