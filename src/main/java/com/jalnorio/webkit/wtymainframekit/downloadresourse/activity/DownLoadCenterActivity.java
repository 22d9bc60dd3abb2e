/*
 * Shows the offline download centre: a list of finished downloads grouped into sections, an edit
 * mode for multi-select deletion, and a banner counting downloads still in progress. onCreate
 * builds the views, then asks DownLoadListModel to load the list, passing the activity as the
 * ControllerInterface whose updateView or emptyUpdateView redraw it. A static MyHandler carries
 * refresh work: message 0 updates the in-progress banner, 1 reloads the list, and 2 syncs the
 * delete and select-all buttons with the adapter's selection. onResume posts 0 and 1, and onPause
 * drops all three pending messages. Item taps either hand a script string to the app controller or
 * open a file preview.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.tencent.smtt.sdk.QbSdk;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.ControllerInterface;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.adapter.DownLoadCenterAdapter;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.model.DownLoadListModel;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

import java.lang.ref.WeakReference;

public class DownLoadCenterActivity extends BaseActivity implements View.OnClickListener, ControllerInterface {

    /**
     * Public and static so any class can post to it; onCreate replaces it with a handler bound to
     * the newest instance.
     */
    public static Handler mHandler;
    private Toolbar mToolBar;
    private ImageView mToolBar_back, mToolBar_finish,mToolBar_more;
    private TextView mTv_allcheck,mTv_delete,mToolBar_edit,tv_loading;
    private RecyclerView mRecyclerView;
    private View mToolBar_Top;
    private TextView mToolBar_title;
    private DownLoadCenterAdapter mAdapter;

    private Context mContext;
    private boolean  isShowAllCheckBox;
    /**
     * Built during field initialization with this activity as its owner; handler message 1 and
     * onCreate both reload through it.
     */
    DownLoadListModel listModel = new DownLoadListModel(this);
    private RelativeLayout mRl_empty,mRl_downloading;
    private LinearLayout mll_bottom;
    private RelativeLayout space_layout;
    private int downloadingSize;
    private ImageView used_img;
    @Override
    public void onCreate() {
        mContext = this;
        // Must be created before initEvent and onResume, which post to it.
        mHandler = new MyHandler(this);
        // Read before initEvent, which only applies the theme colour when this stored value is
        // present and well formed.
        VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", null);
        initTbs();
        initView();
        initEvent();
        listModel.getAllDownloadCourse(null,this);
    }
    /**
     * Starts the X5 environment from BaseConstants.mainActivity rather than this activity; the
     * callback only logs whether view init succeeded, and nothing here waits for it.
     */
    public  void initTbs() {
        //预加载x5内核
        //调用初始化
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtil.e("QWER","jsmethod_downloadFile--->"+arg0);
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(BaseConstants.mainActivity, cb);
    }
    @Override
    public int setRootLayoutId() {
        return R.layout.mo_wtymainframekit_download_activity_layout;
    }
    @SuppressLint("WrongViewCast")
    private void initView() {
        mToolBar =  findViewById(R.id.toolbar);
        mToolBar_back=findViewById(R.id.iv_back);
        mToolBar_finish=findViewById(R.id.iv_finish);
        mToolBar_title = findViewById(R.id.toolbar_title);
        mToolBar_more=findViewById(R.id.iv_more);
        mToolBar_edit=findViewById(R.id.edit_more);
        mToolBar_Top=findViewById(R.id.top);
        mTv_allcheck = findViewById(R.id.tv_allCheck);
        mTv_delete = findViewById(R.id.tv_delete);
        tv_loading=findViewById(R.id.tv_loading);
        mRl_downloading = findViewById(R.id.rl_downloading);
        mRl_empty = findViewById(R.id.rl_empty);
        mll_bottom=findViewById(R.id.ll_download_bottom);
        space_layout=findViewById(R.id.space_layout);
        used_img=findViewById(R.id.used_img);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Vertical linear layout: each section's title row and items stack in one scrolling
        // column.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new DownLoadCenterAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * Applies title, default visibilities, theme colours, notch-aware toolbar sizing and click
     * listeners; relies on initView having bound every view first.
     */
    private void initEvent() {
        mToolBar_title.setText("离线中心");
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.GONE);
        mToolBar_more.setVisibility(View.GONE);
        space_layout.setVisibility(View.GONE);
        mRl_downloading.setVisibility(View.GONE);
        tv_loading.setVisibility(View.GONE);
       // 首页主题颜色
        if(VideoConfig.THEMECOLOR_STRING!=null&&VideoConfig.THEMECOLOR_STRING.startsWith("#")&&VideoConfig.THEMECOLOR_STRING.length()==7){
            mToolBar.setBackgroundColor(Color.parseColor(VideoConfig.THEMECOLOR_STRING));
        }
        // 首页导航栏标题颜色   导航栏返回箭头颜色
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING)&&BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#")&&BaseConstants.NAVATTRIBUTE_COLOR_STRING.length()==7){
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_edit.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this,"mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }
        // 适配刘海屏
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        // Toolbar height is 44 dp converted by AppUtils.dp2px plus the notch height, and the top
        // spacer below takes exactly the notch height, so the title row keeps 44 dp under any
        // cutout.
        layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity,44) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = mToolBar_Top.getLayoutParams();
        layoutParams1.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
        mToolBar_Top.setLayoutParams(layoutParams1);
        // Delete starts grey with no listener; handler message 2 turns it red and clickable once
        // at least one item is selected.
        mTv_delete.setTextColor(getResources().getColor(R.color.colorDefult));
        mToolBar_back.setOnClickListener(this);
        mToolBar_edit.setOnClickListener(this);
        mTv_allcheck.setOnClickListener(this);
        mTv_delete.setOnClickListener(null);
        tv_loading.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new DownLoadCenterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BaseConstants.watchFromCache = true;
                String param = "";
                //先是 sfp 视频，然后是录播视频
                if (mAdapter.sfpvideoList.size()>0&&position>0&&position<mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle) {
                    //打开 sfp 视频
                    //跳转播放界面并传递参数
                    param = "(function (p){var o=api.require(\"WTYThreeVideoKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"task_info\":'" + "" + "',\"courseId_info\":'" + ""+ "',\"sectionId_info\":'" + mAdapter.sfpvideoList.get(position-1).getSectionId() + "',\"title_info\":'" + "" + "'});";
                    Bundle bundle = new Bundle();
                    bundle.putString("param",param);
                    Tools.getInstance().listener.onController(10100,bundle);
                }else if(mAdapter.videoList.size()>0&&position>mAdapter.sfpvideoList.size()&&position<mAdapter.videoList.size()+mAdapter.videotitle+mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle) {
                    //通过ID获取downloadTask
                    DownloadTask downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(mAdapter.videoList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle)).getTaskId());
                    //来自离线中心
                    BaseConstants.downloadFromActivityID = 1;
                    //跳转播放视频界面并传递参数
                    param = "(function (p){var o=api.require(\"WTYVideoPlayerKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"task_info\":'" + escapeJs(mAdapter.videoList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle)).getTaskId()) + "',\"courseId_info\":'" + escapeJs(mAdapter.videoList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle)).getCourseId()) + "',\"sectionId_info\":'" + escapeJs(mAdapter.videoList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle)).getSectionId()) + "',\"title_info\":'" + escapeJs(mAdapter.videoList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle)).getCourseName()) + "'});";
                    Bundle bundle = new Bundle();
                    bundle.putString("param",param);
                    BaseConstants.downloadTask = downloadTask;
                    // Code 10100 hands the script in the bundle's "param" key to the app-level
                    // controller listener.
                    Tools.getInstance().listener.onController(10100,bundle);
                }else if(mAdapter.docList.size()>0&&position>mAdapter.videoList.size()+mAdapter.videotitle+mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle&&position<mAdapter.videoList.size()+mAdapter.docList.size()+mAdapter.videotitle+mAdapter.doctitle+mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle) {
                    // Document index subtracts every row before the document section, including
                    // the document title rows.
                    String taskId = mAdapter.docList.get(position-(mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videoList.size()+mAdapter.videotitle+mAdapter.doctitle)).getTaskId();
                    FileUtil.resPreview(mContext,taskId);
                }else {
                    MCDownloadVideoNode mcDownloadVideoNode=mAdapter.otherList.get(position-(mAdapter.videoList.size()+mAdapter.docList.size()+mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle+mAdapter.doctitle+mAdapter.othertitle));
                    String taskId = mAdapter.otherList.get(position-(mAdapter.videoList.size()+mAdapter.docList.size()+mAdapter.sfpvideoList.size()+mAdapter.sfpvideotitle+mAdapter.videotitle+mAdapter.doctitle+mAdapter.othertitle)).getTaskId();
                    FileUtil.resPreview(mContext,taskId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run as soon as the activity returns to the front, so the banner and list
        // reflect downloads that changed while it was hidden.
        mHandler.sendEmptyMessageDelayed(0,0);
        mHandler.sendEmptyMessageDelayed(1,0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        }
        if (i == R.id.edit_more){
            // The button's current label doubles as the edit-mode state: "编辑" enters edit mode,
            // anything else leaves it.
            if (mToolBar_edit.getText().equals("编辑")){
                mAdapter.isShowAllCheckBox(true);
                isShowAllCheckBox = true;
                mll_bottom.setVisibility(View.VISIBLE);
                mToolBar_edit.setText("取消");
            }else {
                //隐藏 一些编辑所需要的布局
                hideEdite();
            }
        }
        if (i == R.id.tv_loading){
            startActivity(new Intent(this,DownloadingActivity.class));
        }
        if (i == R.id.tv_allCheck){
            // Select-all toggles on its own label; handler message 2 also rewrites this label from
            // the adapter's isAllCheckBox.
            if (mTv_allcheck.getText().equals("全选")){
                mAdapter.checkAllCheckBox(true);
                mTv_allcheck.setText("取消全选");
            }else{
                mAdapter.checkAllCheckBox(false);
                mTv_allcheck.setText("全选");
            }
        }
        if (i == R.id.tv_delete){
            // Checked again here even though the listener is only attached while the handler sees
            // a selection, so a stale click with nothing selected shows a toast instead.
            if (mAdapter.getDeleteSize()>0){
                listModel.deleteAll();
                // The adapter is refreshed from the model's list after deleteAll, and hideEdite
                // then schedules a full reload one second later.
                mAdapter.setData(listModel .downLoadedList);
                hideEdite();
            }else {
                Toast.makeText(this, "请先选择要删除的资源", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void updateView() {
        mAdapter.setData(listModel .downLoadedList);
        mRl_empty.setVisibility(View.GONE);
        mToolBar_edit.setVisibility(View.VISIBLE);

    }

    @Override
    public void emptyUpdateView() {
        mAdapter.setData(listModel .downLoadedList);
        mRl_empty.setVisibility(View.VISIBLE);
        mToolBar_edit.setVisibility(View.GONE);
        mll_bottom.setVisibility(View.GONE);
    }

    @Override
    public void netErrorUpdateView() {

    }

    /**
     * Leaves edit mode: clears every checkbox, restores the "编辑" label and reloads the list one
     * second later through message 1.
     */
    private void hideEdite() {
        //隐藏 一些编辑所需要的布局
        mll_bottom.setVisibility(View.GONE);
        mAdapter.isShowAllCheckBox(false);
        mAdapter.checkAllCheckBox(false);
        isShowAllCheckBox = false;
        mToolBar_edit.setText("编辑");
        mHandler.sendEmptyMessageDelayed(1,1000);
    }

    /**
     * Backslashes are escaped first so the backslashes added by later replacements are not
     * doubled; U+2028 and U+2029 are escaped because JavaScript treats them as line terminators
     * inside string literals. Example: it's becomes it\'s.
     */
    private static String escapeJs(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace(String.valueOf((char) 0x2028), "\\u2028").replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the bottom edit bar is visible, back leaves edit mode instead of closing the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mll_bottom.getVisibility()==View.VISIBLE) {
            // 退出逻辑
            mAdapter.checkAllCheckBox(false);
            hideEdite();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending refreshes are dropped so no view updates run while the activity is paused;
        // onResume posts 0 and 1 again.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
    }

    /**
     * Static with a weak reference, so queued messages don't keep a finished activity alive; each
     * message is ignored once the activity has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<DownLoadCenterActivity> mActivity;
        public MyHandler(DownLoadCenterActivity activity) {
            mActivity = new WeakReference<DownLoadCenterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownLoadCenterActivity a = mActivity.get();
            if (a == null) {
                return;
            }
            if (msg.what == 0) {
                // The in-progress count is read twice: once to pick visibility, once for the label
                // text.
                if (a.listModel.getInDownLoadList()>0) {
                    a.mRl_downloading.setVisibility(View.VISIBLE);
                    a.tv_loading.setVisibility(View.VISIBLE);
                    a.tv_loading.setText(a.listModel.getInDownLoadList()+"个文件正在下载");

                } else {
                    a.mRl_downloading.setVisibility(View.GONE);
                    a.tv_loading.setVisibility(View.GONE);
                }
            }else if (msg.what == 1) {
                // Reloads the list with this activity as callback target, the same call onCreate
                // makes.
                a.listModel.getAllDownloadCourse(null,a);
            }else if (msg.what == 2) {
                // Keeps the delete button's count, colour and clickability in step with the
                // adapter's current selection.
                if (a.mAdapter.getDeleteSize()>0){
                    a.mTv_delete.setText("删除("+a.mAdapter.getDeleteSize()+")");
                    a.mTv_delete.setTextColor(a.getResources().getColor(R.color.colorRed));
                    a.mTv_delete.setOnClickListener(a);
                    if (a.mAdapter.isAllCheckBox()){
                        a.mTv_allcheck.setText("取消全选");
                    }else {
                        a.mTv_allcheck.setText("全选");
                    }
                }else{
                    a.mTv_delete.setText("删除");
                    a.mTv_delete.setTextColor(a.getResources().getColor(R.color.colorDefult));
                    a.mTv_delete.setOnClickListener(null);
                }
            }
        }
    }


}
