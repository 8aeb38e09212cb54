/*
 * Reads the running app's versionName from the PackageManager, looking it up by the app's own
 * package name.
 */
package example.com.dayconvertcloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 版本信息.
 */
public class VersionUtils {

    /**
     * @return versionName, 取不到时为""
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged under the tag aaa and yields the empty string.
            Log.e("aaa", "getVerName: " + e);
            return "";
        }
    }
}
