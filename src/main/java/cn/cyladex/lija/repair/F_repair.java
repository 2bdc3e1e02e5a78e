/*
 * Builds and submits a repair order from one scrolling form. Pickers for repair type, location,
 * appointment time, photos and pay method fill fields on the fragment. Two toggles drive
 * serverMoneyShow, which shows or hides the device-id and visit-fee sections. The tbyrt toggle is
 * set by the user; tbbxq is set only from the warranty answer of requestDevCheck. Submission runs
 * refer, then, where a device id still needs its warranty answer, requestDevCheck, then referSure,
 * then parserInfo. parserInfo either opens the waiting-order screen or starts a payment whose
 * callback, onPayResultListener, finishes the flow through toWaitingOrder.
 */
package cn.cyladex.lija.repair;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.landerix.BeanDevice;
import cn.landerix.BeanPayType;
import cn.landerix.BeanRepairArea;
import cn.landerix.ParserJson.ParserDevice;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterDeviceFilter;
import cn.cyladex.lija.adapter.AdapterImgUpload;
import cn.cyladex.lija.adapter.AdapterShipWay;
import cn.cyladex.lija.dialog.DialogSure;
import cn.cyladex.lija.main.ActivityAddrSelect;
import cn.cyladex.lija.myui.InputContentView;
import cn.net.LijiaGenericsCallback;
import cn.velnelin.PayResultListener;
import cn.velnelin.PayType;
import cn.velnelin.alipay.AlipayMyPay;
import cn.velnelin.wx.WxPay;
import cn.renmeto.ToastUtil;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bigkoo.pickerview.PopPicker;
import com.common.app.BaseScrollFragment;
import com.common.app.MyApplication;
import com.common.app.SharePreferenceUtil;
import com.common.app.StaticMethod;
import com.common.app.degexce.CustomExce;
import com.common.app.degexce.L;
import com.common.app.sd.Enum_Dir;
import com.common.app.sd.FileUri;
import com.common.app.sd.SDCardUtils;
import com.common.myui.MyGridView;
import com.common.myui.MyListView;
import com.common.popup.SelectPicPopupWindow;
import com.common.tools.PhotoSelectActivityResult;
import com.net.beanbase.Bean;
import com.net.beanbase.DataBean;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;
import com.net.okhttp.builder.PostFormBuilder;
import com.oss.ManageOssUpload;
import com.pulltorefresh.library.PullToRefreshBase;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives uploaded image URLs through uploadImgResult and payment outcomes through
 * onPayResultListener, so both the upload handler and the pay classes call back into this
 * fragment.
 */
