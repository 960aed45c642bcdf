/*
 * Static helpers used across the app: launcher shortcut broadcasts, screen metrics, package and
 * file queries, bitmap loading from assets with subsampling, a notification that reopens the
 * splash screen, and path and time formatting. The class keeps no state of its own, and each
 * method takes the Context or path it needs. createShortcut first broadcasts a removal and then an
 * install, and prepareShortcutIntent builds the intent for both. getScaledBitmap reads an asset
 * twice: once for its bounds, then through getDecodeBitmap, which uses calculateInSampleSize to
 * pick a power-of-two subsample before the final exact resize.
 */
package com.syrozo.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.syrozo.videotophotocreator.R;
import com.syrozo.videotophotocreator.activity.SplashScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Util {

    public static final String PCR_PURCHASE_KEY = "null";
    public static final String PCR_PURCHASE_ACTION = "logo";
    public static final boolean ISFREE = true;
    public Util() {
        super();
    }

    /**
     * Removes any existing shortcut first, then broadcasts the install action with the same
     * extras. A true result only means the broadcast was sent, not that a launcher acted on it. It
     * is false when the shortcut intent couldn't be built.
     */
    public static boolean createShortcut(Context context) {
        removeShortcut(context);
        boolean status = false;

        Intent shortcutIntent = prepareShortcutIntent(context);

        if (shortcutIntent != null) {
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortcutIntent);

            status = true;
        }
        return status;
    }

    /**
     * Uses the same extras as the install so a launcher can match the shortcut to remove.
     * createShortcut ignores the boolean result.
     */
    private static boolean removeShortcut(Context context) {
        boolean status = false;

        Intent shortcutIntent = prepareShortcutIntent(context);
        if (shortcutIntent != null) {
            shortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            context.sendBroadcast(shortcutIntent);

            status = true;
        }
        return status;
    }

    /**
     * Builds the shortcut for the caller's own package. Returns null if the launch activity class
     * can't be loaded or any lookup along the way yields null, e.g. when the package has no launch
     * intent.
     */
    private static Intent prepareShortcutIntent(Context context) {
        Intent shortcut = null;
        try {
            PackageManager pkgManager = context.getPackageManager();
            ApplicationInfo appInfo = null;

            String packageName = context.getPackageName();
            try {
                appInfo = pkgManager.getApplicationInfo(packageName, 0);
            }
            catch(final PackageManager.NameNotFoundException e) {}

            // Falls back to "Unknown" when the application info lookup failed. The label comes
            // back as a CharSequence and is cast to String.
            final String title = (String) ( appInfo != null ? pkgManager.getApplicationLabel(appInfo) : "Unknown");
            final int resIdLabel = appInfo.icon;

            Intent startIntent = pkgManager.getLaunchIntentForPackage(packageName);
            String className = startIntent.getComponent().getClassName();
            // Loads the launch activity class by name so the shortcut's main intent can target it
            // explicitly.
            Class<?> entryActivityClass = Class.forName(className);

            Intent mainIntent = new Intent(context.getApplicationContext(),	entryActivityClass);
            mainIntent.setAction(Intent.ACTION_MAIN);

            shortcut = new Intent();
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // The icon is referenced by resource id inside the caller's own package rather than
            // passed as a bitmap.
            final Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, resIdLabel);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        }
        catch(ClassNotFoundException e) {
            shortcut = null;
        }
        catch (NullPointerException e) {
            shortcut = null;
        }

        return shortcut;
    }

    /**
     * This is the display density factor, for example 2.0 on a 320 dpi screen.
     */
    public static float getDensityScale(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    /**
     * Returns the pixel height reported by the deprecated Display API, which may leave out system
     * decorations such as the navigation bar.
     */
    @SuppressWarnings("deprecation")
    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    @SuppressWarnings("deprecation")
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Scans every installed application in turn and returns true on the first exact package-name
     * match. On newer Android versions, package visibility rules can limit which packages this
     * list contains.
     */
    public static boolean isPackageExisted(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) return true;
        }
        return false;
    }

    /**
     * Copies in 1 KB chunks, and out is created or truncated. Both streams are closed even when a
     * read or write throws, and the IOException propagates to the caller.
     */
    public static void copyFiles(File in, File out) throws IOException {
        try (InputStream is = new FileInputStream(in);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) > 0) {
                os.write(buf, 0, len);
            }
        }
    }

    /**
     * Loads an asset image at exactly reqWidth wide while keeping its aspect ratio, and returns
     * null on any exception or out-of-memory error. For example, a 1200x800 asset with reqWidth
     * 300 gives a scale of 0.25 and a height of 200. calculateInSampleSize then picks 2, so the
     * image is decoded at 600x400 and resized to 300x200.
     */
    public static Bitmap getScaledBitmap(Context context,String path,int reqWidth){
        Bitmap b = null;
        int height = 0;
        AssetManager assetManager = context.getAssets();
        // Two streams are opened because the bounds-only decode consumes the first, while the
        // pixel decode needs a fresh one from the start.
        try (InputStream instr = assetManager.open(path);
             InputStream instr2 = assetManager.open(path)) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            o.inPurgeable = true;

            BitmapFactory.decodeStream(instr,null, o);

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            double scale = (double)reqWidth / width_tmp;
            height = (int) Math.floor((height_tmp *scale));

            b = getDecodeBitmap(o,instr2,reqWidth,height);

            // Subsampling only gets within a factor of two of the target, so this resize sets the
            // exact requested size.
            b = Bitmap.createScaledBitmap(b,reqWidth,height,true);
        } catch (Exception e) {
        }catch (OutOfMemoryError e) {
        }
        return  b;
    }

    /**
     * Reuses the outWidth and outHeight already read into o. It turns off inJustDecodeBounds so
     * this pass returns pixels, and instr must start at the beginning of the image.
     */
    public static Bitmap getDecodeBitmap(BitmapFactory.Options o,InputStream instr,int reqWidth,int reqHeight){
        o.inJustDecodeBounds = false;
        o.inSampleSize = calculateInSampleSize(o, reqWidth, reqHeight);
        Bitmap b = BitmapFactory.decodeStream(instr,null,o);
        return  b;
    }

    /**
     * Finds the largest power of two that still leaves both decoded dimensions above the requested
     * ones. The loop tests half the size, so doubling inSampleSize never drops below the target.
     * It returns 1 when the image already fits within the requested size.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Returns an empty string when the app's own package can't be found.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Posts a notification whose tap opens SplashScreen with noti=true, which skips the memory
     * check on that launch.
     */
    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SplashScreen.class).putExtra("noti", true);
        // NEW_TASK lets the activity start from a non-activity context. CLEAR_TASK drops the
        // existing task, so a tap restarts the app from the splash screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with UPDATE_CURRENT makes every such notification share one PendingIntent
        // whose extras are refreshed. FLAG_IMMUTABLE is required on recent Android targets.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a channel is required. Creating the same "memory" id again only
            // updates it, and the channel's visible name is set to this notification's title.
            manager.createNotificationChannel(new NotificationChannel("memory", title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "memory");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
                .setContentIntent(pending).setAutoCancel(true);
        // Uses the fixed id 1, so each new notification replaces the previous one.
        manager.notify(1, builder.build());
    }

    /**
     * The name after the last "/", e.g. "/a/b/c.mp4" gives "c.mp4".
     */
    public static String getFileName(String path) {
        // A path with no slash returns the whole string, because lastIndexOf gives -1.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension without its dot, e.g. "/a/b/c.mp3" gives "mp3"; "" when there is none.
     */
    public static String getFileExt(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot gives "", and a name such as ".nomedia" gives the text after the dot.
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Seconds as the "hh:mm:ss" that ffmpeg's -ss and -t take, e.g. 75 gives "00:01:15".
     */
    public static String convertTime(int seconds) {
        // Hours are not wrapped, so 90000 gives "25:00:00", and negative input produces negative
        // fields.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Draws a laid-out view into a bitmap of its size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        // Throws when the view's width or height is zero, which is the case before layout.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static long getFileSize(String path) {
        // Returns 0 when the file doesn't exist, following File.length.
        return new File(path).length();
    }
}
