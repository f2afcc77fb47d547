/*
 * Stand-in for LibreOfficeKit's Java entry class (org.libreoffice.kit), which no registry serves.
 * The real kit loads LibreOffice's native core into the app. This one hands the work to a
 * LibreOffice installed on the machine (Debian's package), run as a process through Office and
 * Document: putenv collects the variables for that process, init looks for the soffice program on
 * the PATH and takes a working folder in the activity's cache, and the kit handle carries the
 * program's path (empty when none was found) to the Office built from it.
 */
package org.libreoffice.kit;

import android.app.Activity;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class LibreOfficeKit {
    static final Map<String, String> environment = new HashMap<String, String>();
    /**
     * Holds the converted files and the LibreOffice profile the processes share.
     */
    static File workDir;
    private static String program;

    private LibreOfficeKit() {
    }

    /**
     * Takes "NAME=VALUE"; an assignment without a name is ignored.
     */
    public static synchronized void putenv(String assignment) {
        int equals = assignment.indexOf('=');
        if (equals > 0) {
            environment.put(assignment.substring(0, equals), assignment.substring(equals + 1));
        }
    }

    public static synchronized void init(Activity activity) {
        workDir = new File(activity.getCacheDir(), "lokit");
        program = null;
        String path = System.getenv("PATH");
        if (path == null) {
            return;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File candidate = new File(dir, "soffice");
            if (candidate.isFile() && candidate.canExecute()) {
                program = candidate.getAbsolutePath();
                return;
            }
        }
    }

    public static synchronized ByteBuffer getLibreOfficeKitHandle() {
        return ByteBuffer.wrap(program == null ? new byte[0] : program.getBytes(StandardCharsets.UTF_8));
    }
}
