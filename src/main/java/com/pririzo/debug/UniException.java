package com.pririzo.debug;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default handler for uncaught exceptions in debug mode: writes the crash into DebugDialog's log,
 * then hands it to the handler that was installed before.
 */
public class UniException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "HG-UniException";
    private static UniException instance;
    /**
     * The handler found at init. It is called after logging, so the crash still reaches it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    public static synchronized UniException getInstance() {
        if (instance == null) {
            instance = new UniException();
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The game activity calls this on every create; installing twice would make this its own
        // previous handler.
        if (current == this) {
            return;
        }
        previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        String msg = "uncaught exception in thread " + thread.getName() + "\n" + trace;
        // Logged and kept before handing on, because the previous handler may never return.
        Log.e(TAG, msg);
        DebugDialog.addLog(TAG, msg);
        // With no earlier handler, the exception ends here after logging and the thread ends.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
