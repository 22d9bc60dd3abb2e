/*
 * Shows the paged list of replies to one theme-forum post, with each reply's likers and nested
 * replies drawn inside its row. The constructor packs its five values into the fragment arguments,
 * and onCreateView unpacks them. onActivityCreated builds the adapter and asks for page 1, and
 * each service call passes this fragment as its callback so OnAnalyzeBackBlock can merge results
 * by mPage. Like and reply clicks change the model objects first, redraw the list, then send the
 * change to the server. The fields ll_zan and tv_zan hold the row whose menu was opened last, so a
 * row's like and reply clicks depend on that menu click having run first.
 */
package com.zaldevo.imooc.ui.themeforum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.asyncimage.MCCacheManager;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.utils.DateUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCThemeForumreply;
import com.zaldevo.imooc.logic.model.MCforumreplyMode;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCFourmService;
import com.zaldevo.imooc.logic.service_.MCFourmServiceInterface;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.imooc.ui.view.CircleImageView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnFooterRefreshListener;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主题讨论的评论部分
 *
 */
public class FragmentThemeForumReply extends MCBaseV4Fragment implements MCAnalyzeBackBlock,
		OnFooterRefreshListener,OnHeaderRefreshListener {
	private MCPullToRefreshView listView;
	private MCFourmServiceInterface service;
	/**
	 * One-based page index: a footer pull adds one, a header pull resets it to 1, and a network
	 * failure steps it back so a failed load-more retries the same page.
	 */
	private int mPage=1;
	private int pageSize=10;
	public ProgressBar pb_Loading;
	private QuickAdapter adapter;
	private LinearLayout ll_comment,ll_zan,ll_zan_discuss;
	private InputMethodManager imm;//软键盘管理类
	private String userName;
	private TextView tv_zan,tv_andOne;
	/**
	 * Passed as the last argument of saveOrDaleteZan: "0" adds a like, "1" removes it.
	 */
	private String save_zan="0" ;
	private String delecte_zan="1" ;
	private Boolean isTextView ;
	/**
	 * Every WebView that is given a reply body is kept here so onDestroy can release it.
	 */
	private List<WebView> listwebView = new ArrayList<WebView>();
	private Animation animation;
	private boolean Showforum_talk;
	private String topicType;
	private String noteId;
	private String CourseId;
	private boolean forumState;
	private String hint;

	public FragmentThemeForumReply(){
		

	}
	/**
	 * 主题论坛的评论
	 * @param topicType 主题讨论属于哪一个类型（"1"：精华帖）
	 * @param noteId 评论属于哪一个主题帖（主题帖的ID）
	 * @param courseId 属于哪一个课程
	 * @param forumState 是否开启主题评论
	 * @param hint 没有数据且不是精华帖时的提醒文字
	 */
	public FragmentThemeForumReply(String topicType ,String noteId, String courseId,  boolean forumState,
			String hint) {
		super();
		this.topicType = topicType;
		this.noteId = noteId;
		CourseId = courseId;
		this.forumState = forumState;
		this.hint = hint;
		Bundle args = new Bundle();
		// The values are kept as strings in a fixed order (forumState as "true" or "false")
		// because a fragment rebuilt by the system only gets the no-argument constructor plus its
		// saved arguments.
		args.putStringArray("reply", new String[]{topicType, noteId, courseId, String.valueOf(forumState), hint});
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needs the five-argument constructor's bundle in this exact order, because the
		// no-argument constructor sets no arguments.
		String[] args = getArguments().getStringArray("reply");
		topicType = args[0];
		noteId = args[1];
		CourseId = args[2];
		forumState = Boolean.parseBoolean(args[3]);
		hint = args[4];
		View view = inflater.inflate(R.layout.themeforum_reply, null);
		listView = view.findViewById(R.id.listview);
		ll_comment = view.findViewById(R.id.forum_reply);
		pb_Loading = view.findViewById(R.id.pb_loading);
		initView();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must run before any row is bound, because convert reads userName, isTextView and
		// Showforum_talk.
		initData();
		adapter = new QuickAdapter(getActivity(),
				R.layout.items_vp_fragment) {
			@SuppressWarnings("unused")
			@Override
			protected void convert(final BaseAdapterHelper viewHelper, final Object wrap) {
				final MCThemeForumreply forumreply = (MCThemeForumreply) wrap;
				/*TODO 判断使用textview 还是webview  start*/
				useTextViewOrWebView(viewHelper,forumreply.getBody());
				/*TODO 判断使用textview 还是webview  end*/
				viewHelper.setText(R.id.user_name, forumreply.getNickName());
				viewHelper.setText(R.id.repyly_time, forumreply.getTime());
				viewHelper
				.setImageUrl(R.id.hand_image, forumreply.getHandIamgeUrl(), MCCacheManager.getInstance().getImageLoader(),0, 0, false, null, null);
				/*TODO 判断回复menu是否弹开  start*/
				Object talk_menu = viewHelper.getView(R.id.talk_menu).getTag();
				ll_zan_discuss = (LinearLayout) viewHelper.getView(R.id.froum_discuss);
				// Rows are reused, so the like and nested-reply views from an earlier binding are
				// removed before this reply's views are added.
				ll_zan_discuss.removeAllViews();
				// Every branch hides the like/reply toolbar and tags the menu with this reply's
				// id, so a reused row never shows a toolbar opened for another reply.
				if(talk_menu!=null){
					if((talk_menu instanceof String && !((String)talk_menu).equals(forumreply.getId()))){
						viewHelper.getView(R.id.forum_comments_zan).setVisibility(View.GONE);
						viewHelper.getView(R.id.talk_menu).setTag(forumreply.getId());
					}else{
						viewHelper.getView(R.id.forum_comments_zan).setVisibility(View.GONE);
						viewHelper.getView(R.id.talk_menu).setTag(forumreply.getId());
					}
				}else{
					viewHelper.getView(R.id.forum_comments_zan).setVisibility(View.GONE);
					viewHelper.getView(R.id.talk_menu).setTag(forumreply.getId());
				}
				/*TODO 判断回复menu是否弹开  end*/
				/*TODO 设置精华是否显示 start*/
				viewHelper.setVisible(R.id.forum_cream,forumreply.isDigest());
				final LayoutInflater inflater = getLayoutInflater(getArguments());
				View v = inflater.inflate(R.layout.forum_items_reply, null);
				final LinearLayout ll_forum_like = v.findViewById(R.id.forum_like);
				// The first inflated view serves as the like block with liker names, and it is
				// added only when someone has liked this reply.
				if(forumreply.isOtherUserZambia()){//判断是否有人赞过
					ll_zan_discuss.setVisibility(View.VISIBLE);
					v.findViewById(R.id.forum_talk).setVisibility(Showforum_talk?View.VISIBLE:View.GONE);
					ll_forum_like.setVisibility(View.VISIBLE);
					TextView tv_like = v.findViewById(R.id.forum_usernames);
					tv_like.setText(forumreply.getOtherZambiaNames());
					ll_zan_discuss.addView(v);
				}else{
					ll_zan_discuss.setVisibility(View.GONE);
					ll_forum_like.setVisibility(View.GONE);
				}
				// Only the first nested reply shows the comment icon; later ones keep its space as
				// INVISIBLE. Setting i to 2 just marks "not first". The arrow stays only on the
				// first nested reply and only when there is no like block above it, so with likes
				// and two replies both arrows are hidden.
				if(forumreply.isComment()){//判断是否有回帖
					int i = 0;
					for (MCforumreplyMode temp : forumreply.getList()) {
	        			v = inflater.inflate(R.layout.forum_items_reply, null);
	        			v.findViewById(R.id.forum_talk).setVisibility(Showforum_talk?View.VISIBLE:View.GONE);
	        			v.findViewById(R.id.forum_comments).setVisibility(i==0?View.VISIBLE:View.INVISIBLE);
	        			if(i!=0||forumreply.isOtherUserZambia())
	        				v.findViewById(R.id.arrow).setVisibility(View.GONE);
	        			RepleyOtherUser(v,forumreply,temp);
	        			ll_zan_discuss.setVisibility(View.VISIBLE);
	        			ll_zan_discuss.addView(v);
	        			i=2;
	        		}
				}
				/* TODO 赞和回复 start*/
				hasReply(viewHelper,forumreply.getZambia());
				// The add or remove choice is made from the label set by the menu click in
				// hasReply: "赞" adds a like and anything else removes it.
				viewHelper.getView().findViewById(R.id.forum_like).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String zteTxt = tv_zan.getText().toString();
						String otherZambiaNames = forumreply.getOtherZambiaNames();
						if("赞".equals(zteTxt)){
							/*改变数据*/
							forumreply.setZambia(true);
							forumreply.setOtherUserZambia(true);
							
							/*上传服务器*/
							tv_andOne = (TextView) viewHelper.getView().findViewById(R.id.froum_zan_and_one);
							andOneAnimation(tv_andOne);
							// Only the add path plays the +1 animation, which sets tv_andOne and
							// so selects the delayed hiding below.
							saveOrDaleteZan(forumreply.getId(),forumreply.getCurNum(),noteId,forumreply.getParentId(),save_zan);
						}else{
							saveOrDaleteZan(forumreply.getId(),forumreply.getCurNum(),noteId,forumreply.getParentId(),delecte_zan);
							forumreply.setZambia(false);
							tv_zan.setText("赞");
						}
						// After an add, the toolbar and +1 label are hidden after 500 ms so the
						// animation can play first; after a remove the toolbar hides at once.
						if(tv_andOne != null){
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									ll_zan.setVisibility(View.GONE);
									tv_andOne.setVisibility(View.GONE);
									tv_andOne=null;
								}
							}, 500);
						}else{
							ll_zan.setVisibility(View.GONE);
						}
						/*改变数据显示状态*/
						if(forumreply.getZambia()){
							String otherZambiaNames2 = forumreply.getOtherZambiaNames();
							forumreply.setOtherZambiaNames(otherZambiaNames2!=null&&!otherZambiaNames2.equals("")?otherZambiaNames2+","+userName:userName);
						}else{
							forumreply.setOtherZambiaNames(
										otherZambiaNames.equals(userName)?null:removeName(otherZambiaNames, userName));
							if(otherZambiaNames.equals(userName)){
								viewHelper.getView(R.id.froum_discuss).setVisibility(View.GONE);
								forumreply.setOtherUserZambia(false);
								ll_forum_like.setVisibility(View.GONE);
								ll_zan_discuss.removeAllViews();
							}
						}
						// The redraw goes through the activity handler with a short delay, not
						// straight to the adapter.
						localNotifyDataSetChanged();	
					}
				});
				viewHelper.getView().findViewById(R.id.forum_comments).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ll_zan.setVisibility(View.GONE);
						replyView(" 回复："+forumreply.getNickName(),v,forumreply,null);
					}
				});
			}
		};
		listView.setDataAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
		requestData();
	}
	/**
	 * 底下弹开的回复窗口
	 * @param hint 提示文字
	 * @param v 哪个位置点击回复的
	 * @param forumreply 哪个帖子进行回复
	 * @param mc2Forumreply 哪个子项目回复（可能为空，如果为空说明不是二级回复）
	 */
	private void replyView(String hint, final View v,
			final MCThemeForumreply forumreply,final MCforumreplyMode mc2Forumreply) {
		final EditText pustCommebt = ll_comment.findViewById(R.id.forum_reply_context);
		if(ll_comment.getVisibility() == View.VISIBLE){
			String draft = pustCommebt.getText().toString();
			Object target = ll_comment.getTag();
			if(target instanceof MCforumreplyMode){
				
				((MCforumreplyMode) target).setTemp_draft(draft);
			}else if(target instanceof MCThemeForumreply){
				((MCThemeForumreply) target).setTempDraft(draft);
			}
			pustCommebt.setText("");
			ll_comment.setVisibility(View.GONE);
			if(ll_zan != null)
				ll_zan.setVisibility(View.GONE);
			if(imm!=null&&imm.isActive()){
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			return;
		}
		ll_comment.setVisibility(View.VISIBLE);
		// The tag records the nested reply when there is one, else the top reply, so the closing
		// branch knows where to store the draft.
		ll_comment.setTag(mc2Forumreply!=null?mc2Forumreply:forumreply);
		pustCommebt.setHint(hint);
		if(mc2Forumreply !=null&&mc2Forumreply.getTemp_draft()!=null){
			pustCommebt.setText(mc2Forumreply.getTemp_draft());
		}else if(forumreply.getTempDraft() != null){
			pustCommebt.setText(forumreply.getTempDraft());
		}
	    pustCommebt.requestFocus();
		// 2 is InputMethodManager.SHOW_FORCED.
		imm.showSoftInput(pustCommebt, 2);
		Button pinglun = ll_comment.findViewById(R.id.forum_reply_pinglun);
		Message m = new Message();
		m.what=0;
		m.obj=ll_comment;
		getHandler().sendMessageDelayed(m, 250);
		// The send listener is replaced each time the panel opens, so it always sends for the
		// target this call captured.
		pinglun.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				String commenttxt = pustCommebt.getText().toString();
				// Text that is only whitespace is refused with a toast, and the panel and its text
				// stay as they are.
				if(StringUtils.isWhiteSpace(commenttxt)){
					Toast.makeText(getActivity(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
					return;
				}
				pustCommebt.setText("");
				if(mc2Forumreply!=null){
					mc2Forumreply.setTemp_draft(null);
				}
				forumreply.setTempDraft(null);
				forumreply.setComment(true);
				// A local nested reply is added to the top reply's list right away, so it shows
				// without waiting for the server. parentId is always the top reply's id, while
				// replyNickname is the nested author when answering one, else the top reply's
				// author.
				MCforumreplyMode forumreplyMode = new MCforumreplyMode();
				forumreplyMode.setDetail(commenttxt);
				forumreplyMode.setParentId(forumreply.getId());
				forumreplyMode.setNickName(userName);
				// The regex removes a zero that directly follows a dot, so a string such as
				// 18.05.06 becomes 18.5.6.
				forumreplyMode.setPostTime(DateUtil.getNow(DateUtil.FORMAT_YY_MM_DD).replaceAll("\\.0", "."));
				forumreplyMode.setPicFileUrl(MCSaveData.getUserInfo("pic", MoocApplication.getInstance()).toString());
				forumreplyMode.setOnlyReply(false);
				forumreplyMode.setReplyNickname(mc2Forumreply==null?forumreply.getNickName():mc2Forumreply.getNickName());
				// parentId is null for a reply to the top-level reply itself.
				sendComment(forumreply.getId(),mc2Forumreply!=null? mc2Forumreply.getId():null,commenttxt);
				forumreply.getList().add(forumreplyMode);
				adapter.notifyDataSetChanged();
				ll_comment.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(pustCommebt.getWindowToken(), 0);
				if(ll_zan!=null)
					ll_zan.setVisibility(View.GONE);
				
			}
		});
	}
	public void initView(){
		listView.setOnFooterRefreshListener(this);
		listView.setOnHeaderRefreshListener(this);
	}
	
	@SuppressLint("NewApi")
	public void initData(){
		service = new MCFourmService();
		imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		/*保留自己的昵称，点赞和回复时显示用*/
		userName = MCSaveData.getUserInfo("nickname", getActivity()).toString();
		// Resource flags choose between TextView and WebView reply bodies and decide whether
		// forum_talk is shown.
		isTextView = getActivity().getResources().getBoolean(R.bool.istextview);
		Showforum_talk = getActivity().getResources().getBoolean(R.bool.showtalk);
		
	}
	/**
	 * 请求回帖列表
	 */
	public void requestData(){
		service.getRepylyListByNoteId(CourseId,noteId, mPage, pageSize,topicType, this,getActivity());
	}
	
	/**
	 * 点赞后服务器返回刷新接受结果
	 * @param id //帖子或者子项目（回复）id
	 * @param curNum //当前数量
	 * @param noteId 帖子的id
	 * @param parentId 子项目（回复）的父id
	 * @param save_zan 传递的参数（"0"标示添加点赞，"1"标示删除点赞）
	 */
	public void saveOrDaleteZan(String id,String curNum,String noteId,String parentId,String save_zan){
		service.saveOrDeleteZan(id,  curNum, noteId, parentId, save_zan, this,getActivity());
	}
	/**
	 * 发送评论后服务器返回刷新接受结果
	 * @param noteId 所回复的回帖id
	 * @param parentId 被回复的子项目id（可能为空）
	 * @param comment 评论内容
	 */
	public void sendComment(String noteId,String parentId,String comment){
		service.sendComment(noteId, parentId, comment, this, getActivity());
	}
	
	@Override
	public void OnAnalyzeBackBlock(int resultNo, MCServiceResult result,
			@SuppressWarnings("rawtypes") List list) {
		// Both refresh indicators and the progress bar are ended on every result, whichever
		// request it answers.
		listView.onFooterRefreshComplete();
		listView.onHeaderRefreshComplete();
		pb_Loading.setVisibility(View.GONE);
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			/* 判断网络情况 */
			if (mPage > 1)
				mPage--;
			listView.setGuidanceViewWhenNoNet();
		} else {
			// An empty first page shows the no-data guide, with "暂无精华帖！" for topicType "1" and the
			// caller's hint for any other type.
			if((list == null||list.size() == 0) && mPage ==1 ){//启动主页面第一次就为空值时候
				listView.setGuidanceViewWhenNoData(R.drawable.no_note_icon,"1".equals(topicType)?"暂无精华帖！":hint);
			}else if(list != null && list.size() != 0 || mPage == 1){//刷新开始，最开始刷新情况
				listView.setAdapterViewWhenHasData();
				if(mPage==1)
					adapter.clear();
				adapter.addAll(list);
			}else{
				// An empty later page (for example page 3 with no items) stops further footer
				// pulls.
				listView.setAllowFooterPull(false);
			}

		}
	}

	@Override
	public void onFooterRefresh(MCPullToRefreshView view) {
		// The page is raised before the request; on a network failure OnAnalyzeBackBlock lowers it
		// again.
		mPage++;
		requestData();
		
	}
	@Override
	public void onHeaderRefresh(MCPullToRefreshView view) {
		mPage=1;
		requestData();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases each tracked WebView through WebViewUtil, then forgets them.
		for (WebView webView : listwebView) {
			WebViewUtil.DestoryWebView(webView);
		}
		listwebView.clear();
	}
	/**
	 * 隐藏软键盘以及弹开的回复框
	 * @return
	 */
	public boolean hideBoard(){
		// Hides the keyboard only when it is active and some view has focus.
		if(false == (imm==null)){
			if(imm.isActive()){
				View currentFocus = getActivity().getCurrentFocus();
				if(currentFocus!=null){
					imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		// Returns true only when the reply panel was open and has been closed, so the caller can
		// tell whether anything was dismissed.
		if(ll_comment.isShown()){
			ll_comment.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	/**
	 * 需要在Fragment调用Activity里面定义好的Handler
	 * @return
	 */
	public Handler getHandler(){
		// Works only while hosted by ThemeForumInfoActivity; any other host makes the cast throw.
		ThemeForumInfoActivity activity = (ThemeForumInfoActivity) getActivity();
		return activity.getHandler();
	}
	
	/**
	 * 点赞和回复部分
	 * @param forum_comments_zan
	 */
	private void openOrCloseComment(final View forum_comments_zan){
		// Stops any running animation, so a quick second tap starts from the view's current state.
		forum_comments_zan.clearAnimation();
		// 打开工具栏
		if (!forum_comments_zan.isShown()) {
			forum_comments_zan.setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.open_like_comment);

		} else {
			animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.close_like_comment);
			// The view is hidden 200 ms later so the closing animation can be seen first.
			getHandler().postDelayed(new Runnable() {
                public void run() {
                    forum_comments_zan.setVisibility(View.GONE);
                }
            }, 200);

		}

		forum_comments_zan.setAnimation(animation);
	}
	/**
	 * 判断是否显示textView or WebView数据
	 * @param body 回帖内容
	 * @return
	 */
	private int useTextViewOrWebView(BaseAdapterHelper viewHelper,String body){
		// Returns 1 when a TextView is used and 2 when a WebView is used.
		return isTextView?useTextView(viewHelper, body):useWebView(viewHelper, body);
	}
	/**
	 * 使用TextView显示回帖数据
	 * @param body 回帖内容
	 * @return
	 */
	private int useTextView(BaseAdapterHelper viewHelper,String body){
		viewHelper.setVisible(R.id.repyly,true);
		viewHelper.setText(R.id.repyly, body);
		Log.e("ISTEXTVIEW", "使用的是textview");
		return 1;
	}
	private int useWebView(BaseAdapterHelper viewHelper, String body){
		WebView web_repyly = (WebView) viewHelper.getView(R.id.web_repyly);
		web_repyly.setVisibility(View.VISIBLE);
		WebViewUtil.loadContentWithPic(body,web_repyly,getActivity());
		// Tracked so onDestroy can release it.
		listwebView.add(web_repyly);
		Log.e("ISTEXTVIEW", "使用的是webview");
		return 2;
	}
	/**
	 * 是否允许回复显示
	 * @param viewHelper adapter的对象，控件相关
	 * @param isLike 点赞和取消点赞
	 */
	private void hasReply(final BaseAdapterHelper viewHelper,final Boolean isLike){
		// When replies are disabled, the reply area is hidden and the menu gets no listener. When
		// enabled, opening the menu stores this row's toolbar and like label in the shared fields
		// used by the like and comment clicks. isLike is captured at bind time, so the label shows
		// "取消" for an existing like.
		if(forumState)
			viewHelper.setImageOnClickListener(R.id.talk_menu, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ll_zan = (LinearLayout) viewHelper.getView().findViewById(R.id.forum_comments_zan);
					openOrCloseComment(ll_zan);
					tv_zan = viewHelper.getView().findViewById(R.id.froum_zan);
					tv_zan.setText(isLike?"取消":"赞");
				}
			});
		else{
			viewHelper.setVisible(R.id.forum_pelypy, false);
		}
	}
	/**
	 * Fills one nested-reply view with its author, the user answered, the avatar, the time and the
	 * text. Only when replies are allowed does tapping it open the panel addressed to that nested
	 * reply.
	 */
	private void RepleyOtherUser(View v, final MCThemeForumreply forumreply, final MCforumreplyMode listReply){
		LinearLayout ll_forum_context = v.findViewById(R.id.forum_context);
		ll_forum_context.setVisibility(View.VISIBLE);
		if(forumState)
			ll_forum_context.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// v is the tapped layout, whose user_name shows this nested reply's author,
					// set just below.
					String hint = ((TextView)v.findViewById(R.id.user_name)).getText().toString();
					replyView(" 回复："+hint,v,forumreply,listReply);
				}
			});
		TextView text = ll_forum_context.findViewById(R.id.user_name);
		text.setText(listReply.getNickName());
		ll_forum_context.findViewById(R.id.forum_pely).setVisibility(View.VISIBLE);
		text = ll_forum_context.findViewById(R.id.forum_pely_user_name);
		text.setText(listReply.getReplyNickname());
		text.setVisibility(View.VISIBLE);
		CircleImageView handImage = ll_forum_context.findViewById(R.id.hand_image);
		handImage.setImageUrl(listReply.getPicFileUrl());
		text = ll_forum_context.findViewById(R.id.forum_pely_context_time);
		text.setText(listReply.getPostTime());
		text = ll_forum_context.findViewById(R.id.forum_reply_context);
		text.setText(listReply.getDetail());
	}
	private String removeName(String names, String name){
		// The limit of -1 keeps empty entries, and List.remove drops only the first match, so
		// removing B from "A,B,B" gives "A,B".
		List<String> parts = new ArrayList<String>(Arrays.asList(names.split(",", -1)));
		parts.remove(name);
		return TextUtils.join(",", parts);
	}
	private void localNotifyDataSetChanged(){
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		}, 100);
	}
	/**
	 * 点赞成功动画
	 * @param v
	 */
	public void andOneAnimation(final TextView v){
		// Makes the +1 label visible and attaches the +1 animation from R.anim.animation_andone to
		// it.
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.animation_andone);
		v.setVisibility(View.VISIBLE);
		v.setAnimation(animation);
	}
}
