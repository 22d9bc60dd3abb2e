/*
 * Shows a web page in a modal dialog whose window is sized from margins in a JSON model.
 * onCreateDialog reads the model from the "INFO" argument and takes its work URL. It then inflates
 * the layout and loads the URL into the WebView through initWebView. After that it shows the
 * dialog and shrinks the window by the model's margins. Back presses and outside touches cannot
 * close the dialog, so closing depends on the page calling hideWorkBoxKit on window.local, which
 * asks DialogManager to hide it.
 */
package com.jalnorio.wtyvideoplayerkit.fragment;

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

import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.maneger.DialogManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.HomeworkDialogModel;
import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.Tools;

public class HomeworkDialog extends DialogFragment {
    private HomeworkDialogModel infoBean;
    private WebView webView;
    private String workURL;

    public static HomeworkDialog newInstance(Bundle args) {
        HomeworkDialog fragment = new HomeworkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        String string = bundle.getString("INFO");
        // When INFO is empty or does not parse, infoBean stays null and the window keeps its
        // default size.
        if (!TextUtils.isEmpty(string)) {
            infoBean = DataFactory.getInstanceByJson(HomeworkDialogModel.class, string);
            if (infoBean != null) {
                workURL = infoBean.getWorkURL();
            }
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.mo_wtyvideoplayerkit_homework_dialog_layout, null);
        initWebView(view);

        AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
        builder.setView(view);
        // The dialog is shown here, inside onCreateDialog, before its window attributes are
        // changed below.
        builder.show();

        //获取屏幕宽高
        builder.getWindow().setGravity(Gravity.CENTER);
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();  //获取对话框当前的参数值
        if (infoBean != null) {
            // The top and left margins are subtracted on both sides. For example, a 1920-pixel
            // height with top 100 gives 1720, and a 1080-pixel width with left 40 gives 1000.
            p.height = d.getHeight() - infoBean.getTop() * 2;
            p.width = d.getWidth() - infoBean.getLeft() * 2;
        }
        builder.getWindow().setAttributes(p); //设置生效
        // Together with the key listener below, this means the dialog cannot be dismissed by the
        // user. Only the page can close it.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key is consumed; every other key passes through unhandled.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return builder;
    }

    /**
     * Centres the window, makes it non-cancelable, and sets it to a fixed 100 by 100 pixels when a
     * model is present.
     */
    private void initV(AlertDialog builder) {
        builder.setCancelable(false);
        builder.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();  //获取对话框当前的参数值
        //宽高获取
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (infoBean != null) {
            p.width = 100;
            p.height = 100;
        }
        builder.getWindow().setAttributes(p);
    }

    //网页加载
    private void initWebView(View view) {
        webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The same rule as the detail page: only URLs that pass isValid are loaded here,
                // and every URL is reported as handled.
                if (!TextUtils.isEmpty(url) && Tools.getInstance().isValid(url)){
                    webView.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            //添加权限授权，在这里授权才会有效
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // On API 21 and above, requested resources are granted only for origins that pass
                // isValid; below 21 the request is left untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getOrigin() != null
                            && Tools.getInstance().isValid(request.getOrigin().toString())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }

            }
        });
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Only on API 18 exactly, the platform's searchBoxJavaBridge_ object is removed from
            // the page.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes JsBridge to the page as window.local.
        webView.addJavascriptInterface(new JsBridge(), "local");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAllowFileAccess(false);    // 是否可访问本地文件，默认值 true

        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);//关键点
        // //设置display
        webSettings.setLoadWithOverviewMode(true);
        //设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String ua = webSettings.getUserAgentString();

        webSettings.setUserAgentString(ua + " jalnorioAppAndroid");
        // The cookie is set for workURL before the load so the first request carries it.
        CookieUtil.setCookie(getActivity(), workURL);
        webView.loadUrl(workURL);
    }

    public class JsBridge {
        @JavascriptInterface
        public void hideWorkBoxKit() {
            // Passes this dialog's WebView to DialogManager, which handles the hiding.
            DialogManager.getInstance(getActivity()).hideHomeworkDialog(webView);
        }

    }
}
