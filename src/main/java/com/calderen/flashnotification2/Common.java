/*
 * Static helpers for package lookups, locale and screen metrics, sampling a dominant colour from
 * an app icon, uninstalling a package and posting a status-bar notification. They are independent
 * of one another, apart from the PackageManager cached by the name lookup. Some catch their own
 * failures and return a fallback (a default name, a default screen size, a transparent colour).
 * The locale, dp conversion and uninstall helpers let exceptions reach the caller.
 */
package com.calderen.flashnotification2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Common {
    /**
     * Taken from whichever context first calls findAppNameFromPkg and reused afterwards;
     * extractColor asks its own context instead.
     */
    private static PackageManager packageManager = null;

    // 패키지명으로 앱이름 찾기
    public static String findAppNameFromPkg(Context context, String pkgName) {
        ApplicationInfo ai = null;
        
        if(packageManager == null) {
            packageManager = context.getPackageManager();
        }

        try {
            ai = packageManager.getApplicationInfo(pkgName, PackageManager.GET_RECEIVERS);
        } catch (Exception e) {
            // unknown package: fall back to the default name
        }
        
        String applicationName = "(unknown)";

        if (ai != null) {
            applicationName = packageManager.getApplicationLabel(ai).toString();
        }

        return applicationName;
    }

    // 저장된 언어(H01)를 리소스에 적용, 빈 값이면 시스템 언어
    public static void setLocale(Context context, String language) {
        if ("".equals(language)) return;

        // Locale.setDefault changes the process-wide default used for formatting.
        // updateConfiguration affects only the resources of the given context. The configuration
        // is copied first so the object returned by getConfiguration is not modified in place.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static int convertDPtoPixel(Context context, int dp) {
        // applyDimension multiplies by the display density and the cast truncates: 3 dp at density
        // 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int[] getScreenPixcel(Context context) {
        // 600 by 800 is returned only if reading the display metrics throws.
        int[] info = new int[] {600, 800};

        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info[0] = dm.widthPixels;
            info[1] = dm.heightPixels;
        } catch(Exception e) {
            MyException.showErrorMsg(context, e, false);
        }

        return info;
    }

    // most frequent non-grey colour of the app icon, sampled every second pixel
    public static int extractColor(Context context, String pkgName) {
        int dominantColor = 0;

        try {
            // An icon that is not a BitmapDrawable throws ClassCastException here, which lands in
            // the catch and yields Color.TRANSPARENT.
            BitmapDrawable bImg = (BitmapDrawable) context.getPackageManager().getApplicationIcon(pkgName);
            Bitmap img = bImg.getBitmap();
            // Sampling reads this ARGB_8888 copy, so getPixel returns full 32-bit colours whatever
            // the icon's own format.
            Bitmap bm = img.copy(Bitmap.Config.ARGB_8888, true);
            
            int width = bm.getWidth();
            int height = bm.getHeight();

            // The middle region is the strict interior between the quarter and three-quarter
            // marks; for a 48 by 48 icon that means x and y greater than 12 and less than 36, and
            // every other sampled pixel counts as outer.
            int xQuarterFlag = (width) / 4;
            int xThreeQuarterFlag = width * 3 / 4;
            int yQuarterFlag = (height) / 4;
            int yThreeQuarterFlag = height * 3 / 4;

            Map<Integer, Integer> mapIN = new HashMap<Integer, Integer>();  
            Map<Integer, Integer> mapOUT = new HashMap<Integer, Integer>();  

            // Both maps start with red at count 1, so each has a maximum even when every sampled
            // pixel is skipped; in that case both maxima are red and the result is red with alpha
            // 230.
            mapIN.put(Color.RED, 1);
            mapOUT.put(Color.RED, 1);

            for(int x = 0; x < width; x += 2) {
                for(int y = 0; y < height; y += 2) {
                    int pixel = bm.getPixel(x, y);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);

                    // Skips near-white pixels (all channels above 220), near-black pixels (all
                    // below 30) and exact greys (all three channels equal), which also drops fully
                    // transparent pixels stored as 0.
                    if((blue > 220 && green > 220 && red > 220) || (blue < 30 && green < 30 && red < 30) || (blue == green && green == red)) {
                        continue;   
                    }

                    if(x > xQuarterFlag && x < xThreeQuarterFlag && y > yQuarterFlag && y < yThreeQuarterFlag) { // 가운데에서의 색 추출
                        if(!mapIN.containsKey(pixel)) {
                            mapIN.put(pixel, 1);
                        } else {
                            mapIN.put(pixel, mapIN.get(pixel) + 1);
                        }
                    } else { // 가운데 아닌곳 추출(외곽)
                        if(!mapOUT.containsKey(pixel)) {
                            mapOUT.put(pixel, 1);
                        } else {
                            mapOUT.put(pixel, mapOUT.get(pixel) + 1);
                        }
                    }  
                }
            }  

            // 가운데, 가장자리에서 찾은 색상중 가장 높은 값을 구함
            Map.Entry<Integer, Integer> maxIN = null;    
            for (Map.Entry<Integer, Integer> entry : mapIN.entrySet()) {    
                if (maxIN == null || entry.getValue().compareTo(maxIN.getValue()) > 0) {    
                    maxIN = entry;    
                }    
            }    

            Map.Entry<Integer, Integer> maxOUT = null;    
            for (Map.Entry<Integer, Integer> entry : mapOUT.entrySet()) {    
                if (maxOUT == null || entry.getValue().compareTo(maxOUT.getValue()) > 0) {    
                    maxOUT = entry;    
                }    
            }    

            // Ties go to the outer region; for example, a count of 40 in the middle and 40 outside
            // picks the outer colour.
            int maxColor = maxIN.getValue() > maxOUT.getValue() ? maxIN.getKey() : maxOUT.getKey();

            // Red and blue are read into swapped variables and passed to argb swapped back, so the
            // result keeps the original channels with alpha 230: 0xFF3366CC becomes 0xE63366CC.
            int red = Color.blue(maxColor);
            int green = Color.green(maxColor);
            int blue = Color.red(maxColor);

            dominantColor = Color.argb(230, blue, green, red);

            mapIN.clear();
            mapOUT.clear();
        } catch(Exception e) {
            dominantColor = Color.TRANSPARENT;
        }

        return dominantColor;
    }

    public static void uninstallPackage(Context context, String packageToBeRemoved) {
        Uri packageURI = Uri.parse("package:" + packageToBeRemoved);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a receiver or
        // service; the system then asks the user to confirm the removal.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    @SuppressLint("NewApi")
    public static void showNotification(Context context, int content) {
        try {
            Intent intent = new Intent(context, ActivityMain.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with no flags means repeated calls reuse one pending intent that
            // opens ActivityMain, and SINGLE_TOP keeps it from being duplicated when it is already
            // on top.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // When Constant.ANDROID_VERSION is below HONEYCOMB, nothing is shown.
            if (Constant.ANDROID_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
                // The vibration pattern waits 50 ms, vibrates 300 ms, pauses 50 ms, vibrates 300
                // ms, then waits 50 ms.
                Notification noti = new Notification.Builder(context)
                    .setTicker(context.getString(R.string.noti_auto_on_title))
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.noti_auto_on_title))
                    .setSmallIcon(R.drawable.ic_launcher_noti)
                    .setContentIntent(pIntent)
                    .setVibrate(new long[] { 50, 300, 50, 300, 50 })
                    .build();

                // Tapping the notification removes it.
                noti.flags = Notification.FLAG_AUTO_CANCEL;

                // The id is always 0, so each call replaces the previously shown notification
                // instead of adding another.
                notificationManager.notify(0, noti); 
            }
        } catch( Exception e ) {
            MyException.showErrorMsg(context, e, false);
        }
    }
}
