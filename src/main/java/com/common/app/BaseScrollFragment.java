/*
 * A base for screens built on a pull-to-refresh ScrollView with a head and a bottom bar.
 * onCreateView inflates the frame and wires the refresh listener, then calls the subclass steps in
 * order, so the subclass views exist before requestServerData runs. A host that implements
 * OnFragmentInteractionListener gets tag as the title on creation and each time the fragment is
 * shown again. A ProgressDialog_F is created on first use and is shown at most once at a time.
 */
package com.common.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.cyladex.com.lija.R;

import com.common.dialog.ProgressDialog_F;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

/**
 * A screen part over a pull-to-refresh ScrollView, with a head and a bottom bar. Its steps:
 * init (in onCreate), then loadViewLayout, findViewById and requestServerData when its view is made.
 */
public abstract class BaseScrollFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /** What the hosting activity does for its parts. */
    public interface OnFragmentInteractionListener {
        void backFragment(String currentTag);

        void setTitle(String title);
    }

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;
    /** The title of the screen. */
    public String tag;
    protected LinearLayout layoutHead;
    protected LinearLayout layoutBottom;
    protected PullToRefreshScrollView mPullRefreshScrollView;
    protected OnFragmentInteractionListener mOnFragmentInteractionListener;
    private View rootView;
    private ProgressDialog_F progressDialog;

    public abstract void init();

    public abstract void loadViewLayout();

    public abstract void findViewById();

    public abstract void requestServerData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnFragmentInteractionListener) {
            // A host that does not implement the interface leaves this null, and titles are then
            // skipped.
            mOnFragmentInteractionListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so init must not touch views.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_scroll, container, false);
        layoutHead = (LinearLayout) rootView.findViewById(R.id.layout_head);
        layoutBottom = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        // Wired before the subclass steps run, so subclasses may change the mode or content
        // without wiring it again.
        mPullRefreshScrollView.setOnRefreshListener(this);
        // loadViewLayout runs first so the content is inflated before findViewById looks up its
        // views.
        loadViewLayout();
        findViewById();
        showTitle();
        requestServerData();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showTitle();
        }
    }

    private void showTitle() {
        if (tag != null && mOnFragmentInteractionListener != null) {
            mOnFragmentInteractionListener.setTitle(tag);
        }
    }

    public void setContentView(int layoutId) {
        // A ScrollView holds a single child, so any earlier content is removed before the new
        // layout goes in.
        ScrollView scrollView = mPullRefreshScrollView.getRefreshableView();
        scrollView.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutId, scrollView, true);
    }

    /**
     * Searches the whole root, including the head and the bottom bar, and works only after
     * onCreateView has set rootView.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setBg(int resId) {
        rootView.setBackgroundResource(resId);
    }

    public void setScrollViewMode(PullToRefreshBase.Mode mode) {
        mPullRefreshScrollView.setMode(mode);
    }

    /** Puts the view into the bottom bar. */
    public void loadBottomViewLayout(View view) {
        layoutBottom.addView(view);
    }

    /** The bar's left button; the host calls it. */
    public void setOnBarLeft() {
    }

    /**
     * Empty by default, so a pull does nothing unless a subclass overrides it.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    public void startProgressDialog() {
        FragmentManager fm = getFragmentManager();
        // Null once the fragment is detached, and then no dialog is shown.
        if (fm == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog_F();
        }
        // The isAdded check keeps a second call from showing the same dialog instance again.
        if (!progressDialog.isAdded()) {
            progressDialog.show(fm, ProgressDialog_F.class.getSimpleName());
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isAdded()) {
            // AllowingStateLoss means dismissing after the host has saved its state does not
            // throw.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
