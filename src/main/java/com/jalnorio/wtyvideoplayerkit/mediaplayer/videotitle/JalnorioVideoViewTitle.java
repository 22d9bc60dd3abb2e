/*
 * Hosts two player fragments and routes playback commands to whichever one the current source
 * needs. The fragment player handles ".json" URLs and downloaded segment runners, the MP4 fragment
 * handles ".mp4", and URLs containing "m3u8" go to the Aliyun player field. checkUrlType works out
 * the backend from currentUrl, or from the stored segment runner when no URL is set, and nearly
 * every control method branches on that answer. initWithActivity must run before any playback,
 * listener or URL call: it looks up both fragments, takes the JSON fragment's media player and
 * surface, and turns fragment events into numeric state codes for the host's listeners.
 * Full-screen state is read from the activity's orientation; toggling it requests the other
 * orientation and asks the host's FullScreenCallBack to resize the view.
 */
package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliFragment;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.wtyvideoplayerkit.service.SaveRecordInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Both the JSON and MP4 fragments get this view as their FullScreenHandler in initWithActivity, so
 * their full-screen buttons end up in toggleFullScreen, isFullScreen and the underscore variants
 * below.
 */
public class JalnorioVideoViewTitle extends RelativeLayout implements JalnorioJsonPlayPlayerFragmentTitle.FullScreenHandler,JalnorioMediaPlayerMP4FragmentTitle.FullScreenHandler,AliFragment.FullScreenHandler{


	/**
	 * Set by initView and used there only to get the LayoutInflater service.
	 */
	protected Context mContext;
	// underlying player
	protected JalnorioMediaPlayer player = null;
	/**
	 * Backend for ALI_TYPE sources; start, pause, seekTo, stop, release and the duration lookups
	 * go to it when checkUrlType returns ALI_TYPE.
	 */
	protected AliPlayer aliyunVodPlayer =  null;
	// inflated layout holding the player fragments and controls
	protected RelativeLayout mRootView;
	/**
	 * Both fragment references stay null until initWithActivity looks them up by id in the
	 * activity's FragmentManager.
	 */
	protected JalnorioMediaPlayerMP4FragmentTitle mp4_fragment;
    protected JalnorioMediaPlayerJSONFragmentTitle json_fragment;
	public SaveRecordInterface recordInterface;

	protected RelativeLayout mRlNotWifiStatu;
	protected TextView tv_wifi_set;
	/**
	 * surfaceView is the JSON fragment's surface and is shown or hidden together with that
	 * fragment's view.
	 */
	protected View surfaceView,surfaceView_ali;

	protected Activity parentActivity;
	/**
	 * Decides the backend through checkUrlType; setMediaUrl(JalnorioSegDownloadTaskRunner) sets it
	 * to null so that the runner decides instead.
	 */
	protected String currentUrl;

	/**
	 * Return codes of checkUrlType; OTHER_TYPE means neither a URL suffix nor a segment runner
	 * matched.
	 */
	protected static final int MP4_TYPE = 1;
	protected static final int JSON_TYPE = 2;
	protected static final int OTHER_TYPE = 3;
	protected static final int ALI_TYPE = 4;
	/**
	 * Consulted by checkUrlType only when currentUrl is empty; if it is non-null, the source
	 * counts as JSON_TYPE.
	 */
	JalnorioSegDownloadTaskRunner  jalnorioSegDownloadTaskRunner;
    /**
     * Seek offset in whole seconds for both setMediaUrl overloads; each sets it to "0" when it is
     * still null and multiplies it by 1000 before seeking.
     */
    private  String time;
	private List<Long> largestTime = new ArrayList<>();

