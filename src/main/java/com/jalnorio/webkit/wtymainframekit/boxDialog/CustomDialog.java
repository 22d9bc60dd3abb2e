/*
 * Shows a web page in a dialog fragment that the user cannot cancel, with its size and position
 * taken from a serialized bean in the fragment arguments. onCreateDialog reads the bean under the
 * key "INFO" and takes its URL from it. It then inflates the layout, sets up the WebView through
 * initWebView, shows the AlertDialog and only then moves and sizes its window. The page closes the
 * dialog by calling hide() on the script object named "local", which goes through the
 * DialogManager singleton.
 */
package com.jalnorio.webkit.wtymainframekit.boxDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.boxDialog.bean.CustomDialogBean;
import com.jalnorio.webkit.wtymainframekit.boxDialog.manager.DialogManager;
import com.jalnorio.webkit.wtymainframekit.utils.Tools;

public class CustomDialog extends DialogFragment {

    private WebView webView;

    private String workURL;

    private CustomDialogBean infoBean;

    /**
     * Callers must put a CustomDialogBean under the key "INFO", because onCreateDialog reads it
     * back from the arguments.
     */
    public  static CustomDialog newInstance(Bundle bundle) {
        CustomDialog fragment = new CustomDialog();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without an "INFO" entry, infoBean is null and workURL stays null.
        infoBean = (CustomDialogBean)bundle.getSerializable("INFO");
        if(null != infoBean) {
            workURL = infoBean.getWebURL();
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.mo_wtymainframekit_custom_dialog_layout, null);
        initWebView(layout);
        AlertDialog customDialog=new AlertDialog.Builder(getActivity()).create();
        customDialog.setView(layout);
        // The dialog is shown here, before its window attributes are read and changed below.
        customDialog.show();
        // With TOP|RIGHT gravity, x is an offset leftward from the right edge and y is an offset
        // down from the top edge.
        customDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = customDialog.getWindow().getAttributes();
        // Height, width and offsets come from the bean's rect in dp and are converted to pixels
        // through DisplayUtils.dp2px.
        p.height = DisplayUtils.dp2px(getActivity(), infoBean.getRectBean().getH());
        p.width = DisplayUtils.dp2px(getActivity(), infoBean.getRectBean().getW());
        p.x = DisplayUtils.dp2px(getActivity(), infoBean.getRectBean().getX());
        p.y = DisplayUtils.dp2px(getActivity(), infoBean.getRectBean().getY());
        customDialog.getWindow().setAttributes(p);
        // Neither back nor an outside touch cancels the dialog, and the key listener below also
        // consumes back, so it closes through hideCustomDialog.
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        // 屏蔽返回键
        customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the event. Every other key returns false and
                // gets default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return customDialog;

    }
    /**
     * Centers the dialog and, when a bean is present, sets the window to 100 by 100 pixels. The
     * display metrics it fills play no part in the size.
     */
    private void initV(AlertDialog dialog){
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        if(null != infoBean) {
            p.width = 100;
            p.height = 100;
        }
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Sets the navigation and permission clients, the script bridge and the settings, then sets
     * cookies and loads workURL. layout must already contain R.id.webview.
     */
    private void initWebView(View layout) {
        //1、获取WebView
        webView = layout.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL, or one that Tools.isValid rejects, is dropped. A valid one loads
                // in this same WebView. Both branches return true, so the WebView never handles
                // the navigation itself.
                if (TextUtils.isEmpty(url)|| !Tools.getInstance().isValid(url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onPermissionRequest(PermissionRequest request) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // A null origin becomes null and is denied below with the same branch as an
                    // empty one. An origin passing Tools.isValid gets every requested resource.
                    String origin = request.getOrigin() == null ? null : request.getOrigin().toString();
                    if (!TextUtils.isEmpty(origin) && Tools.getInstance().isValid(origin)) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }

                }

            }
        });

        // Applies only on API level 18, where it removes the interface named searchBoxJavaBridge_.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        //2、获取WebView的属性设置
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Page script reaches JsBridge as the global object "local", for example local.hide().
        webView.addJavascriptInterface(new JsBridge(), "local");
        //设置JS是否可以自动开启窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置互相访问权限
        settings.setAllowContentAccess(true);

        //禁止访问文件
        settings.setAllowFileAccess(false);

        //开启数据库
        settings.setDatabaseEnabled(true);

        //开启HTML5中的自带API  DOM存储功能
        settings.setDomStorageEnabled(true);

        //开启AppCache功能 离线缓存功能 h5新特性
        settings.setAppCacheEnabled(true);

        //设置为false 如果输入密码就不会提示再次保存    设置为true  如果输入密码之后 会提示 是否需要保存密码
        settings.setSavePassword(false);

        //如果打开的页面有表单，设置他的自动保存      机打开网页  输入用户名  密码可能会提示是否记住密码  或者自动保存用户名   密码方便第二次访问
        settings.setSaveFormData(false);

        // 设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);     // 将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        String userAgent = settings.getUserAgentString();
        // Keeps the default user agent and appends the marker " jalnorioAppAndroid".
        settings.setUserAgentString(userAgent + " jalnorioAppAndroid");
        // Cookies for workURL are set before the load starts.
        CookieUtil.setCookie(getActivity(), workURL);
        webView.loadUrl(workURL);
    }

    public class JsBridge{
        @JavascriptInterface
        public void hide() {
            // Dismisses whichever dialog DialogManager last showed, which need not be this
            // instance.
            DialogManager.getInstance(getActivity()).hideCustomDialog();
        }

    }
}
