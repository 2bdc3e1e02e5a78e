/*
 * Reads the distinct device types from the IR code database into listData before the grid exists.
 * It then shows them in a grid, and a click passes the chosen type on to the brand list. The grid
 * shows whatever listData holds when mfindViewById builds the adapter.
 */
package cn.jalvatra;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.db.irdb.DBManagerIrDev;
import cn.db.irdb.bean.IrCodeDev;
import cn.jalvatra.adapter.Adapter_RemoteControl;
import cn.jalvatra.bean.RemoteControl;
import cn.jalvatra.kymjs.contacts.Activity_Dev_Brand;
import cn.jalvatra.tools.DevType;

import java.util.ArrayList;
import java.util.List;

/**
 * The device types found in the IR code database; a type opens the brand list with "devType".
 */
public class Activity_MyRemote_control_Type extends BaseActionActivity {
    private List<RemoteControl> listData = new ArrayList<>();

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.layout_gridview);
        // Each grouped row gives one cell. Its devType serves as both the label and the value
        // passed on, and DevType maps it to an icon. When there are no rows the grid stays empty.
        for (IrCodeDev dev : new DBManagerIrDev(this).queryGroupDevType()) {
            RemoteControl type = new RemoteControl();
            type.setName(dev.getDevType());
            type.setDevType(dev.getDevType());
            type.setDevIcon(new DevType(dev.getDevType()).getIcon());
            listData.add(type);
        }
    }

    @Override
    public void mfindViewById() {
        setTitle(getString(R.string.select_dev_type));
        GridView gridView = (GridView) mfindViewById(R.id.gridview);
        gridView.setAdapter(new Adapter_RemoteControl(this, listData));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_MyRemote_control_Type.this, Activity_Dev_Brand.class);
                // position indexes listData directly, because the adapter was built on that same
                // list.
                intent.putExtra("devType", listData.get(position).getDevType());
                startActivity(intent);
            }
        });
    }
}
