/*
 * Builds the settings screen. It reads a JSON setting list from the "SETTING" intent extra to
 * decide which link rows appear, shows the size of a cache folder and clears it, saves two
 * playback switches to shared preferences and broadcasts changes, and handles logout. The
 * constructor installs a static handler. onCreate parses the bean, then initView finds the views
 * and initEvent wires listeners and theming, and only then starts the periodic size refresh that
 * onDestroy stops. ClearTask deletes the folder off the main thread and updates the size label
 * when it finishes.
 */
package com.jalnorio.webkit.wtymainframekit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.StatusBarUtil;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.SettingBean;
import com.jalnorio.webkit.wtymainframekit.boxDialog.ActionSheetDialog;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;
import com.jalnorio.webkit.wtymainframekit.widget.BottomMenuDialog;
import com.jalnorio.webkit.wtymainframekit.widget.MCSwitchButton;

public class SettingActivity extends SwipebackBaseActivity implements View.OnClickListener {
    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private View mToolBar_Top;
    private RelativeLayout mSuggest;
    private RelativeLayout mAbout;
    private RelativeLayout mDownLoad;
    private RelativeLayout system_setting;
    private TextView clear_size;
    /**
     * Evaluated once at field initialisation; this is the folder whose size is shown and which
     * ClearTask deletes.
     */
    String apkPath = FileUtil.getSDPath();
    private SettingBean bean;
    private BottomMenuDialog mBottomMenuDialog;
    private String filesize;
    private MCSwitchButton mWifi_switch;
    private MCSwitchButton mAllowAutoPlay_switch;

    /**
     * Fallback feedback address, replaced in onClick when the bean has an entry with the feedback
     * title.
     */
    private String suggestUri = "http://question.feedback.example/entity/firstPage/feed_back.jsp";
    /**
     * Stays as initialised unless a bean entry with the about title supplies a linkURL.
     */
    private String aboutURL = "";


    /**
     * Static so other code can post what 1 or 2 with a boolean "CHECKBOX" in the data to set the
     * switches from outside. It is reassigned on every construction, so it targets the most
     * recently created instance until that instance is destroyed.
     */
    public  static Handler handler;
    private Handler ownHandler;

