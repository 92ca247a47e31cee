// Stand-in for the wheelpicker library (not served here): hears which option the user picked.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnOptionSelectedListener {
    void onOptionSelected(int position, Object item);
}
