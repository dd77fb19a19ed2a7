/*
 * Obtains the advertising identifier by binding to a Google Play services component and making one
 * raw binder call, but never on the main thread. getAdvertisingId binds an AdIdServiceConnection
 * and blocks in takeBinder until onServiceConnected hands the service binder over through a
 * one-slot queue. It then wraps that binder in AdIdInterface to run the transaction, and always
 * unbinds afterwards. Every failure is printed and becomes a null result.
 */
package com.valnero.sexvideo.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * @ClassName: AdvertisingIdClient
 * @Description: (用来获取Google广告Id的的辅助类)
 *
 */
public final class AdvertisingIdClient {
    public static final String getAdvertisingId(final Context context) {
        try {
            // Returns null on the main thread because takeBinder blocks until the connection
            // callback arrives, and that callback is delivered on the main looper, so waiting
            // there would never finish.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return null;
            }
            // Throws if the named package is absent, and the outer catch turns that into null.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            final AdIdServiceConnection connection = new AdIdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // Blocks until the service connects; the finally unbinds whether getId
                    // succeeds or throws.
                    return new AdIdInterface(connection.takeBinder()).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    context.unbindService(connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final class AdIdInterface implements IInterface {
        private IBinder binder;

        public AdIdInterface(IBinder binder) {
            this.binder = binder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token, sends the first transaction code, rethrows any remote
         * exception recorded in the reply, and reads the id as a string; both parcels are recycled
         * even when the call fails.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class AdIdServiceConnection implements ServiceConnection {
        boolean bound = false;

        /**
         * Capacity one, because a single binder is handed over per connection; put waits if a
         * second callback arrives before the first binder is taken.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        public IBinder takeBinder() throws InterruptedException {
            // A second call on the same connection throws IllegalStateException instead of waiting
            // forever on an already emptied queue.
            if (bound) {
                throw new IllegalStateException();
            }
            bound = true;
            return binderQueue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // An interrupt is swallowed, which leaves the queue empty and the taker still
                // waiting.
                binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
