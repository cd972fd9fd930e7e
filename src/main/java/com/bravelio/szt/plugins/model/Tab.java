/*
 * Describes main-screen tabs, each pairing a drawable selector resource, a string resource and a
 * Fragment class.
 */
package com.bravelio.szt.plugins.model;

import android.support.v4.app.Fragment;

import com.bravelio.szt.R;
import com.bravelio.szt.plugins.fragment.HomeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tab implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized tabs readable after recompiling, provided the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -33575356585702487L;

    private int selectorId;
    private int nameId;
    private Class<? extends Fragment> fragment;

    public int getSelectorId() {
        return selectorId;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    /**
     * The constructor is private, so getMainTabs is the only way to create a tab.
     */
    private Tab(int selectorId, int nameId, Class<? extends Fragment> fragment) {
        this.selectorId = selectorId;
        this.nameId = nameId;
        this.fragment = fragment;
    }

    /**
     * Builds a new mutable list on every call, so callers may change their copy without affecting
     * later calls. It currently holds exactly one tab, the home tab.
     */
    public static List<Tab> getMainTabs() {
        List<Tab> tabs = new ArrayList<>();
        tabs.add(new Tab(R.drawable.selector_tab_home, R.string.tab_home, HomeFragment.class));
        return tabs;
    }
}
