/*
 * Builds URLs and local paths for promo files and opens store pages. Image URLs join the ads host,
 * the images path, a name from the app record and a screen-density suffix. Downloaded files live
 * in a "promo" folder under the app's files directory. isAppInstalled checks a custom URL scheme
 * first and the package manager second.
 */
package lanvitec;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.lanvitec.model.LanviTecApp;

import java.io.File;
import java.util.List;

public class LanviTecUtils {

    @NonNull
    public static String getIconUrl(@NonNull Context context, @NonNull LanviTecApp app) {
        // For an icon named x on a screen of density 2.0 this gives host + "images/x.2.0.webp".
        return context.getString(R.string.ads_host) + "images/" + app.getIcon() + "." + getDensitySuffix(context) + ".webp";
    }

    @NonNull
    private static String getDensitySuffix(@NonNull Context context) {
        // Rounds screen density up into served sizes: 0.75 and 1.0 give "1.0", 2.625 is below 3.1
        // and gives "3.0", and anything from 3.1 up gives "4.0".
        float density = context.getResources().getDisplayMetrics().density;

        if (density < 1.1F)
            return "1.0";
        if (density < 1.6F)
            return "1.5";
        if (density < 2.1F)
            return "2.0";
        if (density < 3.1F)
            return "3.0";
        return "4.0";
    }

    @NonNull
    public static String getIntImageUrl(@NonNull Context context, @NonNull LanviTecApp app) {
        return context.getString(R.string.ads_host) + "images/" + app.getIntImage() + "." + getDensitySuffix(context) + ".webp";
    }

    @NonNull
    public static File getImageDir(@NonNull Context context) {
        // This only names the directory; nothing here creates it.
        return new File(context.getFilesDir(), "promo");
    }

    public static void openStore(@NonNull Context context, @NonNull LanviTecApp app) {
        openStore(context, app.getAppPackage());
    }

    /**
     * Tries the market link first and falls back to the web store page; if no activity handles
     * either, it does nothing. NEW_TASK is set because the context need not be an Activity.
     */
    public static void openStore(@NonNull Context context, @NonNull String appPackage) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage + "&referrer=utm_source%3D" + appPackage));                          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage + "&referrer=utm_source%3D" + appPackage));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (android.content.ActivityNotFoundException e2) {

            }
        }
    }

    static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            // Promoted apps register this scheme, so a handler with the package name means it is installed
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("pixignpromo://"));

            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : activities) {
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    return true;
                }
            }

            // For a package that is not present, getApplicationInfo throws NameNotFoundException,
            // which the catch turns into false.
            if (context.getPackageManager().getApplicationInfo(packageName, 0) != null) {
                return true;
            }
        } catch (Exception ignored) {

        }

        return false;
    }
}
