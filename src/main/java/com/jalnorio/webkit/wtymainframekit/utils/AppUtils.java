/*
 * Static helpers for the app's package data (label, version, icon, process name), screen and
 * navigation-bar checks, and an input-layout watcher that reports to Tools' listener.
 * setGlobalLayoutListener is the main path: on each layout pass of the content view it measures
 * how much of the window is covered. It then adjusts that figure per vendor with
 * isNavigationBarExist and getBottomBarHeight, converts it to dp, and posts a 10103 or 10104 event
 * to Tools.getInstance().listener through the UI handler. The shared static Current_Height holds
 * the last pixel height that was sent, so repeated layouts with the same value send nothing.
 * Several helpers read BaseConstants.mainActivity or ConstantConfig.mainActivity, which must be
 * set before those helpers run.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;

public class AppUtils {
    /**
     * Read once during class initialization, so BaseConstants.mContext must be non-null before any
     * AppUtils member is first used; otherwise loading the class itself fails.
     */
    private static Application sApplication = BaseConstants.mContext.getApplication();

    /**
     * 获得当前app运行的Application
     */
    public static Application getApp() {
        // Throws instead of returning null when sApplication was null at class load.
        if (sApplication != null) return sApplication;
        throw new NullPointerException("u should init first");
    }

    /**
     * Like the other static synchronized helpers here, this locks on the AppUtils class, so these
     * calls run one at a time across threads. The label is looked up by its resource id; any
     * failure, including a label with no resource id, is printed and null is returned.
     */
    public static  synchronized String getAppName(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the installed versionName, or null if the package lookup throws.
     */
    public static synchronized String getVersionName(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the lookup fails, so a failure looks the same as a real versionCode of 0.
     */
    public static synchronized int getVersionCode(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo( context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Reads packageName back from the PackageInfo of context.getPackageName(), so it returns that
     * same name, or null on failure.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the running processes for the one whose pid matches this process and returns its
     * process name, not the manifest package. It returns "" if no entry matches and null if the
     * lookup throws, for example when getRunningAppProcesses returns null.
     */
    public static  synchronized  String getCurPackageName(Context context)
    {
        try
        {
            int p = Process.myPid();
            String packageName = "";
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == p) {
                    packageName = processInfo.processName;
                    break;
                }
            }
            return packageName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The size bits of screenLayout are compared with LARGE, so both large and xlarge
     * configurations count as tablets.
     */
    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the launcher icon's bitmap; the icon must be a BitmapDrawable, since the result of
     * getApplicationIcon is cast without a check.
     */
    public static  synchronized Bitmap getBitmap(Context context)
    {
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;

        try {
            pm = context.getApplicationContext().getPackageManager();
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return ((BitmapDrawable)pm.getApplicationIcon(applicationInfo)).getBitmap();
    }

    //软件盘是否弹出
    public static boolean isSoftShowing() {
        //获取屏幕的高度
        int screenHeight = ConstantConfig.mainActivity.getWindow().getDecorView().getHeight();
        //获取Rect对象，以保存窗口的可见区域
        Rect rect = new Rect();
        // Needs ConstantConfig.mainActivity to be set and laid out. Example: a decor height of
        // 1920 gives a threshold of 1280, so a visible frame ending at 1000 counts as showing and
        // one ending at 1900 does not.
        ConstantConfig.mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        //可见区域底部高于屏幕高度的三分之二时视为已弹出
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * Resource entry name that isNavigationBarExist looks for among the decor view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * The Handler is created when AppUtils is initialized, so the class must first be loaded on a
     * thread that has a Looper, normally the main thread; onChange calls then arrive on that
     * thread.
     */
    public static ContentObserver mNavigationBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            int isNavBarMin;
            // navigationbar_is_min is read from Settings.System before Lollipop and from
            // Settings.Global from Lollipop on, with 0 as the default when the setting is absent.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                isNavBarMin = Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(),
                        "navigationbar_is_min", 0);
            } else {
                isNavBarMin = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(),
                        "navigationbar_is_min", 0);
            }
        }
    };

    /**
     * Watches the same setting, in the same table per SDK level, that the observer reads, with
     * notifyForDescendants true. BaseConstants.mainActivity must be set.
     */
    public static void registerNavigationBarObserver() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            BaseConstants.mainActivity.getContentResolver().registerContentObserver(Settings.System.getUriFor("navigationbar_is_min"), true, mNavigationBarObserver);
        } else {
            BaseConstants.mainActivity.getContentResolver().registerContentObserver((Settings.Global.getUriFor("navigationbar_is_min")), true, mNavigationBarObserver);
        }
    }

    /**
     * Last pixel height sent to Tools' listener, and 0 after a 10104 event. It is compared before
     * each send so unchanged heights are not sent again, and it is written only on the UI handler.
     */
    public static double Current_Height=0;//高度
    /**
     * context must be an Activity whose content frame already has a child. The listener is
     * attached to that child, runs on every global layout pass, and is not removed here.
     */
    public static void setGlobalLayoutListener(final Context context) {
        final FrameLayout frameLayout = (FrameLayout) ((Activity) context).findViewById(
                android.R.id.content);
        final View mChildOfContent = frameLayout.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        //获取可视部分高度
                        mChildOfContent.getWindowVisibleDisplayFrame(rect);
                        // Height of the window area left visible; for example, top 0 and bottom
                        // 1200 give 1200.
                        int visibleHeight = rect.bottom - rect.top;
                        final int childHeight;
                        childHeight = rect.right;
                        int childWidth = rect.left;
                        int height = DisplayUtils.getDpiH(context);
                        int bottomStatusHeight = 0;
                        // On Xiaomi devices with a notch, when force_fsg_nav_bar is non-zero,
                        // bottomStatusHeight from DisplayUtils is added to the covered height
                        // below; otherwise it stays 0.
                        if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                            if (Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(),
                                    "force_fsg_nav_bar", 0) != 0) {
                                //  开缝隙的情况下
                                bottomStatusHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                            }
                        }

                        // Kept in a final one-element array so the Runnable posted below can read
                        // the value set in either branch; 0 is the default when the setting is
                        // missing.
                        final int[] isNavBarMin = {0};
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            isNavBarMin [0] = Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(),
                                    "navigationbar_is_min", 0);
                        } else {
                            isNavBarMin [0] = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(),
                                    "navigationbar_is_min", 0);
                        }
                        // With FLAG_TRANSLUCENT_STATUS, the status bar height from DisplayUtils is
                        // added back to the visible height before the ratio is taken.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            if ((((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                                visibleHeight+=DisplayUtils.getStatusHeight(context);
                            }
                        }
                        // Worked example: getDpiH 2000 and a visible height of 1200 give a ratio
                        // of 0.6, below 0.8, so ResourceZhe is true and ResourceHeight is 2000 -
                        // 1200 + 0 = 800 px.
                        double heightDiff2= (double) visibleHeight/height;
                        final boolean ResourceZhe=heightDiff2<0.8;
                        final double ResourceHeight=DisplayUtils.getDpiH(context)-visibleHeight+bottomStatusHeight;
                        // The result is posted through ThreadManager to the UI handler, where
                        // Current_Height is read and written.
                        ThreadManager.postTaskToUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                if(ResourceZhe) {
                                    Bundle bundle = new Bundle();
                                    // The Huawei branch applies only when navigationbar_is_min is
                                    // 0; a Huawei device with that setting on falls through to the
                                    // last branch. Without a navigation bar, 30 is added after the
                                    // conversion to dp.
                                    if (AndroidLiuHaiUtils.isHUAWEI() && isNavBarMin[0]==0) {
                                        if (isNavigationBarExist(BaseConstants.mainActivity)) {
                                            int navibar = getBottomBarHeight(BaseConstants.mainActivity);
                                            double hw = ResourceHeight - navibar;
                                            bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) hw));
                                        } else {
                                            bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) ResourceHeight) + 30);
                                        }
                                    } else if (AndroidLiuHaiUtils.isXiaomi()) {
                                        // Xiaomi: a covered height of exactly 928 px is sent as
                                        // is. Any other value has the bar height removed when a
                                        // bar exists, and is replaced by 928 px when none exists.
                                        if (ResourceHeight != 928) {
                                            if (isNavigationBarExist(BaseConstants.mainActivity)) {
                                                int navibar = getBottomBarHeight(BaseConstants.mainActivity);
                                                double hw = ResourceHeight - navibar;
                                                bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) hw));
                                            } else {
                                                bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) 928));
                                            }
                                        } else {
                                            bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) ResourceHeight));
                                        }
                                    } else {
                                        if(isNavigationBarExist(BaseConstants.mainActivity)){
                                            // Models whose name contains SM- subtract only half
                                            // the bar height, using integer division, so a 101 px
                                            // bar removes 50. Continuing the example, a 100 px bar
                                            // on any other model sends 800 - 100 = 700 px,
                                            // converted through px2dip.
                                            if(AppUtils.getSystemModel().contains("SM-")){
                                                int navibar = getBottomBarHeight(BaseConstants.mainActivity);
                                                bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (ResourceHeight-navibar/2)));
                                            }else{
                                                int navibar = getBottomBarHeight(BaseConstants.mainActivity);
                                                bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float) (ResourceHeight-navibar)));
                                            }
                                        }else{
                                            bundle.putDouble("h", com.jalnorio.webkit.baselib.utils.AppUtils.px2dip(context, (float)ResourceHeight));
                                        }
                                    }
                                    // An event is sent only when a listener is set and the height
                                    // differs from the last one sent; without a listener
                                    // Current_Height is not updated, so the next layout tries
                                    // again.
                                    if (Tools.getInstance().listener != null &&Current_Height!=ResourceHeight) {
                                        Tools.getInstance().listener.onController(10103, bundle);
                                        Current_Height=ResourceHeight;
                                    }
                                }else{
                                    // For a visible ratio of 0.8 or more, a 10104 event with h 0
                                    // is sent once, then held back until a 10103 event has changed
                                    // Current_Height.
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble("h", 0);
                                    if (Tools.getInstance().listener != null &&Current_Height!=0) {
                                        Tools.getInstance().listener.onController(10104, bundle);
                                        Current_Height=0;
                                    }
                                }


                                LogUtil.d("InputKeyboard", String.valueOf(Current_Height));
                            }
                        });
                    }
                });
    }

    /**
     * Besides the check, from Lollipop on it sets the activity's navigation bar color to white
     * each time it is called. It then looks among the direct children of the decor view for one
     * whose resource entry name is navigationBarBackground.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(BaseConstants.mainActivity,R.color.white));
        }
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // Views with id -1 (View.NO_ID) are skipped before getResourceEntryName, which
                // throws for ids that have no resource.
                if (vp.getChildAt(i).getId() != -1 && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 when the platform has no config_showNavigationBar bool resource; otherwise it
     * returns the navigation_bar_height dimension in pixels.
     */
    private static int getBottomBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            int idd = context.getResources().getIdentifier("navigation_bar_height", "dimen",
                    "android");
            navigationBarHeight = context.getResources().getDimensionPixelSize(idd);
        }
        return navigationBarHeight;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
     * + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Compares the full display size from getRealMetrics with the size apps may use from
     * getMetrics. A difference in either dimension, such as a real height of 2340 against 2210,
     * returns true. getRealMetrics needs API 17 or later.
     */
    private static boolean hasSoftKeys(WindowManager windowManager){
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
}
