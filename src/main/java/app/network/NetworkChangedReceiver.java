/*
 * Single shared receiver that turns connectivity broadcasts into a type code (1 Wi-Fi, 2 mobile, 0
 * otherwise) and passes it to registered listeners. init must be given a context before register
 * or unregister do anything. addListener registers the receiver, and removeListener unregisters it
 * once no listeners remain. Each broadcast recomputes the type, and dispatchNetworkChange drops
 * repeats of the same type that arrive within 400 ms of the last dispatched change.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangedReceiver extends BroadcastReceiver {

    /**
     * The static instance keeps the context passed to init reachable for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static NetworkChangedReceiver instance;

    /**
     * Returns 0 when there is no active connected network, and also for connected types other than
     * Wi-Fi and mobile.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            if (ConnectivityManager.TYPE_WIFI == type) {
                return 1;
            } else if (ConnectivityManager.TYPE_MOBILE == type) {
                return 2;
            }
        }
        return 0;
    }

    public Context context;
    public boolean registered;
    public List<NetworkChangeListener> listeners;
    /**
     * Starts at -1, which no code from getNetworkType matches, so the first dispatch always passes
     * the repeat filter.
     */
    public int networkType = -1;
    /**
     * Time in ms of the last change actually dispatched. It is not updated for dropped repeats.
     */
    public long lastChangeTime;
    /**
     * Priority applied to the intent filter when register runs, 0 unless set first.
     */
    public int priority;

    public static NetworkChangedReceiver getInstance() {
        if (instance == null) {
            synchronized (NetworkChangedReceiver.class) {
                if (instance == null) {
                    instance = new NetworkChangedReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the context from init, so it needs init to have been called.
     */
    public int currentNetworkType() {
        return getNetworkType(context);
    }

    /**
     * Warns and returns when init has not run. Once registered, further calls do nothing.
     */
    public void register() {
        if (context == null) {
            Logger.warn("NetworkChangedReceiver", "Please init first!");
            return;
        }
        if (!registered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(priority);
            context.registerReceiver(this, intentFilter);
            registered = true;
        }
    }

    /**
     * Tries to unregister whatever the flag says. If that throws, for example because the receiver
     * was not registered, registered is left unchanged.
     */
    public void unregister() {
        if (context == null) {
            Logger.warn("NetworkChangedReceiver", "Please init first!");
            return;
        }
        try {
            context.unregisterReceiver(this);
            registered = false;
        } catch (Exception e) {
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            Logger.debug("NetworkChangedReceiver", "onReceive: " + info);
            // The broadcast's network info is only logged. The dispatched type is recomputed
            // through currentNetworkType with the context from init.
            dispatchNetworkChange(currentNetworkType());
        }
    }

    public final void dispatchNetworkChange(int networkType) {
        Logger.debug("NetworkChangedReceiver", "onNetworkChange: " + networkType);
        long now = System.currentTimeMillis();
        // 同一网络类型在400毫秒内的重复通知不再分发
        long gap = 400;
        // Example: type 1 is dispatched at t=1000. Type 1 again at t=1300 (gap 300) is dropped,
        // while type 1 at t=1500 (gap 500) or type 2 at any time is dispatched.
        if (this.networkType == networkType && now - lastChangeTime <= gap) {
            return;
        }
        // State is updated before the listener check, so the repeat filter works even while no
        // listener is attached.
        this.networkType = networkType;
        lastChangeTime = now;
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(networkType);
        }
    }

    /**
     * Ignores duplicates. Each call also calls register, which does nothing once the receiver is
     * registered.
     */
    public void addListener(NetworkChangeListener networkChangeListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(networkChangeListener)) {
            listeners.add(networkChangeListener);
        }
        register();
    }

    /**
     * Unregisters when the list is empty after removal or was never created.
     */
    public void removeListener(NetworkChangeListener networkChangeListener) {
        if (listeners != null) {
            listeners.remove(networkChangeListener);
        }
        if (listeners == null || listeners.isEmpty()) {
            unregister();
        }
    }

    public interface NetworkChangeListener {
        /**
         * 网络变化监听
         *
         * @param networkType 网络类型
         */
        void onNetworkChanged(int networkType);
    }
}
