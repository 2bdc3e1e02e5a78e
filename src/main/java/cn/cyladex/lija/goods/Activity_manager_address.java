/*
 * Fetches the address list with operation 4 and shows each address as name, phone and address in a
 * plain list. The fetched objects are kept in addresses, so a tap can return the full object at
 * the same position. The result wraps the address in a Bundle that is itself put under KEY_bundle,
 * so the receiver must unwrap both levels.
 */
package cn.cyladex.lija.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.main.BaseActionActivity;
import cn.landerix.BeanAddress;
import cn.net.LijiaGenericsCallback;

import com.common.app.MyApplication;
import com.net.beanbase.ListBean;
import com.net.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's addresses; a tap hands the address back (result 3, "KEY_bundle" in "KEY_bundle").
 */
public class Activity_manager_address extends BaseActionActivity {
    private ListView listView;
    /**
     * Empty until the reply arrives. The list has no adapter until then, so no tap can index past
     * it.
     */
    private List<BeanAddress> addresses = new ArrayList<>();

    @Override
    public void loadViewLayout() {
        setMContentView(R.layout.activity_manager_address);
        setHeadCentertText(getString(R.string.title_address));
    }

    @Override
    public void mfindViewById() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions line up because the texts are built in the same order as addresses.
                bundle.putSerializable("KEY_bundle", addresses.get(position));
                Intent data = new Intent();
                data.putExtra("KEY_bundle", bundle);
                setResult(3, data);
                finish();
            }
        });
        OkHttpUtils.post()
                .setPath("app/address")
                .addParams("uid", MyApplication.getUid())
                .addParams("operation", 4)
                .build().execute(new LijiaGenericsCallback<ListBean<BeanAddress>>() {
            @Override
            public void onResponse(ListBean<BeanAddress> response, int id) {
                super.onResponse(response, id);
                if (response != null && response.getData() != null) {
                    addresses = response.getData();
                    List<String> texts = new ArrayList<>();
                    for (BeanAddress address : addresses) {
                        // Tabs separate name and phone, and the address goes on a second line of
                        // the same row.
                        texts.add(address.getName() + "\t\t\t" + address.getPhone() + "\n" + address.getAddress());
                    }
                    listView.setAdapter(new ArrayAdapter<>(Activity_manager_address.this, android.R.layout.simple_list_item_1, texts));
                }
            }
        });
    }
}
