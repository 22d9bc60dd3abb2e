/*
 * Lists the downloaded and in-progress sections of one course, lets the user pause, resume or play
 * each one, and deletes selected sections in an edit mode. onCreate reads the course id and name
 * from the intent extras, builds the adapter, asks the download service for the course's nodes
 * asynchronously and registers a local broadcast receiver. The service answers through
 * OnAnalyzeBackBlock, which filters and sorts the nodes into the adapter. Each row bind gives its
 * download task a listener that posts start, progress, finish and error messages to mHandler,
 * which updates the row's widgets found by tag. Edit state lives in isEditing and checkeNodes,
 * which convert reads on every bind, and onDestroy gives the task listeners back to the queue.
 */
package com.zaldevo.imooc.ui.download;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.download.MCDownloadListener;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCDownloadService;
import com.zaldevo.imooc.logic.service_.MCDownloadServiceInterface;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenNoThumbActivity;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Description：下载的视频列表页面<br>
 */
public class DownloadSectionsActivity extends MCBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MCAnalyzeBackBlock {

	/**
	 * Created in onCreate and also used by the broadcast receiver to reload the list when storage
	 * status changes.
	 */
	private MCDownloadServiceInterface mDownloadService;

	private BaseTitleView titleView;

	/** 删除和全选操作区域 */
	private LinearLayout bottom_layout;

	/**
	 * The text of checkedAll_tv doubles as select-all state: onClick compares it with the "uncheck
	 * all" string to decide whether to clear or fill the selection.
	 */
	private TextView checkedAll_tv, delete_tv;

	private ListView mListView;

	// 当前课程ID
	private String courseId;

	// 课程名称
	private String courseName;

	private static String TAG = DownloadSectionsActivity.class.getSimpleName();

	/** 数据适配器 */
	private QuickAdapter adapter;

	/** 下载管理队列 */
	private MCDownloadQueue queue;

	/**
	 * 广播管理器*
	 */
	private LocalBroadcastManager mLocalBroadcastManager;

	private Dialog dialog;

	/**
	 * Supplies the fragment transaction used to show the delete confirmation dialog.
	 */
	private MCCreateDialog creatDialog = new MCCreateDialog();

	/** 编辑模式标识符 */
	private boolean isEditing = false;

	/** 选中的节点集合 */
	private List<MCDownloadVideoNode> checkeNodes = new ArrayList<MCDownloadVideoNode>();

	/**
	 * 获取下载列表中指定章节ID的节点.
	 *
	 * @param targetSectionId
	 *            需要查询的节点章节ID
	 *
	 * @return 返回一个下载节点信息对象(MCDownloadVideoNode)
	 *
	 *         如果列表中不存在指定章节ID的节点，则返回null.
	 */
	public MCDownloadVideoNode getItemBySectionId(String targetSectionId) {
		// 从下载列表中，筛选所需章节ID的bean
		for (MCDownloadVideoNode node : (List<MCDownloadVideoNode>) adapter
				.getAdapterList()) {
			// targetSectionId must not be null, since equals is called on it; null rows are
			// skipped and the first row with a matching section id is returned.
			if (node != null && targetSectionId.equals(node.getSectionId()))
				return node;
		}
		// Reached when no row has the id, for example after the row was deleted or before the list
		// has loaded.
		return null;
	}

