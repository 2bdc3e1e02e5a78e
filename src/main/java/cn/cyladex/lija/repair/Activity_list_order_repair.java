/*
 * Hosts two order-list fragments in one frame, switched by a left/right bottom bar, with five
 * status tabs above that filter the left (repair) list. A tab click writes the filter value and
 * page 1 into F_list_order_repair and calls its requestList; each reply from that fragment writes
 * five counts back into txtTabCount and calls refreshCounts, so the array is shared state between
 * the two. Each fragment is created on first show and from then on only hidden or shown, so its
 * loaded rows survive switching. Activity results are passed on to the repair-list fragment.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;

/**
 * 修理单列表页面
 */
public class Activity_list_order_repair extends BaseActionActivity {

    private View viewLeft, viewRight;
    private ImageView imgLeft, imgRight;
    private TextView txtBottomLeft, txtBottomRight;
    /**
     * Both fragment fields stay null until their show method first runs; the show methods test for
     * null before adding.
     */
    F_list_order_repair f_list_order_repair;
    F_list_order_pair f_list_order_pair;

    /**
     * Each template's %1$s is filled by refreshCounts with the matching txtTabCount entry, so
     * index i of this array, txtOrders and txtTabCount must refer to the same tab; a count of 3 at
     * index 0 puts "3" on the line under the first label.
     */
    private String[] txtTabTag = {"待确认\n%1$s","待服务\n%1$s","待支付\n%1$s","待评价\n%1$s","全部\n%1$s"};

