/*
 * Shows the downloads still in progress, lets the user switch to an edit mode to check rows and
 * delete them, and draws a bar of how much of the storage volume is used. The model loads the list
 * and answers through updateView or emptyUpdateView, which both push model.downLoadingList into
 * the adapter. A static handler carries the periodic work: what 0 reloads the list, what 1 redraws
 * the storage bar and re-posts itself every two seconds while not editing, and what 2 syncs the
 * delete and select-all labels with the adapter's checked count. Leaving edit mode restarts the
 * storage polling and also posts to DownLoadCenterActivity's handler.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.adapter.DownloadingListAdapter;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.model.DownloadingListModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.zaldevo.uikit.resolution.MCResolution;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

public class DownloadingActivity extends BaseActivity implements ControllerInterface, View.OnClickListener {

    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    private TextView mToolBar_edit;
    private RecyclerView mRecyclerView;
    private DownloadingListAdapter mAdapter;
    private TextView mTv_allcheck;
    private TextView mTv_delete;
    private LinearLayout mll_bottom;
    private TextView tv_loading;
    private RelativeLayout mRl_downloading;
    private RelativeLayout mRl_empty;
    private View mToolBar_Top;
    private RelativeLayout mSpace_layout;
    private ImageView used_img;
    private TextView sdcard_space;
    /**
     * Public and static so code outside this activity can post to it; each onCreate replaces it
     * with a new MyHandler, so later posts reach the handler of the most recently created
     * instance.
     */
    public static  Handler mHandler;
    /**
     * Built with this activity when the field is initialised; its downLoadingList is what the
     * adapter is given after every load or delete.
     */
    private DownloadingListModel model = new DownloadingListModel(this);
    /**
     * True while edit mode (row checkboxes) is on; while it is true, a what 1 message does not
     * re-post itself, which pauses the storage polling.
     */
    private boolean isShowAllCheckBox = false;

    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_activity_layout;
    }

    @Override
    public void onCreate() {
        // Created before initView and the first load so that onResume and hideEdite always find a
        // handler to post to.
        mHandler=  new MyHandler(this);
        // Read before initEvent, which colours the toolbar and usage bar from this value; the
        // default "" fails the "#" check there, so the layout colours stay.
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", "");
        initView();
        initEvent();
        // Starts the first load; the model reports back through updateView or emptyUpdateView of
        // this ControllerInterface.
        model.getDownloadingList(null, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts storage polling one second after the activity becomes visible; MyHandler then
        // repeats what 1 every two seconds.
        mHandler.sendEmptyMessageDelayed(1,1000);
    }

    private void initView() {

        mToolBar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        mToolBar_back = findViewById(R.id.iv_back);
        mToolBar_finish = findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more = findViewById(R.id.iv_more);
        mToolBar_edit = findViewById(R.id.edit_more);
        mToolBar_Top = findViewById(R.id.top);
        mTv_allcheck = findViewById(R.id.tv_allCheck);
        mTv_delete = findViewById(R.id.tv_delete);
        tv_loading = findViewById(R.id.tv_loading);
        mRl_downloading = findViewById(R.id.rl_downloading);
        mRl_empty = findViewById(R.id.rl_empty);
        mSpace_layout = findViewById(R.id.space_layout);
        mll_bottom = findViewById(R.id.ll_download_bottom);

        used_img = findViewById(R.id.used_img);
        sdcard_space = findViewById(R.id.sdcard_space);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DownloadingListAdapter(DownloadingActivity.this);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initEvent() {

        showSdCardSpace();
        // The finish, more and edit controls start hidden; edit only appears once updateView
        // reports items, and the downloading row stays hidden.
        mToolBar_title.setText("正在缓存");
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        mRl_downloading.setVisibility(View.GONE);
        // Only a seven-character "#RRGGBB" value is applied, for example "#3366FF"; anything else
        // keeps the layout's colours, and when a theme colour is applied the usage bar is hidden.
        if (VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
            used_img.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
            used_img.setVisibility(View.GONE);
        }
        // The navigation text colour, under the same "#RRGGBB" rule, tints the title, the edit
        // label and a recoloured back icon.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants
                .NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants
                .NAVATTRIBUTE_COLOR_STRING.length() == 7) {

            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_edit.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(DownloadingActivity.this,
                    "mo_new_back", BaseConstants
                            .NAVATTRIBUTE_COLOR_STRING));

        }
        ViewGroup.LayoutParams lp = mToolBar.getLayoutParams();
        // The toolbar height is 44 dp plus the notch height, both measured on
        // BaseConstants.mainActivity; the top spacer gets just the notch height so the toolbar
        // content sits below it.
        lp.height = AppUtils.dp2px(BaseConstants.mainActivity, 44) + AndroidLiuHaiUtils.getNotchScreenHeight
                (BaseConstants.mainActivity);
        mToolBar.setLayoutParams(lp);

        ViewGroup.LayoutParams layoutParams = mToolBar_Top.getLayoutParams();
        layoutParams.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(layoutParams);

        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mTv_allcheck.setOnClickListener(this);
        mTv_delete.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Separate if checks rather than else-if; the ids are distinct, so at most one branch runs
        // per click.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
        if (i == R.id.edit_more) {
            // Edit mode is toggled by reading the label's current text, so the texts set here and
            // in hideEdite double as the mode state this button relies on.
            if (mToolBar_edit.getText().equals("编辑")) {
                mAdapter.isShowAllCheckBox(true);
                mll_bottom.setVisibility(View.VISIBLE);
                mToolBar_edit.setText("取消");
                isShowAllCheckBox = true;
            } else {
                hideEdite();
            }
        }
        if (i == R.id.tv_allCheck) {

            // Select-all toggles the same way, by its label text; MyHandler's what 2 also rewrites
            // this label to match the adapter.
            if (mTv_allcheck.getText().equals("全选")) {
                mAdapter.checkAllCheckBox(true);
                mTv_allcheck.setText("取消全选");
            } else {
                mAdapter.checkAllCheckBox(false);
                mTv_allcheck.setText("全选");
            }
        }
        if (i == R.id.tv_delete) {
            // Deletes only when at least one row is checked; deleteAll changes
            // model.downLoadingList, which is pushed to the adapter before edit mode is closed.
            if (mAdapter.getDeleteSize() > 0) {

                model.deleteAll();
                mAdapter.setData(model.downLoadingList);
                hideEdite();
            } else
                Toast.makeText(this, "请先选择要删除的资源", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Called when the load finds items: hides the empty view and shows the edit button.
     */
    @Override
    public void updateView() {
        mAdapter.setData(model.downLoadingList);
        mRl_empty.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.VISIBLE);

    }

    /**
     * Called for an empty list: shows the empty view and hides the edit button and the bottom bar,
     * so edit mode cannot be started with nothing to select.
     */
    @Override
    public void emptyUpdateView() {
        mAdapter.setData(model.downLoadingList);
        mRl_empty.setVisibility(View.VISIBLE);
        mToolBar_edit.setVisibility(View.GONE);
        mll_bottom.setVisibility(View.GONE);

    }

    @Override
    public void netErrorUpdateView() {

    }
    /**
     * Leaves edit mode; it must re-post what 1 because polling stopped while isShowAllCheckBox was
     * true, then posts what 0 and what 1 to DownLoadCenterActivity's handler.
     */
    private void hideEdite(){
        mll_bottom.setVisibility(View.GONE);
        mAdapter.isShowAllCheckBox(false);
        isShowAllCheckBox = false;
        mToolBar_edit.setText("编辑");
        mHandler.sendEmptyMessageDelayed(1, 1000);
        DownLoadCenterActivity.mHandler.sendEmptyMessage(0);
        DownLoadCenterActivity.mHandler.sendEmptyMessage(1);
    }

    private void showSdCardSpace() {
        long size ;
        long AvailaleSize ;
        // With two storage volumes the totals come from the volume of the download path; otherwise
        // from the primary external storage.
        if(FileUtil.isTwoSdcard(this)){
           size =  FileUtil.getAllSDSize(FileUtil.getDownloadSDcardPath(this));
          AvailaleSize = FileUtil.getAvailaleSDSize(FileUtil.getDownloadSDcardPath(this));
       }else {
           size = FileUtil.getAllSDSize(Environment.getExternalStorageDirectory().getPath());
           AvailaleSize = FileUtil.getAvailaleSDSize(Environment.getExternalStorageDirectory().getPath());
       }
        try {
            if (FileUtil.isAvaiableSpace()) {
                // The text pairs the size already downloaded, taken from the model, with the free
                // space; when FileUtil reports too little space a prefix is added and the strip
                // turns red.
                sdcard_space.setText(getString(R.string.space_format, FileUtil.FormetFileSize(model.getDownLoadedSize()),
                        FileUtil.FormetFileSize(AvailaleSize)));
                mSpace_layout.setBackgroundColor(getResources().getColor(R.color.sdcard_space_bg_color));
            } else {
                sdcard_space.setText("空间容量不足,   " + getString(R.string.space_format,
                        FileUtil.FormetFileSize(model.getDownLoadedSize()),
                        FileUtil.FormetFileSize(AvailaleSize)));
                mSpace_layout.setBackgroundColor(getResources().getColor(R.color.colorRed));
            }
            ViewGroup.LayoutParams lp = used_img.getLayoutParams();
            // The bar width is the screen width scaled by the used fraction: with a 1080 px width,
            // 64 GB total and 16 GB free, 1080 × 48 / 64 = 810 px.
            lp.width = (int) ((MCResolution.getInstance(this).getDevWidth(this)
                    * (size - AvailaleSize))
                    / (size));
            used_img.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while the edit bottom bar is showing unchecks every row and leaves edit mode
        // instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mll_bottom.getVisibility() == View.VISIBLE) {
            mAdapter.checkAllCheckBox(false);
            hideEdite();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued reload and storage messages so the polling loop stops, since the static
        // handler outlives the activity.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
    }

     /**
      * Static with a weak reference so queued delayed messages do not keep a finished activity
      * alive; messages arriving after it is collected are dropped.
      */
     static class MyHandler extends Handler{
        WeakReference<DownloadingActivity> mActivity;
        public MyHandler (DownloadingActivity activity){
            mActivity = new WeakReference<DownloadingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadingActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // what 0 is tested on its own, apart from the what 1 / what 2 chain below.
            if(msg.what==0){
                activity.model.getDownloadingList(null,activity);
            }
            if(msg.what==1) {
                activity.showSdCardSpace();
                // Re-posts through the static mHandler every two seconds until edit mode is
                // entered; hideEdite restarts it.
                if (!activity.isShowAllCheckBox) {
                    mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
            else if(msg.what==2){
                // Three checked rows, for example, give the label "删除(3)" in red with a click
                // listener; at zero the listener is removed so a tap does nothing, and the
                // select-all label follows isAllCheckBox.
                if (activity.mAdapter.getDeleteSize() > 0) {
                    activity.mTv_delete.setText("删除(" + activity.mAdapter.getDeleteSize() + ")");
                    activity.mTv_delete.setTextColor(activity.getResources().getColor(R.color.colorRed));
                    activity.mTv_delete.setOnClickListener(activity);
                    if (activity.mAdapter.isAllCheckBox())
                        activity.mTv_allcheck.setText("取消全选");
                    else
                        activity.mTv_allcheck.setText("全选");
                } else {
                    activity.mTv_delete.setText("删除");
                    activity.mTv_delete.setTextColor(activity.getResources().getColor(R.color.colorDefult));
                    activity.mTv_delete.setOnClickListener(null);

                }

            }
        }
    }
}