    public SettingActivity() {
        // 0 refreshes the cache size every 10 seconds; 1 and 2 update the switches
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0){
                    try {
                        // The folder is measured on the main thread. Any exception is only logged,
                        // and the label keeps its previous text.
                        filesize = FileUtil.FormetFileSize(FileUtil.getFileSize(apkPath));
                        clear_size.setText(filesize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reposting itself makes a single message 0 start a loop that runs until
                    // onDestroy removes the pending what=0 messages.
                    sendEmptyMessageDelayed(0,10000);
                }else if (msg.what == 1) {
                    boolean wifi_sw = msg.getData().getBoolean("CHECKBOX");
                    // Depends on initEvent having already assigned mWifi_switch and
                    // mAllowAutoPlay_switch.
                    mWifi_switch.setChecked(wifi_sw);
                }
                else if (msg.what == 2) {
                    boolean wifi_sw = msg.getData().getBoolean("CHECKBOX");
                    mAllowAutoPlay_switch.setChecked(wifi_sw);
                }

                super.handleMessage(msg);
            }
        };
        ownHandler = handler;
    }

    @Override
    public void onCreate() {
        // Order matters: initView fills the fields that initEvent dereferences, and message 0
        // writes clear_size, so the refresh starts last.
        bean = DataFactory.getInstanceByJson(SettingBean.class, getIntent().getStringExtra("SETTING"));
        initView();
        initEvent();
        handler.sendEmptyMessage(0);
        // Runs after initEvent, so a non-empty Setting_color overrides the toolbar colour chosen
        // there. It also forces a black title and light status-bar mode to keep content readable
        // on that background.
        if (!TextUtils.isEmpty(ConstantConfig.Setting_color)) {
            mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.Setting_color));
            mToolBar_title.setTextColor(Color.parseColor("#000000"));
            BarUtils.setStatusBarLightMode(this,true);
            StatusBarUtil.StatusBarLightMode(this,true);
        }
    }

    private void initView() {
        mToolBar = findViewById(R.id.toolbar);
        mToolBar_back = findViewById(R.id.iv_back);
        mToolBar_finish = findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more = findViewById(R.id.iv_more);
        mToolBar_Top = findViewById(R.id.top);
        clear_size = findViewById(R.id.clear_size);
        mSuggest = findViewById(R.id.suggest);
        mAbout = findViewById(R.id.about);
        mDownLoad = findViewById(R.id.download);
        system_setting = findViewById(R.id.system_setting);
    }

    private void initEvent() {
        Boolean boolean_value = false;
        // The section appears only when the bean has at least one entry. An entry whose title
        // matches the feedback or about row shows that row, or hides it when linkURL is exactly
        // "Offline". Entries with other titles are ignored, and rows with no entry keep their
        // layout default.
        if (this.bean != null && this.bean.getData().size() > 0) {
            this.system_setting.setVisibility(View.VISIBLE);
            for(SettingBean.DataBean data : this.bean.getData()) {
                if(TextUtils.equals(data.getTitle(),"意见反馈")) {
                    if(TextUtils.equals(data.getLinkURL(),"Offline"))
                        this.mSuggest.setVisibility(View.GONE);
                    else
                        this.mSuggest.setVisibility(View.VISIBLE);
                }
                else if(TextUtils.equals(data.getTitle(),"关于")) {
                    if(TextUtils.equals(data.getLinkURL(),"Offline"))
                        this.mAbout.setVisibility(View.GONE);
                    else
                        this.mAbout.setVisibility(View.VISIBLE);

                }
            }
        } else {
            this.system_setting.setVisibility(View.GONE);
        }

        findViewById(R.id.clear).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        mSuggest.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mDownLoad.setOnClickListener(this);

        mToolBar_title.setText("设置");
        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        mDownLoad.setVisibility(View.GONE);

        // The colour is applied only in "#RRGGBB" form: "#1E90FF" passes, while "#FFF" (length 4)
        // or "#FF1E90FF" (length 9) are skipped.
        if(!TextUtils.isEmpty(ConstantConfig.THEMECOLOR_STRING) && ConstantConfig.THEMECOLOR_STRING.startsWith("#") && ConstantConfig.THEMECOLOR_STRING.length() == 7){
            mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));
        }
        else if(TextUtils.isEmpty(ConstantConfig.THEMECOLOR_STRING)){
            String themeColor = SharedPreferencesUtil.getStringData(this,"THEMECOLOR",BaseConstants.THEMECOLOR_STRING_Default);
            if (TextUtils.isEmpty(themeColor) || !themeColor.startsWith("#") || themeColor.length() != 7) {
                themeColor = BaseConstants.THEMECOLOR_STRING_Default;
            }
            mToolBar.setBackgroundColor(Color.parseColor(themeColor));
        }

        // Uses the same seven-character check. When it passes, the title text and the tinted
        // "mo_new_back" icon take the navigation colour.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this, "mo_new_back",BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }

        ViewGroup.LayoutParams params = mToolBar.getLayoutParams();
        // Height is 44dp plus the notch height. For example, if dp2px returns 132 and the notch is
        // 80px, the toolbar gets 212px.
        params.height = AppUtils.dp2px(BaseConstants.mainActivity,44)+ AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar.setLayoutParams(params);

        ViewGroup.LayoutParams params_top = mToolBar_Top.getLayoutParams();
        // The top spacer takes exactly the notch height, so the toolbar's own 44dp sits below the
        // notch.
        params_top.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(params_top);

        mWifi_switch = findViewById(R.id.wifi_switch);
        mAllowAutoPlay_switch = findViewById(R.id.allowplay_switch);
        // Stored values default to false when the keys have never been written.
        Boolean wifiCheckBox = SharedPreferencesUtil.getBooleanData(SettingActivity.this, ConstantConfig.WIFISWITCH, boolean_value);
        Boolean allowCheckBox = SharedPreferencesUtil.getBooleanData(SettingActivity.this, ConstantConfig.ALLOWSWITCH, boolean_value);
        // On first start both switches are forced on and saved as true, ignoring stored values.
        // These setChecked calls run before the listeners below are attached, so they send no
        // broadcast and do not touch the continue settings.
        if(BaseConstants.isFirstStart){
            mWifi_switch.setChecked(true);
            SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.WIFISWITCH, true);
        }
        else{
            mWifi_switch.setChecked(wifiCheckBox);
        }
        if(BaseConstants.isFirstStart){
            mAllowAutoPlay_switch.setChecked(true);
            SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.ALLOWSWITCH, true);
        }
        else{
            mAllowAutoPlay_switch.setChecked(allowCheckBox);
        }

        mAllowAutoPlay_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on saves ALLOWSWITCH true, resets ALLOW_CONTINUE_SWITCH to 0 and
                // notifies the player broadcast. Turning off only saves false and sends nothing.
                if (isChecked) {
                    SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.ALLOWSWITCH, true);
                    SharedPreferencesUtil.saveIntData(SettingActivity.this, ConstantConfig.ALLOW_CONTINUE_SWITCH, 0);
                    Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                    intent.putExtra("ACTION_STATUS",ConstantConfig.ALLOWSWITCH);
                    sendBroadcast(intent);
                } else {
                    mAllowAutoPlay_switch.setChecked(false);
                    SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.ALLOWSWITCH, false);

                }
            }
        });
        mWifi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // CONTINUE_SWITCH is 2 while Wi-Fi mode is on and 0 when it is turned off.
                    // Only the on transition is broadcast.
                    SharedPreferencesUtil.saveIntData(SettingActivity.this, ConstantConfig.CONTINUE_SWITCH, 2);
                    SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.WIFISWITCH, true);

                    Intent intent = new Intent("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST");
                    intent.putExtra("ACTION_STATUS",ConstantConfig.WIFISWITCH);
                    // Intent extras are keyed, so this second putExtra replaces the first and the
                    // receiver sees CONTINUE_SWITCH as ACTION_STATUS.
                    intent.putExtra("ACTION_STATUS",ConstantConfig.CONTINUE_SWITCH);
                    sendBroadcast(intent);
                } else {
                    mWifi_switch.setChecked(false);
                    SharedPreferencesUtil.saveIntData(SettingActivity.this, ConstantConfig.CONTINUE_SWITCH, 0);
                    SharedPreferencesUtil.saveBooleanData(SettingActivity.this, ConstantConfig.WIFISWITCH, false);
                }
            }
        });

    }

    @Override
    public int setRootLayoutId() {
        return R.layout.new_setting_layout;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; because the view ids differ, at most
        // one branch runs per click.
        int id = v.getId();
        if (id == R.id.clear) {
            // Clearing happens only from the dialog's menu item. The dialog is dismissed before
            // the task starts, so the toast appears without it.
            mBottomMenuDialog = new BottomMenuDialog.Builder(SettingActivity.this)
                    .setTitle("清除缓存不会影响下载内容")
                    .addMenu("确定清除缓存", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomMenuDialog.dismiss();
                            new ClearTask(SettingActivity.this).execute();
                        }
                    }).create();
            mBottomMenuDialog.show();
        }
        if (id == R.id.suggest) {
            // Requires a non-null bean. If several entries share the feedback title, the last one
            // wins, because the loop does not stop on the first match.
            for (SettingBean.DataBean data : bean.getData()){
                if(TextUtils.equals(data.getTitle(),"意见反馈")){
                    suggestUri = data.getLinkURL();
                }
            }
            Intent intent = new Intent(SettingActivity.this, CommonWebActivity.class);
            intent.putExtra("URL",suggestUri);
            intent.putExtra("TITLE","意见反馈");
            startActivity(intent);
        }
        if (id == R.id.about) {
            // Same last-match rule as the feedback row. aboutURL keeps its earlier value when
            // nothing matches.
            for (SettingBean.DataBean data : bean.getData()){
                if(TextUtils.equals(data.getTitle(),"关于")){
                    aboutURL = data.getLinkURL();
                }
            }
            Intent intent_about = new Intent(SettingActivity.this, CommonWebActivity.class);
            intent_about.putExtra("URL",aboutURL);
            intent_about.putExtra("TITLE","关于");
            startActivity(intent_about);
        }
        if (id == R.id.logout) {
            // Logout clears cookies and the Sonic cache inside a try, so a failure there still
            // lets the broadcast, the listener callback and finish run. The listener receives code
            // 10101 with an empty bundle.
            new ActionSheetDialog(SettingActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    try {
                        CookieUtil.removeCookie(SettingActivity.this);
                        SonicEngine.getInstance().cleanCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.setAction("login_broadcast");
                    sendBroadcast(intent);
                    if(Tools.getInstance().listener != null) {
                        Bundle bundle = new Bundle();
                        Tools.getInstance().listener.onController(10101, bundle);
                    }
                    SettingActivity.this.finish();
                }
            }).show();
        }
    }

    /**
     * Declared with raw generics. The Integer-typed doInBackground and onPostExecute are reached
     * only through the Object overrides that forward to them.
     */
    class ClearTask extends AsyncTask {


        ClearTask(SettingActivity settingActivity) {

        }

        protected Integer doInBackground() {
                // The folder is deleted first and then re-measured. Any positive remainder is
                // clamped to 0, so on success the label always shows the formatted zero size.
                FileUtil.delFolder(apkPath);
                try {
                    long fileSize = FileUtil.getFileSize(apkPath);
                    if (fileSize > 0){
                        fileSize = 0;
                    }
                    // filesize is a shared field. It is written here on the background thread and
                    // read in onPostExecute on the main thread.
                    filesize = FileUtil.FormetFileSize(fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return null;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Forwards to the no-argument overload, which always returns null.
            return doInBackground();
        }

        protected void onPostExecute(Integer integer) {
            Toast.makeText(SettingActivity.this, "清理成功", Toast.LENGTH_SHORT).show();
            clear_size.setText(filesize);
            super.onPostExecute(integer);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always null, and null casts to Integer without error before reaching
            // the typed overload.
            onPostExecute((Integer) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the pending size-refresh messages are removed, which ends the 10-second loop.
        // Messages with what 1 or 2 are left queued.
        ownHandler.removeMessages(0);
        if (handler == ownHandler) {
            handler = null;
        }
        super.onDestroy();
    }
}
