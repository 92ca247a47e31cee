package com.obtetec.gettaxi;

import android.view.View;

/**
 * Click on one page of a pager: the clicked view and its position.
 */
public interface OnViewClickListener {
    void onItemClickListener(View view, int index);
}
