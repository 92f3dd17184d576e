package com.qualevel.medical.android.Trivergent.util;

/**
 * Implemented by fragments that a host activity asks to reload their data from the first page.
 */
public interface FragmentResetter {
    void refreshData(boolean showProgress);
}