    private TextView[] txtOrders;
    private View[] vOrders;
    /**
     * Public because F_list_order_repair writes it directly from each list response.
     */
    public int[] txtTabCount = {0,0,0,0,0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout whose views mfindViewById then looks up.
     */
    public void loadViewLayout() {
        setMContentView(R.layout.activity_list_order_repair);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The repair list opens its detail screen with getActivity().startActivityForResult, so
        // the result lands here rather than in the fragment; passing it on is what lets the
        // fragment reload on its result code.
        super.onActivityResult(requestCode, resultCode, data);

        // Relies on f_list_order_repair already existing, which the showLeftFragment call at the
        // end of mfindViewById ensures.
        f_list_order_repair.onActivityResult(requestCode, resultCode, data);

    }
    public void mfindViewById() {

        // F_list_order_repair hides this header button again each time its views are built or it
        // becomes visible.
        txtRight.setText("遇到问题？");
        txtOrders = new TextView[5];
        txtOrders[0] = (TextView) findViewById(R.id.txt_order_head_1);
        txtOrders[1] = (TextView) findViewById(R.id.txt_order_head_2);
        txtOrders[2] = (TextView) findViewById(R.id.txt_order_head_3);
        txtOrders[3] = (TextView) findViewById(R.id.txt_order_head_4);
        txtOrders[4] = (TextView) findViewById(R.id.txt_order_head_5);

        vOrders = new View[5];
        vOrders[0] = findViewById(R.id.v_order_head_1);
        vOrders[1] = findViewById(R.id.v_order_head_2);
        vOrders[2] = findViewById(R.id.v_order_head_3);
        vOrders[3] = findViewById(R.id.v_order_head_4);
        vOrders[4] = findViewById(R.id.v_order_head_5);

        // Must come after txtOrders is filled; at this point every count is still 0.
        refreshCounts();
        viewLeft = findViewById(R.id.layout_left);
        viewLeft.setTag(true);
        viewRight = findViewById(R.id.layout_right);
        viewRight.setTag(false);
        imgLeft = (ImageView) viewLeft.findViewById(R.id.img_left);
        imgRight = (ImageView) viewRight.findViewById(R.id.img_right);
        txtBottomLeft = (TextView) viewLeft.findViewById(R.id.txt_left);
        txtBottomRight = (TextView) viewRight.findViewById(R.id.txt_right);

        // Each tab handler follows the same steps: set the fragment's state filter, reset the page
        // to 1 so the reply (request id 1) replaces the list instead of appending, highlight the
        // tab, then request.
        txtOrders[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is sent unchanged as the "state" request parameter; 2 is also the
                // fragment's initial orderType, so the first tab matches the first load.
                f_list_order_repair.orderType = 2;
                f_list_order_repair.p = 1;
                setTabs(0);
                f_list_order_repair.requestList();
            }
        });
        txtOrders[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_list_order_repair.orderType = 4;
                f_list_order_repair.p = 1;
                setTabs(1);
                f_list_order_repair.requestList();
            }
        });
        txtOrders[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_list_order_repair.orderType = OrderStatusRepair.waitingPay;
                f_list_order_repair.p = 1;
                setTabs(2);
                f_list_order_repair.requestList();
            }
        });
        txtOrders[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_list_order_repair.orderType = 9;
                f_list_order_repair.p = 1;
                setTabs(3);
                f_list_order_repair.requestList();
            }
        });
        txtOrders[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_list_order_repair.orderType = OrderStatusRepair.orderAll;
                f_list_order_repair.p = 1;
                setTabs(4);
                f_list_order_repair.requestList();
            }
        });

        // Highlights the left icon and text, dims the right ones, then swaps the visible fragment.
        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgLeft.setImageResource(R.drawable.icon_order_true);
                txtBottomLeft.setTextColor(ContextCompat.getColor(Activity_list_order_repair.this,R.color.txtColor_bar));
                imgRight.setImageResource(R.drawable.icon_order_repair_false);
                txtBottomRight.setTextColor(ContextCompat.getColor(Activity_list_order_repair.this,R.color.txtColor_txt));
                showLeftFragment();
            }
        });
        // Mirror of the left handler: highlights the right side and shows the second list.
        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgRight.setImageResource(R.drawable.icon_order_true);
                txtBottomRight.setTextColor(ContextCompat.getColor(Activity_list_order_repair.this,R.color.txtColor_bar));
                imgLeft.setImageResource(R.drawable.icon_order_repair_false);
                txtBottomLeft.setTextColor(ContextCompat.getColor(Activity_list_order_repair.this,R.color.txtColor_txt));
                showRightFragment();
            }
        });

        // The repair list is the default view; creating it here is also what gives the tab
        // handlers and onActivityResult a fragment to use.
        showLeftFragment();
    }

    /**
     * Rewrites all five tab labels from the current counts; called once at setup and after each
     * list response.
     */
    public void refreshCounts() {
        for (int i = 0; i < txtOrders.length; i++) {
            txtOrders[i].setText(String.format(txtTabTag[i], txtTabCount[i]));
        }

    }

    /**
     * Resets all five tabs to the normal text colour and background, then marks only the chosen
     * one; position must be 0 to 4 or the array access throws.
     */
    private void setTabs(int position) {
        txtOrders[0].setTextColor(ContextCompat.getColor(this,R.color.txtColor_txt));
        txtOrders[1].setTextColor(ContextCompat.getColor(this,R.color.txtColor_txt));
        txtOrders[2].setTextColor(ContextCompat.getColor(this,R.color.txtColor_txt));
        txtOrders[3].setTextColor(ContextCompat.getColor(this,R.color.txtColor_txt));
        txtOrders[4].setTextColor(ContextCompat.getColor(this,R.color.txtColor_txt));

        vOrders[0].setBackgroundColor(ContextCompat.getColor(this,R.color.bgColor));
        vOrders[1].setBackgroundColor(ContextCompat.getColor(this,R.color.bgColor));
        vOrders[2].setBackgroundColor(ContextCompat.getColor(this,R.color.bgColor));
        vOrders[3].setBackgroundColor(ContextCompat.getColor(this,R.color.bgColor));
        vOrders[4].setBackgroundColor(ContextCompat.getColor(this,R.color.bgColor));
        txtOrders[position].setTextColor(ContextCompat.getColor(this,R.color.txtColor_bar));
        vOrders[position].setBackgroundColor(ContextCompat.getColor(this,R.color.txtColor_bar));

    }

    /**
     * Puts the given text in the header's centre title.
     */
    public void setTitle(String title) {
        setHeadCentertText(title);
    }


    public void showFrament(int casePositon) {
        showFrament(casePositon, null);
    }

    public void showFrament(int casePositon, Bundle data) {
    }


    @Override
    public void addFrament(Fragment fragment, String tag) {
    }


    /**
     * Ignores the tag and closes the whole activity.
     */
    public void backFragment(String currentTag) {
        finish();
    }

    /**
     * Reloads the right-hand list from page 1; it must have been shown at least once, since only
     * showRightFragment creates it.
     */
    public void refreshOrderList() {
        f_list_order_pair.p = 1;
        f_list_order_pair.requestList();
    }

    /**
     * Hides the left list if visible, then either creates and adds the right list under the tag
     * "F_list_order" or shows it again if hidden; each step commits its own transaction.
     */
    private void showRightFragment() {

        if (f_list_order_repair != null && !f_list_order_repair.isHidden()) {
            fm.beginTransaction().hide(f_list_order_repair).commit();
        }
        if (f_list_order_pair == null) {
            f_list_order_pair = new F_list_order_pair();
            fm.beginTransaction().add(R.id.layout_frame_order, f_list_order_pair, "F_list_order").commit();
        } else {
            if (f_list_order_pair.isHidden()) {
                fm.beginTransaction().show(f_list_order_pair).commit();
            }
        }


    }

    /**
     * Mirror of showRightFragment: hides the right list if visible, then adds the repair list on
     * first use or re-shows it.
     */
    private void showLeftFragment() {
        if (f_list_order_pair != null && !f_list_order_pair.isHidden()) {
            fm.beginTransaction().hide(f_list_order_pair).commit();
        }
        if (f_list_order_repair == null) {
            f_list_order_repair = new F_list_order_repair();
            fm.beginTransaction().add(R.id.layout_frame_order, f_list_order_repair, "F_list_order_repair").commit();
        } else {
            if (f_list_order_repair.isHidden()) {
                fm.beginTransaction().show(f_list_order_repair).commit();
            }
        }
    }
}
