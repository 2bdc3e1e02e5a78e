/*
 * Drives the remote-control screens end to end under Robolectric. It starts from the main hub, so
 * the grid copies the code database first, then goes through the type and brand pickers, the code
 * tester, the air remote and the choice between audio and the phone's IR emitter. setUp clears the
 * database manager's singleton and its copied file, so every test copies the database anew. setUp
 * also counts every byte any audio track writes, and awaitAudio compares that running total, so
 * expected sizes add up across presses within one test. An Emitter registered as the consumer IR
 * service records each pattern the emitter path transmits.
 */
package cn.cyladex.lija.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.AppTestBase;
import cn.db.irdb.AssetsDatabaseManager;
import cn.db.irdb.DBManagerIrCode;
import cn.db.irdb.DBManagerIrDev;
import cn.db.irdb.DBManagerIrType;
import cn.db.irdb.bean.IrType;
import cn.jalvatra.Activity_MyRemote_control;
import cn.jalvatra.Activity_MyRemote_control_Test;
import cn.jalvatra.Activity_MyRemote_control_Type;
import cn.jalvatra.Activity_Remote_control_Air;
import cn.jalvatra.bean.RemoteControl;
import cn.jalvatra.kymjs.contacts.Activity_Dev_Brand;
import cn.jalvatra.kymjs.contacts.bean.Contact;
import cn.jalvatra.tools.DevType;
import cn.jalvatra.tools.SignalProcessorSourse;

