/*
 * Hosts a tabbed screen of browser pages. It reads a tab-config JSON and a theme color from shared
 * preferences and creates one BrowserFragment per tab URL. It shows one page at a time in
 * fl_content through child fragment transactions whenever a bottom cell is tapped. The order in
 * onViewCreated matters: initData fills baseConfigBeans and themeColor before the toolbar,
 * fragments and bottom bar read them. Sonic sessions for every valid tab URL are pre-created once
 * storage write permission is held, either immediately or after the grant. The fragment also
 * serves as the global back-key handler when none is set, routing back presses to the current
 * screen, to the visible browser page, or to a press-twice-to-exit prompt.
 */
package com.jalnorio.webkit.wtymainframekit.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.util.ArrayList;

public class TabMain extends BaseFragment implements KeyBackEventHandler {
    /**
     * Index in mFragments of the visible tab; it starts at 0, matching the page initFragment adds
     * first.
     */
    private int mIndex;
    private Toolbar mToolBar;
    private TextView mToolBar_title;
    private ImageView mToolBar_more, mToolBar_back, mToolBar_finish;
    private View mToolBar_line;
    private String themeColor;
    private Fragment[] mFragments;
    private LinearLayout ll_rbtn_contain;
    /**
     * Replaced in initData by the list parsed from the stored config.
     */
    private ArrayList<BasicConfigBean> baseConfigBeans = new ArrayList<>();
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    /**
     * Time in milliseconds of the last "press again to exit" prompt; 0 until the first one.
     */
    private long exitTime = 0;

    public static TabMain getInstance(Bundle bundle) {
        TabMain fragment = new TabMain();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtymainframekit_replace_fragment_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler is registered only if none exists yet, so an already registered handler
        // keeps the role.
        if (BaseTools.getInstance().keyBackEventHandler == null)
            BaseTools.getInstance().setKeyBackEventHandler(this);
        initData();
        // Storage permission is checked first; without it, Sonic setup waits for the permission
        // result.
        if (hasPermission()) {
            initSonicEngine();
        } else {
            requestPermission();
        }
        initView();
        initFragment();
        initBottom_navigation_bar();
    }

    private void initData() {
        // "CONFIG" holds a JSON array of tab entries; "THEMECOLOR" holds the color string used for
        // the toolbar and the selected tab.
        String config = SharedPreferencesUtil.getStringData(getActivity(), "CONFIG", null);
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", null);
        baseConfigBeans = DataFactory.jsonToArrayList(config, BasicConfigBean.class);
    }

    private void initView() {
        mToolBar = rootView.findViewById(R.id.toolbar);
        mToolBar_back = rootView.findViewById(R.id.iv_back);
        mToolBar_line = rootView.findViewById(R.id.view_line);
        mToolBar_finish = rootView.findViewById(R.id.iv_finish);
        mToolBar_title = rootView.findViewById(R.id.toolbar_title);
        mToolBar_more = rootView.findViewById(R.id.iv_more);

        // The toolbar's buttons and line are hidden; the title text is still updated on every tab
        // change.
        mToolBar_back.setVisibility(View.GONE);
        mToolBar_line.setVisibility(View.GONE);
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        //设置ToolBar主题色
        if (themeColor.startsWith("#") && themeColor.length() == 7) {
            // themeColor must be non-null here, since the check calls startsWith on it; the color
            // is used only for the '#' plus six characters form.
            mToolBar.setBackgroundColor(Color.parseColor(themeColor));
        }

        // The whole toolbar is hidden after styling, so the tab pages fill the screen.
        mToolBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is reclaimed on every resume so the root view keeps receiving key events.
        initKeyBackListener();
    }

    @Override
    public void setOnKeyDown() {
        // Re-attaches the key listener whenever the host asks this fragment to take key handling.
        initKeyBackListener();
    }

