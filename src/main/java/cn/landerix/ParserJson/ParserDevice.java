/*
 * Rebuilds the bound-device state from a ListBean response. It first clears the in-memory list and
 * the stored records, then turns each BeanDevice into a Dev and saves it through
 * DBDeviceListManager. The finished list is handed to MyApplication last.
 */
package cn.landerix.ParserJson;

import cn.landerix.BeanDevice;

import com.common.app.MyApplication;
import com.common.datadb.DBDeviceListManager;
import com.common.tools.FormatTime;
import com.demo.smarthome.device.Dev;
import com.net.beanbase.ListBean;

import java.util.ArrayList;
import java.util.List;

public class ParserDevice{

    public void praser(ListBean<BeanDevice> resp) {
        List<Dev> devs = new ArrayList<>();
        MyApplication.devBindClean();
        DBDeviceListManager dbManager = new DBDeviceListManager(MyApplication.getInstance());
      dbManager.delUid();

        // resp.getData() must not be null; an empty list leaves both stores empty.
        for (BeanDevice bean : resp.getData()) {
            Dev dev = new Dev();
            dev.setRecordId(""+bean.getId());
            dev.setId(bean.getDevice_id());//设备
            dev.setIdHex(bean.getDevice_no());
            dev.setNickName(bean.getDevice_name());
            dev.setDevType(""+bean.getDevice_type());
            dev.setDevTypeName(bean.getDevice_type_name());
            dev.setMaster(bean.getMaster());
            dev.setDevPic(bean.getPic());
            dev.setDevVersion(bean.getVersion());
            dev.setPass(bean.getPassword());
            String time= new FormatTime(bean.getAddtime()*1000L).getStrDate();
            // Keeps the text before the first space. A string with no space makes indexOf return
            // -1, and substring then throws.
            dev.setAddtime(time.substring(0,time.indexOf(" ")));
            dbManager.addDev(dev);
            // Masters are inserted at index 0, so they come first in reverse order: A(master),
            // B(0), C(master) becomes C, A, B.
            if (dev.getMaster() == 0) {
                devs.add(dev);
            } else {
                devs.add(0, dev);
            }
        }
        MyApplication.putDevsBind(devs);
    }
}
