/*
 * Shows short toasts through a context stored statically by setmContext, which must be called
 * before show; null or empty messages are skipped.
 */
package cn.renmeto;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 功能说明：文字信息提示
 */
public class ToastUtil {

    private static Context mContext;

    public static void setmContext(Context mContext) {
        ToastUtil.mContext = mContext;
    }

    public static void show(String msg){
        if(!TextUtils.isEmpty(msg)){
            Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        }
    }
}