	public JalnorioVideoViewTitle(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * isHideBack is assigned before initView so that the back-button visibility check in initView
	 * already sees it; the other constructors leave it false.
	 */
	public JalnorioVideoViewTitle(Context context, boolean isHideBack){
		super(context);
		this.isHideBack = isHideBack;
		initView(context);
	}

	public BigVideoPlayViewTitle bigVideoPlayView;
	public void setBigVideoView(BigVideoPlayViewTitle bigVideoPlayView) {
		this.bigVideoPlayView = bigVideoPlayView;
	}
	
	public void gone_pipLayout(){
		if (json_fragment!=null)
		json_fragment.gone_pip();
	}
	public JalnorioVideoViewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public JalnorioVideoViewTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * inflate was given this view as its parent, so it attached the layout and returned this same
	 * view; mRootView is therefore this layout, and getRootView returns it instead of the top of
	 * the window hierarchy.
	 */
	@Override
	public View getRootView() {
		return mRootView;
	}

	private ImageView fixed_back_to;
    boolean isHideBack;
	public void gone_fix_back_image(){
	}
	/**
	 * The null check on mRootView keeps a second initView call from inflating the layout twice,
	 * but the child lookups and the click listener are set up again each time.
	 */
	public void initView(Context context) {
		this.mContext = context;
		if (mRootView == null) {
			LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRootView = (RelativeLayout) inflate.inflate(R.layout.video_control_layout_title, this);
		}
		mRlNotWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
		tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set1);
		fixed_back_to = mRootView.findViewById(R.id.fixed_back_to);

		if (isHideBack){
			fixed_back_to.setVisibility(GONE);
		}else {
			// When initView runs from a constructor, both fragments are still null, so
			// isFullScreen returns false and the back button starts out visible unless isHideBack
			// is set.
			if (isFullScreen()) {
				fixed_back_to.setVisibility(GONE);
			} else {
				fixed_back_to.setVisibility(VISIBLE);
			}
		}


		// The click does nothing until setFixBtnCallBack is called. In landscape it clears the
		// full-screen window flag and requests portrait on BaseConstants.mainActivity; in portrait
		// it hands the click to the host's clickBack.
		fixed_back_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fixBtnCallBack!=null){
					if (isFullScreen()){
						BaseConstants.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}else {
						fixBtnCallBack.clickBack();
					}
				}

			}
		});
	}

	public void showMediaControl() {
		if (mp4_fragment!=null)
		mp4_fragment.showMediaController();
		if (json_fragment!=null)
		json_fragment.showMediaController();
	}

	/**
	 * Same as showMediaControl, except that the MP4 fragment uses its offline controller method.
	 */
	public void showMediaControl_inOffLine(){
		if (mp4_fragment!=null)
			mp4_fragment.showMediaController_InOffLine();
		if (json_fragment!=null)
			json_fragment.showMediaController();
	}
	public void hideMediaControl() {
		if (mp4_fragment!=null)
		mp4_fragment.hideMediaController();
		if (json_fragment!=null)
		json_fragment.hideMediaController();
	}

	/**
	 * The MP4 fragment takes precedence: the JSON fragment is asked only when mp4_fragment is
	 * null, and false is returned when both are null.
	 */
	public boolean MediaControlisShow(){
		if (mp4_fragment!=null)
		return  mp4_fragment.mediaControlIsShow();
		if (json_fragment!=null) {
			return json_fragment.mediaControlIsShow();
		}
		return false;

	}
	/**
	 * Must run before any other call that uses a fragment or the player. The casts fail if the
	 * fragments found under these ids are of another type, and getView() must already be non-null
	 * because surfaceView is read from it.
	 */
	public void initWithActivity(Activity activity) {
		parentActivity = activity;
		json_fragment = (JalnorioMediaPlayerJSONFragmentTitle) parentActivity.getFragmentManager().findFragmentById(
				R.id._json_fragment_title);
				json_fragment.setVideoTitle();
		// An orientation change reported by the JSON fragment is handled through the same path as
		// a configuration change of this view.
		json_fragment.setChangeOri(new JalnorioJsonPlayPlayerFragmentTitle.ChangeOri() {
			@Override
			public void changeOri() {
				onConfigurationChanged();
			}
		});
		json_fragment.setCompleteListener(new JalnorioJsonPlayPlayerFragmentTitle.JsonPlayComplete() {
			// The host's CallBackState receives an empty state string and a type code: "8" for
			// JSON completion, "7" for MP4 completion, "3" for prepared, "5" for play and "6" for
			// pause.
			@Override
			public void complete(long current_time, long total_time) {
				if (callBackState!= null){
					callBackState.call_back_state("","8");
				}
				// The seek to the end, the pause and addPreviousRecord run only when a
				// JsonBackStateComplete listener is registered; without one, only the state code
				// is sent.
				if (null != json_complete) {
					json_complete.json_backStateComplete(current_time,total_time);
					json_fragment.seekToAtEnd((int)total_time);
					json_fragment.pause();
					addPreviousRecord();
				}
			}

			// isFromSeek suppresses only json_backStatePrepare; the section's total time below is
			// still updated on every prepare while json_complete is set.
			@Override
			public void prepared(boolean isFromSeek) {
				if (callBackState!= null){
					callBackState.call_back_state("","3");
				}
				if (null != json_complete){
               if (!isFromSeek) 
						json_complete.json_backStatePrepare();
					if (mCurrentPlaySection != null){     
						// getTimeTotal goes through checkUrlType, so currentUrl or the segment
						// runner must already describe the new source; for a ".json" URL this
						// reads player.getDuration().
						mCurrentPlaySection.setTotalTime(getTimeTotal());
						new RecordCallBack() {
							@Override
							public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
							}
						};    
					}  
				}     
			}

			@Override
			public void play() {
				if (callBackState!= null){
					callBackState.call_back_state("","5");
				}
				if (null != json_complete){
					json_complete.json_backStatePlay();
				}
			}

			@Override
			public void pause() {
				if (callBackState!= null){
					callBackState.call_back_state("","6");
				}
				if (null != json_complete){
					json_complete.json_backStatePause();
				}
			}
		});
		
		json_fragment.setVideoRecordListener(new JalnorioJsonPlayPlayerFragmentTitle.JalnorioVideoRecordListener() {
			// Saving the learning time and the records is skipped while BaseConstants.isInPip is
			// true.
			@Override
			public void saveRecord() {
				if(!BaseConstants.isInPip){
					commitLearnTimeNew();
					commitLearnRecords();
				}
			}
		});
		mp4_fragment = (JalnorioMediaPlayerMP4FragmentTitle) parentActivity.getFragmentManager().findFragmentById(
				R.id._mp4_fragment_title);
		mp4_fragment.setCompleteListener(new JalnorioMediaPlayerMP4FragmentTitle.Mp4PlayComplete() {
			@Override
			public void complete(long current_time, long total_time) {
				if (callBackState!= null){
					callBackState.call_back_state("","7");
				}
				if (null != mp4_complete) {
					mp4_complete.mp4_backStateComplete(current_time,total_time);
					// On MP4 completion, the controller is shown and playback is paused only when
					// an Mp4BackStateComplete listener is set.
					mp4_fragment.showMediaController(1000);
                    mp4_fragment.pause();
				}
			}

			@Override
			public void prepared() {
				if (callBackState!= null){
					callBackState.call_back_state("","3");
				}
				if (null != mp4_complete) {
					mp4_complete.mp4_backStatePrepare();
                    if (mCurrentPlaySection != null){
                        mCurrentPlaySection.setTotalTime(getTimeTotal());
                        new RecordCallBack() {
							@Override
							public void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord) {
							}
						};
                    }
				}
			}

			@Override
			public void play() {
				if (callBackState!= null){
					callBackState.call_back_state("","5");
				}
				if (null != mp4_complete) {
					mp4_complete.mp4_backStatePlay();
				}
			}

			@Override
			public void pause() {
				if (callBackState!= null){
					callBackState.call_back_state("","6");
				}
				if (null != mp4_complete) {
					mp4_complete.mp4_backStatePause();
				}
			}
		});

		// The JSON-type branches of isPlaying, pause, seekTo, start and stop call this player
		// without a null check, so it must be non-null before those calls.
		player = json_fragment.getMediaPlayer();
		surfaceView = json_fragment.getView().findViewById(R.id.surfaceView);

		json_fragment.setFullScreenHandler(this);
		mp4_fragment.setFullScreenHandler(this);

		// Requires mCurrentPlaySection to be set first. An empty string becomes "0", but a value
		// such as "12.5" is not trimmed here, so Integer.parseInt would throw
		// NumberFormatException.
		json_fragment.setSetStartTimeListener(new JalnorioJsonPlayPlayerFragmentTitle.SetStartTime() {
			@Override
			public void setStartTime(String time) {
				time = TextUtils.isEmpty(time) ? "0" : time;
				mCurrentPlaySection.setStartTime(Integer.parseInt(time));
			}
		});

		mp4_fragment.setSetStartTimeListener(new JalnorioMediaPlayerMP4FragmentTitle.SetStartTime() {
			@Override
			public void setStartTime(String time) {
				time = TextUtils.isEmpty(time) ? "0" : time;
				mCurrentPlaySection.setStartTime(Integer.parseInt(time));
			}
		});
    }

	/**
	 * Current section; the URL setters write its start time and the prepared callbacks write its
	 * total time.
	 */
	public MCSectionModel mCurrentPlaySection;
	

	public void setCurrentPlayingSection(MCSectionModel model){
		mCurrentPlaySection = model;
	}

	public void addPreviousRecord() {
	}

	private void setRecordListener() {
	}

	/**
	 * Returns "" when there is no section or the section's id is empty, so callers never receive
	 * null.
	 */
	public String getItemID(){
		if (mCurrentPlaySection!=null&&!TextUtils.isEmpty(mCurrentPlaySection.getId())){
			return mCurrentPlaySection.getId();
		}else{
		return "";
		}
	}

	/**
	 * The time parameter hides the time field and is in seconds. An empty URL returns at once with
	 * nothing changed.
	 */
	public void setMediaUrlAndTimeAndSubtitle(String url,String time,String Subtitle) {
		if (TextUtils.isEmpty(url)){
			return;
		}
		if (TextUtils.isEmpty(time)){
			time = "0";
		}else {

			// Cuts off the fraction before parsing: "75.9" becomes "75", and later seeks use 75 *
			// 1000 = 75000 ms. Values above 2147483 seconds wrap when multiplied by 1000.
			if (time.contains(".")){
				time =  time.substring(0,time.indexOf("."));
				
			}
			
			// The section's start time is written only for a non-empty time; an empty time seeks
			// to 0 without touching the section.
			if (mCurrentPlaySection!=null){
				mCurrentPlaySection.setStartTime(Integer.parseInt(time));
			}
		}
		// currentUrl must be assigned before checkUrlType, which reads it; a segment runner stored
		// earlier is ignored once this URL is non-empty.
		this.currentUrl = url;
		int currentType = checkUrlType();
		// MP4: stops the JSON player, hides its view and surface, then loads, starts and seeks the
		// MP4 fragment.
		if (currentType == MP4_TYPE) {
			mp4_fragment.setSeekTime(time);
			if (player!=null){
			player.stop();
			}

			if (json_fragment.getView() != null) {
				json_fragment.getView().setVisibility(GONE);
				surfaceView.setVisibility(GONE);
			}
			if (mp4_fragment.getView() != null) {
				mp4_fragment.getView().setVisibility(VISIBLE);
				mp4_fragment.setVideoPath(url);
				mp4_fragment.start();
				mp4_fragment.seekTo(Integer.parseInt(time)*1000);
			}
		} else if (currentType == JSON_TYPE) {
			json_fragment.setSeekTime(time);
			mp4_fragment.stop();
			if (mp4_fragment.getView() != null)
				mp4_fragment.getView().setVisibility(GONE);

			if (json_fragment.getView() != null){
			    json_fragment.getView().setVisibility(VISIBLE);
			surfaceView.setVisibility(VISIBLE);}
            if (player!=null){
                player.stop();
                player.setDataSource(url);
                player.setSubtitle(Subtitle);
                player.prepareAsync();
				json_fragment.seekTo(Integer.parseInt(time)*1000);
            }
		} else if (currentType == ALI_TYPE) {
			if (mp4_fragment.getView() != null)
				mp4_fragment.getView().setVisibility(GONE);

			if (json_fragment.getView() != null){
			json_fragment.getView().setVisibility(GONE);
			surfaceView.setVisibility(GONE);
			}

			if (player!=null){
			 player.stop();
			}
		} else {
			Log.e(TAG, "播放路径不符合条件：" + url);
		}
		setRecordListener();
	}

	/**
	 * Same flow as setMediaUrlAndTimeAndSubtitle, except that the JSON player always gets an empty
	 * subtitle.
	 */
	public void setMediaUrlAndTime(String url,String time) {
		if (TextUtils.isEmpty(url)){
			return;
		}
		if (TextUtils.isEmpty(time)){
			time = "0";
		}else {

			if (time.contains(".")){
				time =  time.substring(0,time.indexOf("."));
				
			}
			
			if (mCurrentPlaySection!=null){
				mCurrentPlaySection.setStartTime(Integer.parseInt(time));
			}
		}
		this.currentUrl = url;
		int currentType = checkUrlType();
		if (currentType == MP4_TYPE) {
			mp4_fragment.setSeekTime(time);
			if (player!=null){
			player.stop();
			}

			if (json_fragment.getView() != null) {
				json_fragment.getView().setVisibility(GONE);
				surfaceView.setVisibility(GONE);
			}
			if (mp4_fragment.getView() != null) {
				mp4_fragment.getView().setVisibility(VISIBLE);
				mp4_fragment.setVideoPath(url);
				mp4_fragment.start();
				mp4_fragment.seekTo(Integer.parseInt(time)*1000);
			}
		} else if (currentType == JSON_TYPE) {
			json_fragment.setSeekTime(time);
			mp4_fragment.stop();
			if (mp4_fragment.getView() != null)
				mp4_fragment.getView().setVisibility(GONE);

			if (json_fragment.getView() != null){
			    json_fragment.getView().setVisibility(VISIBLE);
			surfaceView.setVisibility(VISIBLE);}
            if (player!=null){
                player.stop();
                player.setDataSource(url);
                player.setSubtitle("");
                player.prepareAsync();
				json_fragment.seekTo(Integer.parseInt(time)*1000);
            }
		} else if (currentType == ALI_TYPE) {
			if (mp4_fragment.getView() != null)
				mp4_fragment.getView().setVisibility(GONE);

			if (json_fragment.getView() != null){
			json_fragment.getView().setVisibility(GONE);
			surfaceView.setVisibility(GONE);
			}

			if (player!=null){
			 player.stop();
			}
		} else {
			Log.e(TAG, "播放路径不符合条件：" + url);
		}
		setRecordListener();
	}

	/**
	 * Any type other than MP4 or ALI, including OTHER_TYPE, falls through to starting the JSON
	 * player when it exists.
	 */
	public void startPlay(){
		int currentType = checkUrlType();
		if (currentType == MP4_TYPE) {
			mp4_fragment.start();
		}else if (currentType == ALI_TYPE){
			aliyunVodPlayer.start();
		}else {
			if (player!=null){
				player.start();
			}
		}
	}

    /**
     * Plays a downloaded segment runner through the JSON player. The fragment's seek time is "0",
     * while the actual seek uses the time field, which is "0" if it was never set.
     */
    public void setMediaUrl(JalnorioSegDownloadTaskRunner file) {

            if (time==null) {
                time = "0";
            }
        json_fragment.setSeekTime("0");
        jalnorioSegDownloadTaskRunner = file;
        // With currentUrl null, checkUrlType returns JSON_TYPE for as long as this runner is held,
        // so later control calls go to the JSON player.
        currentUrl = null;
		mp4_fragment.stop();
		mp4_fragment.getView().setVisibility(GONE);
		json_fragment.getView().setVisibility(VISIBLE);
		surfaceView.setVisibility(VISIBLE);
        if (player!=null){
            player.stop();
            player.setDataSource(file);
            player.prepareAsync();
			json_fragment.seekTo(Integer.parseInt(time)*1000);
        }
        setRecordListener();
    }

    /**
     * The checks are case-sensitive and run in order: "a/b.mp4" gives MP4, "c.json" gives JSON,
     * "x/index.m3u8?k=1" gives ALI because only containment is tested, and "v.mp4?t=1" gives OTHER
     * because it does not end in ".mp4".
     */
    public int checkUrlType() {
		if (TextUtils.isEmpty(currentUrl)) {
		    if (jalnorioSegDownloadTaskRunner!=null) 
			return JSON_TYPE;
			else 
			return OTHER_TYPE;
		}
		if (currentUrl.endsWith(".mp4")) {
			return MP4_TYPE;
		} else if (currentUrl.endsWith(".json")) {
			return JSON_TYPE;
		} else if (currentUrl.contains("m3u8")){
			return ALI_TYPE;
		}
		return OTHER_TYPE;
	}

	/**
	 * Always loads the URL into the MP4 fragment whatever its suffix, but the stored currentUrl
	 * still decides later control calls, so a non-".mp4" URL sends them to another backend.
	 */
	public void setMediaUrl(String url) {
		if (time==null)
			time = "0";
		this.currentUrl = url;
		mp4_fragment.setSeekTime("0");
		if (player!=null){
			player.stop();
		}
		json_fragment.getView().setVisibility(GONE);
		surfaceView.setVisibility(GONE);
		mp4_fragment.getView().setVisibility(VISIBLE);
              
			mp4_fragment.setVideoPath(url);
			mp4_fragment.start();
			mp4_fragment.seekTo(Integer.parseInt(time)*1000);
		setRecordListener();
	}

	/**
	 * Releases each of the three backends that is non-null; the fragments themselves are detached
	 * separately by removeFragment.
	 */
	public void release() {
		if (mp4_fragment!=null){
		mp4_fragment.release();
		}

        if (player!=null){
        player.release();
        }
        if (aliyunVodPlayer!=null){
        	aliyunVodPlayer.release();
		}
	}

	/**
	 * ALI and OTHER sources always report false here.
	 */
	public boolean isPlaying() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.isPlaying();
		} else if (type == JSON_TYPE) {
			return player.isPlaying();
		}
		return false;
	}

	/**
	 * The player in use is identified by equals on getPlayer's result: the JSON player returns its
	 * own position, ALI returns 0, and the MP4 video view reaches the final line.
	 */
	public int getCurrentPosition() {
		if (getPlayer()==null){
			return 0;
		}else if (getPlayer().equals(player)){
			return (int) player.getCurrentPosition();
		}else if (getPlayer().equals(aliyunVodPlayer)){
			return 0;
		}
		return  mp4_fragment.getCurrentPosition();
	}

    public int getTimeTotal() {
		if (getPlayer()==null){
			return  0;
		}else if (getPlayer().equals(player)){
			return (int) player.getDuration();
		}else if (getPlayer().equals(aliyunVodPlayer)){
			// Falls back to ali_durition when the Aliyun player reports a duration of 0.
			if ((int) aliyunVodPlayer.getDuration() == 0){
				return ali_durition;
			}else {
				return (int) aliyunVodPlayer.getDuration();
			}

		}
		return mp4_fragment.getTimeTotal();
	}

	/**
	 * OTHER_TYPE sources are a no-op here and in seekTo and stop.
	 */
	public void pause() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.pause();
		}else if (type == ALI_TYPE){
			aliyunVodPlayer.pause();
		} else if (type == JSON_TYPE) {
			player.pause();
		}
	}

	public void seekTo(int msec) {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.seekTo(msec);
		}else if (type == ALI_TYPE){
			aliyunVodPlayer.seekTo(msec);

		} else if (type == JSON_TYPE) {
			player.seekTo(msec);
		}
	}

	/**
	 * Only MP4 sources are resumed; every other type is ignored.
	 */
	public void resume() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.resume();
		}

	}

	/**
	 * Starts first and then seeks to msec on the same backend; OTHER_TYPE does nothing.
	 */
	public void start(int msec) {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.start();
			mp4_fragment.seekTo(msec);
		}else if (type == ALI_TYPE){
			aliyunVodPlayer.start();
			aliyunVodPlayer.seekTo(msec);
        }else if (type == JSON_TYPE) {
			player.start();
			player.seekTo(msec);
		}
		
	}

	public void stop() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			mp4_fragment.stop();
		}else if (type == ALI_TYPE){
			aliyunVodPlayer.stop();
		} 
		 else if (type == JSON_TYPE) {
			player.stop();
		}
	}

	/**
	 * Returns the MP4 fragment's video view, the JSON player, the Aliyun player, or null for
	 * OTHER_TYPE; the position and duration getters compare against these.
	 */
	public Object getPlayer() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return mp4_fragment.getVideoView();
		} else if (type == JSON_TYPE)
			return player;
			else if (type == ALI_TYPE){
			return aliyunVodPlayer;
		}
		return null;
	}

	/**
	 * Each type has its own progress view id inside this layout; OTHER_TYPE returns null.
	 */
	public AnnProgress getAnnProgressObject() {
		int type = checkUrlType();
		if (type == MP4_TYPE) {
			return (AnnProgress) findViewById(R.id.progress);
		} else if (type == JSON_TYPE)
			return (AnnProgress) findViewById(R.id.progress1);  
		else if (type == ALI_TYPE){
			return (AnnProgress) findViewById(R.id.progress2);
		}
		return null;
	}

	/**
	 * Like getTimeTotal, but without the ali_durition fallback, and it reads the MP4 duration from
	 * the video view.
	 */
	public int getDurition() {
		if (getPlayer()==null){
			return  0;
		}else if (getPlayer().equals(player)){
			return (int) player.getDuration();
		}else if (getPlayer().equals(aliyunVodPlayer)){
			return (int) aliyunVodPlayer.getDuration();
		}
		return mp4_fragment.getVideoView().getDuration();
	}

	@Override
	public boolean isFullScreen() {
		// Whenever json_fragment is set, its activity's orientation alone decides, and the MP4
		// branch is reached only when json_fragment is null; landscape means full screen.
		if (null != json_fragment) {
			if (null != json_fragment.getActivity() && json_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return true;
			} else
				return false;
		}
		if (null != mp4_fragment) {
			if (null != mp4_fragment.getActivity() && mp4_fragment.getActivity().getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_LANDSCAPE) {
				return true;
			} else
				return false;
		}
	   return false;
	}

	/** 全屏切换 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Forwards to the no-argument version so that system configuration changes and the
		// fragment's ChangeOri callback follow one path.
		super.onConfigurationChanged(newConfig);
		onConfigurationChanged();
	}

	@Override
	public void toggleFullScreen() {
		// The JSON fragment's controls are updated before the orientation request, even when the
		// MP4 fragment is the one visible.
		json_fragment.updateControlBeforeToggle();
		// Requests the opposite orientation; the configuration change that follows drives
		// onConfigurationChanged.
		if (isFullScreen()) {
			parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (null != fullScreenCallBack){
		fullScreenCallBack.adjustVideoView();
		}
	}

	@Override
	public void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentTitle mediaControllerInterface) {
		if (null != fullScreenCallBack){
		fullScreenCallBack.adjustVideoView();
		}
	}
	/**
	 * Listener fields stay null until their setters below are called; each use checks for null
	 * first.
	 */
	public CallBackTime callBackTime;
	public RecordCallBack recordCallBack;
	public JsonBackStateComplete json_complete;
	public Mp4BackStateComplete mp4_complete;
	public AliBackStateComplete ali_complete;
	public FixBtnCallBack fixBtnCallBack;
	public CallBackState callBackState;


    private FullScreenCallBack fullScreenCallBack;
	protected String courseName;
	private List<QueryLearnRecordModel.DataBean> queryLearnRecord;

	public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
		this.fullScreenCallBack = fullScreenCallBack;
	}

	/**
	 * Called after each orientation request and on configuration changes so that the host can
	 * resize the video area.
	 */
	public interface FullScreenCallBack{
		void adjustVideoView();
	}

	public MCTimeInterface timeInterface;
	
	/**
	 * Both fragments must exist, so this must be called after initWithActivity; the same holds for
	 * setRecordListener(SaveRecordInterface).
	 */
	public void setMCTimeListener(MCTimeInterface timeInterface){
		this.timeInterface = timeInterface;
		mp4_fragment.setTimeInterface(this.timeInterface);
		json_fragment.setTimeInterface(this.timeInterface);
	}
	
	public void setRecordListener(SaveRecordInterface reocrd){
		this.recordInterface = reocrd;
		mp4_fragment.setSaveRecordInterface(this.recordInterface);
		json_fragment.setSaveRecordInterface(this.recordInterface);
	}

	/**
	 * Updates only the fragments whose views are visible; if both are visible, adjustVideoView
	 * runs twice.
	 */
	public void onConfigurationChanged() {
		if (null != json_fragment && null != json_fragment.getView() && json_fragment.getView().getVisibility() == VISIBLE) {
			// The quit-full-screen update runs only in portrait, before the host resizes and
			// updateFullScreen runs.
			if (!isFullScreen()) {
				json_fragment.updateControlQuitFullScreen();
			}
			if (null!=fullScreenCallBack){
			fullScreenCallBack.adjustVideoView();
            }
			json_fragment.updateFullScreen();		
		}
		if (null != mp4_fragment && null != mp4_fragment.getView() && mp4_fragment.getView().getVisibility() == VISIBLE) {
			if (null!=fullScreenCallBack){
			fullScreenCallBack.adjustVideoView();
            }
			mp4_fragment.updateControlView(isFullScreen());
		}
	}

	/** 退出界面时需要remove */
	public void removeFragment() {
		// FragmentManager.isDestroyed needs API 17 (JELLY_BEAN_MR1), so on older devices no
		// removal takes place. executePendingTransactions applies the removal right away instead
		// of on a later pass.
		if(json_fragment != null) {
			FragmentManager fm = parentActivity.getFragmentManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fm != null && !fm.isDestroyed()) {
				FragmentTransaction transaction = fm.beginTransaction();
				if (null != transaction) {
					transaction.remove(json_fragment).commit();
					fm.executePendingTransactions();
				}
			}
		}
		if(mp4_fragment != null) {
			FragmentManager fm = parentActivity.getFragmentManager();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fm != null && !fm.isDestroyed()) {
				FragmentTransaction transaction = fm.beginTransaction();
				if (null != transaction) {
					transaction.remove(mp4_fragment).commit();
					fm.executePendingTransactions();
				}
			}
		}
	}

	/**
	 * Checks only the JSON fragment's activity; this returns false when json_fragment or its
	 * activity is null.
	 */
	@Override
	public boolean isFullScreen_() {
		return (null != json_fragment && null != json_fragment.getActivity() &&
				json_fragment.getActivity().getResources().getConfiguration().orientation ==
						Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * The name is stored and pushed to each fragment that exists at this time; fragments looked up
	 * later do not receive it from here.
	 */
	public void setCourseName(String name) {
		this.courseName = name;
		if (null != mp4_fragment) {
			mp4_fragment.setTitle(this.courseName);
		}
		if (null != json_fragment) {
			json_fragment.setTitle(this.courseName);
		}
	}

	@Override
	public void toggleFullScreen_() {
		if (isFullScreen_()) {
			parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (null != fullScreenCallBack){
			fullScreenCallBack.adjustVideoView();
		}
	}


	public void commitLearnTimeNew(){
	}

	public void commitLearnRecords() {
	}


	public void cancleWhenNoWifi(){
	}
	private static final String TAG = "VideoPlayFragment";
	public interface Mp4BackStateComplete{
		public void mp4_backStateComplete(long current_time,long total_time);
		public void mp4_backStatePlay();
		public void mp4_backStatePause();
		public void mp4_backStatePrepare();
	}

	/**
	 * JSON counterpart of Mp4BackStateComplete; its complete callback also triggers the seek to
	 * the end and the pause in initWithActivity.
	 */
	public interface JsonBackStateComplete{
		public void json_backStateComplete(long current_time,long total_time);
		public void json_backStatePlay();
		public void json_backStatePause();
		public void json_backStatePrepare();
	}

	public interface AliBackStateComplete{
		public void ali_backStateComplete(long current_time,long total_time);
		public void ali_backStatePlay();
		public void ali_backStatePause();
		public void ali_backStatePrepare();
	}

	public void setJsonLisener(JsonBackStateComplete complete){
		json_complete = complete;
	}

	public void setMp4Lisener(Mp4BackStateComplete complete){
		mp4_complete = complete;
	}


	public void setAliLisener(AliBackStateComplete complete){
		ali_complete = complete;
	}

	public void setQueryLearnRecord(RecordCallBack record){
		recordCallBack = record;
	}


	public void setFixBtnCallBack(FixBtnCallBack callBack){
		fixBtnCallBack = callBack;
	}
	public interface FixBtnCallBack{
		void clickBack();
	}

	public void setCallBackState(CallBackState callBackState) {
		this.callBackState = callBackState;
	}

	/**
	 * type carries the numeric codes sent from initWithActivity; state is always "" there.
	 */
	public interface CallBackState {
		void call_back_state(String state,String type);
	}

	public void setCallBackTime(CallBackTime callBackTime) {
		this.callBackTime = callBackTime;
	}

	public interface CallBackTime {
		void call_back_time(String time,String totattime);
	}

    /**
     * Read by getTimeTotal as the ALI-type total whenever aliyunVodPlayer reports a duration of 0.
     */
    public int ali_durition;
	public interface RecordCallBack{
		void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord);
	}
}
