/*
 * Contract an item meets to be shown by the spinner Adapter. It gives labels as resource IDs or
 * strings, where 0 means use the string, plus a placeholder flag.
 */
package com.melvelin.sagencyapp.misc.spinners;

public interface SpinnableItem {
    SpinnableItem getItem();
    String getListLabel();
    int getListLabelRes();
    String getSpinnerLabel();
    int getSpinnerLabelRes();
    SpinnableItem getPlaceHolder();
    boolean isPlaceHolder();
}
