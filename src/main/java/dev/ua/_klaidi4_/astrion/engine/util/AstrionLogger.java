/*
 * Sends timestamped log lines, tagged as engine or mod, to standard output and, once init has
 * opened a session file, also to that file. init builds the logs and crashes folders under the
 * game directory, opens an auto-flushing appending writer and installs a JVM-wide uncaught
 * exception handler. That handler logs the throwable and writes a crash report file. All writes go
 * through the synchronized log methods, which share the static writer. close releases it and
 * allows init to run again.
 */
package dev.ua._klaidi4_.astrion.engine.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Centralized Logger for Astrion.
 * Manages log files, crash reports, and different logging streams (Engine vs
 * Mod).
 */
public final class AstrionLogger {

    private static File logFile;
    private static File crashDir;
    private static PrintWriter writer;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");
    private static boolean initialized = false;
    /**
     * init reads this flag, so it must be set before init runs. If debug mode is off at that
     * point, no log file or crash folder is created, and only console output happens.
     */
    private static boolean debugMode = true;
    private static boolean loggingEnabled = true;

    private AstrionLogger() {
    }

    /**
     * Initialize the logger system.
     * Creates log directories and opens a new log file for this session.
     * 
     * @param gameDirectory Game directory
     */
    public static synchronized void init(File gameDirectory) {
        // This prints on every call, before the already-initialized check, so repeated init calls
        // still show up on the console.
        System.out.println("[Astrion DEBUG] Init called! Path: " + gameDirectory.getAbsolutePath());
        if (initialized)
            return;

        if (!debugMode) {
            initialized = true;
            return;
        }

        try {
            File astrionDir = new File(gameDirectory, "astrion");
            File logsDir = new File(astrionDir, "logs");
            // crashDir is assigned only on this path. If debug mode is off or init never ran, it
            // stays null and saveCrashReport returns null.
            crashDir = new File(astrionDir, "crashes");

            // Create directories if they don't exist
            if (!logsDir.exists())
                logsDir.mkdirs();
            if (!crashDir.exists())
                crashDir.mkdirs();

            // Create unique log file for this session
            String timestamp = DATE_FORMAT.format(new Date());
            // The timestamp has one-second resolution. Two sessions started in the same second
            // share one file, and because the FileWriter appends, both sessions' lines end up in
            // it.
            logFile = new File(logsDir, "astrion-" + timestamp + ".log");

            // Initialize writer with auto-flush
            writer = new PrintWriter(new FileWriter(logFile, true), true);
            initialized = true;

            // Welcome message
            engineInfo("==================================================");
            engineInfo("Astrion Logger Initialized");
            engineInfo("Log file: " + logFile.getAbsolutePath());
            engineInfo("Debug Mode: " + (debugMode ? "ENABLED" : "DISABLED"));
            engineInfo("==================================================");

            // Setup global uncaught exception handler
            setupUncaughtExceptionHandler();

        } catch (Throwable e) {
            System.err.println("[Astrion FATAL] Failed to initialize AstrionLogger!");
            e.printStackTrace();
        }
    }

