/*
 * Shows the user's saved remote controls in a grid and sends each tap to the matching control
 * screen. Loading the layout runs init. Init reads the saved list from the local remote database
 * on the calling thread. On a background thread it prepares the asset infrared database, whose
 * completion callback sets doneInit. The add button only works once doneInit is set; it opens the
 * device-type picker for a result, and whatever comes back, onActivityResult re-reads the full
 * saved list and pushes it to the grid adapter. Only air-conditioner entries open a control
 * screen; other device types get an in-progress notice.
 */
package cn.jalvatra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.db.irdb.AssetsDatabaseManager;
import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.jalvatra.adapter.Adapter_RemoteControl;
import cn.jalvatra.bean.RemoteControl;
import cn.jalvatra.tools.DevType;

import com.common.app.StaticMethod;
import com.common.app.degexce.L;
import com.common.datadb.DBManager_MyRc;

import java.util.List;

public class Activity_MyRemote_control extends BaseActionActivity {
    /**
     * Saved remotes behind the grid. The list is replaced wholesale on each reload and is indexed
     * by grid position in the item-click handler, so it must be the same list the adapter was last
     * given.
     */
    private List<RemoteControl> listData;
    private Adapter_RemoteControl adapterRemoteControl;
    private GridView gridView;
    private ImageView imgBack, imgAdd;
    private TextView txtTitle;
    private ImageView imgMenu;
    /**
     * Set by the asset database's init callback. It stays false until that callback reports
     * success, and while false the add button only shows a wait message.
     */
    private boolean doneInit;
    private DBManager_MyRc dbManagerMyRc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setBarView(R.layout.layout_bar_myremote_control);
        setMContentView(R.layout.layout_gridview);
        // Init loads listData, which the adapter setup in mfindViewById reads.
        init();
    }

    @Override
    public void mfindViewById() {
        imgBack = (ImageView) frameLayoutBar.findViewById(R.id.img_back);
        imgAdd = (ImageView) frameLayoutBar.findViewById(R.id.img_add);
        imgMenu = (ImageView) frameLayoutBar.findViewById(R.id.img_menu);
        txtTitle = (TextView) frameLayoutBar.findViewById(R.id.txt_title);
        gridView = (GridView) mfindViewById(R.id.gridview);

        // The adapter starts from the list init loaded; later changes reach it only through
        // refreshData.
        adapterRemoteControl = new Adapter_RemoteControl(this, listData);
        gridView.setAdapter(adapterRemoteControl);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs the asset infrared database ready. Request code 1 is not checked on
                // return, because any result triggers a reload.
                if (doneInit)
                    startActivityForResult(new Intent(Activity_MyRemote_control.this, Activity_MyRemote_control_Type.class), 1);
                else
                    StaticMethod.showInfo(Activity_MyRemote_control.this, "数据初始化中，请稍后再试。");

            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RemoteControl remoteControl = listData.get(position);

                // The stored device-type string decides which screen opens. The intent carries the
                // remote's name and its code-table id under the extras the air-control screen
                // reads.
                DevType devType = new DevType(remoteControl.getDevType());
                Intent intent = new Intent(Activity_MyRemote_control.this, Activity_Remote_control_Air.class);
                intent.putExtra("name",remoteControl.getName());
                intent.putExtra("irCode",remoteControl.getIrCode());
                switch (devType.getDevRcType()) {
                    case RC_Air:
                        startActivity(intent);
                        break;
                    default:
                        StaticMethod.showInfo(Activity_MyRemote_control.this, "开发中···");
                        break;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.MyLog("Activity_MyRemote_control", "onActivityResult:requestCode:" + requestCode + ":resultCode:" + resultCode);
        // Reloads whatever requestCode and resultCode are, so a cancelled add still refreshes the
        // grid from the database.
        listData = dbManagerMyRc.qureyAll();
        adapterRemoteControl.refreshData(listData);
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
        // The manager is initialised on the calling thread before the worker thread calls
        // getManager.
        AssetsDatabaseManager.initManager(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetsDatabaseManager dbManager = AssetsDatabaseManager.getManager();
                // The listener is set before getDatabase runs on this worker thread. The callback
                // stores the reported success flag and then announces completion.
                dbManager.setInitDoneListener(new AssetsDatabaseManager.InitDoneListener() {
                    @Override
                    public void doneInit(boolean b) {
                        doneInit = b;
                        toast();
                    }
                });
                dbManager.getDatabase();
            }
        }).start();

        dbManagerMyRc = new DBManager_MyRc(this);
        // The saved-remote list is read here without waiting for the asset database work above.
        listData = dbManagerMyRc.qureyAll();
    }

    private void toast() {
        // Clearing the listener makes the completion notice fire once. The message is posted to
        // the UI thread so it can be shown from a non-UI caller.
        AssetsDatabaseManager.getManager().setInitDoneListener(null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showInfo(Activity_MyRemote_control.this, "初始化完成");
            }
        });

    }
}
