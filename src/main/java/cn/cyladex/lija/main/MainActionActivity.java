/*
 * Hosts three tab fragments in one frame and switches between them by index: index i maps to the
 * tab view tabs[i], the tag TAGS[i] and the fragment newTab builds. Switching first clears the
 * back stack, then hides every other tab and shows or creates the chosen one, so each tab fragment
 * is created once and kept alive. The screen opens on index 2.
 */
package cn.cyladex.lija.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.my.F_my;
import cn.velraria.F_my_device;
import cn.velraria.F_type;

/**
 * The app's start: three tabs, the device hub, the water heater and "my" page.
 */
public class MainActionActivity extends BaseMainActionActivity {
    private static final String[] TAGS = {"F_type", "F_my_device", "F_my"};
    private TextView[] tabs;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_main);
        // Set after the content is inflated, so back and addFrament work on this frame instead of
        // the default content frame.
        frameId = R.id.layout_frame_main;
    }

    @Override
    public void mfindViewById() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_0), (TextView) findViewById(R.id.tab_1),
                (TextView) findViewById(R.id.tab_2)};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFrament(position);
                }
            });
        }
        showFrament(2);
    }

    @Override
    public void showFrament(int casePositon, Bundle data) {
        // Drops everything pushed by addFrament, such as the settings page, before switching tabs.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            tabs[i].setSelected(i == casePositon);
            if (f != null && i != casePositon) {
                ft.hide(f);
            }
        }
        // casePositon must be 0, 1 or 2, since it indexes TAGS with no check.
        Fragment f = fm.findFragmentByTag(TAGS[casePositon]);
        if (f != null) {
            ft.show(f);
        } else {
            f = newTab(casePositon);
            if (f != null) {
                // Arguments reach only a newly created tab; for a tab that already exists, data is
                // ignored.
                f.setArguments(data);
                ft.add(frameId, f, TAGS[casePositon]);
            }
        }
        ft.commit();
    }

    private Fragment newTab(int position) {
        switch (position) {
            case 0:
                return F_type.newInstance();
            case 1:
                return F_my_device.newInstance();
            case 2:
                return new F_my();
        }
        return null;
    }
}
