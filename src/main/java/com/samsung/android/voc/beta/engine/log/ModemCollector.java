/*
 * Gathers modem log files for a dump. It binds to an external service by explicit package and
 * class name, sends that service one command message through a Messenger, and waits up to ten
 * seconds for any reply. The reply, or a failed send, releases a one-shot latch that doDump blocks
 * on. After the wait, the log directory is walked recursively, and for each name prefix the most
 * recently modified matching entry is copied into the destination directory. The service is
 * unbound at the end of doDump and also when the system reports a disconnect.
 */
package com.samsung.android.voc.beta.engine.log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class ModemCollector implements DumpCollector.ILogDumper{
    private static final String TAG;
    private Context mContext;
    /**
     * Has a count of one and is never replaced, so it is released at most once per instance; once
     * it is at zero, later awaits in doDump return at once.
     */
    private CountDownLatch mLatch = new CountDownLatch(1);
    private Messenger mReceivingMessenger;
    private Handler mReceivingHandler;
    /**
     * Set when the service connects and cleared in serviceDisconnect; the command is sent through
     * it.
     */
    private Messenger mServiceMessenger = null;
    private ServiceConnection mServiceConn;
    private static final String MODEM_PKG;
    private static final String MODEM_SERVICE;
    private static final String LOG_DIR;
    /**
     * Name prefixes that select which log files to collect; copyFile keeps at most one entry per
     * prefix.
     */
    private static final String[] prefixArray;
    /**
     * Payload sent to the service under the bundle key held in stringCache[0].
     */
    private static final byte[] CP_DUMP_COMMAND;
    // Decoded strings, filled in lazily by index
    public static final String[] stringCache;
    
    static {
        // Each slot is filled the first time its string is needed and reused afterwards; this
        // block fills the constant slots, while slots 0, 2, 6 and 7 are filled on first use inside
        // the methods.
        stringCache = new String[18];
        LOG_DIR = (ModemCollector.stringCache[5] != null) ? ModemCollector.stringCache[5] : (ModemCollector.stringCache[5] = new String(xorChars("".toCharArray(), new char[0])).intern());
        MODEM_SERVICE = (ModemCollector.stringCache[4] != null) ? ModemCollector.stringCache[4] : (ModemCollector.stringCache[4] = new String(xorChars("".toCharArray(), new char[0])).intern());
        MODEM_PKG = (ModemCollector.stringCache[3] != null) ? ModemCollector.stringCache[3] : (ModemCollector.stringCache[3] = new String(xorChars("".toCharArray(), new char[0])).intern());
        TAG = (ModemCollector.stringCache[1] != null) ? ModemCollector.stringCache[1] : (ModemCollector.stringCache[1] = new String(xorChars("".toCharArray(), new char[0])).intern());
        CP_DUMP_COMMAND = new byte[] {};
        prefixArray = new String[] {
                (ModemCollector.stringCache[8] != null) ? ModemCollector.stringCache[8] : (ModemCollector.stringCache[8] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[9] != null) ? ModemCollector.stringCache[9] : (ModemCollector.stringCache[9] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[10] != null) ? ModemCollector.stringCache[10] : (ModemCollector.stringCache[10] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[11] != null) ? ModemCollector.stringCache[11] : (ModemCollector.stringCache[11] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[12] != null) ? ModemCollector.stringCache[12] : (ModemCollector.stringCache[12] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[13] != null) ? ModemCollector.stringCache[13] : (ModemCollector.stringCache[13] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[14] != null) ? ModemCollector.stringCache[14] : (ModemCollector.stringCache[14] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[15] != null) ? ModemCollector.stringCache[15] : (ModemCollector.stringCache[15] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[16] != null) ? ModemCollector.stringCache[16] : (ModemCollector.stringCache[16] = new String(xorChars("".toCharArray(), new char[0])).intern()),
                (ModemCollector.stringCache[17] != null) ? ModemCollector.stringCache[17] : (ModemCollector.stringCache[17] = new String(xorChars("".toCharArray(), new char[0])).intern()) };
    }
    
    ModemCollector(final Context mContext) {
        this.mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                ModemCollector.this.serviceConnected(binder);
            }
            
            @Override
            public void onServiceDisconnected(final ComponentName componentName) {
                ModemCollector.this.serviceDisconnect();
            }
        };
        this.mContext = mContext;
        // Bound to the main looper, so service replies are handled on the main thread; every
        // incoming message counts as the response, whatever it contains.
        this.mReceivingHandler = new Handler(this.mContext.getMainLooper()) {
            @Override
            public void handleMessage(final Message message) {
                ModemCollector.this.serviceResponded();
            }
        };
        // Handed to the service as replyTo so that its answer reaches mReceivingHandler.
        this.mReceivingMessenger = new Messenger(this.mReceivingHandler);
    }
    
    private void bindService() {
        final Intent intent = new Intent();
        intent.setClassName(ModemCollector.MODEM_PKG, ModemCollector.MODEM_SERVICE);
        // BIND_AUTO_CREATE starts the service if needed; work continues asynchronously in
        // serviceConnected.
        this.mContext.bindService(intent, this.mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    private static void copyFile(final File destDir) {
        final File logDir = new File(ModemCollector.LOG_DIR);
        // Both directories must exist; otherwise nothing is copied and only a log line with the
        // destination path is written.
        if (logDir.isDirectory() && destDir.isDirectory()) {
            // Sized by the prefix count because the map holds at most one entry per prefix.
            final ArrayMap<String, File> arrayMap = new ArrayMap<>(ModemCollector.prefixArray.length);
            iterateFile(logDir, arrayMap);
            for (final Map.Entry<String, File> entry : arrayMap.entrySet()) {
                Log.d(ModemCollector.TAG, "" + entry.getKey() + "" + entry.getValue().getPath());
                // The copy keeps the source file's name inside destDir.
                FileUtil.copyFile(entry.getValue(), new File(destDir, entry.getValue().getName()));
            }
        }
        else {
            final String tag = ModemCollector.TAG;
            final StringBuilder append = new StringBuilder().append((ModemCollector.stringCache[6] != null) ? ModemCollector.stringCache[6] : (ModemCollector.stringCache[6] = new String(xorChars("".toCharArray(), new char[0])).intern()));
            final StringBuilder append2 = append.append(destDir.getPath());
            Log.d(tag, append2.append((ModemCollector.stringCache[7] != null) ? ModemCollector.stringCache[7] : (ModemCollector.stringCache[7] = new String(xorChars("".toCharArray(), new char[0])).intern())).toString());
        }
    }
    
    private static void iterateFile(final File file, final Map<String, File> map) {
        String prefix;
        final File[] files = file.listFiles();
        // listFiles returns null for unreadable paths or I/O errors, which ends this branch
        // without copying anything from it.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; ++i) {
            final File child = files[i];
            // Directories are searched recursively and then still tested against the prefixes like
            // files.
            if (child.isDirectory()) {
                iterateFile(child, map);
            }
            // A name matching several prefixes is offered to the map under each of them.
            for (int length = ModemCollector.prefixArray.length, j = 0; j < length; ++j) {
                prefix = ModemCollector.prefixArray[j];
                if (child.getName().startsWith(prefix)) {
                    updateFile(map, child, prefix);
                }
            }
        }
    }
    
    private void serviceConnected(final IBinder binder) {
        this.mServiceMessenger = new Messenger(binder);
        // The bundle carries the command, and replyTo routes the service's answer back to
        // mReceivingHandler.
        final Message message = this.mReceivingHandler.obtainMessage();
        final Bundle data = message.getData();
        data.putByteArray((ModemCollector.stringCache[0] != null) ? ModemCollector.stringCache[0] : (ModemCollector.stringCache[0] = new String(xorChars("".toCharArray(), new char[0])).intern()), ModemCollector.CP_DUMP_COMMAND);
        message.setData(data);
        message.replyTo = this.mReceivingMessenger;
        try {
            this.mServiceMessenger.send(message);
        }
        catch (RemoteException ex) {
            ex.printStackTrace();
            this.serviceResponded();
        }
    }
    
    private void serviceDisconnect() {
        try {
            this.mContext.unbindService(this.mServiceConn);
        } catch (IllegalArgumentException e) {
            // unbound already, when the service disconnected during the dump
        }
        this.mServiceMessenger = null;
    }
    
    private void serviceResponded() {
        final String tag = ModemCollector.TAG;
        String stringCache;
        if (ModemCollector.stringCache[2] != null) {
            stringCache = ModemCollector.stringCache[2];
        }
        else {
            stringCache = (ModemCollector.stringCache[2] = new String(xorChars("".toCharArray(), new char[0])).intern());
        }
        Log.d(tag, stringCache);
        // Releases the wait in doDump; any further replies leave the count at zero.
        this.mLatch.countDown();
    }
    
    private static void updateFile(final Map<String, File> map, final File file, final String prefix) {
        // Keeps the newest entry per prefix. For example, files with lastModified 100 and then 200
        // leave the 200 one; a later file also at 200 does not replace it, because the test is
        // strictly greater.
        if (!map.containsKey(prefix)) {
            map.put(prefix, file);
        }
        else if (file.lastModified() > map.get(prefix).lastModified()) {
            map.put(prefix, file);
        }
    }
    
    // XORs data in place with the repeating key
    static char[] xorChars(final char[] data, final char[] key) {
        int idx = 0;
        // The key index wraps around: with five data chars and a two-char key, the key indices run
        // 0, 1, 0, 1, 0. A non-empty key is needed whenever data is non-empty; an empty data array
        // is returned unchanged.
        for (int i = 0; i < data.length; ++i) {
            data[i] ^= key[idx];
            if (++idx >= key.length) {
                idx = 0;
            }
        }
        return data;
    }
    
    @Override
    public void doDump(final File file) {
        // Binding is asynchronous; the command is sent later from serviceConnected.
        this.bindService();
        try {
            // The timeout result is ignored, so logs are copied whether or not the service
            // replied; the calling thread blocks for up to ten seconds.
            this.mLatch.await(10L, TimeUnit.SECONDS);
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag, then still goes on to copy and unbind.
            Thread.currentThread().interrupt();
            ex.printStackTrace();
        }
        copyFile(file);
        // Unbinds after the copy; if a disconnect already unbound the service, the resulting
        // exception is caught in serviceDisconnect.
        this.serviceDisconnect();
    }
}
