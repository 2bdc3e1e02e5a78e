/*
 * Builds every screen from one base layout: onCreate sets the frame, installs the default bar,
 * then calls the three hooks. A subclass inflates its content in loadViewLayout through
 * setMContentView and only then finds its views in mfindViewById. The bar's left and right views
 * forward clicks to the overridable onHeadLeftButton and onHeadRightButton. Fragments share fm and
 * frameId: addFrament hides whatever is visible in that frame and pushes the new one on the back
 * stack. back lets the visible one handle the bar's back, and backFragment pops the stack or
 * closes the screen.
 */
package cn.cyladex.lija.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cyladex.com.lija.R;

import com.common.app.BaseScrollFragment;

/**
 * A screen with a title bar (left, centre, right) over a content frame. Its steps in onCreate:
 * initContentViewBefore, loadViewLayout, mfindViewById.
 */
public abstract class BaseActionActivity extends BaseActivity implements BaseScrollFragment.OnFragmentInteractionListener {
    public FrameLayout frameLayoutBar;
    public TextView txtCenter, txtRight;
    /**
     * Taken from getClass at construction, so it holds the concrete subclass name.
     */
    protected String TAG = getClass().getSimpleName();
    protected FragmentManager fm;
    /** Where addFrament puts parts. */
    protected int frameId = R.id.layout_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so subclasses may use fm in loadViewLayout and mfindViewById.
        fm = getSupportFragmentManager();
        setContentView(R.layout.activity_base);
        frameLayoutBar = (FrameLayout) findViewById(R.id.layout_bar);
        setBarView(R.layout.layout_bar);
        // This order is required, because the views a subclass looks up exist only after
        // loadViewLayout has inflated them.
        initContentViewBefore();
        loadViewLayout();
        mfindViewById();
    }

    public void initContentViewBefore() {
    }

    public abstract void loadViewLayout();

    public abstract void mfindViewById();

    /** Puts the layout into the content frame. */
    public void setMContentView(int layoutId) {
        LayoutInflater.from(this).inflate(layoutId, (FrameLayout) findViewById(R.id.layout_content), true);
    }

    /** Replaces the title bar with the layout. */
    public void setBarView(int layoutId) {
        // Clearing first lets a later call swap the bar without stacking layouts. txtCenter and
        // txtRight are then read again and are null when the new layout lacks those ids.
        frameLayoutBar.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, frameLayoutBar, true);
        txtCenter = (TextView) frameLayoutBar.findViewById(R.id.txt_center);
        txtRight = (TextView) frameLayoutBar.findViewById(R.id.txt_right);
        View left = frameLayoutBar.findViewById(R.id.txt_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeadLeftButton(v);
                }
            });
        }
        if (txtRight != null) {
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeadRightButton(v);
                }
            });
        }
    }

    /** Finds a view of the content frame. */
    public View mfindViewById(int id) {
        return findViewById(id);
    }

    public void setHeadRightText(String text) {
        if (txtRight != null) {
            txtRight.setText(text);
        }
    }

    public void setHeadCentertText(String text) {
        if (txtCenter != null) {
            txtCenter.setText(text);
        }
    }

    @Override
    public void setTitle(String title) {
        setHeadCentertText(title);
    }

    protected void onHeadLeftButton(View v) {
        back();
    }

    protected void onHeadRightButton(View v) {
    }

    /** The bar's back: the shown part handles it when there is one, else the screen closes. */
    public void back() {
        Fragment shown = null;
        // When several fragments in frameId are visible, the last match in getFragments order
        // wins.
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == frameId && !f.isHidden()) {
                shown = f;
            }
        }
        if (shown instanceof BaseScrollFragment) {
            ((BaseScrollFragment) shown).setOnBarLeft();
        } else {
            finish();
        }
    }

    public void showFrament(int casePositon) {
        showFrament(casePositon, null);
    }

    public void showFrament(int casePositon, Bundle data) {
    }

    /** Shows the part over the current one; backFragment returns. */
    public void addFrament(Fragment fragment, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f.getId() == frameId && !f.isHidden()) {
                // Only hidden, not removed, so popping the back stack reverses the transaction and
                // shows it again.
                ft.hide(f);
            }
        }
        ft.add(frameId, fragment, tag).addToBackStack(tag).commit();
    }

    @Override
    public void backFragment(String currentTag) {
        // With entries left, the pop undoes the latest addFrament; with none, the screen closes.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
