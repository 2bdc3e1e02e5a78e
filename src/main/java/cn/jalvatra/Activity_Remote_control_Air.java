/*
 * Drives an air conditioner by keeping its settings as a six-character instruction, looking that
 * instruction up in the saved remote's infrared code table and sending the matching code. Init
 * takes the remote's name and code-table id from the intent and opens that table. The control
 * buttons share one listener that marks which field to change. SendInst derives the next
 * instruction from curInst, sends it if the table has a row for it, and passes it to refresh.
 * Refresh adopts the new array as curInst and updates the temperature, mode, speed and direction
 * labels, so curInst is the only record of the device state.
 */
package cn.jalvatra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.db.irdb.DBManagerIrCode;
import cn.db.irdb.bean.IrCode;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.adapter.AdapterString;
import cn.cyladex.lija.dialog.PopWindow_List;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.jalvatra.tools.IrSend;

import com.common.app.degexce.L;

import java.util.ArrayList;
import java.util.List;

public class Activity_Remote_control_Air extends BaseActionActivity {

    IrSend irSend;
    private ImageView img_offon, img_temperature_add, img_temperature_sub, img_air_1, img_air_2, img_air_3, img_air_4;
    private TextView txt_wind_speed, txt_wind_type, txt_temperature, txt_wind_direction, txt_wind_model;
    /**
     * Lowest temperature. The two hex digits of the instruction are an offset from it, so offsets
     * 0 to 15 span 16 to 31 degrees.
     */
    int baseTemperature = 16;
    /**
     * Current state, one string per instruction position, starting all zero: power off, 16
     * degrees, and mode, speed and direction at 0.
     */
    String[] curInst = new String[]{"0", "0", "0", "0", "0", "0"};
    private boolean isDevOpen;
    private DBManagerIrCode dbManagerIrCode;
    private String name;
    private String irCode;

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_rc_air);
        init();
    }

    @Override
    public void mfindViewById() {
        // Concatenating with an empty string shows the text null when the intent had no name.
        setTitle("" + name);
        setHeadRightText("红外");
        txt_wind_speed = (TextView) mfindViewById(R.id.txt_wind_speed);
        txt_wind_direction = (TextView) mfindViewById(R.id.txt_wind_direction);
        txt_wind_type = (TextView) mfindViewById(R.id.txt_wind_type);
        txt_temperature = (TextView) mfindViewById(R.id.txt_cur_temperature);
        txt_wind_model = (TextView) mfindViewById(R.id.txt_wind_model);

        img_temperature_add = (ImageView) mfindViewById(R.id.img_temperature_add);
        img_offon = (ImageView) mfindViewById(R.id.img_offon);
        img_temperature_sub = (ImageView) mfindViewById(R.id.img_temperature_sub);
        img_air_1 = (ImageView) mfindViewById(R.id.img_air_1);
        img_air_2 = (ImageView) mfindViewById(R.id.img_air_2);
        img_air_3 = (ImageView) mfindViewById(R.id.img_air_3);
        img_air_4 = (ImageView) mfindViewById(R.id.img_air_4);
        // Shows the initial all-zero state before any send.
        refresh(curInst);

        img_temperature_add.setOnClickListener(onClickListener);
        img_offon.setOnClickListener(onClickListener);
        img_temperature_sub.setOnClickListener(onClickListener);
        img_air_1.setOnClickListener(onClickListener);
        img_air_2.setOnClickListener(onClickListener);
        img_air_3.setOnClickListener(onClickListener);
        img_air_4.setOnClickListener(onClickListener);
    }

    @Override
    protected void onHeadLeftButton(View v) {
        // Result code 1 is set before the base handler runs, for a caller that started this screen
        // for a result.
        setResult(1);
        super.onHeadLeftButton(v);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts powered on with zeros. Any position not marked with + or - is replaced by its
            // current value in sendInst, so a button with no case here, such as img_air_4, resends
            // the current state with power on.
            String[] inst = {"1", "0", "0", "0", "0", "0"};
            switch (v.getId()) {
                case R.id.img_offon:
                    // Turning on resends the remembered settings. Turning off zeroes every
                    // position, and because refresh then adopts that array, the remembered
                    // settings reset to the initial state.
                    isDevOpen = !isDevOpen;
                    if (isDevOpen)
                        inst[0] = "1";
                    else {
                        for (int i = 0; i < inst.length; i++) {
                            inst[i] = "0";
                        }
                    }
                    break;
                case R.id.img_air_1:
                    isDevOpen = true;
                    // Each remaining case marks the mode, speed, direction or temperature
                    // positions with + or -; sendInst turns the marks into values.
                    inst[1] = "+";
                    break;
                case R.id.img_air_2:
                    isDevOpen = true;
                    inst[4] = "+";
                    break;
                case R.id.img_air_3:
                    isDevOpen = true;
                    inst[5] = "+";
                    break;
                case R.id.img_temperature_add:
                    isDevOpen = true;
                    inst[2] = "+";
                    inst[3] = "+";
                    break;
                case R.id.img_temperature_sub:
                    isDevOpen = true;
                    inst[2] = "-";
                    inst[3] = "-";
                    break;
            }
            sendInst(inst);
        }
    };

    @Override
    protected void onHeadRightButton(View v) {
        super.onHeadRightButton(v);
        irTypeSelect();
    }


    private void irTypeSelect() {
        List<String> lists = new ArrayList<String>();
        lists.add("音频红外");
        lists.add("手机红外");
        new PopWindow_List<String>(this, new AdapterString(this, lists),
                new PopWindow_List.PopWindowItemClick() {
                    @Override
                    public void onPopWindowItemClick(int position) {
                        irSend = new IrSend(Activity_Remote_control_Air.this, position);
                    }
                }).showPopupWindow(txtRight);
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
            name = intent.getStringExtra("name");
            irCode = intent.getStringExtra("irCode");
            // The stored id is prefixed with T to name the code table, the same way the test
            // screen opens candidate tables.
            dbManagerIrCode = new DBManagerIrCode(this, "T" + irCode);

            irSend = new IrSend(Activity_Remote_control_Air.this, 0);
        }
    }

    private void sendInst(String[] instArr) {
        String inst;
        // Power off sends the all-zero instruction and leaves instArr as given, which refresh then
        // takes as the new state.
        if (instArr[0].equals("0"))
            inst = "000000";
        else {
            if (instArr[1].equals("+")) {
                // Mode cycles 0 to 4 and wraps, e.g. 4 becomes 0. Speed below wraps after 3, and
                // direction after 5.
                int curModel = Integer.parseInt(curInst[1]) + 1;
                if (curModel > 4)
                    curModel = 0;
                instArr[1] = "" + curModel;
            } else
                instArr[1] = curInst[1];
            if (instArr[4].equals("+")) {
                int curModel = Integer.parseInt(curInst[4]) + 1;
                if (curModel > 3)
                    curModel = 0;
                instArr[4] = "" + curModel;
            } else
                instArr[4] = curInst[4];
            if (instArr[5].equals("+")) {
                int curModel = Integer.parseInt(curInst[5]) + 1;
                if (curModel > 5)
                    curModel = 0;
                instArr[5] = "" + curModel;
            } else
                instArr[5] = curInst[5];

            // Temperature up reads the current two hex digits as the offset. E.g. 0A is 10, so
            // turD is 10 + 16 + 1 = 27, within 31, and the new offset 11 is written as 0 and B. At
            // 0F, 15 + 17 = 32 exceeds 31, so the current value is kept.
            if ((instArr[2].equals("+")) || (instArr[3].equals("+"))) {
                String turH = curInst[2] + curInst[3];
                int turD = HToD(turH);
                turD += baseTemperature + 1;
                if (turD < baseTemperature) {
                    turD = baseTemperature;
                }
                if (turD <= 31) {
                    // Offsets written here are 1 to 15, so DToH yields one digit and position 2 is
                    // written as 0.
                    turH = DToH(turD - baseTemperature);
                    instArr[2] = "0";
                    instArr[3] = turH;
                } else {
                    instArr[2] = curInst[2];
                    instArr[3] = curInst[3];
                }
            } else if ((instArr[2].equals("-")) || (instArr[3].equals("-"))) {
                String turH = curInst[2] + curInst[3];
                int turD = HToD(turH);
                turD += baseTemperature - 1;
                if (turD >= baseTemperature) {
                    turH = DToH(turD - baseTemperature);
                    instArr[2] = "0";
                    instArr[3] = turH;
                } else {
                    instArr[2] = curInst[2];
                    instArr[3] = curInst[3];
                }
            } else {
                instArr[2] = curInst[2];
                instArr[3] = curInst[3];
            }

            //"0"开关 空调模式：0:自动，1:制冷，2:制热，3:抽湿，4:送风 温度 风速：0:自动，1:低风，2:中风，3:高风 风向:0:自动，1、2、3、4、5
            inst = instArr[0] + instArr[1] + instArr[2] + instArr[3] + instArr[4] + instArr[5];
        }
        L.MyLog("空调指令：", inst);
        // Rows are keyed by the instruction string. When none matches, nothing is sent, but the
        // state and display still update.
        IrCode iR = dbManagerIrCode.queryIrCode(inst);
        if (iR != null)
            irSend.send(iR);
        refresh(instArr);
    }

    private void refresh(String[] instArr) {
        //开关 空调模式：0:自动，1:制冷，2:制热，3:抽湿，4:送风 温度 风速：0:自动，1:低风，2:中风，3:高风 风向:0:自动，1、2、3、4、5
        isDevOpen = instArr[0].equals("1");
        // E.g. digits 0 and B give 16 + 11 = 27 degrees.
        int t = baseTemperature + HToD(instArr[2] + instArr[3]);

        txt_temperature.setText(t + "℃");

        // The passed array becomes the state. Each click builds a fresh array, so no earlier state
        // is shared.
        curInst = instArr;
        // In this and the following switches, values outside the listed cases leave the previous
        // label unchanged.
        switch (curInst[1]) {
            case "0":
                txt_wind_model.setText("自动");
                break;
            case "1":
                txt_wind_model.setText("制冷");
                break;
            case "2":
                txt_wind_model.setText("制热");
                break;
            case "3":
                txt_wind_model.setText("抽湿");
                break;
            case "4":
                txt_wind_model.setText("送风");
                break;
        }

        switch (curInst[5]) {
            case "0":
                txt_wind_direction.setText("自动");
                break;
            case "1":
                // Directions 1 to 5 show their number; only 0 gets a word.
                txt_wind_direction.setText("风向：" + curInst[5]);
                break;
            case "2":
                txt_wind_direction.setText("风向：" + curInst[5]);
                break;
            case "3":
                txt_wind_direction.setText("风向：" + curInst[5]);
                break;
            case "4":
                txt_wind_direction.setText("风向：" + curInst[5]);
                break;
            case "5":
                txt_wind_direction.setText("风向：" + curInst[5]);
                break;
        }

        switch (curInst[4]) {
            case "0":
                txt_wind_speed.setText("自动");
                break;
            case "1":
                txt_wind_speed.setText("低风");
                break;
            case "2":
                txt_wind_speed.setText("中风");
                break;
            case "3":
                txt_wind_speed.setText("高风");
                break;
        }

    }

    /**
     * 十六进制字符串转十进制
     *
     * @param hexStr
     */
    public int HToD(String hexStr) {
        // Throws NumberFormatException for text that is not hexadecimal. The positions passed here
        // are hex digits written by sendInst or the initial zeros.
        return Integer.parseInt(hexStr, 16);
    }

    public String DToH(int decimalNum) {
        // Callers pass offsets 0 to 15, so the result is a single uppercase digit, e.g. 11 gives
        // B.
        return Integer.toHexString(decimalNum).toUpperCase();
    }

}
