package com.online.aadhaarapp.interactor;

import com.online.aadhaarapp.contracts.DetailContract;
import com.online.aadhaarapp.presenter.WithdrawPresenter;

/**
 * The withdraw form tab's interactor: the DetailPanel its presenter is given (setHelper). It is
 * kept with the presenter in the tab's retained store, so both outlive a configuration change.
 */
public class FragmentHelper implements DetailContract.DetailPanel {

    private final WithdrawPresenter presenter;

    public FragmentHelper(WithdrawPresenter presenter) {
        this.presenter = presenter;
    }
}
