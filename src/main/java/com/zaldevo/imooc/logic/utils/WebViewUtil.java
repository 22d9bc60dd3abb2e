/*
 * Prepares WebViews to show HTML fragments and lets page JavaScript open images full screen.
 * configWebview applies fixed settings and a client that swallows link navigation. The load
 * methods either clean the HTML with HtmlCleaner and inject an image-resizing script, or wrap it
 * in HTML_START and HTML_END and register two JavaScript bridges. loadContentWithPic keeps the
 * Activity in a static field that only DestoryWebView clears. JSImageInterface turns a delimited
 * path list from the page into an Intent for full-screen images.
 */
package com.zaldevo.imooc.logic.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldevo.imooc.ui.openotherurl.JSOpenWebViewInterface;
import com.zaldevo.imooc.ui.showimage.PicFullScreenShowActivity;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class WebViewUtil {
    /**
     * A regular-expression alternation of document and archive file extensions; nothing in this
     * class reads it.
     */
    public static String regexString="doc|txt|pdf|zip|rar|exe|apk|ipa|xls|docx|xlsx|ppt|pptx";

	/**
	 * 配置webview
	 * */
	public static void configWebview(WebView w) {
		if (w == null)
			return;
		// 启用js解析
		w.getSettings().setJavaScriptEnabled(true);
		// 设置禁止webview访问系统本地目录
		w.getSettings().setAllowFileAccess(false);
		// 设置可以支持js打开窗口
		w.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// SINGLE_COLUMN moves content into one column the width of the view.
		w.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置webview禁止缩放
		w.getSettings().setSupportZoom(false);
		w.getSettings().setSavePassword(false);
		w.getSettings().setBuiltInZoomControls(false);
		// Alpha 00 makes the background fully transparent so the host layout shows through.
		w.setBackgroundColor(Color.parseColor("#00000000"));
		w.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 添加WebViewClient
		w.setWebViewClient(new MCWebViewClient());
	}

	/**
	 * 自适应图片大小，加载含图片的html代码。
	 */
	@Deprecated
	public static void loadContent(String about_htm_for_android, WebView w) {
		// Null or empty HTML loads nothing and leaves the view unconfigured.
		if (TextUtils.isEmpty(about_htm_for_android)) {
			return;
		}
		if (w != null) {
			configWebview(w);
			HtmlCleaner cleaner = new HtmlCleaner();
			TagNode n = null;
			try {
				n = cleaner.clean(new ByteArrayInputStream(
						about_htm_for_android.getBytes("UTF-8")));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The cleaned tree is serialized back; the replacements below match only the literal
			// tags <body> and </body>, so a body tag that kept attributes is not rewritten.
			String document = cleaner.getInnerHtml(n);
			// The injected resizePic runs on body load: any img wider than the window loses its
			// height and style and gets width:100%, which scales it down keeping its ratio, and
			// every p margin is set to 0.
			document = document
					.replace(
							"<body>",
							"<body onload=\"resizePic();\" style=\"font-size:18px;word-break:break-all;line-height:100%;margin:0;\">")
					.replace(
							"</body>",
							new StringBuffer()
									.append("</body> <script type=\"text/javascript\">                       ")
									.append("  \tfunction resizePic()                                       ")
									.append("  \t{                                                          ")
									.append("  \t\tvar imgs=document.getElementsByTagName(\"img\");       ")
									.append("  \t\tvar screenW =  window.innerWidth || document.documentElement.clientWidth || document.body.clientWidth;                     ")
									.append("  \t\tvar cssText=\"width:100%\";                            ")
									.append("  \t\tfor(i=0;i<imgs.length; i++){                           ")
									.append("  \t\t\tif(imgs[i].width >  screenW){    \t\t\t\t   ")
									.append("  \t\t\t\timgs[i].removeAttribute(\"height\");           ")
									.append("  \t\t\t\timgs[i].removeAttribute(\"style\");            ")
									.append("  \t\t\t\timgs[i].setAttribute(\"style\",cssText);       ")
									.append("  \t\t\t}                                                  ")
									.append("  \t\t}                                                      ")
									.append("         var ps = document.getElementsByTagName(\"p\");         ")
									.append("         for( var j =0; j<ps.length; j++)                       ")
									.append("         {                                                      ")
									.append("             ps[j].style.margin =\"0\";                         ")
									.append("          }                                                     ")
									.append("  \t}                                                          ")
									.append("  </script>                                                     ")
									.toString());
			
            // The pattern has no regex metacharacters, so this strips each literal target="_blank"
            // attribute.
            document = document.replaceAll("target=\"_blank\"", "");
			w.setBackgroundColor(Color.parseColor("#00000000"));
			w.loadDataWithBaseURL(null, document, "text/html", "utf-8", null);
		}
	}

	public static void loadContentTest(String about_htm_for_android, WebView w) {

		// Unlike loadContent this does not call configWebview, so it relies on the view's current
		// settings.
		if (TextUtils.isEmpty(about_htm_for_android) || w == null) {
			return;
		}
		HtmlCleaner cleaner = new HtmlCleaner();
		TagNode n = null;
		try {
			n = cleaner.clean(new ByteArrayInputStream(
					about_htm_for_android.getBytes("UTF-8")));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String document = cleaner.getInnerHtml(n);
		// Same resizing as loadContent, without the paragraph margin reset, plus a p with id show
		// to which each image appends its width and the screen width, such as 800->360.
		document = document
				.replace(
						"<body>",
						"<body onload=\"resizePic();\" style=\"background-color:#f0f0f0;font-size:18px;word-break:break-all;line-height:150%\">")
				.replace(
						"</body>",
						new StringBuffer()
								.append("<p id ='show'>要显示的信息：<br/><p></body> <script type=\"text/javascript\">                       ")
								.append("  \tfunction resizePic()                                       ")
								.append("  \t{                                                          ")
								.append("  \t\tvar imgs=document.getElementsByTagName(\"img\");       ")
								.append("  \t\tvar screenW =  window.innerWidth || document.documentElement.clientWidth || document.body.clientWidth;                     ")
								.append("  \t\tvar cssText=\"width:100%\";                            ")
								.append("  \t\tfor(i=0;i<imgs.length; i++){                           ")
								.append("  \t\t\tvar text =   document.getElementById('show');\t\t\t   ")
								.append("  \t\t\ttext.innerHTML += '<br/>' + imgs[i].width + '->' + screenW;\t\t\t   ")
								.append("  \t\t\tif(imgs[i].width >  screenW){    \t\t\t\t   ")
								.append("  \t\t\t\timgs[i].removeAttribute(\"height\");           ")
								.append("  \t\t\t\timgs[i].removeAttribute(\"style\");            ")
								.append("  \t\t\t\timgs[i].setAttribute(\"style\",cssText);       ")
								.append("  \t\t\t}                                                  ")
								.append("  \t\t}                                                      ")
								.append("  \t}                                                          ")
								.append("  </script>                                                     ")
								.toString());
        document = document.replaceAll("target=\"_blank\"", "");
		w.loadDataWithBaseURL(null, document, "text/html", "utf-8", null);
	}
	
	/**
	 * Wraps a fragment in a full page whose body calls rmspanStlye on load and prettyImage after
	 * the content, inside a detail-content div with a hidden webInfo span.
	 */
	public static String HTML_START = "<!DOCTYPE><html><head></head><body style = \"word-break:break-all;\" onload =\"rmspanStlye();\"><div  class=\"detail-content\">";
	public static String HTML_END = "<span id='webInfo' style='display:none;'></span></div><script>prettyImage();</script></body></html>";
	/**
	 * Static, so it holds the Activity from loadContentWithPic until DestoryWebView sets it to
	 * null.
	 */
	private static Activity activity;
	
	public static void loadContentWithPic(String about_htm_for_android, WebView w,Activity act) {
		activity = act;
		configWebview(w);
		addJSAndCss(about_htm_for_android,w,act);
	}
	
	private static void addJSAndCss(String about_htm_for_android,WebView w,Activity act) {
		// Page scripts reach the two bridges registered below as window objects named jalnorio and
		// wahtyopenurl.
		w.loadDataWithBaseURL(null,HTML_START + about_htm_for_android + HTML_END, "text/html", "utf-8", null);
		w.addJavascriptInterface(new JSImageInterface(act), "jalnorio");
		w.addJavascriptInterface(new JSOpenWebViewInterface(act), "wahtyopenurl");
	}
	
	/**
	 * ACTION_VIEW hands the URL to whichever app handles it; with no such app, startActivity
	 * throws ActivityNotFoundException.
	 */
	public static void openSystemWebView(Activity activity, String url) {
		Uri uri = Uri.parse(url);  
		Intent intent = new Intent(Intent.ACTION_VIEW,uri); 
		activity.startActivity(intent); 
	}

	/**
	 * 释放WebView资源，避免内存泄漏
	 */
	public static void DestoryWebView(WebView w) {
		if (w != null) {
			try {
				// onPause is invoked by reflection, and any failure is ignored so destruction
				// still proceeds.
				WebView.class.getMethod("onPause").invoke(w);// 暂停网页中正在播放的视频
			} catch (Exception e) {
			}
			// Child views are removed before destroy, and the static activity is cleared even when
			// w is null.
			w.removeAllViews();
			w.destroy();
		}
		activity = null;

	}
	
	static class MCWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells WebView the host handled the URL, so it never navigates and
			// nothing else happens.
			return true;
		}
	}
	
	/**
	 * Bridge whose openImg is called from page JavaScript with an image index, a path list and its
	 * separator.
	 */
	public static  class JSImageInterface {
	    
	    private Activity activity;
	    
        /**
         * This constructor leaves activity null, and openImg uses activity to build and start the
         * Intent.
         */
        public JSImageInterface(){
	        
	    }
	    public JSImageInterface(Activity act){
	        activity = act;
	    }
	    /**
	     * 打开图片
	     */
	    @JavascriptInterface
	    public void openImg(String index,String paths, String split){
	        // Any empty argument, including an empty separator, ends the call.
	        if(TextUtils.isEmpty(index)||TextUtils.isEmpty(paths)||TextUtils.isEmpty(split))
	            return;
	        List<String> imagesPath = new ArrayList<String>();
	        // split is a regular expression and empty pieces are skipped: paths "a.jpg,,b.jpg"
	        // with split "," gives [a.jpg, b.jpg].
	        String[] allPaths = paths.split(split);
	        for(String path : allPaths) {
                if (!TextUtils.isEmpty(path))
                    imagesPath.add(path);
            }
	        if(imagesPath.size()>0) {
                int i = 0;
                try{
                  // A non-numeric index falls back to 0, the first image.
                  i = Integer.valueOf(index);
                }catch(Exception e){
                  e.printStackTrace();
                }
                Intent intent = new Intent(activity,PicFullScreenShowActivity.class);
	            Bundle bundle = new Bundle();
	            // The list is an ArrayList, which is Serializable, so the cast succeeds.
	            bundle.putSerializable("imgPath", (Serializable)imagesPath);
	            bundle.putInt("startIndex", i);
	            intent.putExtras(bundle);
	            activity.startActivity(intent);
	        }
	    }
	}
}