	/**
	 * UI 处理回调
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 指定UI 界面更新处理状态
			SeekBar downloadProgress = null;
			ImageView downloadController = null;
			TextView mediaSize = null;
			// The widgets are found through the tags set in convert, and findViewWithTag only
			// searches attached views, so a row scrolled off screen yields nulls and its widget
			// updates below are skipped.
			MCDownloadVideoNode node = (MCDownloadVideoNode) msg.obj;
			if (node != null) {
				downloadProgress = (SeekBar) mListView
						.findViewWithTag("mSeekbar_" + node.getSectionId());
				downloadController = (ImageView) mListView
						.findViewWithTag("download_controll_"
								+ node.getSectionId());
				mediaSize = (TextView) mListView.findViewWithTag("media_size_"
						+ node.getSectionId());
				// 获取指定节点
				node = getItemBySectionId(node.getSectionId());
			}

			// 更新显示列表中的节点信息
			if (node != null) {
				// Copies sizes from the listener's node onto the adapter's node for the same
				// section, so a later rebind shows current values even for rows that were off
				// screen.
				node.downloadSize = ((MCDownloadVideoNode) msg.obj).downloadSize;
				node.fileSize = ((MCDownloadVideoNode) msg.obj).fileSize;
			}

			// Codes match the listener set in convert (0 start, 1 progress, 2 finish, 3 error); 4
			// is the delayed refresh sent from onItemClick.
			switch (msg.what) {
			// 准备下载
			case 0:
				if (downloadController != null) {
					// Level 2 is the downloading look; convert and onItemClick use 0 for waiting
					// and 1 for paused.
					downloadController.getBackground().setLevel(2);
				}
				break;
			// 刷新进度条
			case 1:
				if (downloadProgress != null)
					downloadProgress.setProgress(((MCDownloadVideoNode) msg.obj)
							.getDownloadProgress());
				if (mediaSize != null) {
					// arg1 and arg2 carry downloaded and total bytes, cast to int in
					// updateProcess, shown as "downloaded/total".
					mediaSize.setText(FileUtils
							.FormetFileSize(msg.arg1)
							+ "/"
							+ FileUtils.FormetFileSize(msg.arg2));
				}
				break;
			// 下载完成
			case 2:
				// A finished row hides its bar and control and shows only the total size from
				// arg2.
				if (downloadProgress != null)
					downloadProgress.setVisibility(View.GONE);

				if (downloadController != null)
					downloadController.setVisibility(View.GONE);
				if (mediaSize != null)
					mediaSize.setText(FileUtils.FormetFileSize(msg.arg2));
				break;
			// 下载失败
			case 3:
				// The error string is only set by errorDownload; when present the node is wrapped
				// in a new task and added to the queue's failed list, and either way the control
				// falls back to the paused level 1.
				if (msg.getData().getString("error") != null) {
					System.out.println(msg.getData().getString("error"));
					queue.addToFailedList(new MCDownloadTask(
							(MCDownloadVideoNode) msg.obj));
				}
				if (downloadController != null)
					downloadController.getBackground().setLevel(1);
				break;
			// 刷新列表
			case 4:
				// Rebinds every visible row so convert reads each task's new queue state.
				adapter.notifyDataSetChanged();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取Action标识符
			String action = intent.getAction();
			// Logs every received action at error level.
			MCLog.e(TAG, "DownloadSectionsActivity action:" + action);
			// 重新加载标识符
			if (action.equals(Contants.RELOAD_CHANGED_ACTION)) {
				// 更新数据显示
				adapter.notifyDataSetChanged();
			} else if (Contants.SDCARD_STATUS_CHANGED.equals(action)){
				// A storage status change reloads the whole list through the service; the answer
				// comes back to OnAnalyzeBackBlock, which clears and refills the adapter.
				mDownloadService.getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, courseId, DownloadSectionsActivity.this, context);
			}

		}
	};

	/**
	 * Called by the download service with the course's nodes; the adapter is cleared first, so a
	 * result that is not a success leaves the list empty.
	 */
	@Override
	public void OnAnalyzeBackBlock(int cameFrom, MCServiceResult result,
			List nodeList) {
		adapter.clear();

		List<MCDownloadVideoNode> list = new ArrayList<MCDownloadVideoNode>();
		// Nodes are added only on a success result code.
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			for (MCDownloadVideoNode node : (List<MCDownloadVideoNode>) nodeList) {
				// FLASH下载数据类型只添加父节点.
				if (node.nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
					// SFP nodes are listed only when they are parents; other nodes are kept while
					// unfinished, or when finished and their file still exists on the phone or SD
					// card, so finished entries whose file is gone are dropped.
					if (node.isParent()) {
						list.add(node);
					}
				} else if (node.isDownloadOver() == false || FileUtils.isFileExistsInPhoneOrSdcard(node.getFilename(), this)){
					list.add(node);
				}
			}

			// 按章节顺序、再按小节顺序排序
			Collections.sort(list,
					new Comparator<MCDownloadVideoNode>() {
						public int compare(MCDownloadVideoNode o1,
								MCDownloadVideoNode o2) {
							// Orders by chapter sequence, then section sequence: chapter 1 section
							// 5 sorts before chapter 2 section 1, and chapter 2 section 1 before
							// chapter 2 section 3; equal pairs return 0 and keep their order
							// because Collections.sort is stable.
							if (o1.getChapter_seq() > o2.getChapter_seq())
								return 1;
							else if (o1.getChapter_seq() < o2.getChapter_seq())
								return -1;
							else {
								if (o1.getSection_seq() > o2.getSection_seq())
									return 1;
								else if (o1.getSection_seq() < o2.getSection_seq())
									return -1;
								else
									return 0;
							}
						}
					});

			// Added after sorting so the rows appear in course order.
			adapter.addAll(list);
		}
	}

	// 全选课程方法
	private void checkedAllSectiones() {
		// Cleared before copying every adapter row so the selection never holds duplicates.
		checkeNodes.clear();
		checkeNodes.addAll(adapter.getAdapterList());
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// Runs before the adapter exists; the views found here are used by initEvent, the handler
		// and the click handlers.
		titleView = findViewById(R.id.rl_titile);

		mListView = findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);

		bottom_layout = findViewById(R.id.bottom_layout);
		checkedAll_tv = findViewById(R.id.checkedAll_tv);
		delete_tv = (TextView) findViewById(R.id.delete_tv);

		// A trailing space is appended to a non-empty course name; a null or empty name leaves the
		// title as set by the layout.
		if (courseName != null && !"".equals(courseName)) {
			titleView.setTitle(courseName + " ");
		}
		titleView.findViewById(R.id.left_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// -1 is Activity.RESULT_OK; the back key in onKeyUp finishes with the same result.
				setResult(-1);
				finish();
			}
		});
	}

	/**
	 * 初始化事件监听
	 */
	private void initEvent() {
		// The title's right text toggles edit mode; leaving it hides the bottom bar, resets the
		// select-all label and clears the selection, and the final notifyDataSetChanged makes
		// convert show or hide the check marks.
		titleView.setRigTextListener(new BaseTitleView.RightClickListener() {

			@Override
			public void onRightViewClick() {
				int showText = R.string.chapter_download_checkedall;
				if (isEditing) {
					isEditing = false;

					bottom_layout.setVisibility(View.GONE);
					titleView.setRightText(getString(R.string.download_edit_label));
					checkedAll_tv.setText(getResources().getString(showText));
					checkeNodes.clear();
				} else {
					isEditing = true;

					bottom_layout.setVisibility(View.VISIBLE);
					titleView.setRightText(getString(R.string.cancel));
				}
				adapter.notifyDataSetChanged();
			}
		});

		checkedAll_tv.setOnClickListener(this);
		delete_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int chapter_download_checkedall = R.string.chapter_download_checkedall;
		int chapter_download_uncheckedall = R.string.chapter_download_uncheckedall;
		int id = v.getId();
		// Chooses between clearing and selecting all by the current label text, then flips the
		// label to match the new state.
		if (id == R.id.checkedAll_tv) {// 全选课程
			if (checkedAll_tv.getText().equals(
					getResources().getString(chapter_download_uncheckedall))) {
				checkeNodes.clear();
				adapter.notifyDataSetChanged();
				checkedAll_tv.setText(getResources().getString(
						chapter_download_checkedall));
			} else {
				checkedAllSectiones();
				adapter.notifyDataSetChanged();
				checkedAll_tv.setText(getResources().getString(
						chapter_download_uncheckedall));
			}

		} else if (id == R.id.delete_tv) {// 删除
			// Confirms only when something is selected; with an empty selection the button just
			// leaves edit mode.
			if (checkeNodes.size() > 0) {
				final MCCommonDialog dialogView = new MCCommonDialog(getString(R.string.download_network_title), getString(R.string.delete_download_label, checkeNodes.size()), R.layout.network_dialog_layout);
				// The commit listener is attached by a Runnable posted 200 ms later on mHandler,
				// after show has been called below.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialogView.setCommitListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								HashMap<String, MCDownloadTask> map = new HashMap<String, MCDownloadTask>();
								for (MCDownloadVideoNode node : checkeNodes) {
									// Each selected section is removed from the download queue by
									// its id, then its row from the adapter, and edit mode is
									// closed.
									queue.deleteTaskBySectionId(node.getSectionId());
								}
								adapter.removeAll(checkeNodes);
								checkeNodes.clear();

								isEditing = false;
								bottom_layout.setVisibility(View.GONE);
								titleView.setRightText(getString(R.string.download_edit_label));
								dialogView.dismiss();
							}

						});
					}
				}, 200);
				dialogView.show(creatDialog.getFragmentTransaction(this),
						"删除");
			} else {
				isEditing = false;
				titleView.setRightText(getString(R.string.download_edit_label));
				bottom_layout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Extras are read before initView because the title uses courseName, and the adapter is
	 * created before the service call because the callback fills it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_section_layout);

		// The intent must carry extras, since getExtras is dereferenced without a check.
		courseId = (String) this.getIntent().getExtras()
				.getSerializable("courseId");

		courseName = this.getIntent().getExtras().getString("courseName");

		initView();

		initEvent();

		queue = MCDownloadQueue.getInstance();
		adapter = new QuickAdapter<MCDownloadVideoNode>(this,
				R.layout.download_sections_item_layout) {

			protected void convert(final BaseAdapterHelper helper, MCDownloadVideoNode node) {
				// 加载数据赋值
				try {
					// 赋值章节名称
					helper.setText(R.id.name, node.getSectionName());
					// 获取指定的下载任务
					MCDownloadTask task;

					// Null when the queue holds no task for this section.
					task = queue.mDownloadTasks.get(node.getSectionId());

					// Rows are recycled, so the tags are reset on every bind to carry the current
					// node's section id; mHandler uses these tags to reach this row's widgets.
					helper.getView(R.id.download_controll).setTag("download_controll_" + node.getSectionId());
					helper.getView(R.id.media_size).setTag("media_size_" + node.getSectionId());
					helper.getView(R.id.mSeekbar).setTag("mSeekbar_" + node.getSectionId());

					// 调整显示下载状态
					if (task == null) {// 下载任务为空，更新为暂停状态
						// Drawable levels: 0 waiting, 1 paused, 2 downloading; a missing task
						// shows as paused, and onItemClick reads this level back to pick the state
						// change.
						helper.getView(R.id.download_controll).getBackground().setLevel(1);
					} else if (queue.isTaskDownloading(task)) // 正在下载状态
						helper.getView(R.id.download_controll).getBackground().setLevel(2);
					else if (queue.isTaskWaiting(task)) // 等待下载状态
						helper.getView(R.id.download_controll).getBackground().setLevel(0);
					else // 默认为暂停状态
						helper.getView(R.id.download_controll).getBackground().setLevel(1);

					// 设置进度条显隐
					if (node.isDownloadOver()) {// 下载完成，进度条隐藏
						// A finished node hides bar and control and shows the total size;
						// otherwise the row shows "downloaded/total" and the progress value.
						helper.getView(R.id.mSeekbar).setVisibility(View.INVISIBLE);
						helper.getView(R.id.download_controll).setVisibility(View.INVISIBLE);
						helper.setText(
								R.id.media_size,
								FileUtils.FormetFileSize(node.getFileSize()));
					} else {
						helper.getView(R.id.mSeekbar).setVisibility(View.VISIBLE);
						helper.getView(R.id.download_controll).setVisibility(View.VISIBLE);
						helper.setText(
								R.id.media_size,
								FileUtils.FormetFileSize(node
										.getDownloadSize())
										+ "/"
										+ FileUtils.FormetFileSize(node
										.getFileSize()));
						helper.setProgress(R.id.mSeekbar,
								node.getDownloadProgress());
					}

					// In edit mode the control is removed and the check mark shown at level 1 when
					// the node is in checkeNodes, level 0 otherwise; contains relies on the node's
					// equals.
					if (isEditing) {
						helper.getView(R.id.download_controll).setVisibility(View.GONE);
						helper.getView(R.id.check).setVisibility(View.VISIBLE);

						if (checkeNodes.contains(node)) {
							helper.getView(R.id.check).getBackground().setLevel(1);
						} else {
							helper.getView(R.id.check).getBackground().setLevel(0);
						}
					} else {
						// Outside edit mode the control is shown only for unfinished nodes and the
						// check mark is removed.
						if (node.isDownloadOver()) {
							helper.getView(R.id.download_controll).setVisibility(View.INVISIBLE);
						} else {
							helper.getView(R.id.download_controll).setVisibility(View.VISIBLE);
						}
						helper.getView(R.id.check).setVisibility(View.GONE);
					}

					// 如果下载任务有效，则添加下载回调
					if (task != null)
						task.setListener(new MCDownloadListener() {
							// 下载中的回调
							public void updateProcess(MCDownloadNode node) {
								// The listener replaces whatever the task had; its callbacks only
								// post messages to mHandler, which was created with the activity
								// and does all view work in handleMessage.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = node;
								// Sizes are narrowed to int to fit the message's arg fields.
								msg.arg1 = (int) node.getDownloadSize();
								msg.arg2 = (int) node.fileSize;
								mHandler.sendMessage(msg);
							}

							// 准备下载的回调
							public void preDownload(MCDownloadNode node) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = node;
								mHandler.sendMessage(msg);
							}

							// 下载完成的回调
							public void finishDownload(MCDownloadNode node) {
								MCLog.e(TAG,"finishDownload");
								Message msg = new Message();
								msg.what = 2;
								msg.obj = node;
								msg.arg1 = (int) node.getDownloadSize();
								msg.arg2 = (int) node.fileSize;
								mHandler.sendMessage(msg);
							}

							// 错误下载的回调
							public void errorDownload(MCDownloadNode node,
													  String error) {
								// The error text travels in a Bundle under "error", which case 3
								// of the handler reads.
								Message msg = new Message();
								msg.what = 3;
								msg.obj = node;
								Bundle b = new Bundle();
								b.putString("error", error);
								msg.setData(b);
								mHandler.sendMessage(msg);
							}
						});
				} catch (Exception e) {
				}
			}
		};
		// 绑定适配器
		mListView.setAdapter(adapter);

		// 获取下载数据服务接口处理对象
		mDownloadService = new MCDownloadService();

		// 异步获取指定课程下的所有下载列表
		mDownloadService.getAllDownloadSectionByCourseId(
				MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, courseId, this, this);

		// 动态注册广播
		IntentFilter filter = new IntentFilter();
		// NETWORK_CHANGED_ACTION is registered too, but onReceive acts only on the reload and
		// storage actions.
		filter.addAction(Contants.NETWORK_CHANGED_ACTION);
		filter.addAction(Contants.RELOAD_CHANGED_ACTION);
		filter.addAction(Contants.SDCARD_STATUS_CHANGED);

		// 获取局部广播管理器
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

		// 注册广播接收器
		mLocalBroadcastManager.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Unregistered here because the receiver was registered in onCreate with the same manager.
		if (null != mLocalBroadcastManager) {
			// 注销广播接收器
			mLocalBroadcastManager.unregisterReceiver(receiver);
			mLocalBroadcastManager = null;
		}
		if (null != receiver) {
			receiver = null;
		}
		// 解除下载任务对当前页面的回调引用
		if (adapter != null && queue != null) {
			// Every task with a listed row gets the queue's own listener back, so it stops posting
			// to this activity's handler.
			for (MCDownloadVideoNode node : (List<MCDownloadVideoNode>) adapter
					.getAdapterList()) {
				if (node == null)
					continue;
				MCDownloadTask task = queue.mDownloadTasks.get(node.getSectionId());
				if (task != null)
					task.setListener(queue.getQueueListener());
			}
		}
		// Drops pending progress messages, the delayed refresh and any not yet run delete-dialog
		// Runnable.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// 获取指定的列表项下载数据
		MCDownloadVideoNode node = (MCDownloadVideoNode) parent.getAdapter()
				.getItem(position);
		// 编辑模式
		if (isEditing) {
			// Toggles the tapped node's selection and check mark; the label becomes "uncheck all"
			// once the count equals the row count, for example 3 of 3, and "select all" otherwise.
			View imageView = view.findViewById(R.id.check);
			if (checkeNodes.contains(node)) {
				checkeNodes.remove(node);
				imageView.getBackground().setLevel(0);
			} else {
				checkeNodes.add(node);
				imageView.getBackground().setLevel(1);
			}

			if (checkeNodes.size() == adapter.getAdapterList().size())
				checkedAll_tv.setText(getResources().getString(
						R.string.chapter_download_uncheckedall));
			else
				checkedAll_tv.setText(getResources().getString(
						R.string.chapter_download_checkedall));
			return;
		}

		// 下载已完成则打开播放，否则进行下载和暂停的切换操作
		MCDownloadTask task = queue.mDownloadTasks.get(node.getSectionId());
		// A finished task opens playback: SFP nodes open one of two screens, chosen by whether the
		// section name contains "FLASH"; video nodes open the offline player with request code 11;
		// other types only show a toast.
		if (task != null && task.getNode().isDownloadOver()) {
			if (task.getNode().nodeType == MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE) {
				Intent intent = null;
				if(node.getSectionName().contains("FLASH")){
					intent = new Intent(this, MCSFPScreenNoThumbActivity.class);
				}else{
					intent = new Intent(this, MCSFPScreenActivity.class);
				}
				intent.putExtra("courseId", node.getCourseId());
				intent.putExtra("isLocal", true);
				intent.putExtra("sectionId", node.getResourceSection());
				startActivity(intent);
			} else if (task.getNode().nodeType == MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE) {
				Intent intent = new Intent(this, OfflinePlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("filename", node.getFilename());
				bundle.putString("sectionName",node.getSectionName());
				intent.putExtras(bundle);
				intent.putExtra("userid", Contants.USERID);
				intent.putExtra("courseid", node.getCourseId());
				intent.putExtra("sectionseq", node.getSection_seq());
				intent.putExtra("sectionid", node.getSectionId());
				intent.putExtra("chapterseq", node.getChapter_seq());
				startActivityForResult(intent, 11);
			} else{
				MCToast.show(this, "暂未支持的离线缓存播放类型……");
			}
		} else {// 下载未完成
			// 下载信息同步
			if (task != null && task.getNode() != null) {
				// Syncs the row's downloaded size from the queue's node before the state change.
				node.downloadSize = task.getNode().downloadSize;
			}

			// The state is read from the row's shown drawable level rather than the queue, so the
			// change matches what the user sees; for example level 1 (paused) calls
			// insertTaskFromPauseToDownloading.
			int downloadStateLevel = view.findViewById(R.id.download_controll).getBackground().getLevel();

			// 当前列表项的章节ID
			String objKey = node.getSectionId();

			// 根据当前显示的下载状态，进行上下载和暂停的切换
			switch (downloadStateLevel) {
			// 等待 -> 下载
			case 0:
				queue.insertTaskFromWaitingToDownloading(objKey);
				break;
			// 暂停 -> 下载
			case 1:
				queue.insertTaskFromPauseToDownloading(objKey);
				break;
			// 下载 -> 暂停
			case 2:
				queue.insertTaskFromDownloadingToPause(objKey);
				break;
			default:
				break;
			}

			// The list is rebound 300 ms later through case 4 of the handler so the row reflects
			// the queue's new state.
			this.mHandler.sendEmptyMessageDelayed(4, 300);

		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the back key is handled, finishing with RESULT_OK like the title's back arrow;
		// super.onKeyUp still runs for every key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(-1);
			finish();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
