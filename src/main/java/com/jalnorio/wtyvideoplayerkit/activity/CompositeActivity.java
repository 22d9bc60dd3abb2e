/*
 * Loads the web page named by the "Play_info" intent extra into a WebView, gets the rendered HTML
 * back through a JavaScript bridge, and plays the media described by the page's first video tag.
 * Bridge calls come from WebView on a background thread: showSource hands parsing to the WebView's
 * thread, and both showSource and switchNode start playback through a Handler message whose
 * handler checks the network before play runs. The current section model is shared by the bridge,
 * the seek bar record listener and onPause, and each of them updates its times or stores it as a
 * learn record. The static play_URL carries the chosen URL to play and setBackGroup.
 */
package com.jalnorio.wtyvideoplayerkit.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.download.network.MCNetwork;
import com.jalnorio.wtyvideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.model.MediaPlayerInfoModel;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.wtyvideoplayerkit.utils.HttpBitMap;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;
import com.zaldevo.uikit.resolution.MCResolution;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 视频播放管理类
 */
public class CompositeActivity extends BaseActivity implements View.OnClickListener, JalnorioVideoView.FullScreenCallBack {

	/**
	 * Static, so it is shared by every instance of this activity; it is written by formartData and
	 * parseHtmlContent, and an empty value makes play return without starting anything.
	 */
	public static String play_URL = "";
	private Context mContext;
	private FrameLayout mPlayerLayout;
	private RelativeLayout mRl_notWifiStatu;
	private JalnorioVideoView mVideoFragment;
	private MediaPlayerInfoModel playInfo;
	public static int clickCount;
	public static boolean isFullByClick;
	/**
	 * Set on every onResume; isOtherAppBack compares the back key time against it.
	 */
	private long OtherAppBackTime = 0L;
	/**
	 * Section whose progress is written to learn records; replaced with the result of
	 * setShouldPlayingSection whenever new play info arrives.
	 */
	private MCSectionModel mCurrentPlaySection;// 当前播放视频
	/**
	 * Last section built from non-null play info, returned again when setShouldPlayingSection gets
	 * null.
	 */
	private MCSectionModel mShouldPlaySection;

	/**
	 * Last position read from the player, used as the section's end time.
	 */
	private int CurrentPosition;
	private WebView mWebView;
	private String wb_url;

	@Override
	public void onCreate() {

		mContext = this;

		wb_url=getIntent().getStringExtra("Play_info");

		// initView must run first because initWebView uses mWebView, which initView looks up.
		initView();

		initWebView();
	}

	/**
	 * Empty input leaves playInfo and play_URL unchanged; a null parse result clears playInfo but
	 * keeps the old play_URL, which is otherwise replaced by the URL-decoded resource URL.
	 */
	private void formartData(String sectionInfo) {
		if (TextUtils.isEmpty(sectionInfo)){
			return;
		}
		playInfo = DataFactory.getInstanceByJson(
				MediaPlayerInfoModel.class, sectionInfo);
		if (playInfo != null){
			play_URL = DataFactory.toURLDecoded(playInfo.getResourceURL());
		}
	}

	private void initView() {

		mWebView=findViewById(R.id.webview);

		mPlayerLayout = findViewById(R.id.player_layout);
		
		mVideoFragment = findViewById(R.id.video_fragment);
		mVideoFragment.initWithActivity(this);
		mVideoFragment.setFullScreenCallBack(this);
		mRl_notWifiStatu = findViewById(R.id.rl_notWifiStatu);
		mRl_notWifiStatu.setOnClickListener(this);

		if (playInfo != null) {
			mVideoFragment.setCourseName(playInfo.getTitle());
		}

	}
	
