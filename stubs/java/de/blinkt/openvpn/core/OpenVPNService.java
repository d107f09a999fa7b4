// Stand-in for the OpenVPN engine's VPN service (de.blinkt.openvpn.core): no tunnel. It tries a TCP connection to the
// profile's "remote" host and port and broadcasts the states and the connected time that the app listens for.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class OpenVPNService extends Service {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Thread worker;
    private long connectedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent("com.soldevex.kafevpn.TIME_STATUS").setPackage(getPackageName())
                    .putExtra("time", System.currentTimeMillis() - connectedAt));
            main.postDelayed(this, 1000);
        }
    };

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public void stopVPN(boolean replaceConnection) {
            stopVpn();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent == null ? null : intent.getStringExtra("profileData");
        if (data != null) startVpn(remotes(data, intent.getStringExtra("profileIP")));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (VpnStatus.isRunning()) stopVpn();
        super.onDestroy();
    }

    /** A new profile replaces the attempt in progress. */
    private void startVpn(List<InetSocketAddress> remotes) {
        stopWorker();
        setStatus(ConnectionStatus.LEVEL_STARTING);
        worker = new Thread(() -> connect(remotes));
        worker.start();
    }

    /** Tries each remote in turn, every 5 s, until one answers or the attempt is stopped. */
    private void connect(List<InetSocketAddress> remotes) {
        Thread self = Thread.currentThread();
        while (!self.isInterrupted()) {
            for (InetSocketAddress remote : remotes) {
                try (Socket socket = new Socket()) {
                    // Only a TCP connect is tried, even where the profile says proto udp; the
                    // OpenVPN engine would reach the server over UDP, so a UDP-only server never
                    // shows as connected here.
                    socket.connect(new InetSocketAddress(remote.getHostString(), remote.getPort()), 5000);
                    main.post(() -> {
                        if (worker != self) return;
                        connectedAt = System.currentTimeMillis();
                        setStatus(ConnectionStatus.LEVEL_CONNECTED);
                        tick.run();
                    });
                    return;
                } catch (IOException | IllegalArgumentException ignored) {
                }
            }
            main.post(() -> {
                if (worker == self) setStatus(ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            });
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void stopVpn() {
        stopWorker();
        setStatus(ConnectionStatus.LEVEL_DISCONNECTING);
        setStatus(ConnectionStatus.LEVEL_NOTCONNECTED);
        stopSelf();
    }

    private void stopWorker() {
        if (worker != null) worker.interrupt();
        worker = null;
        main.removeCallbacks(tick);
    }

    private void setStatus(ConnectionStatus status) {
        VpnStatus.status = status;
        sendBroadcast(new Intent("com.soldevex.kafevpn.VPN_STATUS").setPackage(getPackageName())
                .putExtra("status", status.name()));
    }

    /** The config's "remote host [port]" lines (port 1194 when left out), else the profile's IP. */
    private static List<InetSocketAddress> remotes(String data, String ip) {
        List<InetSocketAddress> list = new ArrayList<>();
        for (String line : data.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[0].equals("remote")) {
                list.add(InetSocketAddress.createUnresolved(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1194));
            }
        }
        if (list.isEmpty() && ip != null) list.add(InetSocketAddress.createUnresolved(ip, 1194));
        return list;
    }
}
