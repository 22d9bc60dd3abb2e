/*
 * Hosts a bottom-tab shell in which each tab shows a NormalFragment for one configured URL.
 * onCreate reads the tab list and theme color from the launching intent, or from saved preferences
 * when the intent has no list. It then builds the toolbar, one fragment per tab and the navigation
 * bar from that one list, so all three share its order and size. Tab changes go through
 * setIndexSelected, which hides the current fragment and shows or adds the chosen one, tracked by
 * mIndex. Once write-storage permission is held or granted, the Sonic engine starts and
 * pre-creates a session for each valid tab URL.
 */
package com.jalnorio.webkit.wtymainframekit.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.wtymainframekit.controller.ActivityCollector;
import com.jalnorio.webkit.wtymainframekit.fragment.NormalFragment;
import com.jalnorio.webkit.wtymainframekit.sdk.bottomnavigation.BottomNavigationBar;
import com.jalnorio.webkit.wtymainframekit.sdk.bottomnavigation.BottomNavigationItem;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.wtymainframekit.utils.CheckedUpgrade;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to the current instance in onCreate so other code can reach this activity through a
     * static field.
     */
    public static AppCompatActivity mContext;

    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;    // 申请sdcard读写权限

    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private View mToolBar_line;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;

    /**
     * One fragment per configured tab, at the same index as its entry in baseConfigBeans and its
     * item in the navigation bar.
     */
    private Fragment[] mFragments;
    /**
     * Index of the fragment currently shown; starts at 0, which matches the first fragment added
     * in initFragment.
     */
    private int mIndex;
    private String themeColor;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//防截屏  RECENT APP 不可见处理
        setContentView(R.layout.mo_wtymainframekit_main_activity_layout);

        // The translucent status flag is only set from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mContext = this;
        // initData must run first, because the permission branch, initView, initFragment and the
        // navigation bar all read baseConfigBeans or themeColor.
        initData();
        // Without the permission, Sonic is started later from onRequestPermissionsResult, and only
        // if the user grants it.
        if (hasPermission()) {
            initSonicEngine();
        } else {
            requestPermission();
        }

        // 检查更新
        CheckedUpgrade.getInstance(this);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this);

        // The views must be found before initFragment, because it sets the toolbar title.
        initView();
        initFragment();
        initBottom_navigation_bar();
    }

    private ArrayList<BasicConfigBean> baseConfigBeans = new ArrayList<>();

    /**
     * The tab list comes from the "data" extra and the color from "themeColor". If the intent
     * carries no list, both values come from preferences under "CONFIG" and "THEMECOLOR",
     * replacing any color the intent held, and the stored config is parsed as a JSON array of
     * BasicConfigBean.
     */
    private void initData() {
        Intent intent = getIntent();
        themeColor = intent.getStringExtra("themeColor");
        baseConfigBeans = intent.getParcelableArrayListExtra("data");
        if (baseConfigBeans == null) {
            String config = SharedPreferencesUtil.getStringData(this, "CONFIG", null);
            themeColor = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", null);
            baseConfigBeans = DataFactory.jsonToArrayList(config, BasicConfigBean.class);
        }
    }

    /**
     * Hides back, divider, finish and more, so only the title shows. themeColor must be non-null
     * here and is applied only in #RRGGBB form: "#1E88E5" colors the toolbar, while "#FFF" or
     * "#801E88E5" leaves the layout's background.
     */
    private void initView() {

        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back = findViewById(R.id.iv_back);
        mToolBar_line = findViewById(R.id.view_line);
        mToolBar_finish = findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more = findViewById(R.id.iv_more);
        mToolBar_back.setVisibility(View.GONE);
        mToolBar_line.setVisibility(View.GONE);
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);

        if (themeColor.startsWith("#") && themeColor.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(themeColor));
        }

    }

    /**
     * Builds one NormalFragment per tab and passes the tab URL under "url_key". At least one tab
     * is required, since fragment 0 is added right away as the first visible page.
     */
    private void initFragment() {
        mFragments = new Fragment[baseConfigBeans.size()];
        Fragment fragment = null;

        for (int i = 0; i < baseConfigBeans.size(); i++) {
            Bundle mArgs = new Bundle();
            mArgs.putString("url_key", baseConfigBeans.get(i).getTabURL());
            fragment = NormalFragment.getInstance(mArgs);
            mFragments[i] = fragment;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(R.id.ll_content, mFragments[0], mFragments[0].getTag());
        transaction.addToBackStack(mFragments[0].getClass().getSimpleName());
        transaction.commit();

        // mIndex is already 0, so this call returns at once, which is why the title for tab 0 is
        // set separately on the next line.
        setIndexSelected(0);

        mToolBar_title.setText(baseConfigBeans.get(0).getTabName());


    }

    private BottomNavigationBar bottom_navigation_bar;

    /**
     * Adds one bar item per tab in config order, so bar positions match mFragments indexes. Icons
     * are found by the tab's icon name plus a suffix. For tabIcon "home", the active bitmap comes
     * from "home_select_bg" combined with themeColor, and the inactive drawable from the mipmap
     * "home_default_bg".
     */
    private void initBottom_navigation_bar() {
        bottom_navigation_bar = findViewById(R.id.mbottom_navigation_bar);
        bottom_navigation_bar.setMode(1);
        bottom_navigation_bar.setBackgroundStyle(1);
        bottom_navigation_bar.setInActiveColor(R.color.colorDefult)
                .setBarBackgroundColor(R.color.white)
                .setActiveColor(themeColor);


        for (int i = 0; i < baseConfigBeans.size(); i++) {
            bottom_navigation_bar.addItem(new BottomNavigationItem(Tools.getInstance().getAlphaBitmap(this, baseConfigBeans.get(i).getTabIcon() + "_select_bg", themeColor), baseConfigBeans.get(i).getTabName())
                    .setInactiveIcon(ContextCompat.getDrawable(this, Tools.getInstance().getMipmapResource(this, baseConfigBeans.get(i).getTabIcon() + "_default_bg"))));
        }

        //设置ActiveColor之后必须更新一次
        bottom_navigation_bar.initialise();

        bottom_navigation_bar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // position从0开始
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Every branch amounts to setIndexSelected(position), and the transaction begun
                // above has no operations when it is committed.
                switch (position) {
                    case 0:
                        setIndexSelected(0);
                        break;
                    case 1:
                        setIndexSelected(1);
                        break;
                    case 2:
                        setIndexSelected(2);
                        break;
                    case 3:
                        setIndexSelected(3);
                        break;
                    default:
                        setIndexSelected(position);
                        break;
                }

                transaction.commit();
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }


    /**
     * Hides the current fragment, then shows the target, adding it to ll_content and the back
     * stack on its first visit. Selecting the index already shown does nothing, and index must lie
     * within mFragments. Example: going from 0 to 2 for the first time hides fragment 0, adds and
     * shows fragment 2, sets mIndex to 2 and shows tab 2's name as the title.
     */
    public void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.hide(mFragments[mIndex]);
        if (!mFragments[index].isAdded()) {
            final Fragment fragment = mFragments[index];
            transaction.add(R.id.ll_content, fragment, fragment.getTag()).show(fragment);
            transaction.addToBackStack(fragment.getTag());
        } else {
            transaction.show(mFragments[index]);
        }

        transaction.commit();
        mIndex = index;

        mToolBar_title.setText(baseConfigBeans.get(index).getTabName());
    }


    /**
     * 闪电：初始化Sonic预加载框架
     */
    private void initSonicEngine() {
        // The Sonic engine is created only when no instance exists yet, so a second call, such as
        // after a permission grant, reuses it.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder configBuilder = new SonicSessionConfig.Builder();
        configBuilder.setSupportLocalServer(true);

        // Pre-creates one session per tab URL that passes Tools.isValid, with local-server
        // support, and skips the rest.
        for (int i = 0; i < baseConfigBeans.size(); i++) {
            if (Tools.getInstance().isValid(baseConfigBeans.get(i).getTabURL())) {
                SonicEngine.getInstance().preCreateSession(baseConfigBeans.get(i).getTabURL(), configBuilder.build());
            }
        }
    }


    /*****
     *
     * 权限申请
     */
    private boolean hasPermission() {
        // Below Android 6.0 permissions are granted at install, so the check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult with request code 1.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},     // 申请写SD卡权限
                    PERMISSION_REQUEST_CODE_STORAGE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode) {
            // On denial or an empty result (cancelled), it asks again only while the system still
            // allows a rationale. After a refusal with no rationale, Sonic stays uninitialised.
            if (grantResults.length == 0 || PackageManager.PERMISSION_GRANTED != grantResults[0]) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission();
                }
            } else {
                // 闪电： 初始化Sonic
                initSonicEngine();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }




    /**
     * The current tab's fragment gets the first chance at every key. If it declines a back
     * key-down, a second press within 2000 ms exits. Example: a press at 10000 ms shows the toast
     * and stores 10000; a press at 11500 gives a gap of 1500, so the activity finishes and the
     * Tools listener is notified; a press at 13000 instead would show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 当前获取的frgament
        FragmentKeyDown fg = (NormalFragment) mFragments[mIndex];
        if (fg != null) {

            if (fg != null) {
                if (fg.onFragmentKeyDown(keyCode, event)) {
                    // fragment处理了，那就return
                    return true;
                } else {
                    //fragment没有处理这个事件
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if ((System.currentTimeMillis() - exitTime) > 2000) {
                            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                                    .show();
                            exitTime = System.currentTimeMillis();
                        } else {
                            finish();
                            if (Tools.getInstance().listener != null) {
                                Tools.getInstance().listener.onKeyback();
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onDestroy() {
        // Clears the shared Tools listener so it is not invoked after this activity is gone, then
        // unregisters from ActivityCollector.
        super.onDestroy();
        if (Tools.getInstance().listener != null) {
            Tools.getInstance().listener = null;
        }

        ActivityCollector.removeActivity(this);
    }


}
