/*
 * Shows one repair order in detail: a four-step progress bar with a tip text, the technician's
 * card, the booking time and address, and a list of rows that is rebuilt each time the order is
 * drawn. The order either comes whole in the arguments or is fetched by id from
 * app/repair_order_details, and every fetch result goes through the private
 * refreshOrderInfo(BeanOrderRepair). OrderRepairTools builds the bottom action buttons and reports
 * back through the OrderListener methods here. Those callbacks set result code 21 on the host
 * activity and then either fetch the order again or leave. While the order awaits payment,
 * mHandler redraws a countdown in the tip text every second.
 */
package cn.cyladex.lija.repair;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.landerix.BeanOrderRepair;
import cn.landerix.BeanUser;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.order.OrderListener;
import cn.net.LijiaGenericsCallback;

import com.bumptech.glide.Glide;
import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.common.myui.CircleImageView;
import com.common.tools.FormatTime;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 维修详情
 */
public class F_repair_detail extends BaseScrollFragment implements OrderListener {

    /**
     * Used as the log tag and also as the key handed to backFragment when this screen closes
     * itself.
     */
    private String TAG = F_repair_detail.class.getSimpleName();

    private TextView mTxtRepairInfo;
    private ImageView mImgStatusWaitingReceiving;
    private ImageView mImgStatusWaitingService;
    private ImageView mImgStatusInService;
    private ImageView mImgStatusCompleteService;
    private TextView mTxtStatusWaitingReceiving;
    private TextView mTxtStatusWaitingService;
    private TextView mTxtStatusInService;
    private TextView mTxtStatusCompleteService;
    private LinearLayout mLayoutRepairBook;
    private CircleImageView imgUser;
    private TextView mTxtFixName;
    private TextView mTxtCall;
    private TextView mTxtSendmsg;
    private TextView mTxtNamePhone;
    private TextView mTxtBookTime;
    private TextView mTxtAddr;
    private LinearLayout mLayoutRepairOrderInfo;
    private TextView mTxtOrderNo;
    private TextView mTxtOrderAddtime;
    private TextView mTxtRepairType;
    private LinearLayout layoutRepairProject;

    /**
     * Created in findViewById with this fragment as its listener, so its button actions come back
     * to the onOrder* methods below.
     */
    private OrderRepairTools orderRepairTools;
    /**
     * Id sent with every fetch. When both arguments are present, the id inside the passed order
     * wins over the plain "orderId" argument.
     */
    private String orderId;
    private int payMethod;
    /**
     * The order drawn last. Click handlers and listener methods read its technician (getUser5) and
     * state, so it is replaced on every successful fetch.
     */
    BeanOrderRepair orderRepair;

    /**
     * Carries only the id. orderRepair stays null until a fetch fills it, so the screen starts
     * without order data.
     */
    public static F_repair_detail newInstance(String orderId) {
        F_repair_detail fragment = new F_repair_detail();

        Bundle data = new Bundle();
        data.putString("orderId", orderId);
        fragment.setArguments(data);

        return fragment;
    }

    /**
     * Passes the whole order, so findViewById can draw it at once without waiting for a request.
     */
    public static F_repair_detail newInstance(BeanOrderRepair orderRepair) {
        F_repair_detail fragment = new F_repair_detail();

        Bundle data = new Bundle();
        data.putSerializable("order", orderRepair);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs init here so orderId and orderRepair are read from the arguments during onCreate.
        init();
    }

    @Override
    public void init() {
        Bundle data = getArguments();
        if (data != null) {
            orderId = data.getString("orderId");
            // The cast needs the "order" extra to be a BeanOrderRepair or absent; a missing key
            // simply leaves orderRepair null.
            orderRepair = (BeanOrderRepair) data.getSerializable("order");

            if (orderRepair != null) {
                orderId = orderRepair.getId();
            }
        }
    }

