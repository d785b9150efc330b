/*
 * Provides the shared harness for the Robolectric tests. A static block installs an RxJava hook
 * that counts pending scheduled work and a process-wide proxy selector. backend() replaces the
 * server the app talks to and clears what earlier tests left behind; the other helpers launch
 * screens, sign in, wait on the main looper and read the view tree. Tests call backend() first,
 * then signIn() or launch(), then until() or settled() so replies land before they assert. The
 * static server field is shared by every test in the JVM, and tests read its database through it.
 */
package com.GalbeVel.GoldMedal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.GalbeVel.GoldMedal.app.LvbaoApp;
import com.GalbeVel.GoldMedal.manager.ThreadPoolManager;
import com.GalbeVel.GoldMedal.manager.UserInfoManager;
import com.GalbeVel.GoldMedal.network.ApiInterface;
import com.GalbeVel.GoldMedal.ui.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import rx.Observable;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;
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

    /**
     * Replaced on each backend() call, which stops the previous instance first. It is null until
     * the first call, so that call skips the settling wait.
     */
    public static Server server;

    /** Rx work (the app's requests and their mapping) scheduled and not yet done, counted through a hook. */
    private static final AtomicInteger rxWork = new AtomicInteger();

    static {
        // Every scheduled Rx action is wrapped so the counter rises when the action is scheduled
        // and falls only after it has run, even if it throws. settled() reads zero as no network
        // or mapping work left.
        RxJavaHooks.setOnScheduleAction(action -> {
            rxWork.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    rxWork.decrementAndGet();
                }
            };
        });
        // Nothing a test or the start runs leaves this machine: a request to any host but the loopback
        // one (the WeChat sign-in host, the location service) goes to a closed loopback port and fails.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the literal loopback address goes direct. Any other host, including one
                // written as localhost, is sent through a proxy at port 9 of the loopback, where
                // the connection is refused.
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Left empty, so a refused connection is reported only through the exception the
            // request itself gets.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /**
     * Starts a fresh backend replacement and points the app at it, before the app calls it. The screens of
     * earlier tests are never destroyed: those still on the (static) EventBus are taken off it first, and
     * their requests still under way are answered by their own server before it stops. Their replies that
     * reached the main looper are handled here too, with no one signed in: a reload they start would else
     * go out during the next test's sign-in without a token, and its 401 could end the new session.
     */
    public static Server backend() {
        if (server != null) {
            // Waits at most ten seconds for the earlier test's work to settle, idling the main
            // looper each round so replies posted there are handled. On timeout it goes on
            // regardless.
            for (long end = System.currentTimeMillis() + 10000; !settled() && System.currentTimeMillis() < end; ) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException earlier) {
                    // work of an earlier test's screen (a late toast of a torn-down app): not this test's
                }
                // Parks 20 ms between rounds so network threads can finish and post their replies.
                LockSupport.parkNanos(20000000);
            }
            // Stored-login writes that earlier tests queued on the app's one writer thread (clearUserInfo after
            // a 401 or a test's own call) end here too, not amid the next test's sign-in or settings.
            CountDownLatch written = new CountDownLatch(1);
            // The task queues behind whatever already waits on the pool, so with the single writer
            // thread it counts down only after those tasks have run. The await result is ignored,
            // so after ten seconds it continues anyway.
            ThreadPoolManager.execute(written::countDown);
            try {
                written.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Stopped only after the waits above, so the earlier screens' requests are still
            // answered by this server rather than failing.
            server.stop();
        }
        try {
            // Reads EventBus's private subscriber map by reflection. If the field is absent, the
            // lookup fails and surfaces as IllegalStateException.
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The keys are copied first because unregister removes entries from the same map being
            // walked. Only activities and fragments are removed; other subscribers stay
            // registered.
            for (Object s : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
                if (s instanceof Activity || s instanceof Fragment || s instanceof android.app.Fragment) {
                    EventBus.getDefault().unregister(s);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Clears the create hook that dropRequests() installs, so every fresh backend starts with
        // requests going through.
        RxJavaHooks.setOnObservableCreate(null);
        server = Server.start();
        // The derived URLs are built by plain concatenation in this order, each from the one set
        // just before. Reordering them would leave a stale prefix, and the server URL must end in
        // a slash for the joined paths to be valid.
        ApiInterface.HOST = server.url();
        ApiInterface.BASE_URL = ApiInterface.HOST + "api/";
        ApiInterface.QR_URL = ApiInterface.BASE_URL + "invite/qrcode?ref=";
        ApiInterface.HOST_IMG = ApiInterface.HOST + "storage/";
        return server;
    }

    /**
     * Until the next backend(), every request the app sends fails as a dropped connection can: with an
     * IOException that carries no message.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void dropRequests() {
        // Only OnSubscribe objects whose class is in the retrofit2 package are swapped for one
        // that errors at once with a message-less EOFException. Every other observable passes
        // through unchanged.
        RxJavaHooks.setOnObservableCreate(f -> f.getClass().getName().startsWith("retrofit2.")
                ? (Observable.OnSubscribe) s -> ((Subscriber) s).onError(new EOFException()) : f);
    }

    /** A toast as a device makes it for a null text (the app targets SDK 28), an empty one: Robolectric's own throws on it. */
    @Implements(Toast.class)
    public static class ToastOfNullText extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // A null text becomes the empty string before Robolectric's shadow is called; any
            // other text passes as given. A test enables this through its shadows configuration.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /** Starts the launcher activity that the manifest names, as the launcher would. */
    public static Activity launch() throws Exception {
        // Resolves the launcher entry that the manifest declares. With no such entry the intent
        // would be null and the next line would throw.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so whatever it begins on
        // resume has already begun when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in through LoginActivity with a seeded mobile (password 123456) and waits for the profile. */
    public static void signIn(String mobile) throws Exception {
        // Clearing the role first is what makes the wait below meaningful: a role left from an
        // earlier sign-in would satisfy it before this login's reply arrived.
        UserInfoManager.setRole(LvbaoApp.applicationContext, "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edLoginAccount)).setText(mobile);
        ((EditText) login.findViewById(R.id.edLoginPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The stored role is taken as the sign of a completed sign-in, so this returns once the
        // profile reply has stored one.
        until(() -> !TextUtils.isEmpty(UserInfoManager.getRole(LvbaoApp.applicationContext)));
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // The condition is always checked after an idle pass, and the deadline only after a failed
        // check. A condition that is already true therefore returns after a single idle.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Sleeps rather than idling so background threads get time to post their replies onto
            // the main looper.
            Thread.sleep(20);
        }
    }

    /** True when every request the app has sent is answered and its reply handled on the main looper. */
    public static boolean settled() {
        // Both checks are needed. An empty counter alone misses replies still queued on the
        // looper, and an idle looper alone misses requests still on network threads.
        return rxWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The first visible list under root. */
    public static RecyclerView list(View root) {
        // A hidden view hides its whole subtree here, even a child marked visible. The search is
        // depth first, so the first list in child order wins at any depth.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView subclass counts, buttons and edit fields included. Empty texts are skipped
        // so they add no blank lines.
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
        // Advances the main looper's clock by one second so work posted with delays up to that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Because the condition is always true, this is just one more idle pass after the delayed
        // work above.
        until(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println(activity.getClass().getSimpleName() + " shows:\n" + texts(root));
        // The decor view must already have a size; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("user.dir") + "/target/start.png")) {
            // The quality argument has no effect for PNG, which is lossless. The target directory
            // must already exist for the stream to open.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }
}
