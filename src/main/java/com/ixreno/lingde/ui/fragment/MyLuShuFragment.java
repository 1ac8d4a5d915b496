package com.ixreno.lingde.ui.fragment;

/**
 * Tab 1 of LushuFragment: the user's own route books, in OfficialLuShuFragment's views and binding.
 */
public class MyLuShuFragment extends OfficialLuShuFragment {
    @Override
    protected int type() {
        return 0;
    }
}
