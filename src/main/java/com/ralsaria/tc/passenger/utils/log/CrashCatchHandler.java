/*
 * A singleton default uncaught-exception handler. init() installs it and remembers whichever
 * handler was installed before. On a crash, uncaughtException() first appends a report to a file
 * named by timestamp under external storage. It then passes the same thread and throwable to the
 * remembered handler, so normal crash handling still runs.
 */
package com.ralsaria.tc.passenger.utils.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ralsaria.tc.passenger.utils.ConfigUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写到 _ralsaria_err_logs_p/crash/err_log_yyyy_MM_dd_HH_mm_ss.log，
 * 再交给原来的默认处理器。文件名中的 err_log_yyyy_MM_dd 供 LoadActivity 清理旧文件。
 */
public class CrashCatchHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashCatchHandler INSTANCE = new CrashCatchHandler();

    /**
     * Stays null if no handler was installed before init(); in that case the crash is only written
     * to the file.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashCatchHandler() {
    }

    public static CrashCatchHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a second init() call, which would otherwise record this handler as its
        // own predecessor and make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before delegating, because the default handler normally ends the
        // process.
        saveCrashFile(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashFile(Thread thread, Throwable ex) {
        String dir = Environment.getExternalStorageDirectory() + "/_ralsaria_err_logs_p/crash/";
        // Names go down to the second, so two crashes within the same second share one name.
        String name = "err_log_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".log";
        try {
            new File(dir).mkdirs();
            // FileWriter opens in append mode, so a second crash in the same second adds to the
            // existing file instead of replacing it.
            PrintWriter pw = new PrintWriter(new FileWriter(dir + name, true));
            pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            pw.println("version: " + ConfigUtil.getAppVersionName());
            pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            // Any failure while writing the report is swallowed, so the original crash still
            // reaches the remembered handler.
            e.printStackTrace();
        }
    }
}
