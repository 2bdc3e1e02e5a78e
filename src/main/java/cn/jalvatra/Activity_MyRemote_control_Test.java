/*
 * Steps through candidate infrared code sets for one device type, optionally narrowed by brand, so
 * the user can find the set that operates their device and save it. Init reads devType and brand
 * from the launching intent, builds listData from the infrared device table, and opens the code
 * table of the first candidate. The power button sends a test code from the current candidate's
 * table, and each successful send rebuilds remoteControl. Next advances curPosition, reopens the
 * table for that candidate and sends again. Confirming stores the last built remoteControl in the
 * saved-remote database, and the header button switches the infrared sending mode.
 */
package cn.jalvatra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.db.irdb.DBManagerIrCode;
import cn.db.irdb.DBManagerIrDev;
import cn.db.irdb.DBManagerIrType;
import cn.db.irdb.bean.IrCode;
import cn.db.irdb.bean.IrCodeDev;
import cn.db.irdb.bean.IrType;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterString;
import cn.cyladex.lija.dialog.PopWindow_List;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.jalvatra.bean.RemoteControl;
import cn.jalvatra.tools.DevType;
import cn.jalvatra.tools.IrSend;

import com.common.app.StaticMethod;
import com.common.datadb.DBManager_MyRc;

import java.util.ArrayList;
import java.util.List;

public class Activity_MyRemote_control_Test extends BaseActionActivity {

