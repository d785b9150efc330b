/*
 * Hosts the app's five main tabs and keeps them in step with the session. Role broadcasts from the
 * login and identity screens, and the password-change EventBus message, return the user to the
 * home tab. When fragment state is already saved, that switch is deferred through homeTabPending
 * and applied in onResume. A profile-saved event rebuilds the Mine tab. Every receiver and
 * subscriber registered in onCreate is released in onDestroy, and each touch passes through the
 * registered FragmentTouchListeners before normal dispatch.
 */
package com.GalbeVel.GoldMedal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;

import com.GalbeVel.GoldMedal.ui.LawyerCertificationActivity;
import com.GalbeVel.GoldMedal.ui.LoginActivity;
import com.GalbeVel.GoldMedal.ui.SelectIdentityActivity;
import com.GalbeVel.GoldMedal.ui.fragment.ConsultationFragment;
import com.GalbeVel.GoldMedal.ui.fragment.EntrustFragment;
import com.GalbeVel.GoldMedal.ui.fragment.FindFragment;
import com.GalbeVel.GoldMedal.ui.fragment.HomeFragment;
import com.GalbeVel.GoldMedal.ui.fragment.MineFragment;

import com.GalbeVel.GoldMedal.utils.MessageEvent;
import com.GalbeVel.GoldMedal.utils.eventbus.EventBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a tab host over the main fragments. Touch events are handed to the fragments
 * that registered for them (their filter popups close on a finger-up).
 */
public class MainActivity extends FragmentActivity {

    /** True while this screen is between onResume and onPause; read by the push receivers. */
    public static boolean isForeground = false;

    /**
     * Public so fragments holding this activity can read or switch the current tab.
     */
    public FragmentTabHost fTabHost;

    /**
     * Set when a home-tab switch had to wait because state was saved; onResume performs it.
     */
    private boolean homeTabPending;

    /**
     * Filled and emptied by fragments through the register and unregister methods below.
     */
    private final List<FragmentTouchListener> touchListeners = new ArrayList<>();

    /**
     * dispatchTouchEvent ignores the boolean returned here, so a listener cannot consume an event.
     */
    public interface FragmentTouchListener {
        boolean onTouchEvent(MotionEvent ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab, because the tab host needs its fragment manager and
        // content container first.
        fTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // FragmentTabHost uses each tab tag as its fragment tag, so onEventBusEvent finds the Mine
        // fragment by "mine". Order sets the indices, and home must stay first because showHomeTab
        // selects index 0.
        addTab("home", "首页", HomeFragment.class);
        addTab("consultation", "咨询", ConsultationFragment.class);
        addTab("entrust", "委托", EntrustFragment.class);
        addTab("find", "发现", FindFragment.class);
        addTab("mine", "我的", MineFragment.class);
        // One receiver listens for both the login and the identity-choice actions.
        IntentFilter filter = new IntentFilter(LoginActivity.action);
        filter.addAction(SelectIdentityActivity.action);
        registerReceiver(roleReceiver, filter);
        // Paired with the unregister in onDestroy; this object subscribes to both MessageEvent and
        // EventBusEvent.
        EventBus.getDefault().register(this);
    }

    /** Login, logout and the identity choice send their role: the home tab is shown anew. */
    private final BroadcastReceiver roleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "role" extra are ignored.
            if (intent.getStringExtra("role") != null) {
                showHomeTab();
            }
        }
    };

    /**
     * "I am a lawyer" on the identity choice leads to the lawyer certification form; a changed
     * password ends the session as a logout does: the home tab is shown anew.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("REQ_PERSONAL_LOGIN".equals(event.getMessage())) {
            startActivity(new Intent(this, LawyerCertificationActivity.class));
        } else if ("ChangePassword".equals(event.getMessage())) {
            showHomeTab();
        }
    }

    /** The home tab; while this screen's state is saved (under another screen), it is shown on the next resume. */
    private void showHomeTab() {
        // isStateSaved is true after onSaveInstanceState, for example while another activity
        // covers this one. Changing tabs commits a fragment transaction, which would throw then,
        // so the switch is only remembered. A later call with state not saved clears the flag.
        homeTabPending = getSupportFragmentManager().isStateSaved();
        if (!homeTabPending) {
            // Selects index 0, the "home" tab added first in onCreate.
            fTabHost.setCurrentTab(0);
        }
    }

    /** A saved profile (event 32): the Mine tab, when shown, is built anew and loads it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(EventBusEvent event) {
        // Null until the Mine tab has been shown at least once.
        Fragment mine = getSupportFragmentManager().findFragmentByTag("mine");
        // Other codes are ignored. A detached Mine fragment is skipped because FragmentTabHost
        // re-attaches it, and so rebuilds its view, when its tab is selected.
        if (event.getCode() == 32 && mine != null && !mine.isDetached()) {
            // Detach followed by attach destroys and recreates the fragment's view. Allowing state
            // loss lets the event land even while state is saved; losing the transaction only
            // skips the refresh.
            getSupportFragmentManager().beginTransaction().detach(mine).attach(mine).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // Must match the registerReceiver in onCreate, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(roleReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void addTab(String tag, String label, Class<?> fragment) {
        fTabHost.addTab(fTabHost.newTabSpec(tag).setIndicator(label), fragment, null);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // showHomeTab re-checks isStateSaved, so if state were still saved the flag simply stays
        // set for the next resume.
        if (homeTabPending) {
            showHomeTab();
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Listeners stay until unregistered, so a fragment that registers must unregister before it is
     * gone, or it keeps receiving touches.
     */
    public void registerFragmentTouchListener(FragmentTouchListener listener) {
        touchListeners.add(listener);
    }

    public void unRegisterFragmentTouchListener(FragmentTouchListener listener) {
        touchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Iterating a copy lets a listener register or unregister during dispatch without a
        // ConcurrentModificationException.
        for (FragmentTouchListener listener : new ArrayList<>(touchListeners)) {
            listener.onTouchEvent(ev);
        }
        // The event always continues to the view hierarchy, whatever the listeners did.
        return super.dispatchTouchEvent(ev);
    }
}