import com.common.datadb.DBManager_MyRc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The infrared remote: code database, type and brand pickers, code test, the AC remote and IR output. */
public class RemoteControlTest extends AppTestBase {
    /**
     * Running total of audio bytes. It is never reset inside a test, so each awaitAudio
     * expectation includes every earlier send.
     */
    private final AtomicInteger audioBytes = new AtomicInteger();
    /**
     * Patterns the Emitter received, in transmit order.
     */
    private final List<int[]> transmitted = new ArrayList<>();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager's instance is nulled by reflection, so the next screen builds a new one
        // instead of reusing state from an earlier test.
        Field manager = AssetsDatabaseManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null); // each test starts as a fresh install: no copy of the code database yet
        // Deleting the copied file forces the parts to be joined again, which
        // databasePartsAreJoinedInOrder checks byte for byte.
        copy().delete();
        // Each write is counted by length only and the samples are never inspected, so tests
        // compare sizes derived through bytes().
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(android.media.AudioTrack track, byte[] data, android.media.AudioFormat f) {
                audioBytes.addAndGet(data.length);
            }
        });
    }

    @Test
    public void myRemotesShowOnceTheDatabaseIsReady() throws Exception {
        // The remote is stored before the grid opens, so the grid must read it from the
        // saved-remotes store when it loads.
        save("美的", "3");
        Activity_MyRemote_control grid = startGrid();
        AdapterView<?> gridView = (AdapterView<?>) grid.findViewById(R.id.gridview);
        assertEquals(1, gridView.getAdapter().getCount());
        assertEquals("美的", ((RemoteControl) gridView.getAdapter().getItem(0)).getName());
    }

    @Test
    public void addRemotePicksTypeThenBrand() throws Exception {
        Activity_MyRemote_control grid = startGrid();
        grid.findViewById(R.id.img_add).performClick();
        // start() consumes the intent the add button fired, so the type screen gets exactly the
        // extras the grid passed.
        Activity_MyRemote_control_Type types = start(Activity_MyRemote_control_Type.class, grid);
        AdapterView<?> typeGrid = (AdapterView<?>) types.findViewById(R.id.gridview);
        assertEquals("电视", ((RemoteControl) typeGrid.getAdapter().getItem(0)).getName());
        assertEquals("空调", ((RemoteControl) typeGrid.getAdapter().getItem(1)).getName());
        // Position 1 is the second type, which the brand picker and later the tester receive as
        // devType.
        typeGrid.performItemClick(null, 1, 1);
        Activity_Dev_Brand brands = start(Activity_Dev_Brand.class, types);
        ListView list = (ListView) brands.findViewById(R.id.school_friend_member);
        // Five brands are listed for this type, and the footer counts them; names() leaves the
        // footer row out.
        assertEquals(Arrays.asList("创维", "格力", "海尔", "美的", "TCL"), names(list));
        assertEquals("5种品牌", footer(list));
        View sideBar = brands.findViewById(R.id.school_friend_sidrbar);
        long t = SystemClock.uptimeMillis();
        // The sidebar is treated as 27 equal slots, and this y (12.5/27 of the height) is the
        // middle of the thirteenth, which the test expects to be M. The list then selects position
        // 3, the first brand under M.
        float yOfM = sideBar.getHeight() * 12.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, yOfM, 0));
        assertEquals(3, list.getSelectedItemPosition());
        assertEquals("M", ((TextView) brands.findViewById(R.id.school_friend_dialog)).getText().toString());
        ((EditText) brands.findViewById(R.id.school_friend_member_search_input)).setText("ge");
        assertEquals(Arrays.asList("格力"), names(list));
        assertEquals("1种品牌", footer(list));
        // Tapping the only remaining row opens the code tester with that brand and the type picked
        // earlier.
        list.performItemClick(null, 0, 0);
        Intent test = shadowOf(brands).getNextStartedActivity();
        assertEquals(Activity_MyRemote_control_Test.class.getName(), test.getComponent().getClassName());
        assertEquals("格力", test.getStringExtra("brand"));
        assertEquals("空调", test.getStringExtra("devType"));
    }

    @Test
    public void testCodesThenSaveShowsInTheGrid() throws Exception {
        Activity_MyRemote_control grid = startGrid();
        grid.findViewById(R.id.img_add).performClick();
        // Taking the type picker's intent here clears it from the queue and keeps it for
        // receiveResult below.
        Intent types = shadowOf(grid).getNextStartedActivity();
        Activity_MyRemote_control_Test test = startTest("格力", "空调");
        TextView counter = (TextView) test.findViewById(R.id.txt_onoff);
        // Two candidate codes exist for this brand and type, and the counter starts at the first.
        assertEquals("电源（1/2)", counter.getText().toString());
        test.findViewById(R.id.offon).performClick();
        // Pressing power sends the first candidate from table T1; its size comes from bytes().
        awaitAudio(bytes(code("T1", "100A20")));
        // Next both advances the counter and sends the following candidate, so the expected total
        // now adds the T2 code.
        test.findViewById(R.id.txt_next).performClick();
        assertEquals("电源（2/2)", counter.getText().toString());
        awaitAudio(bytes(code("T1", "100A20")) + bytes(code("T2", "100A20")));
        // A third next, with no candidate left, shows the finished toast.
        test.findViewById(R.id.txt_next).performClick();
        assertEquals("“格力空调”遥控码已测试完", ShadowToast.getTextOfLatestToast());
        test.findViewById(R.id.txt_ok).performClick();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        test.finish();
        // Even a cancelled result for the type-picker request makes the grid reload its list, and
        // that reload is how the saved remote reaches the adapter.
        shadowOf(grid).receiveResult(types, Activity.RESULT_CANCELED, null);
        AdapterView<?> gridView = (AdapterView<?>) grid.findViewById(R.id.gridview);
        RemoteControl saved = (RemoteControl) gridView.getAdapter().getItem(0);
        // The saved row carries the brand as its name, irCode "2", and the type with that type's
        // icon, the same shape save() writes.
        assertEquals(Arrays.asList("格力", "2", "空调", new DevType("空调").getIcon()),
                Arrays.<Object>asList(saved.getName(), saved.getIrCode(), saved.getDevType(), saved.getDevIcon()));
    }

    @Test
    public void airRemoteSendsEachKeyAndShowsTheState() throws Exception {
        save("格力", "1");
        // openAir taps the first grid item, here the only saved remote, so the title shows its
        // name.
        Activity_Remote_control_Air air = openAir();
        assertEquals("格力", air.txtCenter.getText().toString());
        air.findViewById(R.id.img_offon).performClick();
        // Keys go out through audio by default; power sends the T1 code for inst "100000".
        awaitAudio(bytes(code("T1", "100000")));
        air.findViewById(R.id.img_temperature_add).performClick();
        air.findViewById(R.id.img_air_1).performClick();
        // Each later key adds its own T1 code to the running total: temperature up sends "100100"
        // and the next key sends "110100". The labels then show the state those presses set.
        awaitAudio(bytes(code("T1", "100000")) + bytes(code("T1", "100100")) + bytes(code("T1", "110100")));
        assertEquals(Arrays.asList("17℃", "制冷", "自动", "自动"), texts(air, R.id.txt_cur_temperature,
                R.id.txt_wind_model, R.id.txt_wind_speed, R.id.txt_wind_direction));
    }

    @Test
    public void irOutputChoosesAudioOrTheEmitter() throws Exception {
        save("格力", "1");
        Activity_Remote_control_Air air = openAir();
        // Position 1 in the output popup is the emitter. With no consumer IR service registered, a
        // press toasts that none was found.
        pickOutput(air, 1);
        air.findViewById(R.id.img_offon).performClick();
        assertEquals("未找到红外发身器！", ShadowToast.getTextOfLatestToast());
        // Registering the Emitter as the consumer IR binder lets a second pick of the emitter
        // succeed.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new Emitter());
        pickOutput(air, 1);
        assertEquals("红外设备就绪", ShadowToast.getTextOfLatestToast());
        air.findViewById(R.id.img_offon).performClick();
        // The emitter path transmits once, while audio plays the pattern twice. The pattern is the
        // parsed microsecond list of the code for inst "000000".
        assertEquals(1, transmitted.size());
        assertArrayEquals(SignalProcessorSourse.pattern(code("T1", "000000")), transmitted.get(0));
        // Position 0 switches back to audio, so the listener counts the next press again.
        pickOutput(air, 0);
        air.findViewById(R.id.img_offon).performClick();
        awaitAudio(bytes(code("T1", "100000")));
    }

    @Test
    public void okBeforeAnyCodeWasSentSavesNothing() throws Exception {
        startGrid();
        startTest("格力", "空调").findViewById(R.id.txt_ok).performClick();
        // With nothing sent yet, ok refuses with a toast and the saved-remotes store stays empty.
        assertEquals("请先测试遥控码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DBManager_MyRc(app).qureyAll().size());
    }

    // ---- rules ----

    @Test
    public void deviceAndModelLookupsFindTheirRow() throws Exception {
        startGrid();
        // Device key "2" maps to a model name, and that model maps back to its brand.
        assertEquals("GL-02", new DBManagerIrDev(app).queryIrCode("2").getTypeName());
        assertEquals("格力", new DBManagerIrType(app).queryIrCode("GL-02").getBrand());
    }

    @Test
    public void patternDropsEachMarkerAndKeepsTheMicroseconds() {
        // The markers H and L and the space after a comma are dropped. Each number stays in
        // microseconds with no unit conversion.
        assertArrayEquals(new int[]{9000, 4500, 560, 46000}, SignalProcessorSourse.pattern("H9000,L4500, H560,L46000"));
    }

    @Test
    public void candidatesWithAndWithoutBrand() throws Exception {
        startGrid();
        // The string "null" as brand lists every air-conditioner candidate, three here, while a
        // real brand narrows the list to its own single code.
        assertEquals("电源（1/3)", texts(startTest("null", "空调"), R.id.txt_onoff).get(0));
        assertEquals("电源（1/1)", texts(startTest("美的", "空调"), R.id.txt_onoff).get(0));
        Activity_MyRemote_control_Test none = startTest("TCL", "电视");
        // A brand with no codes for the type shows a zero total, and power then toasts instead of
        // sending.
        assertEquals("电源（1/0)", texts(none, R.id.txt_onoff).get(0));
        none.findViewById(R.id.offon).performClick();
        assertEquals("没有“TCL电视”遥控码", ShadowToast.getTextOfLatestToast());
        // A TV set has no AC keys: its first code is sent, with the 46 ms gap before the repeat.
        startTest("海尔", "电视").findViewById(R.id.offon).performClick();
        awaitAudio(bytes(code("T4", "POWER")));
    }

    @Test
    public void brandSearchKeepsTheMatchingBrandAmongThoseWithoutModel() throws Exception {
        startGrid();
        // Two TV brands with a null model are added straight to the type table, so the picker must
        // list brands whose rows carry no model.
        new DBManagerIrType(app).add(Arrays.asList(new IrType("索尼", "电视", null), new IrType("夏普", "电视", null)));
        Intent intent = new Intent(app, Activity_Dev_Brand.class).putExtra("devType", "电视");
        Activity_Dev_Brand brands = Robolectric.buildActivity(Activity_Dev_Brand.class, intent).setup().get();
        ((EditText) brands.findViewById(R.id.school_friend_member_search_input)).setText("索");
        assertEquals(Arrays.asList("索尼"), names((ListView) brands.findViewById(R.id.school_friend_member)));
    }

    @Test
    public void databasePartsAreJoinedInOrder() throws Exception {
        startGrid();
        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Parts are read in index order 0 to 343 and concatenated; the copied file is expected to
        // follow that order.
        for (int i = 0; i < 344; i++) {
            try (InputStream in = app.getAssets().open("db/irCode_" + i)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    parts.write(buffer, 0, n);
                }
            }
        }
        // The copy must equal the concatenation exactly, and table T3 must then hold 1921 rows.
        assertArrayEquals(parts.toByteArray(), Files.readAllBytes(copy().toPath()));
        assertEquals(1921, new DBManagerIrCode(app, "T3").queryAll().size());
    }

    // ---- helpers ----

    /** Where AssetsDatabaseManager puts the joined database. */
    private File copy() {
        return new File("/data" + Environment.getDataDirectory() + "/" + app.getPackageName() + "/databases/irCode.db");
    }

    /** From the start: the device hub's "智能遥控器". */
    private Activity_MyRemote_control startGrid() throws Exception {
        cn.cyladex.lija.main.MainActionActivity main =
                Robolectric.buildActivity(cn.cyladex.lija.main.MainActionActivity.class).setup().get();
        // Idling the main looper runs what the tab switch posted before the remote entry is
        // tapped.
        main.findViewById(R.id.tab_0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.codenum).performClick();
        Activity_MyRemote_control grid = start(Activity_MyRemote_control.class, main);
        // The grid is returned only after the latest toast is its initialisation message, so tests
        // that query the DBManager classes afterwards find the copied database.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "初始化完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return grid;
    }

    private Activity_Remote_control_Air openAir() throws Exception {
        Activity_MyRemote_control grid = startGrid();
        ((AdapterView<?>) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        return start(Activity_Remote_control_Air.class, grid);
    }

    private Activity_MyRemote_control_Test startTest(String brand, String devType) {
        // The tester is built directly rather than through the pickers, so any brand can be
        // passed, including the string "null".
        Intent intent = new Intent(app, Activity_MyRemote_control_Test.class).putExtra("brand", brand)
                .putExtra("devType", devType);
        return Robolectric.buildActivity(Activity_MyRemote_control_Test.class, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // getNextStartedActivity removes the intent from the queue, so a second call on the same
        // activity reads its next launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Every remote saved here is an air-conditioner with that type's icon; only name and irCode
     * vary.
     */
    private void save(String name, String irCode) {
        RemoteControl rc = new RemoteControl();
        rc.setName(name);
        rc.setIrCode(irCode);
        rc.setDevType("空调");
        rc.setDevIcon(new DevType("空调").getIcon());
        new DBManager_MyRc(app).add(rc);
    }

    private void pickOutput(Activity_Remote_control_Air air, int position) {
        // The right title button opens a popup whose content is a ListView of outputs, and
        // performItemClick picks one as a tap would.
        air.txtRight.performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, position);
    }

    private String code(String table, String inst) {
        // Looks up the row by inst in the given table and returns its eLevel string, the text
        // SignalProcessorSourse.pattern parses.
        return new DBManagerIrCode(app, table).queryIrCode(inst).geteLevel();
    }

    /** Bytes the audio output writes for a code: each duration at 48 kHz, 4 bytes a frame, sent twice. */
    private static int bytes(String eLevel) {
        // Example for H9000,L4500,H560,L46000: the frame counts are 432, 216, 26 (26.88 truncated)
        // and 2208. That gives 1728+864+104+8832 = 11528 bytes, doubled to 23056.
        int n = 0;
        for (int us : SignalProcessorSourse.pattern(eLevel)) {
            // Truncation happens per duration, before the 4-byte multiply, so summing the
            // microseconds first would give a different total.
            n += (int) (us * 48000L / 1000000.0) * 4;
        }
        return 2 * n;
    }

    private void awaitAudio(final int expected) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return audioBytes.get() >= expected;
            }
        });
        // The sleep after the total is reached lets any extra write land, so the exact equality
        // also catches a surplus repeat or a stray send.
        Thread.sleep(200);
        assertEquals(expected, audioBytes.get());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // The adapter's count includes footer views, so they are subtracted to read brand rows
        // only.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String footer(ListView list) {
        // The footer is the last adapter position, and rendering it yields the count label.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The phone's IR emitter: keeps what is transmitted at 38.4 kHz. */
    private class Emitter implements IConsumerIrService {
        @Override
        public boolean hasIrEmitter() {
            // Reporting true is what lets the emitter choice succeed once this service is
            // registered.
            return true;
        }

        @Override
        public void transmit(String packageName, int carrierFrequency, int[] pattern) {
            // Any other carrier frequency fails the test from inside transmit.
            assertEquals(38400, carrierFrequency);
            transmitted.add(pattern);
        }

        @Override
        public int[] getCarrierFrequencies() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return new Binder();
        }
    }
}
