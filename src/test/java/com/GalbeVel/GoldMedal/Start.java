package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. It starts the backend replacement, points the app
 * at it, starts the app as Android would (LvbaoApp, then the launcher activity of the manifest), prints
 * the texts the screen shows and saves a picture of it as target/start.png. Run: mvn test -Dtest=Start
 * The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static Server server;

    /** Starts a fresh backend replacement and points the app at it, before the app calls it. */
    public static Server backend() {
        if (server != null) {
            server.stop();
        }
        server = Server.start();
        ApiInterface.HOST = server.url();
        ApiInterface.BASE_URL = ApiInterface.HOST + "api/";
        ApiInterface.QR_URL = ApiInterface.BASE_URL + "invite/qrcode?ref=";
        ApiInterface.HOST_IMG = ApiInterface.HOST + "storage/";
        return server;
    }

    /** Starts the launcher activity that the manifest names, as the launcher would. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in through LoginActivity with a seeded mobile (password 123456) and waits for the profile. */
    public static void signIn(String mobile) throws Exception {
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edLoginAccount)).setText(mobile);
        ((EditText) login.findViewById(R.id.edLoginPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        until(() -> !TextUtils.isEmpty(UserInfoManager.getRole(LvbaoApp.applicationContext)));
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the visible views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        backend();
        Activity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        until(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println(activity.getClass().getSimpleName() + " shows:\n" + texts(root));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
