/*
 * The fragment's view is a ListView with id android.R.id.list. A screen may be set before or after
 * the view exists: whichever of setPreferenceScreen and onCreateView runs second binds the screen
 * to the list. onDestroyView clears list, so a later setPreferenceScreen only stores the screen,
 * and the next onCreateView binds it to the new list.
 */
package com.garvebex.huishopping.ui.view.preferenfragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A support-library Fragment that shows an android.preference PreferenceScreen in a ListView;
 * tapping a row clicks its preference (a check box toggles).
 */
public class PreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;
    private ListView list;

    public PreferenceManager getPreferenceManager() {
        // Built on first use from getActivity(), so call it only while the fragment is attached.
        // Later calls return the same manager.
        if (preferenceManager == null) {
            preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
        }
        return preferenceManager;
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        preferenceScreen = screen;
        if (list != null) {
            screen.bind(list);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        if (preferenceScreen != null) {
            preferenceScreen.bind(list);
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }
}
