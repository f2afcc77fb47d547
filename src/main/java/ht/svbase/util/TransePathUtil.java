/*
 * Rewrites a path so a "/external" or "/attachments" prefix points at the external storage root.
 */
package ht.svbase.util;

import android.os.Environment;

public class TransePathUtil {

	private static String external = "/external";

	private static String attachments = "/attachments";

	public static String transePath(String paths) {
		String path = null;
		if (null != paths) {
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			if (paths.contains(external)) {
				path = paths.replace(external, sdcardPath);
				// Replaces from "/external" up to the next "/" found from eight characters on,
				// e.g. "/external_primary/a.obj" becomes "<root>/a.obj".
				if (paths.indexOf("/", paths.indexOf(external) + 8) != -1) {
					path = paths.replace(paths.substring(paths.indexOf(external), paths.indexOf("/", paths.indexOf(external) + 8)), sdcardPath);
				}
			} else if (paths.contains(attachments)) {
				path = paths.replace(attachments, sdcardPath);
			} else {
				path = paths;
			}
			
		}
		return path;
	}
}
