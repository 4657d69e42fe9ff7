package com.online.aadhaarapp.contracts;

public interface ExitContract {
    interface ExitPanel {
        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(ExitHost host);
    }

    /**
     * ExitHost declares no methods, so binding gives the panel nothing to call.
     */
    interface ExitHost {

    }
}
