package com.qualevel.medical.android.Trivergent.util;

/**
 * Implemented by list fragments that a host activity asks to redraw, or to copy the read states
 * kept in GlobalVariables.searchReport onto their rows.
 */
public interface FragmentNotifier {
    void updateAdapters();

    void setReportUnRead();
}
