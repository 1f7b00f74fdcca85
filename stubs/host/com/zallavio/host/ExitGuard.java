package com.zallavio.host;

import java.security.Permission;
import java.util.concurrent.ForkJoinPool;

/**
 * Stands in for the end of the app's process: the app calls System.exit(0) after starting its own
 * relaunch (logout, leaving membership, language change). On a phone only the app's process ends;
 * here the test JVM must go on, so an exit called from the app's code throws AppExit instead, and
 * Phone ends the app's activities and runs the relaunch it started. Needs
 * -Djava.security.manager=allow (surefire's argLine).
 */
@SuppressWarnings("removal")
final class ExitGuard extends SecurityManager {

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    static final class AppExit extends SecurityException {
        AppExit(int status) {
            super("the app called System.exit(" + status + ")");
        }
    }

    private static volatile boolean exited;
    private static boolean handlerSet;

    static synchronized void install() {
        if (!(System.getSecurityManager() instanceof ExitGuard)) {
            // The common pool made after a SecurityManager is set has threads without a class
            // loader; making it first keeps it as it is without one.
            ForkJoinPool.commonPool();
            System.setSecurityManager(new ExitGuard());
        }
        if (!handlerSet) {
            handlerSet = true;
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            // A background thread of the app that ends in its exit just ends.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                if (isExit(e)) {
                    return;
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                } else {
                    e.printStackTrace();
                }
            });
        }
    }

    /** Whether the app called System.exit since the last call. */
    static boolean takeExit() {
        boolean e = exited;
        exited = false;
        return e;
    }

    /**
     * Runs a step of the app; the app's exit ends the step like it ends the process, and until
     * Phone ends the process no more of the app runs.
     */
    static void run(Runnable step) {
        if (exited) {
            return;
        }
        try {
            step.run();
        } catch (RuntimeException | Error e) {
            if (!isExit(e)) {
                throw e;
            }
        }
    }

    static boolean isExit(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof AppExit) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void checkExit(int status) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String c = frame.getClassName();
            if ((c.startsWith("com.zallavio.") && !c.startsWith("com.zallavio.host.")) || c.startsWith("ehi.ehiapp_library.")) {
                exited = true;
                throw new AppExit(status);
            }
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }
}
