/*
 * Abstract base for main-screen activities that runs a server-gated update check on creation and
 * passes certain activity results on to the fragment tagged "F_my". The one-argument showFrament
 * forwards to the two-argument form with null.
 */
package cn.cyladex.lija.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.cyladex.lija.my.F_my;
import cn.net.LijiaGenericsCallback;

import com.common.app.SharePreferenceUtil;
import com.net.beanbase.DataBean;
import com.net.okhttp.OkHttpUtils;
import com.update.UpdateCheck;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMainActionActivity extends BaseActionActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, so the once-per-day guard in appUpdate is what stops repeat
        // launches from querying again.
        appUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 0, 7, 8 and 9 are forwarded, and the result is dropped if no fragment with
        // that tag is found.
        switch (requestCode){
            case 0:
            case 7:
            case 8:
            case 9:
                F_my f_my = (F_my) fm.findFragmentByTag("F_my");
                if (f_my!=null){
                    f_my.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /*-----------------------------------版本更新-----------------------------------*/
    private void appUpdate() {
        Calendar cal = Calendar.getInstance();
        // Stored 120 with today 120 skips the request, while today 121 sends it; the default 0 is
        // never a day of year, so a first run always checks.
        final int day = cal.get(Calendar.DAY_OF_YEAR);
        int updateDay = SharePreferenceUtil.getInt("updateDay", 0);
        // check at most once per day
        boolean isUpdate = day != updateDay;
        if (isUpdate){
            OkHttpUtils.get().setPath("app/appupdate").build().execute(new LijiaGenericsCallback<DataBean>(){
                @Override
                public void onResponse(DataBean response, int id) {
                    super.onResponse(response, id);
                    if (response.getCode() == 1){
                        try {
                            JSONObject object = new JSONObject(response.getData().toString());
                            boolean isSuccess = object.getInt("state") == 1;
                            if (isSuccess){
                                // The day is saved only when state is 1, so a failed or refused
                                // check is retried on the next creation.
                                SharePreferenceUtil.putInt("updateDay", day);
                                new UpdateCheck(BaseMainActionActivity.this).check();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


//  必须要添加而子类不需要实现的方法
    @Override
    public void showFrament(int casePositon) {
        showFrament(casePositon, null);
    }

}