    /**
     * Both come from the intent. Brand is set to empty when absent or the literal text null, which
     * selects the unfiltered query.
     */
    String devType = "", brand = "";
    /**
     * Index into listData of the candidate under test. It can run past the end after next, which
     * the checks in devTestSend and in the next handler treat as finished.
     */
    int curPosition = 0;
    /**
     * Instruction looked up first in each candidate table when testing.
     */
    String devOnInst = "100A20";
    List<IrCodeDev> listData = new ArrayList<>();
    IrSend irSend;
    private ImageButton offon;
    private DBManagerIrCode dbManagerIrCode;
    private DBManagerIrType dbManagerIrType;
    private DBManagerIrDev dbManagerIrDev;
    private DBManager_MyRc dbManagerMyRc;
    private TextView txtOk, txtNext, txt_onoff;
    /**
     * Built by the last successful test send and null until then; the save button refuses to store
     * anything before it exists.
     */
    private RemoteControl remoteControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_remotecontrol_test);
        init();
    }

    @Override
    public void mfindViewById() {
        setTitle(brand + devType);
        setHeadRightText("红外");

        offon = (ImageButton) mfindViewById(R.id.offon);
        txt_onoff = (TextView) mfindViewById(R.id.txt_onoff);
        txtOk = (TextView) mfindViewById(R.id.txt_ok);
        txtNext = (TextView) mfindViewById(R.id.txt_next);

        // The label shows the one-based candidate number over the total, e.g. the first of 12
        // reads 1/12; with no candidates it reads 1/0.
        txt_onoff.setText("电源（" + (curPosition + 1) + "/" + listData.size() + ")");

        offon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devTestSend();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remoteControl == null) {
                    StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "请先测试遥控码");
                    return;
                }
                // Saves the remote from the last successful send, which may belong to an earlier
                // candidate if a later send found no code.
                dbManagerMyRc.add(remoteControl);
                StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "已保存");
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curPosition is incremented before the bound check, so pressing next on the last
                // candidate leaves it past the end and later tests report completion.
                curPosition++;
                if (curPosition >= listData.size()) {
                    StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "“" + brand + devType + "”遥控码已测试完");
                } else {
                    // Each candidate's codes live in a table named T plus its type id. The manager
                    // is replaced so that devTestSend reads the new candidate's table.
                    String irCodeTable = "T" + listData.get(curPosition).getTypeID();
                    dbManagerIrCode = new DBManagerIrCode(Activity_MyRemote_control_Test.this, irCodeTable);

                    txt_onoff.setText("电源（" + (curPosition + 1) + "/" + listData.size() + ")");
                    devTestSend();
                }
            }
        });
    }

    @Override
    protected void onHeadRightButton(View v) {
        super.onHeadRightButton(v);
        irTypeSelect();
    }

    @Override
    public void setTitle(String title) {
        setHeadCentertText(title);
    }

    @Override
    public void showFrament(int casePositon) {
        showFrament(casePositon, null);
    }

    @Override
    public void showFrament(int casePositon, Bundle data) {
    }

    @Override
    public void addFrament(Fragment fragment, String tag) {

    }

    @Override
    public void backFragment(String currentTag) {
        finish();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            devType = intent.getStringExtra("devType");
            brand = intent.getStringExtra("brand");
            // getStringExtra returns null when the extra is absent; the literal text null is also
            // treated as no brand.
            if (TextUtils.isEmpty(brand) || brand.equals("null")) {
                brand = "";
            }
        }
        dbManagerMyRc = new DBManager_MyRc(this);
        dbManagerIrType = new DBManagerIrType(this);
        dbManagerIrDev = new DBManagerIrDev(this);

        listData.clear();
        // Without a brand, every device row of the type is a candidate. With a brand, rows are
        // collected for each of the brand's infrared types, matched on that type's version, in the
        // order the brand types are returned.
        if (TextUtils.isEmpty(brand)) {
            String select = "devType = ? ";
            listData.addAll(dbManagerIrDev.queryIrCode(select, new String[]{devType}, null));
        } else {
            List<IrType> brandIrTypeList = dbManagerIrType.queryBrandIrType(brand);
            for (int i = 0; i < brandIrTypeList.size(); i++) {
                IrType irType = brandIrTypeList.get(i);
                String select = "devType = ? and type_ir = ?";
                List<IrCodeDev> list = dbManagerIrDev.queryIrCode(select, new String[]{devType, irType.getVersion()}, null);
                listData.addAll(list);
            }
        }

        // Mode 0 matches the first entry of the header popup.
        irSend = new IrSend(this, 0);

        // With no candidates, dbManagerIrCode stays null, which devTestSend reports as no codes.
        if (listData.size() > 0) {
            String irCodeTable = "T" + listData.get(curPosition).getTypeID();
            dbManagerIrCode = new DBManagerIrCode(this, irCodeTable);
        }

    }

    private void irTypeSelect() {
        List<String> lists = new ArrayList<String>();
        lists.add("音频红外");
        lists.add("手机红外");
        new PopWindow_List<String>(this, new AdapterString(Activity_MyRemote_control_Test.this, lists),
                new PopWindow_List.PopWindowItemClick() {
                    @Override
                    public void onPopWindowItemClick(int position) {
                        // The popup position is passed as the IrSend mode, replacing the sender
                        // used by later sends.
                        irSend = new IrSend(Activity_MyRemote_control_Test.this, position);
                    }
                }).showPopupWindow(txtRight);
    }

    private void devTestSend() {
        // Guards are checked in order: empty list, position past the end, then no open table.
        if (listData.size() == 0) {
            StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "没有“" + brand + devType + "”遥控码");
        } else if (curPosition >= listData.size()) {
            StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "“" + brand + devType + "”遥控码已测试完");
        } else if (dbManagerIrCode == null) {
            StaticMethod.showInfo(Activity_MyRemote_control_Test.this, "没有“" + brand + devType + "”遥控码");
        } else {
            // Tries the fixed instruction first. If the table lacks it, air conditioners fall back
            // to another fixed instruction and other types fall back to the first row of the
            // table.
            IrCode irCode = dbManagerIrCode.queryIrCode(devOnInst);
            if (irCode == null) {
                switch (devType) {
                    case "空调":
                        irCode = dbManagerIrCode.queryIrCode("100000");
                        break;
                    default:
                        irCode = dbManagerIrCode.queryAll().get(0);
                        break;
                }
            }
            // Only a found code is sent and recorded. The saved remote keeps the device type, the
            // brand as its name, the icon for the type, and the code's type id, which the
            // air-control screen later turns back into a T-prefixed table name.
            if (irCode != null) {
                irSend.send(irCode);

                remoteControl = new RemoteControl();
                remoteControl.setDevType(devType);
                remoteControl.setIrCode(irCode.getTypeID());
                remoteControl.setName(brand);
                DevType devTypeInfo = new DevType(devType);
                remoteControl.setDevIcon(devTypeInfo.getIcon());
            }
        }
    }
}
