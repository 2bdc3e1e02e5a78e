/*
 * Shows the brands stored in the IR type database as a searchable list and opens the
 * remote-control test screen for the brand the user taps. initData creates the database manager
 * and reads the device type from the launch intent. initWidget then wires the views and calls
 * refreshData, which turns each brand row into a Contact with pinyin. The full list stays in
 * datas. The sidebar jumps to a letter section, and the search watcher filters a copy of datas and
 * updates the footer count.
 */
package cn.jalvatra.kymjs.contacts;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.db.irdb.DBManagerIrType;
import cn.db.irdb.bean.IrType;
import cn.cyladex.com.lija.R;
import cn.jalvatra.Activity_MyRemote_control_Test;
import cn.jalvatra.kymjs.contacts.bean.Contact;
import cn.jalvatra.kymjs.contacts.widget.CustomEditText;
import cn.jalvatra.kymjs.contacts.widget.SideBar;

import com.common.app.degexce.L;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

/**
 * 当前设备品牌选择
 */
public class Activity_Dev_Brand extends KJActivity implements SideBar.OnTouchingLetterChangedListener {

    private TextView txtBack, txtTitle;
    @BindView(id = R.id.school_friend_member)
    private ListView mListView;
    private ContactAdapter mAdapter;
    /**
     * Full, unfiltered brand list; each search starts again from it, so clearing the text restores
     * every row.
     */
    private ArrayList<Contact> datas = new ArrayList<Contact>();
    private TextView mFooterView;

    private DBManagerIrType dbManagerIrType;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_brand);
    }

    @Override
    public void initData() {
        super.initData();
        // Must exist before refreshData runs from initWidget, since refreshData queries through
        // it.
        dbManagerIrType = new DBManagerIrType(this);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent, which replaces the empty
            // default.
            devType = intent.getStringExtra("devType");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        txtBack = (TextView) findViewById(R.id.bar_left);
        txtTitle = (TextView) findViewById(R.id.bar_center);
        txtTitle.setText(getResources().getString(R.string.select_brand));

        SideBar mSideBar = (SideBar) findViewById(R.id.school_friend_sidrbar);
        TextView mDialog = (TextView) findViewById(R.id.school_friend_dialog);
        CustomEditText mSearchInput = (CustomEditText) findViewById(R.id.school_friend_member_search_input);

        mSideBar.setTextView(mDialog);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSearchInput.addTextChangedListener(textWatcher);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The footer is added before refreshData sets the adapter, because older ListView versions
        // reject footers added after setAdapter.
        mFooterView = (TextView) View.inflate(aty, R.layout.item_list_contact_count, null);
        mListView.addFooterView(mFooterView);

        refreshData();
    }

    private void refreshData() {
        List<IrType> listdata;
        //获取品牌列表
        listdata = dbManagerIrType.queryGroupBrand();

        // Cleared first so a repeated refresh does not duplicate rows.
        datas.clear();
        Contact data;
        for (IrType item : listdata) {
            data = new Contact();
            data.setName(item.getBrand());
            data.setType_ir(item.getType_ir());
            data.setVersion(item.getVersion());
            // setPinyin also derives the first letter that the sidebar sections use.
            data.setPinyin(HanziToPinyin.getPinYin(data.getName()));
            datas.add(data);
        }
        mFooterView.setText(datas.size() + "种品牌");
        mAdapter = new ContactAdapter(mListView, datas);
        mAdapter.setOnItemClick(new ContactAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, Contact item) {
                L.MyLog("品牌选择：", item.getName() + "");
                // The tapped brand is kept in a field and forwarded together with the devType
                // received at launch.
                brand = item.getName();
                Intent intent = new Intent(Activity_Dev_Brand.this, Activity_MyRemote_control_Test.class);
                intent.putExtra("brand", brand);
                intent.putExtra("devType", devType);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 将焦点移到与字母表对应目录
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (mAdapter != null) {
            // Position stays 0 when there is no adapter, so the list jumps to the top; -1 means no
            // row starts with that letter.
            position = mAdapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            mListView.setSelection(position);
        } else if (s.contains("#")) {
            mListView.setSelection(0);
        }
    }

    String devType = "";
    String brand = "";

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removes from a copy while iterating datas, which avoids a
            // ConcurrentModificationException. remove uses Contact.equals, so the first entry with
            // the same name and version is dropped.
            ArrayList<Contact> temp = new ArrayList<Contact>(datas);
            // Empty or null text leaves temp as the full copy.
            if (s != null && s.length() >= 1) {
                for (Contact data : datas) {
                    if (data.getName() == null || data.getPinyin() == null) {
                        temp.remove(data);
                        continue;
                    }

                    // Case-sensitive substring match on either the name or the pinyin; for
                    // example, "ab" matches a pinyin "abc" but "AB" does not.
                    if (data.getName().contains(s) || data.getPinyin().contains(s)) {
                        continue;
                    } else {
                        temp.remove(data);
                    }
                }
            }

            if (mAdapter != null) {
                mAdapter.refresh(temp);
            }

            // The footer counts only the rows that survive the filter.
            mFooterView.setText(temp.size() + "种品牌");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
