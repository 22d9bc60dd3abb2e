/*
 * Keeps one floating camera-preview window and one coverage window on top of the main activity
 * through WindowManager, and moves, resizes and restyles them. init inflates both layouts, gets
 * the WindowManagers through showFloatWindow and adds both windows. It also installs a layout
 * listener that hides both windows while the activity's visible area is under 80% of the screen
 * height. Their position comes from a JSON "point" in the module call and is saved in
 * BaseConstants.snapInitX/Y, so later layout rebuilds reuse it. snapToogleScreen switches between
 * that position in portrait and a top-right snapped position in landscape. The views live in
 * static fields, and setmDisplayViewNull or onDestroy removes the windows and clears the roots so
 * init can build them again.
 */
package com.jalnorio.wtyvideoplayerkit.window.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.wtyvideoplayerkit.widget.DetectCameraView;
import com.jalnorio.webkit.wtymainframekit.view.RoundImageView;
import com.zaldevo.base.utils.DensityUtil;

/**
 * 拍照悬浮窗管理
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";
    /**
     * Created eagerly. After onDestroy sets it to null, getInstance builds a fresh one, while the
     * static view fields below are shared across such instances.
     */
    private static FloatWindowManager sInstance = new FloatWindowManager();
    /**
     * Set by showFloatWindow and used for dp conversion and colour lookups, so showFloatWindow
     * must run before init sizes the button and before snapToogleScreen.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager mCoverageWindowManager;
    /**
     * Root of the camera window. It also guards init, which only builds the windows while this is
     * null.
     */
    private static View mDisplayView;
    private RoundImageView mIvDefault;
    /**
     * Root of the second window, added with its own params. It is shown, hidden and removed
     * together with mDisplayView.
     */
    private static View mCoverageDisplayView;
    private RelativeLayout rl_root_display;
    /**
     * Found inside mDisplayView by init. snapToogleScreen returns early while it is null.
     */
    private static DetectCameraView mCameraView;
    /**
     * The view and listener last registered by setGlobalLayoutListener, kept so that a later call
     * can unregister the old listener first.
     */
    private static View sLayoutObservedView;
    private static ViewTreeObserver.OnGlobalLayoutListener sGlobalLayoutListener;
    /**
     * TYPE_ONE selects the camera layout and touch-through window flags; TYPE_TWO selects the
     * coverage layout and a touchable window.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_UNDEFINE = -1;
    private TextView contentText;
    private ImageView iv_point;
    private ImageView iv_arrow;
    private int codeOrigin = 0;  //人脸反馈码
    //标识contentText文案是否显示了
    private boolean mIsContentTextShow;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowManager();
        }
        return sInstance;
    }

    /**
     * Watches the first child of the activity's content frame. On each layout pass it compares
     * that child's visible height with the screen height from DisplayUtils.getDpiH. The context
     * must be an Activity, because it is cast to one for findViewById and for the window flags.
     */
    public static void setGlobalLayoutListener(final Context context) {
        final FrameLayout content = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        final View mChildOfContent = content.getChildAt(0);
        // Unregisters any earlier listener first, so repeated calls leave exactly one listener
        // installed.
        if (sLayoutObservedView != null && sGlobalLayoutListener != null) {
            sLayoutObservedView.getViewTreeObserver().removeOnGlobalLayoutListener(sGlobalLayoutListener);
        }
        sLayoutObservedView = mChildOfContent;
        sGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // The visible display frame leaves out areas such as an open soft keyboard, so its
                // height drops when one covers the window.
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                int width = r.right;
                int left = r.left;

                int dpiH = DisplayUtils.getDpiH(context);
                int bottomStatusHeight = 0;
                if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    int i = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0);
                    if (i != 0)
                        bottomStatusHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity); //虚拟键盘的高度
                }
                int[] navigationBarIsMin;
                navigationBarIsMin = new int[]{0};
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    navigationBarIsMin[0] = Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(), "navigationbar_is_min", 0);
                } else {
                    navigationBarIsMin[0] = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "navigationbar_is_min", 0);

                }
                if (AndroidLiuHaiUtils.isHUAWEI() &&
                        navigationBarIsMin[0] != 0) {
                    bottomStatusHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity); //虚拟键盘的高度
                }

                int statusHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int flags = ((Activity) context).getWindow().getAttributes().flags;
                    // With a translucent status bar, the status bar height is added to the visible
                    // height before the ratio is taken, which raises the ratio by that share.
                    if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                        statusHeight = DisplayUtils.getStatusHeight(context); //状态栏的高度
                        visibleHeight += statusHeight;
                    }
                }

                // Example: a screen height of 2340 and a visible height of 1500 give 0.64, which
                // is under 0.8, so visible is true and both windows are hidden. A visible height
                // of 2200 gives about 0.94 and shows them again.
                double rate = (double) visibleHeight / dpiH;
                final boolean visible = rate < 0.8;
                // Visibility changes are posted to the UI handler. The GONE/VISIBLE checks make
                // repeated layout passes do nothing once the state already matches.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (visible) {
                            if (mDisplayView != null && mDisplayView.getVisibility() == View.VISIBLE) {
                                mDisplayView.setVisibility(View.GONE);
                                // The coverage window follows the camera window; only
                                // mDisplayView's state is checked.
                                mCoverageDisplayView.setVisibility(View.GONE);
                            }
                        } else {
                            if (mDisplayView != null && mDisplayView.getVisibility() == View.GONE) {
                                mDisplayView.setVisibility(View.VISIBLE);
                                mCoverageDisplayView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(sGlobalLayoutListener);
    }

    /**
     * 初始化
     *
     * @param moduleContext
     */
    public void init(UZModuleContext moduleContext) {
        // Runs only while mDisplayView is null. Order matters here: showFloatWindow creates the
        // WindowManagers and sets mContext before the views are added and before mContext is used
        // to size the coverage button.
        if (mDisplayView == null) {
            setGlobalLayoutListener(BaseConstants.mainActivity);
            // Stores the inflated camera layout, so the getmDisplayView lookups below return this
            // same view.
            mDisplayView = getInstance().getADView(BaseConstants.mainActivity, TYPE_ONE);
            rl_root_display = getInstance().getmDisplayView().findViewById(R.id.rl_root_display);
            mCameraView = getInstance().getmDisplayView().findViewById(R.id.cameraView);
            mIvDefault = getInstance().getmDisplayView().findViewById(R.id.iv_default);
            contentText = getInstance().getmDisplayView().findViewById(R.id.contentText);
            iv_point = getInstance().getmDisplayView().findViewById(R.id.iv_point);
            iv_arrow = getInstance().getmDisplayView().findViewById(R.id.iv_arrow);
            // Building these params from the module's "point" also stores the position in
            // BaseConstants.snapInitX/Y for later rebuilds.
            final WindowManager.LayoutParams winParam = getInstance().getWindowLayoutParams(TYPE_ONE,moduleContext);
            getInstance().showFloatWindow(BaseConstants.mainActivity);
            getInstance().showFloatWindowView(mDisplayView, winParam);

            mCoverageDisplayView = getInstance().getADView(BaseConstants.mainActivity, TYPE_TWO);
            // The coverage window gets its own params: the same position logic, but without
            // FLAG_NOT_TOUCHABLE, so it takes touches.
            final WindowManager.LayoutParams coverageParam = getInstance().getWindowLayoutParams(TYPE_TWO,moduleContext);
            getInstance().showCoverageWindowView(mCoverageDisplayView, coverageParam);

            Button btn_coverage = mCoverageDisplayView.findViewById(R.id.btn_coverage);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn_coverage.getLayoutParams();
            // Sets the coverage button to 60dp wide, converted with the mContext that
            // showFloatWindow just set.
            params.width = DensityUtil.dip2px(mContext,60f);
            btn_coverage.setLayoutParams(params);

        }
    }


    /**
     * While no window exists, this inflates a new, unattached view on every call without storing
     * it, so changes to that view reach no window.
     */
    public View getmDisplayView() {
        return mDisplayView != null ? mDisplayView : getInstance().getADView(BaseConstants.mainActivity, TYPE_ONE);
    }

    /**
     * The fallback searches getmDisplayView, which may be one of those freshly inflated,
     * unattached views.
     */
    public DetectCameraView getmCameraView() {
        return mCameraView != null ? mCameraView : (DetectCameraView) getInstance().getmDisplayView().findViewById(R.id.cameraView);
    }

    public View getmCoverageDisplayView() {
        return mCoverageDisplayView != null ? mCoverageDisplayView : getInstance().getADView(BaseConstants.mainActivity, TYPE_TWO);
    }

    public RelativeLayout getRlRootDisplay() {
        return rl_root_display != null ? rl_root_display : (RelativeLayout) mDisplayView.findViewById(R.id.rl_root_display);
    }
    public int getCodeOrigin() {
        return codeOrigin;
    }
    public void setCodeOrigin(int codeOrigin) {
        this.codeOrigin = codeOrigin;
    }
    public boolean getIsContentTextShow() {
        return mIsContentTextShow;
    }
    public void setIsContentTextShow(boolean mIsContentTextShow) {
        this.mIsContentTextShow = mIsContentTextShow;
    }

    /**
     * Removes both windows and clears the managers and both static roots so that init can rebuild
     * them. Does nothing when mDisplayView is already null.
     */
    public void setmDisplayViewNull() {
        if (mDisplayView != null) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mDisplayView);
            }
            if (mCoverageWindowManager != null) {
                mCoverageWindowManager.removeView(mCoverageDisplayView);
            }
            mWindowManager = null;
            mCoverageWindowManager = null;
            mDisplayView = null;
            mCoverageDisplayView = null;
        }
    }

    /**
     * Stores the context for later dp and resource lookups, and creates the WindowManagers only
     * when none exist yet. Always returns true.
     */
    public boolean showFloatWindow(Context context) {
        this.mContext = context;
        if (mWindowManager == null) {
            initWindowManagerAbout(context);
        }
        return true;
    }

    /**
     * Adds nothing until showFloatWindow has obtained the manager.
     */
    public void showFloatWindowView(View view, WindowManager.LayoutParams layoutParams) {
        if (mWindowManager != null) {
            mWindowManager.addView(view, layoutParams);
        }
    }

    public void showCoverageWindowView(View view, WindowManager.LayoutParams layoutParams) {
        if (mCoverageWindowManager != null) {
            mCoverageWindowManager.addView(view, layoutParams);
        }
    }

    /**
     * Each field is filled from the context's window service only while it is empty.
     */
    private void initWindowManagerAbout(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mCoverageWindowManager == null) {
            mCoverageWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Inflates a fresh view on each call: TYPE_ONE uses the camera layout and TYPE_TWO the
     * coverage layout; any other type leaves the id at 0. With no parent, the root gets no parent
     * layout params, and its size comes from the window params passed to addView.
     */
    public View getADView(Context context, int type) {
        int layoutId = 0;
        switch (type) {
            case TYPE_ONE:
                layoutId = R.layout.floatwindow_layout;
                break;
            case TYPE_TWO:
                layoutId = R.layout.floatwindow_layout_coverage;
                break;
            default:
                break;
        }
        View contentView = LayoutInflater.from(context).inflate(layoutId, null, true);
        return contentView;
    }

    /**
     * Animates the group's next layout changes over 500 ms, so it must be called before changing
     * the children's sizes or visibility.
     */
    public void beginDelayedTransition(ViewGroup ll_root_display) {
        Transition transition = new AutoTransition();
        transition.setDuration(500);
        TransitionManager.beginDelayedTransition(ll_root_display, transition);
    }


    /**
     * Bottom|right gravity makes x and y pixel offsets from the right and bottom edges.
     */
    public WindowManager.LayoutParams getWindowLayoutParams(int type,UZModuleContext moduleContext) {
        WindowManager.LayoutParams mParam = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_STARTING, 0, PixelFormat.TRANSPARENT);
        // The TYPE_APPLICATION_STARTING passed to the constructor is always replaced: by
        // TYPE_APPLICATION_PANEL on O and later, and by TYPE_PHONE before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        } else {
            mParam.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParam.format = PixelFormat.RGBA_8888;
        mParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The camera window also gets FLAG_NOT_TOUCHABLE, so touches pass through to what lies
        // below it. The coverage window leaves that flag out and receives touches.
        if (type == TYPE_ONE) {
            mParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        VideoItemModel model = new VideoItemModel();
        // When "point" is given, its JSON is parsed into a RectBean. A missing x defaults to 100
        // and a missing y to 0, both in dp. Example: x "12.7" and y "40" are stored as 12.7 and
        // 40, then the int cast drops the fraction, giving dp2px(12) and dp2px(40). A non-numeric
        // string makes Float.parseFloat throw NumberFormatException.
        if(moduleContext!=null&&moduleContext.optString("point")!=null){
            model.setRect(DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, moduleContext.optString("point")));
            float initY = model.getRect() != null && model.getRect().getY() != null ? Float.parseFloat(model.getRect().getY()) : 0;
            BaseConstants.snapInitX = model.getRect() != null && model.getRect().getX() != null ? Float.parseFloat(model.getRect().getX()) : 100;
            // Saved so that getWindowLayoutParams(type, isSnap, isLandscape) and updateLayout
            // reuse this position.
            BaseConstants.snapInitY = initY;
            mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitX)));
            mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
        }else {
            mParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            mParam.x = 0;
            mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 106f);
        }
        return mParam;
    }

    /**
     * Rebuilds the params from the stored snapInitX/Y instead of from module input, using the same
     * window type and flags as the other overload.
     */
    public WindowManager.LayoutParams getWindowLayoutParams(int type, boolean isSnap, boolean isLandscape) {
        WindowManager.LayoutParams mParam = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_STARTING, 0, PixelFormat.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        } else {
            mParam.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mParam.format = PixelFormat.RGBA_8888;
        mParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        if (type == TYPE_ONE) {
            mParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            mParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }

        mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitX)));
        mParam.y = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
        // Snapped mode anchors the window to the top-right corner with y 0. x is 250dp in
        // landscape, or 200 raw pixels, not dp, otherwise.
        if (isSnap == true) {
            mParam.gravity = Gravity.TOP | Gravity.RIGHT;
            if (isLandscape) {
                mParam.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 250f);
            } else {
                mParam.x = 200;
            }
            mParam.y = 0;
        }
        return mParam;
    }

    /**
     * Does nothing once setmDisplayViewNull or removeViewLayout has cleared the manager.
     */
    public void updateViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        if (mWindowManager != null) {
            mWindowManager.updateViewLayout(view, layoutParams);
        }
    }

    public void updateCoverageViewLayout(View view, WindowManager.LayoutParams layoutParams) {
        if (mCoverageWindowManager != null) {
            mCoverageWindowManager.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * Reads a new "point" the same way as the init params, stores it, and moves both windows
     * without re-adding them. Without a point, nothing changes.
     */
    public void updateLayout(UZModuleContext moduleContext) {
        if(moduleContext!=null&&moduleContext.optString("point")!=null) {
            VideoItemModel model = new VideoItemModel();
            model.setRect(DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, moduleContext.optString("point")));
            float initY = model.getRect() != null && model.getRect().getY() != null ? Float.parseFloat(model.getRect().getY()) : 0;
            BaseConstants.snapInitX = model.getRect() != null && model.getRect().getX() != null ? Float.parseFloat(model.getRect().getX()) : 100;
            BaseConstants.snapInitY = initY;
            updateViewLayout(getmDisplayView(), getWindowLayoutParams(TYPE_ONE, false, false));
            updateCoverageViewLayout(getmCoverageDisplayView(), getWindowLayoutParams(TYPE_TWO, false, false));
        }
    }

    /**
     * Removes the view and clears the camera window's manager. After this, showFloatWindowView and
     * updateViewLayout do nothing until showFloatWindow creates the manager again.
     */
    public void removeViewLayout(View view) {
        mWindowManager.removeView(view);
        mWindowManager = null;
    }

    /**
     * Decides landscape from the activity's current configuration; isLandscape only chooses the
     * snapped x offset.
     */
    public void snapToogleScreen(int orientation, boolean isLandscape) {
        // Both turnRound calls run before the null check below, so the default image still turns
        // when there is no camera view.
        if (mCameraView != null) {
            DetectCameraView.textureView.turnRound();
        }
        if (mIvDefault != null) {
            mIvDefault.turnRound();
        }
        if (mCameraView == null) {
            return;
        }
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏

            if(mCameraView!=null){
                mCameraView.getCameraHelper().configureTransform(136, 136);
            }
            // A single LayoutParams object is given to both the camera view and the default image,
            // so they share the 44dp size and the centring.
            FrameLayout.LayoutParams cameraLp = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
            cameraLp.height = DensityUtil.dip2px(mContext,44f);
            cameraLp.width = DensityUtil.dip2px(mContext,44f);
            cameraLp.gravity = Gravity.CENTER;
            mCameraView.setLayoutParams(cameraLp);
            mIvDefault.setLayoutParams(cameraLp);
            // Landscape face codes: 0 shows the landscape default image; 1 to 4 colour the text
            // yellow, white, red and green; 5 shows the image and red text. Any other code leaves
            // both unchanged.
            int codeOrigin = getCodeOrigin();
            if (codeOrigin == 0) {
                ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_landscape_default);
            } else if (codeOrigin  == 1) {
                contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_yellow));
            } else if (codeOrigin  == 2) {
                contentText.setTextColor(Color.WHITE);
            } else if (codeOrigin  == 3) {
                contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_red));
            } else if (codeOrigin  == 4) {
                contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_green));
            }else if(codeOrigin  == 5){
                ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_landscape_default);
                contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_red));
            }

            iv_point.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.GONE);
            // In landscape, both windows snap to the top-right corner.
            updateViewLayout(getmDisplayView(), getWindowLayoutParams(TYPE_ONE, true, isLandscape));
            updateCoverageViewLayout(getmCoverageDisplayView(), getWindowLayoutParams(TYPE_TWO, true, isLandscape));
        } else {
            if(mCameraView!=null){
                mCameraView.getCameraHelper().configureTransform(136, 136);
            }
            // Portrait uses 50dp, again shared by the camera view and the default image.
            FrameLayout.LayoutParams cameraLp = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
            cameraLp.height = DensityUtil.dip2px(mContext,50f);
            cameraLp.width = DensityUtil.dip2px(mContext,50f);
            cameraLp.gravity = Gravity.CENTER;
            mCameraView.setLayoutParams(cameraLp);
            mIvDefault.setLayoutParams(cameraLp);
            // In portrait, only codes 0 and 5 swap in the portrait default image, while the text
            // is made white for every code.
            int codeOrigin = getInstance().getCodeOrigin();
            if (codeOrigin == 0 || codeOrigin == 5) {
                ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_default);
            }
            contentText.setTextColor(Color.WHITE);
            iv_point.setVisibility(View.GONE);
            if(getInstance().getIsContentTextShow()){//显示了悬浮框才显示arrow向上图标
                iv_arrow.setVisibility(View.VISIBLE);
            }else {
                iv_arrow.setVisibility(View.GONE);
            }
            // In portrait, both windows return to the stored snapInitX/Y position with
            // bottom-right gravity.
            updateViewLayout(getInstance().getmDisplayView(), getInstance().getWindowLayoutParams(TYPE_ONE, false, isLandscape));
            updateCoverageViewLayout(getInstance().getmCoverageDisplayView(), getInstance().getWindowLayoutParams(TYPE_TWO, false, isLandscape));

        }
    }

    /**
     * Removes both windows through setmDisplayViewNull, then drops the singleton so the next
     * getInstance starts with no managers and no context.
     */
    public static void onDestroy() {
        if (sInstance != null) {
            sInstance.setmDisplayViewNull();
        }
        sInstance = null;
    }

}