	private void initWebView() {

		// Pages are loaded without an overridden url-loading callback; only page completion is
		// hooked.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {

				// Runs after every page load and sends the html element's inner markup, wrapped in
				// head tags, to JsBridge.showSource, so parsing sees the DOM after page scripts
				// have run.
				view.loadUrl("javascript:window.local.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

				super.onPageFinished(view, url);
			}
		});

		WebSettings settings = mWebView.getSettings();

		settings.setJavaScriptEnabled(true);
		// Must be registered before loadUrl so the script injected at page finish can reach
		// window.local.
		mWebView.addJavascriptInterface(new JsBridge(),"local");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(false);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.loadUrl(wb_url);

	}

	/**
	 * Bridge calls do not arrive on the UI thread, so the work is posted to the WebView to make
	 * the layout changes below on its thread.
	 */
	private void parseHtmlContent(final String output) {

		mWebView.post(new Runnable() {
			@Override
			public void run() {

				Document doc = Jsoup.parse(output);
				Elements all = doc.getElementsByTag("video");

				LogUtil.i("==========all==========",all.toString());

				// A page without a video tag changes nothing and starts no playback.
				if (all.isEmpty()) {
					return;
				}

				// Only the first video tag is used; any further ones are ignored.
				Element element = all.get(0);

				String resourceURL = element.attr("resourceURL");
				String width = element.attr("width");
				String height = element.attr("height");

				playInfo = new MediaPlayerInfoModel();
				playInfo.setCourseID(element.attr("courseid"));
				playInfo.setTitle(element.attr("title"));
				playInfo.setResourceURL(resourceURL);
				playInfo.setType(element.attr("type"));
				playInfo.setId(TextUtils.isEmpty(element.attr("id"))?"":element.attr("id"));

				LogUtil.i("==========video_info==========",resourceURL+width+height);

				// An empty resourceURL keeps the previous play_URL; unlike formartData, this value
				// is not URL-decoded.
				if (!TextUtils.isEmpty(resourceURL)){
					play_URL = resourceURL;
				}

				// For width "auto" the player gets the full device width and a 16:9 height, e.g.
				// width 1080 gives 1080*9/16 = 607 after integer division.
				if (TextUtils.equals(width,"auto")){
					CompositeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
					layoutParams.width = MCResolution.getInstance(CompositeActivity.this)
							.getDevWidth(CompositeActivity.this);
					layoutParams.height = layoutParams.width*9/16;
					mPlayerLayout.setLayoutParams(layoutParams);
				}

				mCurrentPlaySection = setShouldPlayingSection(playInfo);

				// Playback is started through the handler, so preparePlay runs in handleMessage
				// rather than inside this Runnable.
				Message msg = new Message();
				msg.what = REFRESH;
				handler.sendMessage(msg);

			}
		});

	}

	@Override
	public int setRootLayoutId() {
		return R.layout.mo_wtyvideoplayerkit_composite_activity_layout;
	}

	@Override
	public void onClick(View v) {
		// The overlay shown on a non-wifi network acts as the confirmation; tapping it hides it
		// and starts playback.
		if (v.getId() == R.id.rl_notWifiStatu) {
			mRl_notWifiStatu.setVisibility(View.GONE);
			play();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		mVideoFragment.onConfigurationChanged();
	}

	/*** 屏幕动态调整平板横纵屏时的一些参数变化*/
	@Override
	public void adjustVideoView() {
		// Full screen sizes the player to the whole device height and width; otherwise it uses the
		// same 16:9 sizing as parseHtmlContent.
		if (mVideoFragment.isFullScreen()) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
			layoutParams.height = MCResolution.getInstance(this).getDevHeight(this);
			layoutParams.width = MCResolution.getInstance(this).getDevWidth(this);
			mPlayerLayout.setLayoutParams(layoutParams);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
			layoutParams.width = MCResolution.getInstance(this).getDevWidth(this);
			layoutParams.height = layoutParams.width*9/16;
			mPlayerLayout.setLayoutParams(layoutParams);
		}
	}

	public void setBackGroup() {

		if (CompositeActivity.play_URL != null) {

			// Waits for a layout pass so mVideoFragment has a real width and height to scale the
			// bitmap to.
			ViewTreeObserver viewTreeObserver = mVideoFragment.getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The bitmap is fetched from play_URL on a new thread to keep network work off
					// the main thread; a null result leaves the background unchanged.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap map = HttpBitMap.getHttpBitmap(play_URL);
							if (map != null) {
								Bitmap map2 = Bitmap.createScaledBitmap(map,mVideoFragment.getWidth(),
										mVideoFragment.getHeight(), true);
								mVideoFragment.setBackGroup(map2);
							}
						}
					}).start();

					// Removing the listener after the first callback makes each setBackGroup call
					// fetch at most once.
					mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

		// Needs playInfo to be set before this is called.
		mVideoFragment.setCourseName(playInfo.getTitle());
	}
	
	/*** 判断间隔是否在一段时间内，防止连续屏幕出现*/
	private boolean isOtherAppBack(int time) {
		// True when fewer than time milliseconds have passed since the last onResume.
		if (System.currentTimeMillis() - OtherAppBackTime < time) {
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		OtherAppBackTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		// Saves the position, pauses, and stores the current section with that position as its end
		// time, so leaving the screen keeps a resume point.
		if(mVideoFragment != null){
			CurrentPosition = mVideoFragment.getCurrentPosition();
			if (mVideoFragment.isPlaying()){
				mVideoFragment.pause();
			}

			if (mCurrentPlaySection != null) {

				mCurrentPlaySection.setEndTime(CurrentPosition);
				LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
			}
		}
		super.onPause();
	}

	//准备视频播放
	private int REFRESH = 0;
	/**
	 * Built on the thread that creates the activity, so preparePlay runs on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH){

				preparePlay();
			}
		}
	};

	//更换视频地址
	public class JsBridge {

	//获取播放源
		@JavascriptInterface
		public void showSource(String html) {

			LogUtil.i("=============html==========",html);

			// Parsing is posted to the WebView's thread by parseHtmlContent.
			parseHtmlContent(html);

		}
	//	根据H5返回，切换url
		@JavascriptInterface
		public void switchNode(String node_info) {

			LogUtil.i("=============section_info==========",node_info);

			// Updates playInfo and play_URL before the old section is recorded and replaced.
			formartData(node_info);

			//如果正在播放，以当前进度值作为断点学习记录
			if (mCurrentPlaySection != null && mVideoFragment != null) {

				CurrentPosition = mVideoFragment.getCurrentPosition();
				mCurrentPlaySection.setEndTime(CurrentPosition);

				LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
			}
			// If formartData left playInfo null, this returns the previously remembered section.
			mCurrentPlaySection = setShouldPlayingSection(playInfo);

			Message obtain = handler.obtainMessage();
						
			obtain.what = REFRESH;
			
			handler.sendMessage(obtain);
		}

	}

	
	/*** 准备播放视频*/
	private void preparePlay() {
		// No network cancels playback, wifi plays at once, and any other network shows the overlay
		// and waits for a tap.
		if (!MCNetwork.checkedNetwork(this)) {
			mVideoFragment.cancleWhenNoWifi();
		}else if (MCNetwork.isWifiContected(this)) {
			play();
		}else {
			mRl_notWifiStatu.setVisibility(View.VISIBLE);
		}
	}
	
	public void play() {
		//设置播放器状态回调
		if (TextUtils.isEmpty(play_URL))
			return;

		// A URL containing "json" gets the json state listener and any other URL the mp4 one; both
		// listeners' callbacks are empty.
		if (play_URL.contains("json")){
			mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
				
				@Override
				public void json_backStateComplete(long currPos, long duration) {
					
				}
				
				@Override
				public void json_backStatePause() {
					
				}
				
				@Override
				public void json_backStatePlay() {
					
				}
				
				@Override
				public void json_backStatePrepare() {
					
				}
			});
		}else{

			mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
				
				@Override
				public void mp4_backStateComplete(long currPos, long duration) {
					
				}
				
				@Override
				public void mp4_backStatePause() {
					
				}
				
				@Override
				public void mp4_backStatePlay() {
					
				}
				
				@Override
				public void mp4_backStatePrepare() {
					
				}
			});
		}
		// Passes a null time with the URL, then attaches the record listener that tracks seek bar
		// changes.
		mVideoFragment.setMediaUrlAndTime(play_URL, null);
		setRecordListener(mVideoFragment);
	}
	
	/**
	 * Builds a new section from non-null info, with a null or empty id stored as "", and remembers
	 * it; null info returns the last remembered section, or null if none exists.
	 */
	public MCSectionModel setShouldPlayingSection(MediaPlayerInfoModel playerInfo) {
		
		MCSectionModel nextSection = new MCSectionModel();

		if (playerInfo != null) {

			nextSection.setId(TextUtils.isEmpty(playerInfo.getId())?"":playerInfo.getId());
			nextSection.setCourseId(playerInfo.getCourseID());
			nextSection.setMediaUrl(playerInfo.getResourceURL());
			nextSection.setName(playerInfo.getTitle());
			
			mShouldPlaySection = nextSection;
		}
		
		return mShouldPlaySection;
	}
	
	private void setRecordListener(JalnorioVideoView mcVideoPlayer) {
		mcVideoPlayer.setRecordListener(new SaveRecordInterface() {
			
			@Override
			public void trackSeekBar(SeekBar seekBar, long currentPosition) {

				LogUtil.i("==========trackSeekBar=======",String.valueOf(currentPosition));

				if (mCurrentPlaySection == null) {
					return;
				}
					
				// End time is currentPosition*progress/1000, e.g. currentPosition 600000 and
				// progress 250 give 150000; the record is stored at once.
				mCurrentPlaySection.setEndTime(currentPosition * seekBar.getProgress() / 1000);
				mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());

				LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
				
			}
			
			@Override
			public void progressChanged(SeekBar seekBar, long currentPosition,boolean fromUser) {
				LogUtil.i("==========progressChanged=======",String.valueOf(currentPosition));
				// Only changes not made by the user update the end time, and they are not stored
				// here.
				if(!fromUser){
					if (mCurrentPlaySection == null) {
						return;
					}
					mCurrentPlaySection.setEndTime(currentPosition * seekBar.getProgress() / 1000);

				}
			}
			
			@Override
			public void afterTrackSeekbar(SeekBar seekBar, long currentPosition) {

				LogUtil.i("==========afterTrackSeekbar=======",String.valueOf(currentPosition));

				if (mCurrentPlaySection == null) {
					return;
				}

				// After a seek, start and end are both set to the new point, so the record begins
				// again from there.
				mCurrentPlaySection.setStartTime(currentPosition * seekBar.getProgress() / 1000);
				mCurrentPlaySection.setEndTime(currentPosition * seekBar.getProgress() / 1000);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Releases the player before the activity is torn down.
		mVideoFragment.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isConsume = true;
		switch (keyCode) {
			
		case KeyEvent.KEYCODE_BACK:
			
			// A back key within 150 ms of onResume is consumed and ignored.
			if(isOtherAppBack(150))
				return true;
			
			// In full screen, back requests portrait orientation instead of leaving; otherwise the
			// activity finishes.
			if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
				clickCount ++;
				isFullByClick = false;
				CompositeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				isConsume = true;
				
			}else {
				finish();
			}
			
			break;
			
		default:
			// Keys other than back keep the default handling.
			isConsume = super.onKeyUp(keyCode, event);
			break;
		}
		
		return isConsume;
	}

}
/**播放器，非目录页复合播放器文件***/