    @Override
    public void loadViewLayout() {
        // tag holds the screen title, taken from the string resource.
        tag = getResources().getString(R.string.repair_detail);
        setContentView(R.layout.layout_detail_repair);
    }

    @Override
    public void loadBottomViewLayout(View headView) {
        super.loadBottomViewLayout(headView);

    }

    @Override
    public void findViewById() {
        orderRepairTools = new OrderRepairTools(getActivity(), true);
        orderRepairTools.setOrderListener(this);
        mTxtRepairInfo = (TextView) findViewById(R.id.txt_repair_info);
        mImgStatusWaitingReceiving = (ImageView) findViewById(R.id.img_status_waiting_receiving);
        mImgStatusWaitingService = (ImageView) findViewById(R.id.img_status_waiting_service);
        mImgStatusInService = (ImageView) findViewById(R.id.img_status_in_service);
        mImgStatusCompleteService = (ImageView) findViewById(R.id.img_status_complete_service);
        mTxtStatusWaitingReceiving = (TextView) findViewById(R.id.txt_status_waiting_receiving);
        mTxtStatusWaitingService = (TextView) findViewById(R.id.txt_status_waiting_service);
        mTxtStatusInService = (TextView) findViewById(R.id.txt_status_in_service);
        mTxtStatusCompleteService = (TextView) findViewById(R.id.txt_status_complete_service);
        mLayoutRepairBook = (LinearLayout) findViewById(R.id.layout_repair_book);

        imgUser = (CircleImageView) findViewById(R.id.img_user);
        mTxtFixName = (TextView) findViewById(R.id.txt_fix_name);
        mTxtCall = (TextView) findViewById(R.id.txt_call);
        mTxtSendmsg = (TextView) findViewById(R.id.txt_sendmsg);
        mTxtNamePhone = (TextView) findViewById(R.id.txt_name_phone);
        mTxtBookTime = (TextView) findViewById(R.id.txt_book_time);
        mTxtAddr = (TextView) findViewById(R.id.txt_addr);
        mLayoutRepairOrderInfo = (LinearLayout) findViewById(R.id.layout_repair_order_info);
        mTxtOrderNo = (TextView) findViewById(R.id.txt_order_no);
        mTxtOrderAddtime = (TextView) findViewById(R.id.txt_order_addtime);
        mTxtRepairType = (TextView) findViewById(R.id.txt_repair_type);
        layoutRepairProject = (LinearLayout) findViewById(R.id.layout_repair_project);

        // Draws a default tip and progress state before any order is known. Because the status is
        // 0, refreshStatus leaves the handler's queue as it is.
        refreshStatus(0);
        mTxtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No technician has the order yet, so the tap does nothing.
                if (orderRepair != null && orderRepair.getUser5() != null) {
                    OrderRepairTools.callPhone(getActivity(), orderRepair.getUser5().getPhone());
                }
            }
        });
        mTxtSendmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderRepair != null && orderRepair.getUser5() != null) {
                    // The smsto: scheme opens a messaging app with the technician's number filled
                    // in.
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + orderRepair.getUser5().getPhone())));
                }
            }
        });

        // Draws the order passed as an argument. When only an id was passed, orderRepair is null
        // here and the call does nothing.
        refreshOrderInfo(orderRepair);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling down runs the same fetch as requestServerData, so the indicator is closed in
        // that request's onAfter.
        requestServerData();
    }

    @Override
    public void requestServerData() {
        refreshOrderInfo();
    }

    /**
     * Maps an order state to the tip text and to a progress step from 0 to 4. For example, onRoad
     * gives the on-site fee tip and step 2, which lights the waiting-receiving and waiting-service
     * items.
     */
    private void refreshStatus(int status) {

        String info = "";

        L.MyLog(TAG, "status:" + status);
        if (status != 0) {
            // Stops a countdown that may be running. If the new state is waitingPay, the countdown
            // starts again just below, so repeated refreshes never leave two tick loops queued.
            mHandler.removeCallbacksAndMessages(null);
        }
        switch (status) {
            case OrderStatusRepair.waitingPay:
                // the countdown text is drawn by mHandler
                mHandler.sendEmptyMessage(1);
                break;
            case OrderStatusRepair.waitingReceiving:
            case OrderStatusRepair.waitingDealWith:
                info = "温馨提示：师傅接单后，请保持电话畅通，师傅会尽快联系你，约定好上门服务时间，如果服务时间双方没有办法达成，您可以取消订单，在此所产生费用将原路返回，同时在师傅没有出发前也可以取消订单（建议不要用，毕竟打乱师傅工作安排），同时在此所产生费用将原路返回，感谢您的配合！";
                break;
            case OrderStatusRepair.onRoad:
            case OrderStatusRepair.destination:
            case OrderStatusRepair.inFixService:
            case OrderStatusRepair.agreeService:
                info = "温馨提示：师傅到达现场后，如果产生配件费用或者工时费用，我们师傅会严格按我们平台收费标准的，如果不是按我们平台收费标准，您可以投诉我们平台，如果产生配件费用或者工时费用，你可以同师傅线下付款（保留收款凭证），或者线上支付都行，感谢您的配合！";
                break;
            case OrderStatusRepair.servicesFixCompleted:
            case OrderStatusRepair.servicesCompleted:
            case OrderStatusRepair.sureDone:
            case OrderStatusRepair.completedReview:
                info = "温馨提示：师傅服务完成后，如果有增加工时费用，或者配件费用，需要二次支付，订单才会完成，并给师傅评价，感谢您的配合！";
                break;
            default:
                info = "温馨提示：师傅接单后，请保持电话畅通，师傅会尽快联系你，约定好上门服务时间，如果服务时间双方没有办法达成，您可以取消订单，在此所产生费用将原路返回，同时在师傅没有出发前也可以取消订单（建议不要用，毕竟打乱师傅工作安排），同时在此所产生费用将原路返回，感谢您的配合！";
                break;
        }
        mTxtRepairInfo.setText("" + info);

        int position;
        // Any state not listed, including the completed ones, falls to step 4, which lights all
        // four items.
        switch (status) {
            case OrderStatusRepair.waitingPay:
                position = 0;
                break;
            case OrderStatusRepair.waitingReceiving:
                position = 1;
                break;
            case OrderStatusRepair.waitingDealWith:
            case OrderStatusRepair.onRoad:
            case OrderStatusRepair.destination:
                position = 2;
                break;
            case OrderStatusRepair.inFixService:
            case OrderStatusRepair.agreeService:
                position = 3;
                break;
            default:
                position = 4;
                break;
        }
        // Clears every item first, so an order that moved back to a lower step keeps no stale
        // highlights.
        mImgStatusWaitingReceiving.setSelected(false);
        mImgStatusWaitingService.setSelected(false);
        mImgStatusInService.setSelected(false);
        mImgStatusCompleteService.setSelected(false);
        mTxtStatusWaitingReceiving.setSelected(false);
        mTxtStatusWaitingService.setSelected(false);
        mTxtStatusInService.setSelected(false);
        mTxtStatusCompleteService.setSelected(false);
        // each step also selects all earlier steps (intentional fall-through)
        switch (position) {
            // Example: step 3 lights in-service, waiting-service and waiting-receiving, but not
            // complete. Steps 2 and 1 share code and light the same two items.
            case 4:
                mImgStatusCompleteService.setSelected(true);
                mTxtStatusCompleteService.setSelected(true);
            case 3:
                mImgStatusInService.setSelected(true);
                mTxtStatusInService.setSelected(true);
            case 2:
            case 1:
                mImgStatusWaitingService.setSelected(true);
                mTxtStatusWaitingService.setSelected(true);
            case 0:
                mImgStatusWaitingReceiving.setSelected(true);
                mTxtStatusWaitingReceiving.setSelected(true);
            default:
                break;
        }
    }

    public void refreshOrderInfo() {
        // Sends the logged-in uid and orderId. A null response is skipped, and a response whose
        // data is null is ignored by the overload.
        OkHttpUtils.post().setPath("app/repair_order_details").addParams("uid", MyApplication.getInstance().getUid()).addParams("id", orderId).build()
                .execute(new LijiaGenericsCallback<DataBean<BeanOrderRepair>>(true) {

                    @Override
                    public void onResponse(DataBean<BeanOrderRepair> response, int id) {
                        super.onResponse(response, id);
                        if (response != null) {
                            refreshOrderInfo(response.getData());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);

                        // Closes the pull-to-refresh indicator once the request is done, whether
                        // it was started by a pull or by a listener callback.
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                });
    }

    /**
     * Order creation time in seconds. It is multiplied by 1000 for display and compared with the
     * current time in seconds by the countdown handler.
     */
    long addTime;

    /**
     * Redraws the whole screen from one order; null input changes nothing. It must run after
     * findViewById, because it writes to the views found there.
     */
    private void refreshOrderInfo(BeanOrderRepair data) {
        if (data != null) {
            orderRepair = data;
            addTime = data.getAddtime();
            refreshStatus(data.getState());
            // 师傅信息
            BeanUser user = data.getUser5();
            if (user != null) {
                String pic = user.getPic();
                // The server may send the literal text "null", so that value is treated like a
                // missing picture, and the old image stays.
                if (!TextUtils.isEmpty(pic) && !pic.equals("null")) {
                    Glide.with(imgUser).load(pic).into(imgUser);
                }
                String nickName = user.getNickname();
                // The literal text "null" is blanked for nickname and phone. Realname is only
                // checked for a real null.
                if (nickName == null || nickName.equals("null")) {
                    nickName = "";
                }
                mTxtFixName.setText("" + nickName);

                String userName = user.getRealname();
                if (userName == null) {
                    userName = "";
                }
                String phone = user.getPhone();
                if (phone == null || phone.equals("null")) {
                    phone = "";
                }
                mTxtNamePhone.setText(userName + "\t\t" + phone);
            }
            if (data.getMake_an_appointment() != null) {

                try {
                    // The appointment is in seconds. 0 means the technician sets the time. A value
                    // that is not a number leaves the previous text in place.
                    long appointmentTime = Long.parseLong(data.getMake_an_appointment().toString());
                    if (appointmentTime == 0) {
                        mTxtBookTime.setText("由师傅安排");
                    } else {
                        // Example: 1,000 seconds becomes 1,000,000 ms before formatting. The
                        // product is long because appointmentTime is long.
                        FormatTime formitTime = new FormatTime(appointmentTime * 1000);
                        mTxtBookTime.setText(formitTime.getDate_Week());
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mTxtAddr.setText("" + data.getAddress());
            mTxtOrderNo.setText("订单编号：" + data.getPay_no());
            // The 1000L keeps the seconds-to-milliseconds product in long arithmetic.
            mTxtOrderAddtime.setText("下单时间：" + new FormatTime(data.getAddtime() * 1000L).getDate_Week());
            boolean hasProject = false;
            // Project rows need a non-empty project list and a non-null price list. The same flag
            // is passed to the bottom buttons.
            if (data.getMaintenance_projects() != null && data.getTotal_prices() != null && data.getMaintenance_projects().size() > 0) {
                hasProject = true;
            }


            // layoutBottom comes from the base class. The buttons are rebuilt for the current
            // state, due time and review flag on every redraw.
            orderRepairTools.addOrderOption(layoutBottom, data.getEndtotal_price(), data.getId(), data.getState(),
                    data.getIs_evaluation(), data.getTotime(), hasProject);

            // Rows are added fresh each time, so without this clear a refresh would stack a second
            // copy under the first.
            layoutRepairProject.removeAllViews();

            // The device row needs platform_product equal to 1 and a device id. overdue equal to 1
            // drops the warranty mark, and any other value shows it.
            if (data.getPlatform_product() == 1 && !TextUtils.isEmpty(data.getDustbin_id())) {
                layoutRepairProject.addView(createLineView());
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_dev_info, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info));
                itemView.setLayoutParams(layoutParams);
                TextView txtInfo = (TextView) itemView.findViewById(R.id.txt_dev_info);

                boolean inWarranty = data.getOverdue() != 1;
                txtInfo.setText("" + data.getDustbin_id() + (inWarranty ? "( 保修期 )" : ""));
                txtInfo.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.pading_2), 0);
                layoutRepairProject.addView(itemView);
            }

            // One arrow drawable is shared by every "查看" row. setCompoundDrawables uses the bounds
            // as they are, so they must be set to the intrinsic size or the arrow is not drawn.
            Drawable drawableRight = ContextCompat.getDrawable(getActivity(), R.drawable.icon_right_gray);
            drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            if (data.getImgs() != null && data.getImgs().size() > 0) {
                layoutRepairProject.addView(createLineView());
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_dev_info, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info));
                itemView.setLayoutParams(layoutParams);
                TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
                TextView txtInfo = (TextView) itemView.findViewById(R.id.txt_dev_info);

                txtTitle.setText("报修照片");
                txtInfo.setText("查看");
                txtInfo.setCompoundDrawables(null, null, drawableRight, null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityOrderImgs.class);
                        // putStringArrayListExtra needs an ArrayList, so the image list is copied
                        // into one. data is the order captured when this row was built.
                        ArrayList<String> imgs = new ArrayList<>(data.getImgs());
                        intent.putStringArrayListExtra("imgs", imgs);
                        startActivity(intent);
                    }
                });
                layoutRepairProject.addView(itemView);
            }
            if (!TextUtils.isEmpty(data.getContent())) {
                layoutRepairProject.addView(createLineView());
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_dev_info, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info));
                itemView.setLayoutParams(layoutParams);
                TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
                TextView txtInfo = (TextView) itemView.findViewById(R.id.txt_dev_info);

                txtTitle.setText("报修描述");
                txtInfo.setText("查看");
                txtInfo.setCompoundDrawables(null, null, drawableRight, null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityOrderContent.class);
                        // The full description text goes in the extra "content".
                        intent.putExtra("content", data.getContent());
                        startActivity(intent);
                    }
                });
                layoutRepairProject.addView(itemView);
            }
            // The base service row, with class type name and base price, is added for every order.
            layoutRepairProject.addView(createLineView());
            HolderAddRepairProject holderAddRepairProject = new HolderAddRepairProject();
            holderAddRepairProject.setData(data.getClasstypename(), data.getTotal_price().toString());
            layoutRepairProject.addView(holderAddRepairProject.getItemView());

            // With projects the rows run: total cost, one indented row per project, the base price
            // with a minus sign, then a parts link. Example: projects A and B give five rows
            // before the parts link.
            if (hasProject) {
                layoutRepairProject.addView(createLineView());
                HolderAddRepairProject holderAddRepairProject2 = new HolderAddRepairProject();
                holderAddRepairProject2.setData("项目总费用", data.getEndtotal_price().toString());
                layoutRepairProject.addView(holderAddRepairProject2.getItemView());

                int marginsLeft = StaticMethod.dip2px(getContext(), 24f);
                // Prices are read by the same index as the projects, so total_prices must be at
                // least as long as the project list. Rows with an empty project name are skipped
                // along with their price.
                for (int i = 0; i < data.getMaintenance_projects().size(); i++) {
                    if (!TextUtils.isEmpty(data.getMaintenance_projects().get(i))) {
                        // A 24dp left margin indents the divider, which groups the per-project
                        // rows under the total.
                        layoutRepairProject.addView(createLineView(marginsLeft));
                        holderAddRepairProject2 = new HolderAddRepairProject();
                        holderAddRepairProject2.setData("\t\t" + data.getMaintenance_projects().get(i), data.getTotal_prices().get(i));
                        layoutRepairProject.addView(holderAddRepairProject2.getItemView());
                    }
                }
                layoutRepairProject.addView(createLineView());
                holderAddRepairProject2 = new HolderAddRepairProject();
                holderAddRepairProject2.setData("\t\t" + data.getClasstypename(), "-" + data.getTotal_price().toString());
                layoutRepairProject.addView(holderAddRepairProject2.getItemView());

                // An order with projects opens its parts (Activity_parts).
                layoutRepairProject.addView(createLineView());
                View partsView = LayoutInflater.from(mContext).inflate(R.layout.item_order_dev_info, null);
                partsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info)));
                ((TextView) partsView.findViewById(R.id.txt_title)).setText("配件详情");
                TextView txtParts = (TextView) partsView.findViewById(R.id.txt_dev_info);
                txtParts.setText("查看");
                txtParts.setCompoundDrawables(null, null, drawableRight, null);
                partsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order id is passed as a string under "KEY_id".
                        startActivity(new Intent(getActivity(), Activity_parts.class).putExtra("KEY_id", "" + data.getId()));
                    }
                });
                layoutRepairProject.addView(partsView);
            }

            // The review row appears only when is_evaluation is 1.
            if (data.getIs_evaluation() == 1) {
                layoutRepairProject.addView(createLineView());
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_dev_info, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info));
                itemView.setLayoutParams(layoutParams);
                TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
                TextView txtInfo = (TextView) itemView.findViewById(R.id.txt_dev_info);

                txtTitle.setText("评论");
                txtInfo.setText("查看");
                txtInfo.setCompoundDrawables(null, null, drawableRight, null);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ActivityOrderReview.class);
                        intent.putExtra("oid", "" + data.getId());
                        startActivity(intent);
                    }
                });

                layoutRepairProject.addView(itemView);

            }
        }
    }

    /**
     * A divider that spans the full width.
     */
    private View createLineView() {
        return createLineView(0);
    }

    /**
     * One pixel high. The left margin is applied only when marginsLeft is positive, so 0 gives a
     * full-width line.
     */
    private View createLineView(int marginsLeft) {
        View line = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (marginsLeft > 0) {
            layoutParams.setMargins(marginsLeft, 0, 0, 0);
        }
        line.setLayoutParams(layoutParams);
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.line_background));
        return line;
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        // The back button closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onOrderCancle(int position, String orderId) {
        // Code 21 is set on the host activity before the order is fetched again.
        getActivity().setResult(21);
        refreshOrderInfo();
    }

    @Override
    public void onOrderDel(int position, String orderId) {
        getActivity().setResult(21);
        // A deleted order cannot be fetched again, so the fragment leaves through backFragment
        // instead.
        mOnFragmentInteractionListener.backFragment(TAG);
    }

    @Override
    public void onOrderReturen(int position, String orderId) {

    }

    @Override
    public void onOrderDone(int position, String orderId) {
        getActivity().setResult(21);
        refreshOrderInfo();
    }

    @Override
    public void onOrderReview(int position, String orderId) {
        getActivity().setResult(21);
        refreshOrderInfo();
    }

    @Override
    public void onOrderPay(int position, String orderId, int payType) {
        getActivity().setResult(21);
        // Checks the state held before the payment. An order that was awaiting payment moves on to
        // the waiting screen with the callback's id, and this fragment closes; any other payment
        // just fetches the order again.
        if (orderRepair != null && orderRepair.getState() == OrderStatusRepair.waitingPay) {
            // 支付完成跳转到等待接单
            Intent toRefer = new Intent(getActivity(), ActivityWaitingOrder.class);
            toRefer.putExtra("orderId", orderId);
            startActivity(toRefer);
            mOnFragmentInteractionListener.backFragment(TAG);
        } else {
            refreshOrderInfo();
        }
    }

    @Override
    public int getOrderPayType(int position) {
        // Returns 0 for every position.
        return 0;
    }

    @Override
    public String getPhoneFix(int position) {
        // The position is ignored because this screen holds a single order. The result is empty
        // when no technician is set.
        String phone = "";
        if (orderRepair != null && orderRepair.getUser5() != null) {
            phone = orderRepair.getUser5().getPhone();
        }
        return phone;
    }

    /**
     * Returns null when no order was passed or no master has taken it; otherwise the id is
     * converted to a string.
     */
    @Override
    public String getFixId(int position) {
        String userId = null;
        if (orderRepair != null && orderRepair.getUser5() != null) {
            userId = orderRepair.getUser5().getId() + "";
        }
        return userId;
    }

    @Override
    public void onOrderState(int position, String orderId, int state) {
        // Any state change reported by the tools sets code 21 and fetches the order again.
        getActivity().setResult(21);
        refreshOrderInfo();
    }

    @Override
    public void onOrderModifyTime(int position, String orderId, long time) {
        getActivity().setResult(21);
        // After a time change the new booking time is fetched rather than built locally.
        refreshOrderInfo();
    }

    /**
     * One instance per row: each constructor inflates a new name/amount row, so a holder must not
     * be reused for two rows.
     */
    private class HolderAddRepairProject {
        View itemView;
        TextView txt;
        TextView txtMoney;

        public HolderAddRepairProject() {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_repair_project, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_height_order_info));
            itemView.setLayoutParams(layoutParams);
            txt = (TextView) itemView.findViewById(R.id.txt);
            txtMoney = (TextView) itemView.findViewById(R.id.txt_money);
        }

        private void setData(String name, String money) {
            // The "" prefix turns a null name or amount into the visible text "null" instead of
            // failing.
            txt.setText("" + name);
            txtMoney.setText("" + money);
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * The countdown ends with the screen.
     */
    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // ticks every second, showing the time left of the 15-minute payment window
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick reposts itself one second later, so the loop runs until refreshStatus gets
            // a non-zero status or onDestroy clears the handler queue. While addTime is 0, the text
            // stays fixed at 15 minutes 00 seconds.
            if (msg.what == 1) {
                // Used when addTime is not yet known, so the text reads 15 minutes 00 seconds.
                String mintue = "15";
                String sec = "00";
                String info;
                if (addTime > 0) {
                    long curTime = System.currentTimeMillis() / 1000;
                    // Seconds left = 900 minus the seconds since creation. Example: 125 seconds
                    // after creation, time is 775, giving 12 minutes and 55 seconds. Seconds are
                    // not zero-padded, so 5 shows as "5".
                    long time = 60 * 15 - (curTime - addTime);
                    int mintueInt = (int) (time / 60);
                    mintue = "" + mintueInt;
                    int secInt = (int) (time % 60);
                    sec = "" + secInt;
                    info = String.format(toastInfo, mintue, sec);
                } else {
                    info = String.format(toastInfo, mintue, sec);
                }
                SpannableString spannableString = new SpannableString(info);
                // Both red spans are placed relative to the first "分钟" in the text. Example: for
                // "12分钟55秒", the minutes span covers the 2 digits before it, and the seconds span
                // starts 2 characters after its index.
                int position = info.indexOf("分钟");
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), position - ("" + mintue).length(), position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), position + 2, position + 2 + (sec + "").length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTxtRepairInfo.setText(spannableString);
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * %1$s holds minutes and %2$s holds seconds. The handler finds "分钟" to colour the numbers, so
     * the minutes placeholder must stay directly before it and the seconds directly after.
     */
    private String toastInfo = "温馨提示：为了节省服务器资源，您的订单将在%1$s分钟%2$s秒后，自动取消，请尽快支付费用，谢谢，感谢您的配合！";
}
