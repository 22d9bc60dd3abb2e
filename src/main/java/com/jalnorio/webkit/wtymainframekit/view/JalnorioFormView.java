package com.jalnorio.webkit.wtymainframekit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

/**
 * 表单View层
 */
public class JalnorioFormView extends RelativeLayout {

    private View mRootView;
    private Context mContext;  //上下文
    //子View
    private WebView webView;   //表单内容
    private View mLayoutObservedView;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    public JalnorioFormView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public JalnorioFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JalnorioFormView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRootView = mInflater.inflate(R.layout.mo_wtymainframekit_form_layout, this);//加载自定义的布局文件
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        webView = findViewById(R.id.wv_content);
        initWebView();
    }
    private void  initWebView(){
        webView.setWebChromeClient(new WebChromeClient());
        final WebSettings config = webView.getSettings();
        config.setJavaScriptEnabled(false);
        config.setJavaScriptCanOpenWindowsAutomatically(true);
        config.setSupportZoom(true);
        config.setTextZoom(100);
        config.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        config.setAllowFileAccess(false);  //  是否可访问本地文件，默认值 true
        config.setDatabaseEnabled(true);
        config.setDomStorageEnabled(true);
        config.setAppCacheEnabled(true);
        config.setSavePassword(false);
        config.setSaveFormData(false);
        config.setUseWideViewPort(true);
        config.setLoadWithOverviewMode(true);
        config.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String userAgentString = config.getUserAgentString();
        userAgentString += "jalnorioApp";
        config.setUserAgentString(userAgentString);
    }

    /**
     * 设置内容及显示
     * @param width
     * @param height
     * @param content
     */
    public void setDataAndShow(int width,int height,String content){
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        if(width == 0){
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            layoutParams.width = AppUtils.dp2px(mContext,width);
        }
        layoutParams.height = AppUtils.dp2px(mContext,height);
        webView.setLayoutParams(layoutParams);
        if (content.startsWith("http")) {
            webView.loadUrl(content);
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }


    /**
     * 设置软键盘出来时的高度
     */
    public void setGlobalLayoutListener(boolean isHide){
        FrameLayout content = (FrameLayout) ((Activity)mContext).findViewById(android.R.id.content);
        final View mChildOfContent = content.getChildAt(0);
        removeGlobalLayoutListener();
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                int displayWight = r.right - r.left;
                int contentHeight = mChildOfContent.getHeight();
                int dswitchBarHeight = 0;
                if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    if (Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                        dswitchBarHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                    }
                }
                // 状态栏透明时，可见高度加上状态栏高度
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ((((Activity) mContext)).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                    int statusBarHeight = DisplayUtils.getStatusHeight(mContext);//获取状态栏高度
                    visibleHeight += statusBarHeight;
                }
                boolean hasKeyBoard = false;
                if (((double) visibleHeight / contentHeight) < 0.8 ) {
                    hasKeyBoard = true;
                }
                double keyboardHeight = DisplayUtils.getScreenHeight(mContext) - visibleHeight + dswitchBarHeight;
                boolean visible = hasKeyBoard;
                ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams rp = (LayoutParams) getLayoutParams();
                        if (null == rp) {
                            return;
                        }
                        final int oldBottomMargin = rp.bottomMargin, oldWidth = rp.width;
                        if (visible) {
                            if (rp.bottomMargin == 0) {
                                rp.bottomMargin = (int) keyboardHeight;
                            }
                        } else {
                            if (rp.bottomMargin != 0) {
                                if(isHide){
                                    Tools.getInstance().listener.onController(10102, new Bundle());
                                }
                            }
                            rp.bottomMargin = 0;
                        }
                        if (AndroidLiuHaiUtils.hasNotchScreen((Activity)mContext)) {
                            rp.width = displayWight - AndroidLiuHaiUtils.getNotchScreenHeight((Activity)mContext);
                        } else {
                            rp.width = displayWight;
                        }
                        if (rp.bottomMargin != oldBottomMargin || rp.width != oldWidth) setLayoutParams(rp);
                    }
                }, 10);
            }
        };
        mLayoutObservedView = mChildOfContent;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

    }

    private void removeGlobalLayoutListener() {
        if (mLayoutObservedView != null && mGlobalLayoutListener != null) {
            mLayoutObservedView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLayoutObservedView != null && mGlobalLayoutListener != null) {
            removeGlobalLayoutListener();
            mLayoutObservedView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeGlobalLayoutListener();
        super.onDetachedFromWindow();
    }
}
