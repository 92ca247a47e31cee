package com.obtetec.gettaxi;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A pager page that loads its data only once it is shown. isVisible follows the pager's visible
 * hint; subclasses call lazyLoad themselves when their view is made, and it is called again each
 * time the page becomes visible after that. The host must be a BaseActivity.
 */
public abstract class LazyFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity activity;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible && getView() != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    @Override
    public void onClick(View v) {
    }
}