public class F_repair extends BaseScrollFragment implements PhotoSelectActivityResult.UploadImgResult
        , PayResultListener {

    private String TAG = F_repair.class.getSimpleName();
    /**
     * Caches the last device id sent to the warranty check, whether its answer has arrived
     * (isCheck) and that answer (isWarrantyPeriod); requestDevCheck writes it and refer reads it
     * to decide whether a new check is needed.
     */
    EntryDevCheck entryDevCheck = new EntryDevCheck();
    /**
     * Null until checkArea gets area data for the chosen city; refer will not submit while it is
     * null and reports the city as outside the open area.
     */
    private BeanRepairArea beanRepairArea = null;
    /**
     * Visit fee in seek-bar units; 0 when both toggles are on, otherwise kept at or above
     * serverMinMoeny by the seek-bar listener.
     */
    private int serverMoeny = 0;
    /**
     * Area minimum fee from checkArea; stays 0 until an area answer arrives, so before that the
     * seek bar is not clamped.
     */
    private int serverMinMoeny = 0;
    /**
     * Time value from the picker; referSure sends it only when the appointment box is checked.
     */
    private long repairTime = 0;
    private String devErrDevNo = null;
    private String devErrDevCode = null;
    private AdapterShipWay adapterShipWay;
    /**
     * Attempt counter for refreshPayWay; starting at 1 and stopping at 5, a run of null responses
     * gives the first call plus four retries. It is never reset, so later refreshes share the same
     * budget.
     */
    int count = 1;

    /**
     * Passes both values through arguments; init reads them back, and a non-null devErrDevNo later
     * makes findViewById show the device fields, fill them in and turn tbyrt on.
     */
    public static F_repair newInstance(String devErrDevNo, String devErrDevCode) {
        F_repair fragment = new F_repair();
        Bundle data = new Bundle();
        data.putString("devErrDevNo", devErrDevNo);
        data.putString("devErrDevCode", devErrDevCode);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init builds only non-view state (arguments, adapters, image list, upload handler), so it
        // can run before any view exists.
        init();
    }

    @Override
    public void init() {
        if (getArguments() != null) {
            devErrDevNo = getArguments().getString("devErrDevNo");
            devErrDevCode = getArguments().getString("devErrDevCode");
        }
        adapterShipWay = new AdapterShipWay(mContext);
        adapterShipWay.setCheckListener(new AdapterShipWay.CheckListener() {
            @Override
            public void onCheckListener(int id, int value) {
                // The adapter reports the chosen pay type as value; the id argument is not used.
                payMethod = value;
            }
        });
        mDevices = new ArrayList<>();
        adapterDeviceFilter = new AdapterDeviceFilter(mContext, mDevices);
        manageOssUpload = new ManageOssUpload(mContext);
        goodsErrImgs = new ArrayList<>();
        goodsErrImgs.add("drawable://2131165500");
        adapterImgUpload = new AdapterImgUpload(mContext, goodsErrImgs);
        // Casts the host activity to Activity_repair, so this fragment only works inside that
        // activity; cropping is turned off for picked photos.
        photoSelectActivityResult = new PhotoSelectActivityResult<>((Activity_repair) getActivity(), manageOssUpload, this);
        photoSelectActivityResult.setCrop(false);
    }


    private MyListView listPayWay;
    private MyGridView gridGoodsErr;
    private AdapterDeviceFilter adapterDeviceFilter;
    private AdapterImgUpload adapterImgUpload;
    private ManageOssUpload manageOssUpload;
    private PhotoSelectActivityResult<Activity_repair> photoSelectActivityResult;
    File uploadImgFile;
    private List<String> goodsErrImgs;
    private List<BeanDevice> mDevices;
    private AutoCompleteTextView editDevId;
    private PopPicker popPicker;
    private TextView txtRepairTime;
    private PoiInfo poiInfo;

    private LinearLayout layoutDevId;
    private LinearLayout layoutDevBxq;
    private ToggleButton tbyrt;
    private ToggleButton tbbxq;
    private InputContentView repairExplain;
    private View viewAddImg;
    private EditText repairPhone;
    private CheckBox boxRepairMaking;
    private CheckBox boxRepairTimer;
    private TextView txtRefer;
    private TextView txtMoeny;
    private TextView txtServerMoeny;
    private SeekBar seekBarServerMoney;
    private View repairAddr;
    private TextView txtRepairAddr;
    private View viewRepairType;
    private TextView txtRepairType;

    private View viewDoorMoney;
    private View layoutPay;
    private View layoutMoney;
    private View layoutRefer;


    @Override
    public void loadViewLayout() {
        tag = "发布报修";
        setContentView(R.layout.layout_repair);
    }

    @Override
    public void loadBottomViewLayout(View headView) {
        super.loadBottomViewLayout(headView);
        layoutMoney = headView.findViewById(R.id.layout_money);
        txtMoeny = (TextView) headView.findViewById(R.id.txt_money);
        txtRefer = (TextView) headView.findViewById(R.id.repair_refer);
    }


    @Override
    public void findViewById() {
        viewRepairType = findViewById(R.id.repair_type);
        txtRepairType = (TextView) viewRepairType.findViewById(R.id.txt_repair_type);
        tbyrt = (ToggleButton) findViewById(R.id.tb_yrt);
        tbbxq = (ToggleButton) findViewById(R.id.tb_bxq);
        layoutDevId = (LinearLayout) findViewById(R.id.repair_devid);
        layoutDevBxq = (LinearLayout) findViewById(R.id.layout_bxq);
        editDevId = (AutoCompleteTextView) layoutDevId.findViewById(R.id.txtauto_dev_id);
        viewAddImg = findViewById(R.id.add_repair_img);
        gridGoodsErr = (MyGridView) findViewById(R.id.grid_img_upload);
        repairExplain = (InputContentView) findViewById(R.id.edit_goods_err);
        repairAddr = findViewById(R.id.repair_addr);
        txtRepairAddr = (TextView) repairAddr.findViewById(R.id.txt_repair_addr);
        repairPhone = (EditText) findViewById(R.id.input_phone);
        boxRepairMaking = (CheckBox) findViewById(R.id.repair_making);
        boxRepairTimer = (CheckBox) findViewById(R.id.repair_timer);
        txtRepairTime = (TextView) findViewById(R.id.txt_repair_making_time);
        viewDoorMoney = findViewById(R.id.layout_goodserr_servermoney);
        seekBarServerMoney = (SeekBar) viewDoorMoney.findViewById(R.id.seekbar_servermoney);
        txtServerMoeny = (TextView) viewDoorMoney.findViewById(R.id.txt_servermoney);
        layoutPay = findViewById(R.id.layout_pay);
        listPayWay = (MyListView) findViewById(R.id.listview);


        // The bottom bar must be bound here, ahead of the listeners below and of serverMoneyShow,
        // which both use its views.
        loadBottomViewLayout(LayoutInflater.from(mContext).inflate(R.layout.layout_repair_refer, null));
        // Prefills the phone from shared preferences, empty when none is stored.
        repairPhone.setText(SharePreferenceUtil.getString("User_phone", ""));
        viewRepairType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toType = new Intent(getActivity(), ActivityRepairType.class);
                // Request code 100; onActivityResult picks the branch by the result code the type
                // screen returns.
                startActivityForResult(toType, 100);
            }
        });

        popPicker = new PopPicker(mContext);

        editDevId.setAdapter(adapterDeviceFilter);
        // A threshold of 1 shows device suggestions after one typed character.
        editDevId.setThreshold(1);
        editDevId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the text with the chosen device's id; this goes through the text
                // watcher below like any other edit.
                editDevId.setText(((BeanDevice) parent.getItemAtPosition(position)).getDevice_id());
            }
        });
        editDevId.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A check is sent only when start and before differ. Typing "a" into an empty
                // field gives start 0, before 0 and is skipped; typing "b" next gives start 1,
                // before 0 and checks "ab".
                if (start != before) {
                    // Ids starting with "cn" are not checked while typing; refer checks them at
                    // submission when no answer is held.
                    if (!s.toString().startsWith("cn")) {
                        requestDevCheck(s.toString(), false);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        gridGoodsErr.setFocusable(false);
        listPayWay.setFocusable(false);

        //选择添加照片
        viewAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap swaps the add button for the grid and then asks for permissions.
                viewAddImg.setVisibility(View.GONE);
                gridGoodsErr.setVisibility(View.VISIBLE);
                addImg();
            }
        });

        //预约时间
        boxRepairMaking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two boxes act as a pair: a click forces this one on and the other off, so
                // the test below holds and the picker opens on every tap. repairTime changes only
                // when a time is actually picked.
                boxRepairTimer.setChecked(false);
                boxRepairMaking.setChecked(true);
                if (boxRepairMaking.isChecked()) {
                    popPicker.show(new PopPicker.PickerSelectListener() {
                        public void onPickerSelectListener(String time, long timeLong) {
                            txtRepairTime.setText(time);
                            repairTime = timeLong;
                        }
                    });
                }
            }
        });
        //立即上门
        boxRepairTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Immediate visit; repairTime is kept but referSure sends type 2 without it.
                boxRepairTimer.setChecked(true);
                boxRepairMaking.setChecked(false);
            }
        });
        repairAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toAddrMap = new Intent(getActivity(), ActivityAddrSelect.class);
                // Request code 101; its result carries a PoiInfo.
                startActivityForResult(toAddrMap, 101);
            }
        });


        txtRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refer();
            }
        });

        gridGoodsErr.setAdapter(adapterImgUpload);
        listPayWay.setAdapter(adapterShipWay);
        adapterImgUpload.setUploadGridListener(new AdapterImgUpload.UploadGridListener() {
            @Override
            public void uploadImgAdd() {
                addImg();
            }

            @Override
            public void uploadImgDel(final int position) {
                L.MyLog(TAG, "" + goodsErrImgs.get(position));
                // The remote delete runs in doInBackground; the list and grid are changed only in
                // onPostExecute on the main thread.
                AsyncTask<Integer, Integer, Boolean> asyncTask = new AsyncTask<Integer, Integer, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Integer... params) {
                        int position = params[0];
                        boolean result = manageOssUpload.uploadFile_del(goodsErrImgs.get(position));
                        return result;
                    }

                    @Override
                    protected void onPostExecute(Boolean aBoolean) {
                        super.onPostExecute(aBoolean);

                        // A failed delete leaves the image in the list and the grid as they were.
                        if (aBoolean) {
                            goodsErrImgs.remove(position);
                            adapterImgUpload.refreshData(goodsErrImgs);
                        }

                        // Once no images remain (only the add tile is left), the grid is hidden
                        // and the add button shown again.
                        if (goodsErrImgs.size() == 1) {
                            viewAddImg.setVisibility(View.VISIBLE);
                            gridGoodsErr.setVisibility(View.GONE);
                        }
                    }
                };
                asyncTask.execute(position);
            }
        });

        seekBarServerMoney.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps to the area minimum. With a minimum of 30, dragging to 10 resets progress
                // to 30; that setProgress re-enters this listener with 30, which takes the else
                // branch.
                if (progress < serverMinMoeny) {
                    seekBar.setProgress(serverMinMoeny);
                    serverMoeny = serverMinMoeny;
                } else {
                    serverMoeny = progress;
                }
                // The seek-bar label and the bottom total both show the fee.
                txtServerMoeny.setText("" + serverMoeny);
                txtMoeny.setText("" + serverMoeny);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        tbyrt.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Re-evaluates the sections with the current warranty state and the new tbyrt
                // state.
                serverMoneyShow(tbbxq.isToggleOn(), on);
            }
        });

        // The user cannot switch tbbxq; its state comes from requestDevCheck answers.
        tbbxq.setEnabled(false);
        tbbxq.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                serverMoneyShow(on, tbyrt.isToggleOn());
            }
        });
        L.MyLog("", devErrDevNo);
        // Coming with a device error: shows the device fields, fills the id and the explanation,
        // and turns tbyrt on. The id is checked at submission if no answer is held by then.
        if (devErrDevNo != null) {
            layoutDevBxq.setVisibility(View.VISIBLE);
            layoutDevId.setVisibility(View.VISIBLE);
            editDevId.setText(devErrDevNo);
            repairExplain.setText(devErrDevCode);
            tbyrt.setToggleOn();
        }

        // Looks for an unpaid order once the form is set up.
        checkOrder();
    }

    private void addImg() {
        // Storage and camera permissions are requested together; the picture popup appears only in
        // onFinish.
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "手机存储", R.drawable.permission_ic_phone));
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "手机拍照", R.drawable.permission_ic_camera));
        HiPermission.create(getActivity())
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    private static final long serialVersionUID = -5721131054796161914L;

                    @Override
                    public void onClose() {
                        ToastUtil.show("请开启权限");
                    }

                    @Override
                    public void onFinish() {
                        // The popup anchors on the grid and routes to camera or gallery capture.
                        new SelectPicPopupWindow(mContext, new SelectPicPopupWindow.PicPopupListener() {
                            @Override
                            public void takePhone(Button v) {
                                selectTakePhone();
                            }

                            @Override
                            public void pickPhone(Button v) {
                                selectPickPhone();
                            }
                        }).showPopupWindow(gridGoodsErr);
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        L.MyLog("HiPermission:", "onDeny:" + permission + ":" + permission);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        L.MyLog("HiPermission:", "onGuarantee:" + permission + ":" + permission);
                    }
                });
    }

    /**
     * yrt shows or hides the device fields, and hiding them clears the id. Only when both flags
     * are true are the fee and pay sections hidden with a fee of 0; otherwise they are shown and
     * the fee resets to the area minimum.
     */
    private void serverMoneyShow(boolean bxq, boolean yrt) {
        if (yrt) {
            layoutDevId.setVisibility(View.VISIBLE);
            layoutDevBxq.setVisibility(View.VISIBLE);
        } else {
            layoutDevId.setVisibility(View.GONE);
            layoutDevBxq.setVisibility(View.GONE);
            editDevId.setText("");
        }
        if (bxq & yrt) {
            viewDoorMoney.setVisibility(View.GONE);
            layoutMoney.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            serverMoeny = 0;
            txtServerMoeny.setText("" + serverMoeny);
        } else {
            //交服务费
            viewDoorMoney.setVisibility(View.VISIBLE);
            layoutMoney.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.VISIBLE);
            serverMoeny = serverMinMoeny;
            // setProgress re-enters the seek-bar listener, which applies the minimum clamp again.
            seekBarServerMoney.setProgress(serverMoeny);
            txtServerMoeny.setText("" + serverMoeny);
            txtMoeny.setText("" + serverMoeny);
        }
    }

    /**
     * 是否存在未支付订单
     */
    private void checkOrder() {
        // Code 1 means an unpaid order exists. The dialog cannot be dismissed by touching outside
        // it, and both buttons leave this fragment; the confirm button first opens that order's
        // detail.
        OkHttpUtils.post()
                .setPath("app/check_order")
                .addParams("uid", MyApplication.getInstance().getUid())
                .build()
                .execute(new LijiaGenericsCallback<DataBean<BeanRepairArea>>(true) {
                    @Override
                    public void onResponse(DataBean<BeanRepairArea> response, int id) {
                        super.onResponse(response, id);
                        if (response != null && response.getCode() == 1) {
                            final String orderId = "" + response.getData().getId();
                            new DialogSure.Bulider()
                                    .setOutCancel(false)
                                    .setName("")
                                    .setInfoMsg("您还有未支付尾款维修订单,为了不影响您的信用,请尽快支付!")
                                    .setNameCancel("放弃")
                                    .setNameSure("去支付")
                                    .setColor(0, 0, ContextCompat.getColor(getContext(), R.color.white)
                                            , ContextCompat.getColor(getContext(), R.color.txtColor_bar))
                                    .setOnSureListener(new DialogSure.OnSureListener() {
                                        @Override
                                        public void onSure() {
                                            Intent to = new Intent(getContext(), Activity_repair_detail.class);
                                            to.putExtra("KEY_id", orderId);
                                            startActivity(to);
                                            mOnFragmentInteractionListener.backFragment(TAG);
                                        }
                                    })
                                    .setOnCancelListener(new DialogSure.OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            mOnFragmentInteractionListener.backFragment(TAG);
                                        }
                                    })
                                    .show(((FragmentActivity) mContext).getSupportFragmentManager());
                        }
                    }
                });
    }


    /**
     * Clears beanRepairArea first, so refer blocks submission until this answer arrives. A null
     * response leaves it null.
     */
    private void checkArea() {
        beanRepairArea = null;
        OkHttpUtils.get().setPath("app/area_price")
                .addParams("area", poiInfo.city)
                .build()
                .execute(new LijiaGenericsCallback<DataBean<BeanRepairArea>>(true) {
                    @Override
                    public void onResponse(DataBean<BeanRepairArea> response, int id) {
                        super.onResponse(response, id);

                        beanRepairArea = response == null ? null : response.getData();
                        if (beanRepairArea != null) {
                            // Sets the minimum and maximum, refreshes the sections (which put
                            // progress at the minimum), then moves progress to the area's default
                            // fee. With a minimum of 20, a maximum of 100 and a default of 50, the
                            // bar shows 50.
                            serverMinMoeny = beanRepairArea.getMinmoney();
                            seekBarServerMoney.setMax(beanRepairArea.getMaxmoney());
                            serverMoneyShow(tbbxq.isToggleOn(), tbyrt.isToggleOn());
                            seekBarServerMoney.setProgress(beanRepairArea.getGoservice_money());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code: 100 carries a type, 101 a location, and any other code goes
        // to the photo handler with the request code (8 for camera, 9 for gallery).
        switch (resultCode) {
            case 100:
                // typeId stays 0 when the extra is missing, which refer treats as no type chosen.
                typeId = data.getIntExtra("id", 0);
                String typeName = data.getStringExtra("name");
                txtRepairType.setText("" + typeName);
                break;
            case 101:
                poiInfo = data.getParcelableExtra("PoiInfo");
                // The area lookup starts before the label is set; the label falls back to the
                // place name when the address is empty.
                checkArea();
                if (TextUtils.isEmpty(poiInfo.address)) {
                    txtRepairAddr.setText(poiInfo.name);
                } else {
                    txtRepairAddr.setText(poiInfo.address);
                }
                break;
            default:
                photoSelectActivityResult.photoSelectActivityResult(uploadImgFile, requestCode, resultCode, data);
                break;
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads the device suggestions and the pay methods.
        requestServerData();
    }

    @Override
    public void requestServerData() {
        requestDevList();
        refreshPayWay();
    }

    @Override
    public void setOnBarLeft() {
        super.setOnBarLeft();
        getActivity().finish();
    }


    /**
     * 获取设备列表
     */
    private void requestDevList() {
        // Loads the user's devices for the autocomplete; a null response keeps the previous list.
        OkHttpUtils.post().setPath("app/device")
                .addParams("uid", MyApplication.getInstance().getUid())
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanDevice>>() {
                    @Override
                    public void onResponse(ListBean<BeanDevice> response, int id) {
                        super.onResponse(response, id);
                        if (response == null) {
                            return;
                        }
                        // Parsed before being stored so the filter adapter gets the processed
                        // list.
                        new ParserDevice().praser(response);
                        mDevices = response.getData();
                        adapterDeviceFilter.refreshData(mDevices);
                    }
                });
    }

    /**
     * Checks a device id against the last one checked. A repeat id reuses the stored warranty
     * result, and only once its response has arrived; a submission with no answer held (the check
     * is pending or failed) asks again. A new id clears the entry and posts one request. The
     * request id is 1 when the check comes from submission, so the response goes on to submit the
     * order; it is 0 for checks made while typing.
     */
    private void requestDevCheck(String devHexId, final boolean isRefer) {
        // Repeated ids take this branch when an answer is held or the call comes from typing.
        // Typing "ab12" again after its answer restores the toggle; typing it while its check is
        // pending does nothing. refer calls with isRefer only when no answer is held, so a
        // submission always lands in the else branch.
        if (entryDevCheck.devId != null && entryDevCheck.devId.equals(devHexId)
                && (entryDevCheck.isCheck || !isRefer)) {
            if (entryDevCheck.isCheck) {
                if (entryDevCheck.isWarrantyPeriod) {
                    tbbxq.setToggleOn();
                } else {
                    tbbxq.setToggleOff();
                }
            }
        } else {
            // The entry is reset before the request goes out.
            entryDevCheck.devId = devHexId;
            entryDevCheck.isCheck = false;
            entryDevCheck.isWarrantyPeriod = false;
            // Request id 1 marks a submission check; onBefore, onResponse and onAfter key on it.
            OkHttpUtils.post().setPath("app/check_dustbin")
                    .addParams("uid", MyApplication.getInstance().getUid())
                    .addParams("device_id", devHexId)
                    .id(isRefer ? 1 : 0)
                    .build()
                    .execute(new LijiaGenericsCallback<Bean>() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // A submission's check holds the submit button, so a second tap
                            // cannot send the order twice; referSure's request takes it over.
                            if (id == 1) {
                                txtRefer.setEnabled(false);
                            }
                        }

                        @Override
                        public void onResponse(Bean response, int id) {
                            super.onResponse(response, id);
                            // A null response leaves isCheck false, so the next typed or submitted
                            // check for this id asks again.
                            if (response == null) {
                                return;
                            }
                            entryDevCheck.isCheck = true;
                            // Response code 1 means the device is in warranty.
                            entryDevCheck.isWarrantyPeriod = response.getCode() == 1;
                            if (entryDevCheck.isWarrantyPeriod) {
                                tbbxq.setToggleOn();
                            } else {
                                tbbxq.setToggleOff();
                            }
                            // Refreshes the sections so fee and pay visibility match the new
                            // warranty state.
                            serverMoneyShow(tbbxq.isToggleOn(), tbyrt.isToggleOn());
                            if (id == 1) {
                                // The submission continues only after the warranty is known, so
                                // referSure reads the fresh tbbxq for visit_price and overdue.
                                referSure();
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            // A failed check of a submission gives the button back.
                            if (id == 1 && !entryDevCheck.isCheck) {
                                txtRefer.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * 刷新支付方式列表
     */
    private void refreshPayWay() {
        // Loads pay methods; a null response retries while count is below 5.
        OkHttpUtils.get().setPath("app/payment")
                .build()
                .execute(new LijiaGenericsCallback<ListBean<BeanPayType>>() {
                    @Override
                    public void onResponse(ListBean<BeanPayType> response, int id) {
                        super.onResponse(response, id);
                        if (response == null) {
                            if (count < 5) {
                                count++;
                                refreshPayWay();
                            }
                        } else {
                            adapterShipWay.refreshData(response.getData());
                            // The first pay type returned becomes the default until the user picks
                            // another; an empty list leaves payMethod as it is.
                            if (!response.getData().isEmpty())
                                payMethod = response.getData().get(0).getId();
                            // Shows the pay section; a later serverMoneyShow with both toggles on
                            // hides it again.
                            layoutPay.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 0 until a repair type is chosen; refer rejects submission while it is 0.
     */
    private int typeId;
    /**
     * Pay type id, matched against the PayType constants in parserInfo; it stays 0 until the
     * adapter or refreshPayWay sets it.
     */
    private int payMethod;

    /**
     * Validation order: type, device id when tbyrt is on, location, area answer, device check,
     * then submit. A typed "cn01" that was never checked goes to requestDevCheck with isRefer,
     * whose answer calls referSure.
     */
    public void refer() {
        if (typeId == 0) {
            ToastUtil.show("请选择报修类型");
        } else {
            String devId = editDevId.getText().toString();
            if (tbyrt.isToggleOn() && TextUtils.isEmpty(devId)) {
                ToastUtil.show("请输入设备ID");
            } else if (poiInfo == null) {
                ToastUtil.show("请选择我的位置");
            } else if (beanRepairArea == null) {
                ToastUtil.show(poiInfo.city + "不在开放区");
            } else if (!TextUtils.isEmpty(devId) && (entryDevCheck.devId == null
                    || !devId.equals(entryDevCheck.devId) || !entryDevCheck.isCheck)) {
                requestDevCheck(devId, true);
            } else {
                referSure();
            }
        }

    }

    /**
     * Publish response kept between parserInfo and onPayResultListener; toWaitingOrder clears it.
     */
    JSONObject dataJson;

    /**
     * Builds the order form from the current widgets. platform_product is 1 when tbyrt is on. type
     * is 1 for an appointment and 2 for an immediate visit. overdue is the inverse of tbbxq.
     */
    private void referSure() {
        PostFormBuilder request = OkHttpUtils.post().setPath("app/publish_maintenance");
        request.addParams("uid", MyApplication.getInstance().getUid());
        request.addParams("platform_product", tbyrt.isToggleOn() ? 1 + "" : 0 + "");
        request.addParams("content", repairExplain.getInputText() + "");
        request.addParams("city", poiInfo.city + "");
        request.addParams("lon", poiInfo.location.longitude + "");
        request.addParams("lat", poiInfo.location.latitude + "");
        request.addParams("address", poiInfo.address + "");
        request.addParams("type", boxRepairMaking.isChecked() ? 1 + "" : 2 + "");
        if (boxRepairMaking.isChecked()) {
            request.addParams("make_an_appointment", repairTime + "");
        }
        request.addParams("pay_type", payMethod);
        request.addParams("dustbin_id", editDevId.getText().toString() + "");
        //设备是否在保修期内
        if (!tbbxq.isToggleOn()) {
            // The visit fee is sent only outside warranty; in warranty the fee section is hidden
            // and no price goes out.
            request.addParams("visit_price", seekBarServerMoney.getProgress() + "");
        }
        request.addParams("phone", repairPhone.getText() + "");
        request.addParams("overdue", tbbxq.isToggleOn() ? 0 + "" : 1 + "");
        request.addParams("classtype", typeId + "");

        if (goodsErrImgs.size() > 0) {
            List<String> pic = new ArrayList<>();
            for (String item : goodsErrImgs) {
                if (!item.startsWith("drawable://")) {
                    pic.add(item);
                }
            }
            if (pic.size() > 0) {
                request.addParams("imgs", pic.toArray(new String[pic.size()]));
            }
        }
        request.build()
                .execute(new LijiaGenericsCallback<DataBean>(true) {
                    @Override
                    public void onResponse(DataBean response, int id) {
                        super.onResponse(response, id);
                        parserInfo(response);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Holds the submit button and shows progress; onAfter gives both back once
                        // the request ends, whatever its outcome.
                        txtRefer.setEnabled(false);
                        startProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Ends the pull-to-refresh state too, since a submission can overlap a
                        // refresh.
                        mPullRefreshScrollView.onRefreshComplete();
                        txtRefer.setEnabled(true);
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Prepares uploadImgFile in the image directory, then opens the gallery with request code 9. A
     * storage error shows a message and launches nothing.
     */
    private void selectPickPhone() {
        String uploadImgName = getImgName();
        File dir;
        try {
            dir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
        } catch (CustomExce customExce) {
            customExce.printStackTrace();
            StaticMethod.showInfo(mContext, "没有存储权限");
            return;
        }
        uploadImgFile = new File(dir, uploadImgName);
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started on the activity, so the result arrives with request code 9 through the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, 9);
    }

    /**
     * Same setup as the gallery path, but the camera writes straight to uploadImgFile through the
     * content URI from FileUri, with request code 8.
     */
    private void selectTakePhone() {
        String uploadImgName = getImgName();
        File dir;
        try {
            dir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
        } catch (CustomExce customExce) {
            customExce.printStackTrace();
            StaticMethod.showInfo(mContext, "没有存储权限");
            return;
        }
        uploadImgFile = new File(dir, uploadImgName);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUri.fileToUri(mContext, uploadImgFile));
        getActivity().startActivityForResult(intent, 8);
    }


    private String getImgName() {
        // Names the file by the current millisecond with a .png suffix.
        return System.currentTimeMillis() + ".png";
    }


    @Override
    public void uploadImgResult(final String urlImg) {
        L.MyLog(TAG, "uploadImgAdd：" + urlImg);
        goodsErrImgs.add(0, urlImg);
        adapterImgUpload.refreshData(goodsErrImgs);
    }

    /**
     * Runs only on code 1. With both toggles on, the order is free and the waiting screen opens at
     * once. Otherwise the response's data is parsed and payMethod picks the path: a string
     * response for AlipayMyPay, a JSON object for WxPay, and balance goes straight to waiting. Any
     * other payMethod does nothing.
     */
    private void parserInfo(DataBean result) {
        if (result != null && result.getCode() == 1) {
            if (tbyrt.isToggleOn() && tbbxq.isToggleOn()) {
                Intent toRefer = new Intent(getActivity(), ActivityWaitingOrder.class);
                try {
                    // On a JSON error the extra is missing but the screen still opens.
                    toRefer.putExtra("orderId", new JSONObject(result.getData().toString()).getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(toRefer);
            } else {
                try {
                    // Kept in dataJson so onPayResultListener can read the order id after the
                    // payment finishes.
                    dataJson = new JSONObject(result.getData().toString());
                    String orderId;
                    String payStr;
                    switch (payMethod) {
                        case PayType.PayAlipay:
                            payStr = dataJson.getString("response");
                            new AlipayMyPay(getActivity()).payV2(payMethod, payStr, this);
                            break;
                        case PayType.PayWX:
                            try {
                                JSONObject wxpay = dataJson.getJSONObject("response");
                                new WxPay(getActivity()).payWX(payMethod, wxpay, this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PayType.PayBalance:
                            orderId = dataJson.getString("id");
                            toWaitingOrder(orderId);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPayResultListener(boolean isSuccess, int paym) {
        if (dataJson != null && isSuccess) {
            try {
                String orderId = dataJson.getJSONObject("order").getString("id");

                toWaitingOrder(orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears dataJson so a later pay callback does nothing, then leaves this fragment.
     */
    private void toWaitingOrder(String orderId) {
        Intent toRefer = new Intent(getActivity(), ActivityWaitingOrder.class);
        toRefer.putExtra("orderId", orderId);
        startActivity(toRefer);
        dataJson = null;
        mOnFragmentInteractionListener.backFragment(TAG);
    }
}
