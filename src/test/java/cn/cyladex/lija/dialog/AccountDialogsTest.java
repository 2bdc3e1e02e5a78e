/*
 * Exercises two dialogs shown on a started MainActionActivity. DF_del_bank sends a code to the
 * stored phone and deletes card 31 when the code is right. DF_Sure sends the request given to it
 * by setDone and closes only if the reply succeeds. Tests read the server's request log and stored
 * data to check what was sent and changed, and the deleted list records what the bank dialog
 * reports to its caller.
 */
package cn.cyladex.lija.dialog;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.cyladex.lija.main.MainActionActivity;
import cn.cyladex.lija.my.Activity_info;
import cn.peldetra.DF_del_bank;

import com.common.app.SharePreferenceUtil;
import com.net.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bank-card unbinding and confirm-and-send dialogs, shown on the started screen as a caller would. */
public class AccountDialogsTest extends AppTestBase {
    private MainActionActivity main;
    private final List<String> deleted = new ArrayList<>();

    @Before
    public void startMain() {
        // The base class already stored today's day; storing it again keeps this start from
        // running the update check.
        SharePreferenceUtil.putInt("updateDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        main = Robolectric.buildActivity(MainActionActivity.class).setup().get();
    }

    private View showDelBank() {
        // Position 1 and card id 31 are what the listener must report back, as "1:31".
        DF_del_bank df = new DF_del_bank(1, "31");
        df.setOnDelBankListener(new DF_del_bank.OnDelBankListener() {
            @Override
            public void onDelBank(int position, String did) {
                deleted.add(position + ":" + did);
            }
        });
        df.show(main.getSupportFragmentManager(), "del_bank");
        // Idling runs the fragment transaction, so getView returns the dialog's view.
        shadowOf(Looper.getMainLooper()).idle();
        return df.getView();
    }

    private boolean shown(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void unbindWithoutPhoneOpensInfo() {
        View v = showDelBank();
        // With no stored phone the dialog never calls the server. It shows a toast, opens
        // Activity_info and closes, and app/login stays at zero calls.
        v.findViewById(R.id.txt_send_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_info.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shown("del_bank"));
        assertEquals(0, calls("app/login"));
    }

    @Test
    public void unbindSendsCodeThenDeletesTheCard() throws Exception {
        SharePreferenceUtil.putString("User_phone", "13800000001");
        View v = showDelBank();
        assertTrue(text(v, R.id.txt_info).contains("13800000001"));
        v.findViewById(R.id.txt_send_code).performClick();
        // The code request is answered at app/login. After it, the button shows a countdown number
        // above 50.
        awaitCalls("app/login", 1);
        assertTrue(Integer.parseInt(text(v, R.id.txt_send_code)) > 50);

        v.findViewById(R.id.txt_ok).performClick();
        // An empty code is refused locally with a toast, before any request.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.input_code)).setText(server.store.getJSONObject("sms_codes").getString("13800000001"));
        v.findViewById(R.id.txt_ok).performClick();
        awaitCalls("app/bank_card", 1);
        // Exactly one delete request is sent; the dialog then reports "1:31", closes, and the card
        // is gone from the server.
        assertEquals(1, calls("app/bank_card"));
        assertEquals(Arrays.asList("1:31"), deleted);
        assertFalse(shown("del_bank"));
        assertNull(server.find("bank_cards", "id", "31"));
    }

    @Test
    public void countdownOnlyOnCode11AndAWrongCodeKeepsDialogAndCard() throws Exception {
        SharePreferenceUtil.putString("User_phone", "13700000000");
        View v = showDelBank();
        v.findViewById(R.id.txt_send_code).performClick();
        awaitCalls("app/login", 1);
        // The server refuses this phone and the button keeps its label, so no countdown started.
        assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());
        assertEquals("发送验证码", text(v, R.id.txt_send_code));

        ((EditText) v.findViewById(R.id.input_code)).setText("123456");
        v.findViewById(R.id.txt_ok).performClick();
        // A wrong code still reaches app/bank_card. The server refuses it, so the dialog shows the
        // error, stays open and reports nothing, and the card remains.
        awaitCalls("app/bank_card", 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(deleted.isEmpty());
        assertTrue(shown("del_bank"));
        assertNotNull(server.find("bank_cards", "id", "31"));
    }

    @Test
    public void sureSendsThePreparedRequestAndClosesOnlyOnSuccess() throws Exception {
        Bundle title = new Bundle();
        title.putString("KEY_title", "确定修改手机号？");
        final List<Boolean> results = new ArrayList<>();
        DF_Sure df = new DF_Sure(title);
        // uid 99999 is not the seeded user, so this first request fails.
        df.setDone(OkHttpUtils.post().setPath("app/upmember").addParams("uid", "99999").addParams("phone", "13900000003"));
        df.setOnDfListener(new BaseDf.OnDfListener() {
            @Override
            public void onDfListener() {
            }

            @Override
            public void onDfListenerSure(BaseDf baseDf, boolean istsure) {
                results.add(istsure);
            }

            @Override
            public void onDfListenerCancle() {
            }
        });
        df.show(main.getSupportFragmentManager(), "sure");
        shadowOf(Looper.getMainLooper()).idle();
        View v = df.getView();
        assertEquals("确定修改手机号？", text(v, R.id.txt_info));

        v.findViewById(R.id.txt_right).performClick();
        awaitCalls("app/upmember", 1);
        // The listener gets false for the failed request, and the dialog stays shown.
        assertEquals(Arrays.asList(false), results);
        assertTrue(shown("sure"));

        // setDone replaces the prepared request. With the seeded UID the same click succeeds: the
        // listener gets true, the dialog closes and the server stores the new phone.
        df.setDone(OkHttpUtils.post().setPath("app/upmember").addParams("uid", UID).addParams("phone", "13900000003"));
        v.findViewById(R.id.txt_right).performClick();
        awaitCalls("app/upmember", 2);
        assertEquals(Arrays.asList(false, true), results);
        assertFalse(shown("sure"));
        assertEquals("13900000003", server.user(UID).getString("phone"));
    }
}
