package com.online.aadhaarapp.contracts;

public interface BackContract {
    interface BackPanel {
        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(BackHost host);
    }

    /**
     * BackHost declares no methods, so binding gives the panel only a reference.
     */
    interface BackHost {

    }
}
