package com.online.aadhaarapp.contracts;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *
 * RetainedStore
 * class to hold all data for Fragment
 * to retain between orientation changes
 *
 */
public class RetainedStore {

    protected final String className = getClass().getSimpleName();

    // whether an existing fragment was found on attach
    private boolean fragmentFound;

    /**
     * This stays null until attach runs, and putValue and getValue dereference it, so attach must
     * be called first.
     */
    private RetainedFragment fragment;
    private final WeakReference<FragmentManager> managerRef;
    private final String tag;

    /**
     *
     * RetainedStore
     */
    public RetainedStore(FragmentManager manager, String tag) {
        // weak reference so the manager can be garbage collected
        managerRef = new WeakReference<FragmentManager>(manager);
        // The tag names the fragment in the manager, so two stores with the same tag share one
        // fragment and one map.
        this.tag = tag;
    }

    /**
     * attach hooks up the RetainedFragment
     *
     *
     * @return boolean
     */
    public boolean attach()
    {
        boolean newFragment = false;
        try
        {

            // A fragment kept through a configuration change is found here by tag, together with
            // its map.
            fragment = (RetainedFragment) managerRef.get().findFragmentByTag(tag);

            if (fragment == null) {
                // no retained fragment yet, so create and add one
                fragment = new RetainedFragment();
                // commit only schedules the add, so another attach before it runs would not find
                // this fragment by its tag.
                managerRef.get().beginTransaction().add(fragment, tag).commit();
                fragmentFound = false;
                newFragment = true;
            } else {
                // an existing retained fragment was restored
                fragmentFound = true;
                newFragment = false;
            }

        }catch(NullPointerException ne)
        {
            // The manager is gone: the values are kept in a fragment that is not retained.
            fragment = new RetainedFragment();
            fragmentFound = false;
            newFragment = true;
        }

        // This is true only when a new fragment was created on this call.
        return newFragment;
    }

    public void putValue(String key, Object value) {
        fragment.putValue(key, value);
    }

    /**
     *
     * putByClass
     * method to store an Object by its Class
     *
     */
    public void putByClass(Object val)
    {
        // Values are keyed by fully qualified class name, so a second object of the same class
        // replaces the first.
        putValue(val.getClass().getName(),val);
    }

    /**
     *
     * getValue
     * generic 'get' from Map
     *
     */
    public <T> T getValue(String key) {
        return fragment.getValue(key);
    }

    /**
     *
     * RetainedFragment
     * headless Fragment that holds the values,
     * kept across configuration changes with
     * setRetainInstance(true)
     *
     */
    public static class RetainedFragment extends Fragment {
        private HashMap<String, Object> values;

        public RetainedFragment() {
            values = new HashMap<String, Object>();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This keeps the instance, and so its values map, across configuration changes.
            setRetainInstance(true);
        }

        public void putValue(String key, Object value) {
            values.put(key, value);
        }

        public <T> T getValue(String key) {
            // This is an unchecked cast. A missing key gives null, and a wrong type fails with
            // ClassCastException where the caller assigns the result.
            return (T) values.get(key);
        }
    }

}
