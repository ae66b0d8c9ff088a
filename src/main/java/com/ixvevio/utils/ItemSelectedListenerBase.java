/*
 * Supplies an empty onNothingSelected, so subclasses need only implement onItemSelected.
 */
package com.ixvevio.utils;

import android.widget.AdapterView;

public abstract class ItemSelectedListenerBase implements AdapterView.OnItemSelectedListener
{
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
