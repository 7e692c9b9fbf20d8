package com.zalrenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrenor.activity.ApproveActivity;
import com.zalrenor.activity.ApproveSelectActivity;
import com.zalrenor.activity.BootstrapActivity;
import com.zalrenor.activity.EditHeadActivity;
import com.zalrenor.activity.HeadingActivity;
import com.zalrenor.activity.IndexActivity;
import com.zalrenor.activity.LoginActivity;
import com.zalrenor.activity.MyMsgActivity;
import com.zalrenor.activity.PublishActivity;
import com.zalrenor.activity.RegisterActivity;
import com.zalrenor.bean.Config;
import com.zalrenor.bean.Const;
import com.zalrenor.bean.UserMsg;
import com.zalrenor.collegial.R;
import com.zalrenor.db.DataBaseHelper;
import com.zalrenor.view.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: starts it, waits for the server's replies, reads the screen. */
public final class Screens {

    private Screens() {
    }

    /** The launcher screen, with READ_PHONE_STATE granted as a user taps "allow". */
    public static BootstrapActivity start() {
        // each test is a new install in a new process: xUtils keeps the first application it was
        // given, so it is handed this test's one and the database opens anew from this test's
        // files; the rows the app keeps in memory start anew
        if (x.app() != RuntimeEnvironment.getApplication()) {
            logStart = serverLog().size();
            Const.config_msg = new Config();
            Const.user_msg = new UserMsg();
            try {
                x.getDb(DataBaseHelper.getDaoConfig()).close();
                Field app = x.Ext.class.getDeclaredField("app");
                app.setAccessible(true);
                app.set(null, RuntimeEnvironment.getApplication());
            } catch (IOException | ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(BootstrapActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds (OkHttp answers arrive on its own threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // the app's clock moves on as a user's would: snackbars time out, animations end
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the activity started last, opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return (T) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown texts of a view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // an empty field shows its hint
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Waits until the screen shows a snackbar with the text. */
    public static void awaitSnackbar(Activity activity, String text) {
        await(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A phone number that no account has yet. */
    public static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000L);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last verification code the stand-in's SMS gateway wrote to its log for the phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (String line : serverLog()) {
            if (line.startsWith("SMS to " + phone + ":")) {
                code = line.substring(line.length() - 6);
            }
        }
        return code;
    }

    private static int logStart;

    /** The requests of this test that reached the stand-in over plain http. */
    public static List<String> plainRequests() {
        List<String> log = serverLog();
        List<String> plain = new ArrayList<>();
        for (String line : log.subList(logStart, log.size())) {
            if (line.startsWith("http ")) {
                plain.add(line);
            }
        }
        return plain;
    }

    private static List<String> serverLog() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity awaitFinish(Activity screen) {
        await(screen::isFinishing);
        return screen;
    }

    /** Starts the app with no remembered account: the login screen. */
    public static LoginActivity openLogin() {
        BootstrapActivity start = start();
        await(start::isFinishing);
        return next(start);
    }

    /** Registers an account from the login screen's "register", as a user does. */
    public static void register(LoginActivity login, String phone, String password) {
        click(login, R.id.register);
        RegisterActivity register = next(login);
        type(register, R.id.input_phone, phone);
        click(register, R.id.get_code);
        awaitSnackbar(register, "获取成功");
        type(register, R.id.input_phone_code, smsCode(phone));
        type(register, R.id.input_psw_code, password);
        click(register, R.id.register_button);
        await(register::isFinishing);
        returnResult(register, login);
    }

    /** Logs in on the login screen and opens the screen that follows. */
    public static <T extends Activity> T login(LoginActivity login, String phone, String password) {
        type(login, R.id.phone_num, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_button);
        await(login::isFinishing);
        return next(login);
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks the item at the position from the list that a row of the approval screen opens. */
    public static void pick(ApproveActivity approve, int row, int position) {
        click(approve, row);
        ApproveSelectActivity select = next(approve);
        ListView list = select.findViewById(R.id.selsect_approve_list);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, position, position);
        click(select, R.id.submit);
        returnResult(select, approve);
    }

    /** A new user, registered, logged in and approved at 北京大学/信息科学技术学院/计算机科学与技术: the main screen. */
    public static IndexActivity approvedUser(String phone) {
        return approvedUser(phone, 0);
    }

    /** A new user approved at the school at that position of the list: the main screen. */
    public static IndexActivity approvedUser(String phone, int school) {
        ApproveActivity approve = newUser(phone);
        pick(approve, R.id.select_school, school);
        pick(approve, R.id.select_college, 0);
        pick(approve, R.id.select_special, 0);
        type(approve, R.id.get_school_id, "2016001");
        click(approve, R.id.submit);
        await(approve::isFinishing);
        return next(approve);
    }

    /** A new user, registered with the password abc12345 and logged in: the approval screen. */
    public static ApproveActivity newUser(String phone) {
        Activity shown = next(awaitFinish(start()));
        // a remembered account logs in by itself: a new login screen, as after an exit
        LoginActivity login = shown instanceof LoginActivity ? (LoginActivity) shown
                : Robolectric.buildActivity(LoginActivity.class).setup().get();
        register(login, phone, "abc12345");
        return login(login, phone, "abc12345");
    }

    /** The message of the dialog shown last. */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the tab at the position of a tab bar on the screen. */
    public static void showTab(Activity screen, int tabs, int tab) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(tabs)).getChildAt(0)).getChildAt(tab).performClick();
        await(() -> true);
    }

    /** Publishes a text post from the circle tab's pencil. */
    public static void publish(IndexActivity index, String text) {
        showTab(index, R.id.tab_layout, 2);
        click(index, R.id.write_more);
        PublishActivity publish = next(index);
        type(publish, R.id.publish_con, text);
        click(publish, R.id.publish_but);
        await(publish::isFinishing);
    }

    /** Picks two pictures from the phone's camera folder for the post, as a user does. */
    public static void pickTwoPictures(PublishActivity publish) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        pictures.mkdirs();
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "photo" + i + ".png"))) {
                Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
                picture.eraseColor(i == 0 ? 0xFFFF0000 : 0xFF00FF00);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ((GridView) publish.findViewById(R.id.grid_upload)).performItemClick(null, 0, 0);
        HeadingActivity picker = next(publish);
        GridView images = picker.findViewById(R.id.grid_upload);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        click(picker, R.id.save_img);
        returnResult(picker, publish);
    }

    /** Picks, crops and uploads a new avatar from the me tab, as a user does: the profile screen. */
    public static MyMsgActivity uploadAvatar(IndexActivity index) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3366CC);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        showTab(index, R.id.tab_layout, 3);
        click(index, R.id.my_msg);
        ActivityController<MyMsgActivity> controller =
                Robolectric.buildActivity(MyMsgActivity.class, shadowOf(index).getNextStartedActivity()).setup();
        MyMsgActivity profile = controller.get();
        click(profile, R.id.heading_set);
        // the user taps "allow"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        HeadingActivity picker = next(profile);
        GridView images = picker.findViewById(R.id.grid_upload);
        if (images.getAdapter().getCount() != 1) {
            throw new AssertionError("pictures offered: " + images.getAdapter().getCount());
        }
        images.performItemClick(null, 0, 0);
        EditHeadActivity crop = next(picker);
        click(crop, R.id.save_img);
        if (!crop.isFinishing()) {
            throw new AssertionError("the crop screen stays");
        }
        controller.pause().resume();
        awaitSnackbar(profile, "上传成功");
        return profile;
    }

    public static void layout(XListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** A user's pull down on the list's top, and the server's answer. */
    public static void pullDown(XListView list) {
        pull(list);
        await(() -> true);
    }

    public static void pull(XListView list) {
        list.setSelection(0);
        layout(list);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 500; y += 20) {
            list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    /** A tap on the list's "查看更多" footer. */
    public static void loadMore(XListView list) {
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
    }

    /** Taps the item of the action sheet shown last. */
    public static void pickSheet(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        await(() -> true);
    }
}