    private static void setupUncaughtExceptionHandler() {
        // This replaces the default handler for every thread in the JVM. The handler logs at FATAL
        // first, then writes the crash report.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            engineFatal("Uncaught exception in thread: " + thread.getName(), throwable);
            saveCrashReport(throwable, "UncaughtException-" + thread.getName());
        });
    }

    /**
     * Lines always reach stdout when logging is enabled. They reach the file only between a
     * successful init and close.
     */
    private static synchronized void log(String prefix, String level, String message) {
        if (!loggingEnabled)
            return;

        String time = TIME_FORMAT.format(new Date());
        String formattedMessage = "[" + time + "] " + prefix + " [" + level + "] " + message;

        System.out.println(formattedMessage);

        if (writer != null) {
            writer.println(formattedMessage);
        }
    }

    /**
     * The monitor is re-entrant, so the nested log call runs under the same lock. That keeps the
     * message and its stack trace together in the file.
     */
    private static synchronized void log(String prefix, String level, String message, Throwable throwable) {
        if (!loggingEnabled)
            return;

        log(prefix, level, message);
        if (throwable != null) {
            throwable.printStackTrace(System.err);
            if (writer != null) {
                throwable.printStackTrace(writer);
            }
        }
    }

    /**
     * Changing this after init does not open or close the log file. It only affects the debug and
     * profile methods from then on.
     */
    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
        engineInfo("Debug mode changed to: " + (debugMode ? "ENABLED" : "DISABLED"));
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    // ==================== ASTRION ENGINE LOGGING ====================
    public static void engineInfo(String message) {
        log("[Engine]", "INFO", message);
    }

    public static void engineWarn(String message) {
        log("[Engine]", "WARN", message);
    }

    public static void engineError(String message) {
        log("[Engine]", "ERROR", message);
    }

    public static void engineError(String message, Throwable throwable) {
        log("[Engine]", "ERROR", message, throwable);
    }

    public static void engineFatal(String message, Throwable throwable) {
        log("[Engine]", "FATAL", message, throwable);
    }

    public static void engineDebug(String message) {
        if (debugMode) {
            log("[Engine]", "DEBUG", message);
        }
    }

    /**
     * Log a performance profile if it takes longer than 10ms
     */
    public static void engineProfile(String name, long startNanoTime) {
        if (!debugMode)
            return;
        long elapsed = System.nanoTime() - startNanoTime;
        // Nanoseconds are converted to milliseconds. For example, 12,500,000 ns becomes 12.5 ms,
        // which passes the check and is logged as "12.500 ms". 9,000,000 ns gives 9.0 ms and is
        // not logged.
        double ms = elapsed / 1000000.0;
        if (ms > 10.0) {
            log("[Engine]", "PROFILE", name + " took " + String.format("%.3f", ms) + " ms");
        }
    }

    // ==================== MOD MODULE LOGGING ====================
    public static void modInfo(String message) {
        log("[Mod]", "INFO", message);
    }

    public static void modWarn(String message) {
        log("[Mod]", "WARN", message);
    }

    public static void modError(String message) {
        log("[Mod]", "ERROR", message);
    }

    public static void modError(String message, Throwable throwable) {
        log("[Mod]", "ERROR", message, throwable);
    }

    public static void modFatal(String message, Throwable throwable) {
        log("[Mod]", "FATAL", message, throwable);
    }

    public static void modDebug(String message) {
        if (debugMode) {
            log("[Mod]", "DEBUG", message);
        }
    }

    /**
     * Save a detailed crash report to a separate file
     */
    public static synchronized File saveCrashReport(Throwable throwable, String context) {
        // With no crash folder there is nowhere to write, so callers receive null instead of a
        // file.
        if (crashDir == null)
            return null;

        try {
            String timestamp = DATE_FORMAT.format(new Date());
            File crashFile = new File(crashDir, "crash-" + timestamp + "-" + context + ".txt");

            try (PrintWriter pw = new PrintWriter(new FileWriter(crashFile))) {
                pw.println("==================================================");
                pw.println("ASTRION CRASH REPORT");
                pw.println("Time: " + new Date().toString());
                pw.println("Context: " + context);
                pw.println("==================================================");
                pw.println();
                pw.println("--- STACK TRACE ---");
                throwable.printStackTrace(pw);

                // The cause chain is followed for at most two levels below the thrown exception.
                // Any deeper causes are not printed separately.
                Throwable cause = throwable.getCause();
                if (cause != null) {
                    pw.println();
                    pw.println("--- CAUSE ---");
                    cause.printStackTrace(pw);

                    Throwable rootCause = cause.getCause();
                    if (rootCause != null) {
                        pw.println();
                        pw.println("--- ROOT CAUSE ---");
                        rootCause.printStackTrace(pw);
                    }
                }
                pw.println();
                pw.println("==================================================");
            }

            // A null throwable is passed so only the message is logged. The trace is already in
            // the report file.
            engineFatal("Crash report saved to: " + crashFile.getAbsolutePath(), null);
            return crashFile;
        } catch (Exception e) {
            System.err.println("[Astrion FATAL] Failed to save crash report!");
            e.printStackTrace();
            return null;
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            engineInfo("Astrion Logger shutting down...");
            writer.close();
            writer = null;
        }
        // Resetting the flag lets a later init open a fresh session file.
        initialized = false;
    }
}
