package com.online.aadhaarapp.contracts;

/**
 *
 * SplashContract
 * Category: Contracts
 * Specifications for Views that Panel
 * sub-classes must implement
 */
public interface SplashContract {

    interface SplashPanel {

        /**
         *
         * bindHost
         * binds a Host to this Panel
         */
        void bindHost(SplashHost host);
    }

    /**
     * SplashHost is empty, so any class can act as one just by declaring it.
     */
    interface SplashHost {

    }
}