    //记录当前手机按键
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        // Volume keys return false so the system still adjusts volume. Any other key's ACTION_DOWN
        // is forwarded as KEYCODE_BACK to the global handler and consumed; the matching ACTION_UP
        // is not consumed.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //屏蔽音量键
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                BaseTools.getInstance().keyBackEventHandler.onKeyDown(KeyEvent.KEYCODE_BACK, event);
                return true;
            }
            return false;
        }
    };

    /**
     * A view gets key events only while it has focus, so the root is made focusable in touch mode
     * and asked for focus before the listener is set. Nothing happens before the view exists.
     */
    private void initKeyBackListener() {
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(backlistener);
        }
    }

    /**
     * Makes one BrowserFragment per tab, each with its URL under "url_key", but only the first is
     * added now; others are added the first time they are selected. At least one entry is needed,
     * or mFragments[0] is out of bounds.
     */
    private void initFragment() {
        mFragments = new Fragment[baseConfigBeans.size()];

        for (int i = 0; i < baseConfigBeans.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("url_key", baseConfigBeans.get(i).getTabURL());
            mFragments[i] = BrowserFragment.getInstance(bundle);
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.add(R.id.fl_content,
                mFragments[0],
                mFragments[0].getTag());
        // The first page goes onto the back stack under its class's simple name.
        transaction.addToBackStack(mFragments[0].getClass().getSimpleName());
        transaction.commit();

    }

    private void initBottom_navigation_bar() {
        ll_rbtn_contain = rootView.findViewById(R.id.ll_rbtn_contain);
        // With zero or one tab the bar is hidden and setIndexSelected is never called.
        if (baseConfigBeans.size() <= 1) {
            ll_rbtn_contain.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < baseConfigBeans.size(); i++) {
                RelativeLayout relativeLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.mo_wtymainframekit_tab_bottom_layout, null);
                ImageView iv_tab = relativeLayout.findViewById(R.id.iv_tab);
                TextView tv_tab = relativeLayout.findViewById(R.id.tv_tab);
                // The icon resource name comes from the entry: tab icon "home" looks up
                // "home_default_bg" through getMipmapResource.
                iv_tab.setImageResource(BaseTools.getInstance().getMipmapResource(getActivity(), baseConfigBeans.get(i).getTabIcon() + "_default_bg"));
                tv_tab.setTextColor(getActivity().getResources().getColor(R.color.colorDefult));

                tv_tab.setText(baseConfigBeans.get(i).getTabName());
                final int finalI = i;
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIndexSelected(finalI);
                    }
                });

                // Width 0 with weight 1 gives every cell the same share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                ll_rbtn_contain.addView(relativeLayout, params);
            }
            // mIndex is already 0, so this only styles the cells and title and returns before any
            // transaction.
            setIndexSelected(0);//默认显示第一个按钮
        }
    }

    /**
     * Restyles every cell. The selected one puts its name in the toolbar title and, only for a '#'
     * plus six characters theme color, gets themed text and a drawable from getAlphaBitmap using
     * "<icon>_select_bg". Otherwise the selected cell keeps its previous style. The others get the
     * default color and "<icon>_default_bg".
     */
    public void setTabDefult(int selectedIndex) {
        for (int i = 0; i < baseConfigBeans.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) ll_rbtn_contain.getChildAt(i);
            TextView tv_tab = relativeLayout.findViewById(R.id.tv_tab);
            ImageView iv_tab = relativeLayout.findViewById(R.id.iv_tab);
            if (i == selectedIndex) {
                mToolBar_title.setText(baseConfigBeans.get(i).getTabName());
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    tv_tab.setTextColor(Color.parseColor(themeColor));
                    iv_tab.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(getActivity(), baseConfigBeans.get(i).getTabIcon() + "_select_bg", themeColor));
                }

            } else {
                tv_tab.setTextColor(getActivity().getResources().getColor(R.color.colorDefult));
                iv_tab.setImageResource(BaseTools.getInstance().getMipmapResource(getActivity(), baseConfigBeans.get(i).getTabIcon() + "_default_bg"));
            }
        }
    }

    /**
     * Cells are restyled even when the tab is unchanged; then, for a new index, the current page
     * is hidden and the target is added or shown.
     */
    public void setIndexSelected(int index) {

        setTabDefult(index);

        // Re-selecting the visible tab stops here, so no transaction or back-stack entry is made.
        if (mIndex == index) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.hide(mFragments[mIndex]);

        // Going from tab 0 to tab 2 the first time hides page 0, adds page 2 and pushes it onto
        // the back stack; switching back later only shows page 0, with no new entry.
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.fl_content, mFragments[index], mFragments[index].getTag()).show(mFragments[index]);
            ft.addToBackStack(mFragments[index].getTag());
        } else
            ft.show(mFragments[index]);

        ft.commit();
        // mIndex is updated only after commit, so the next switch hides the page now shown.
        mIndex = index;

        mToolBar_title.setText(baseConfigBeans.get(index).getTabName());

        // Switching pages can move focus, so the key listener is attached again.
        initKeyBackListener();
    }

    //初始化所有URL的Sonic预加载
    private void initSonicEngine() {
        // The engine is created only when isGetInstanceAllowed reports false, so later calls reuse
        // the existing engine.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity()), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        // One builder with local-server support is reused to build each session config.
        builder.setSupportLocalServer(true);
        for (int i = 0; i < baseConfigBeans.size(); i++) {
            // Only URLs that pass isValid get a pre-created session.
            if (BaseTools.getInstance().isValid(baseConfigBeans.get(i).getTabURL()))
                SonicEngine.getInstance().preCreateSession(baseConfigBeans.get(i).getTabURL(), builder.build());
        }
    }

    /**
     * 检查当前应用是否有某权限
     */
    private boolean hasPermission() {
        // Below API 23 permissions are granted at install time, so the check always passes there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求获取某权限
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer arrives in onRequestPermissionsResult with request code 1.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode) {
            // An empty result (cancelled dialog) counts as a denial. The request is repeated only
            // when the system says a rationale should be shown; otherwise Sonic stays
            // uninitialized for this view.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission();
                }
            } else {
                // Granted, so the deferred Sonic pre-loading runs now.
                initSonicEngine();
            }
        } else {
            // Results for other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //first get current visiable screen
        BrowserFragment bf = (BrowserFragment) mFragments[mIndex];

        // onKeyDown always returns true, so every key it receives counts as handled, back or not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // More than one back-stack entry in the global manager means a screen sits on top. It
            // first gets onFragmentKeyDown, then onBack, and if neither consumes the key,
            // ScreenManager.pullScreen removes it.
            if (ConstantConfig.fragmentManager.getBackStackEntryCount() > 1) {
                //try to get current screen
                try {
                    // If the current screen does not implement FragmentKeyDown, the
                    // ClassCastException is caught and handling moves on to onBack.
                    FragmentKeyDown currentScreen = (FragmentKeyDown) (BaseConstants.currentScreen);
                    if (currentScreen != null && currentScreen.onFragmentKeyDown(keyCode, event)) {
                        return true;
                    }
                } catch (ClassCastException ex) {
                    // if current screen does not implement FragmentKeyDown, the cast fails.
                }

                if (BaseConstants.currentScreen != null && BaseConstants.currentScreen.onBack()) {
                    return true;
                }

                ScreenManager.pullScreen();
            } else {
                // The visible browser page gets the key first. If it declines, back must be
                // pressed twice within 2000 ms to exit. A press at t=10000 shows the toast and
                // stores 10000; one at 11500 (1500 ms later) calls the listener's onKeyback.
                if (bf != null) {
                    if (bf != null) {
                        if (bf.onFragmentKeyDown(keyCode, event))
                            return true;
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // exitTime starts at 0, so the first press always shows the prompt.
                            if (System.currentTimeMillis() - exitTime > 2000) {
                                Toast.makeText(BaseConstants.mainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                                exitTime = System.currentTimeMillis();
                            } else {
                                if (Tools.getInstance().listener != null)
                                    Tools.getInstance().listener.onKeyback();
                            }
                        }
                        return true;
                    }

                } else {
                    // The same two-press exit logic, used when no browser page is visible.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (System.currentTimeMillis() - exitTime > 2000) {
                            Toast.makeText(BaseConstants.mainActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                            exitTime = System.currentTimeMillis();
                        } else {
                            if (Tools.getInstance().listener != null)
                                Tools.getInstance().listener.onKeyback();
                        }
                    }
                }
            }
        }
        return true;
    }
}
