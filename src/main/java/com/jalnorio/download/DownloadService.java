/*
 * Runs download tasks as an Android service. It keeps every known task, a waiting queue and a
 * running list capped at maxRunningTask, and saves the task list to a compressed JSON resume file
 * so it survives restarts. Public methods post their work to loopThread through loopHandler.
 * Scheduling, saving and runner callbacks therefore run there, and each second periodicUpdater
 * saves if due, reschedules and sums speeds. Listener callbacks are posted to the main thread.
 * onCreate blocks until the resume file is loaded, and onDestroy blocks until tasks are shut down.
 */
package com.jalnorio.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.ZipUtils;
import com.jalnorio.mediaplayer.R;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    
	/**
	 * Returned from onBind, so a client bound in the same process can call the service object
	 * directly.
	 */
	public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
	
	ConnectivityManager connectivityManager;
	/**
	 * When false, only a Wi-Fi active network counts as available; any other network type is
	 * refused.
	 */
	boolean allowsCellularAccess;
	/**
	 * Gates scheduleTasks: while false, every running task is paused back into the waiting queue.
	 */
	boolean networkAvailable;
	BroadcastReceiver networkReceiver;

	/**
	 * loopHandler serializes queue changes on loopThread; mainHandler delivers listener callbacks
	 * on the UI thread.
	 */
	Handler loopHandler;
	Handler mainHandler;
	HandlerThread loopThread;

	/**
	 * runningTasks holds tasks whose runner has been started. waitingTasks is the queue that
	 * scheduleTasks drains from its head.
	 */
	protected LinkedList<DownloadTask> runningTasks;
	protected LinkedList<DownloadTask> waitingTasks;
	/**
	 * Kept within 1..5 by setMaxRunningTask.
	 */
	int maxRunningTask;
	NotificationManager notificationManager;
	/**
	 * Tracks whether startForeground is active, so it is not repeated and stopForeground runs only
	 * when needed.
	 */
	boolean isForeground;

	public interface Listener {
		void onProgress(DownloadTask task);
		void onDownloadStateChanged(DownloadTask task);
		void onTaskListChanged();
	}

	/**
	 * Weak references let a collected listener drop out; the notify loops remove it, and
	 * CopyOnWriteArraySet allows that removal during iteration.
	 */
	final CopyOnWriteArraySet<WeakReference<Listener>> listeners = new CopyOnWriteArraySet<WeakReference<Listener>>();
	/**
	 * Keeps insertion order, which getTaskArray and saveResume follow. Its monitor also guards
	 * tasksByUrl and tasksById.
	 */
	final LinkedHashSet<DownloadTask> allTasks = new LinkedHashSet<DownloadTask>();
	/**
	 * Keyed by URL; addTask refuses a second task with a URL already present.
	 */
	Map<String, DownloadTask> tasksByUrl;
	Map<String, DownloadTask> tasksById;

	/**
	 * The resume file is written to the .new path first and then rotated into place, with .old
	 * holding the previous copy during the swap.
	 */
	String resumePath;
	String oldResumePath;
	String newResumePath;
	/**
	 * saveQueued, set by state or progress changes, is flushed after 10 s. saveUrgent, set by task
	 * list changes, is flushed after 1 s.
	 */
	boolean saveQueued;
	long lastSaveTime;
	boolean saveUrgent;
	/**
	 * Runs on loopThread and reposts itself every 1000 ms; it is first posted after the resume
	 * file is loaded.
	 */
	Runnable periodicUpdater = new Runnable() {
		@Override
		public void run() {
			saveIfDue();
			scheduleTasks();
			updateTotalSpeed();
			loopHandler.postDelayed(periodicUpdater, 1000);
		}
	};

	/**
	 * -1 means no start command is held; onStartCommand sets it and updateServiceLifetime clears
	 * it on stopSelf.
	 */
	private int lastStartId;
	/**
	 * Limits self-restarts in updateServiceLifetime to one per second.
	 */
	private long lastRestartTime;
	private long lastNotifyTime;
	private long totalSpeed;
	private final IBinder binder = new DownloadService.ServiceBinder();


	/**
	 * networkAvailable starts true, and loadResume schedules tasks before onCreate first reads
	 * connectivity, so restored tasks may start at once.
	 */
	public DownloadService() {
		runningTasks = new LinkedList<DownloadTask>();
		waitingTasks = new LinkedList<DownloadTask>();
		maxRunningTask = 1;
		isForeground = false;
		tasksByUrl = new HashMap<String, DownloadTask>();
		tasksById = new HashMap<String, DownloadTask>();
		lastSaveTime = System.currentTimeMillis();
		saveUrgent = false;
		allowsCellularAccess = false;
		networkAvailable = true;
		lastStartId = -1;
		lastRestartTime = System.currentTimeMillis();
		lastNotifyTime = System.currentTimeMillis();
	}

	
	/**
	 * Only running tasks count toward the total; the result is cached for getTotalDownloadSpeed
	 * and the notification text.
	 */
	void updateTotalSpeed() {
		long speed = 0;
		for (DownloadTask task: runningTasks) { speed += task.getDownloadSpeed(); }
		totalSpeed = speed;
	}
	public long getTotalDownloadSpeed() { return totalSpeed; }
	
	public int getMaxRunningTask() { return maxRunningTask; } 
	/**
	 * Values outside 1..5 are ignored. Rescheduling is posted, so lowering the limit from 3 to 1
	 * pauses the two tail running tasks and puts them at the head of the waiting queue.
	 */
	public void setMaxRunningTask(int value) {
		if (value < 1 || value > 5) { return; }
		maxRunningTask = value;
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				scheduleTasks();
			}
		});
	}
	
	void updateNetworkState() {
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		if (ni != null) {
			// Wi-Fi is always accepted; every other active network type depends on
			// allowsCellularAccess.
			networkAvailable = ni.getType() == ConnectivityManager.TYPE_WIFI ? true : allowsCellularAccess;
		} else {
			networkAvailable = false;
		}
	}
	
	/**
	 * Each task gets a subdirectory here named after its UUID id.
	 */
	protected String getRootDir() { return getFilesDir().getPath() + File.separator + "DownloadRoot"; }
	

    @Override
    public void onCreate() {
		// Derived here rather than in the constructor because getFilesDir needs the service's
		// context.
		resumePath = getRootDir() + File.separator + "resume";
		oldResumePath = resumePath + ".old";
		newResumePath = resumePath + ".new";
		loopThread = new HandlerThread("JalnorioDownloadServiceLoopThread");
		loopThread.start();
		mainHandler = new Handler(getMainLooper());
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		loopHandler = new Handler(loopThread.getLooper());
		// The runnable is posted while the main thread holds the allTasks monitor, so it cannot
		// enter until wait releases it. It calls notify but keeps the monitor through loadResume,
		// so wait returns only after loading ends.
		synchronized (allTasks) {
			loopHandler.post(new Runnable() {
                @Override
                public void run() {
					synchronized (allTasks) {
						allTasks.notify();
						ensureRootDir();
						loadResume();
					}
				}
			});
			try { allTasks.wait(); } catch (InterruptedException e) { Log.e("JalnorioDownloadService", Log.getStackTraceString(e)); }
		}
		// and wait until all task is loaded
		loopHandler.post(periodicUpdater);
		// The receiver calls updateNetworkState on the main thread and posts the rescheduling to
		// the loop thread.
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateNetworkState();
				loopHandler.post(new Runnable() {
					@Override
					public void run() {
						scheduleTasks();
					}
				});
			}
		};
		registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		updateNetworkState();
		Log.d("JalnorioDownloadService", "download service was created!");
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed; the id lets
		// stopSelf match the latest start.
		lastStartId = startId;
		return START_STICKY;
	}

	/**
	 * For example, an urgent change made 500 ms after the last save is written on the first tick
	 * past 1000 ms.
	 */
	void saveIfDue() {
		if (saveUrgent && System.currentTimeMillis() - lastSaveTime > 1000) { saveResume(); }
		else if (saveQueued && System.currentTimeMillis() - lastSaveTime > 10000) { saveResume(); }
	}

	/**
	 * Writes {"tasks":[...]} compressed to .new, renames current to .old and .new to current, then
	 * deletes .old. On an exception the flags stay set, so a later tick retries, no sooner than
	 * the interval from lastSaveTime.
	 */
	void saveResume() {
		Log.d("JalnorioDownloadService", "saving resume!");
		try {
			JSONArray array = new JSONArray();
			// Snapshot taken under the lock so addTask and deleteTaskNow cannot change the set
			// mid-iteration.
			synchronized (allTasks) { for (DownloadTask task: allTasks) { array.put(task.toJson()); } }
			JSONObject root = new JSONObject();
			root.put("tasks", array);

			File oldFile = new File(oldResumePath);
			File currentFile = new File(resumePath);
			File newFile = new File(newResumePath);

			FileOutputStream out = new FileOutputStream(newFile);
			try {
				out.write(ZipUtils.compress(root.toString().getBytes()));
			} finally {
				out.close();
			}

			// A leftover .old is removed first so the rename of current can take its name.
			if (oldFile.exists() && currentFile.exists()) { oldFile.delete(); }
			if (currentFile.exists()) { currentFile.renameTo(oldFile); } // rename original to old
			newFile.renameTo(currentFile); // rename new to original
			oldFile.delete(); // delete oldFile
		} catch (Exception ex) {
			Log.e("JalnorioDownloadService", Log.getStackTraceString(ex));
			lastSaveTime = System.currentTimeMillis();
			return;
		}
		Log.d("JalnorioDownloadService", "resume was saved!");
		lastSaveTime = System.currentTimeMillis();
		saveUrgent = false;
		saveQueued = false;
	}

	/**
	 * If a save stopped after current was renamed away, the .new file is promoted. The whole file
	 * is read into a buffer sized by available().
	 */
	void loadResume() {
		try {
			File currentFile = new File(resumePath);
			File newFile = new File(newResumePath);
			if (!currentFile.exists() && newFile.exists()) { newFile.renameTo(currentFile); }
			if (!currentFile.exists()) { return; }
			FileInputStream in = new FileInputStream(currentFile);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			in.close();
			JSONObject root = new JSONObject(new String(ZipUtils.decompress(buffer)));
			if (root.has("tasks")) {
				JSONArray array = root.getJSONArray("tasks");
				// Each entry is parsed on its own, so a malformed one is logged and skipped
				// without losing the rest.
				for (int ix = 0; ix < array.length(); ++ix) {
					try {
						DownloadTask task = new DownloadTask();
						task.fromJson(array.getJSONObject(ix));
						// A duplicate URL is rejected here; the queueTask below then returns early
						// because that task is not in allTasks.
						addTask(task, false);
						// Tasks saved as running or waiting are restored as Waiting at the back of
						// the queue. Their runner is still null, so pauseTask has nothing to stop.
						if ((task.getState() == DownloadState.Running) || (task.getState() == DownloadState.Waiting)) {
							task.state = DownloadState.Waiting;
							queueTask(task);
						}
					} catch (JSONException ex) {
						Log.e("JalnorioDownloadService", Log.getStackTraceString(ex));
					}
				}
			}
			scheduleTasks();
		} catch (Exception ex) {
			Log.e("JalnorioDownloadService", Log.getStackTraceString(ex));
		}
	}

	/**
	 * A failure is only logged; later file writes under the root will fail on their own.
	 */
	void ensureRootDir() {
		File dir = new File(getRootDir());
		if (!dir.exists()) { dir.mkdirs(); }
		if (!dir.isDirectory()) { Log.e("JalnorioDownloadService", String.format("create dir %s failed!", getRootDir())); }
	}

	/**
	 * Copies under the lock so callers on other threads, such as the adapter, get a consistent
	 * array.
	 */
	DownloadTask[] getTaskArray() {
		synchronized (allTasks) {
			DownloadTask[] result = new DownloadTask[allTasks.size()];
			return allTasks.toArray(result);
		}
	}

	/**
	 * Marks a deferred save, refreshes the notification and posts the callback to each live
	 * listener on the main thread.
	 */
	void notifyTaskStateChanged(final DownloadTask task) {
		saveQueued = true;
		refreshNotification();
		for (WeakReference<Listener> l1: listeners) {
			final Listener l = l1.get();
			if (l != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onDownloadStateChanged(task);
					}
				});
			} else {
				listeners.remove(l1);
			}
		}
	}
	/**
	 * Like notifyTaskStateChanged, but the notification refresh is throttled to once per second,
	 * since progress arrives often.
	 */
	void notifyProgress(final DownloadTask task) {
		saveQueued = true;
		throttleNotify();
		for (WeakReference<Listener> l1: listeners) {
			final Listener l = l1.get();
			if (l != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onProgress(task);
					}
				});
			} else {
				listeners.remove(l1);
			}
		}
	}

	/**
	 * A list change requests an urgent save, written about a second later.
	 */
	void notifyTaskListChanged() {
		saveUrgent = true;
		refreshNotification();
		for (WeakReference<Listener> l1: listeners) {
			final Listener l = l1.get();
			if (l != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onTaskListChanged();
					}
				});
			} else {
				listeners.remove(l1);
			}
		}
	}

	/**
	 * The set and both maps change together under the lock, so lookups from other threads see all
	 * three or none. Notification and the optional resumeTask are posted to the loop thread, where
	 * the queues are touched.
	 */
	boolean addTask(final DownloadTask task, final boolean start) {
		synchronized (allTasks) {
			if (tasksByUrl.containsKey(task.getUrl())) { return false; }
			allTasks.add(task);
			tasksByUrl.put(task.getUrl(), task);
			tasksById.put(task.getId(), task);
		}
		loopHandler.post(new Runnable() {
            @Override
            public void run() {
        		notifyTaskListChanged();
				if (start) { resumeTask(task); }
			}
		});
		return true;
	}

	/**
	 * Builds the runner once per task, chosen by task type. Its listener keeps the lists in step
	 * with the runner. A Waiting report while the task is in runningTasks requeues it at the back.
	 * Any other non-running state removes it from both lists. A non-running report then lets
	 * scheduleTasks fill the freed slot.
	 */
	void createRunner(final DownloadTask task) {
		synchronized (task) {
			if (task.runner == null) {
				switch (task.getDownloadTaskType()) {
					case VIDEOSEG:
						task.runner = new JalnorioSegDownloadTaskRunner(this, loopHandler, task.getDir(), task.getUrl(), task.getPreferQualities(), task.getCustomHttpArgs(), task.getServers());
						break;
					case HTTP:
						task.runner = new HttpDownloadTaskRunner(this, loopHandler, task.getDir(), task.getUrl(), task.getFilename());
						break;
					default:
						break;
				}
				task.runner.addListener(new DownloadTaskRunner.Listener() {
					@Override
					public void onDownloadStateChanged(DownloadTaskRunner runner) {
						task.updateFromRunner();
						if (task.getState() != DownloadState.Running) {
							if (task.getState() == DownloadState.Waiting) {
								if (runningTasks.contains(task)) { queueTask(task); }
							} else {
								waitingTasks.remove(task);
								runningTasks.remove(task);
							}
							scheduleTasks();
						}
						notifyTaskStateChanged(task);
					}
					@Override
					public void onProgress(DownloadTaskRunner runner) {
						task.updateFromRunner();
						notifyProgress(task);
					}
				});
			}
		}
	}

	void runTask(DownloadTask task) { startRunning(task, false); }

	/**
	 * Skips tasks removed from allTasks and tasks the runner reports Completed. front places the
	 * task at the head, which scheduleTasks trims from the tail with pollLast.
	 */
	void startRunning(DownloadTask task, boolean front) {
		synchronized (allTasks) {
			if (!allTasks.contains(task)) { return; } // if canceled
		}
		task.updateFromRunner();
		if (task.getState() == DownloadState.Completed) { return; }
		createRunner(task);
		// Needed when called from resumeTaskOrdered, where the task may still sit in the waiting
		// queue.
		waitingTasks.remove(task);
		if (front) { runningTasks.addFirst(task); }
		else { runningTasks.add(task); }
		task.state = DownloadState.Running;
		task.runner.start();
		notifyTaskStateChanged(task);
	}

	void queueTask(DownloadTask task) { pauseTask(task, false); }
	
	/**
	 * scheduleTasks passes front=true, so preempted tasks are the first to run again.
	 */
	void pauseTask(DownloadTask task, boolean front) {
		synchronized (allTasks) {
			if (!allTasks.contains(task)) { return; } // if canceled
		}
		if (task.runner != null) { task.runner.stop(); }
		task.state = DownloadState.Waiting;
		runningTasks.remove(task);
		if (front) { waitingTasks.addFirst(task); }
		else { waitingTasks.add(task); }
		notifyTaskStateChanged(task);
	}

	/**
	 * With both lists empty, the service stops itself using the held start id. Otherwise, at most
	 * once per second, it issues startService when no start id is held, so it runs as a started
	 * service while work remains.
	 */
	void updateServiceLifetime() {
		if ((runningTasks.size() == 0) && (waitingTasks.size() == 0)) {
			if (lastStartId != -1) { stopSelf(lastStartId); lastStartId = -1; }
		} else {
			if (System.currentTimeMillis() > (lastRestartTime + 1000)) {
				if (lastStartId == -1) { startService(new Intent(this, getClass())); }
				lastRestartTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Example with max 2, one running task and waiting [A,B,C]: A is started, then the loop stops.
	 * Offline with running [X,Y]: Y and then X are moved to the head, giving waiting [X,Y,...] in
	 * the original order.
	 */
	void scheduleTasks() {
		if (networkAvailable) {
			while ((runningTasks.size() < maxRunningTask) && (waitingTasks.size() > 0)) { runTask(waitingTasks.poll()); }
			while (runningTasks.size() > maxRunningTask) { pauseTask(runningTasks.pollLast(), true); }
		} else {
			while (runningTasks.size() > 0) { pauseTask(runningTasks.pollLast(), true); }
		}
		updateServiceLifetime();
		updateForeground();
	}

	void updateForeground() {
		if ((runningTasks.size() == 0) && (waitingTasks.size() == 0)) {
			if (isForeground) { stopForeground(true); isForeground = false; }
		} else {
			// Notification id 1 is shared with refreshNotification, which replaces this
			// notification in place.
			if (!isForeground) { startForeground(1, createNotification()); isForeground = true; }
		}
	}

	protected Notification createNotification() {
		Notification.Builder b = new Notification.Builder(this);
		b.setSmallIcon(R.drawable.jalnorio_mediaplayer_buffering_anim);
		b.setContentTitle("下载中");
		// The speed total is divided by 1000 for display, followed by the running and waiting
		// counts.
		b.setContentText(getTotalDownloadSpeed() / 1000 + "/KBps  " + runningTasks.size() + "任务下载中   " + waitingTasks.size() + "个任务等待中");
		return b.build();
	}

	/**
	 * Progress can arrive many times a second; this refreshes the notification at most once per
	 * 1000 ms.
	 */
	void throttleNotify() {
		if (System.currentTimeMillis() - lastNotifyTime > 1000) {
			refreshNotification();
			lastNotifyTime = System.currentTimeMillis();
		}
	}

	/**
	 * Does nothing unless in the foreground; the speed is recomputed first so the text is current.
	 */
	void refreshNotification() {
		if (isForeground) {
			updateTotalSpeed();
			notificationManager.notify(1, createNotification());
		}
	}
	
	public boolean getAllowsCellularAccess() { return allowsCellularAccess; }
	/**
	 * Availability is re-evaluated on the caller's thread, and the queue change is posted to the
	 * loop thread.
	 */
	public void setAllowsCellularAccess(boolean value) {
		allowsCellularAccess = value;
		updateNetworkState();
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				scheduleTasks();
			}
		});
	}

	public void addListener(Listener listener) {
		// Compares by identity, so adding the same listener twice is ignored.
		for (WeakReference<Listener> l1: listeners) { if (l1.get() == listener) { return; } }
		listeners.add(new WeakReference<Listener>(listener));
	}

	public void removeListener(Listener listener) {
		for (WeakReference<Listener> l1: listeners) { if (l1.get() == listener) { listeners.remove(l1); } }
	}

	public DownloadTask addHttpTask(String url) {
		return addHttpTask(url, null, true);
	}
	public DownloadTask addHttpTask(String url, String filename) {
        return addHttpTask(url, filename, true);
    }
	/**
	 * Each task gets a fresh UUID id and its own directory; null means a task for this URL already
	 * exists.
	 */
	public DownloadTask addHttpTask(String url, String filename, boolean start) {
		String id = UUID.randomUUID().toString();
		String dir = getRootDir() + File.separator + id;
		DownloadTask task = new DownloadTask(id, dir, url, filename);
		return addTask(task, start) ? task : null;
	}

    /**
     * Stores the lists in static fields of JalnorioIsHeader, shared by every reader of that class.
     */
    public void set_header(List<String> header_key_list,List<String> header_value_list){
        JalnorioIsHeader.header_key_list=header_key_list;
        JalnorioIsHeader.header_value_list=header_value_list;
    }


	public DownloadTask addVideoSegTask(String url) {
		return addVideoSegTask(url, null, null);
	}
	public DownloadTask addVideoSegTask(String url, Map<String, String> customHttpArgs) {
		return addVideoSegTask(url, null, customHttpArgs);
	}
	public DownloadTask addVideoSegTask(String url, String[] preferQualities) {
		return addVideoSegTask(url, preferQualities, null);
	}
	public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs) { 
		return addVideoSegTask(url, preferQualities, customHttpArgs, null); 
	}
	public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs, String[] servers) { 
		return addVideoSegTask(url, preferQualities, customHttpArgs, servers, true); 
	}
	/**
	 * Same as addHttpTask, but the task downloads video segments using the preferred qualities,
	 * servers and custom HTTP arguments.
	 */
	public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs, String[] servers, boolean start) {
		String id = UUID.randomUUID().toString();
		String dir = getRootDir() + File.separator + id;
		DownloadTask task = new DownloadTask(id, dir, url, preferQualities, servers, customHttpArgs);
		return addTask(task, start) ? task : null;
	}

	public DownloadTask getDownloadTaskByUrl(String url) { synchronized (allTasks) { return tasksByUrl.get(url); } }

	public DownloadTask getDownloadTaskById(String id) { synchronized (allTasks) { return tasksById.get(id); } }

	/**
	 * Creates the runner on demand, so a task that never ran can still be inspected.
	 */
	public DownloadTaskRunner getDownloadTaskRunner(DownloadTask task) { 
		createRunner(task);
		return task.runner; 
	} 

	/**
	 * Returns null for non-HTTP tasks; for others it reads the path from the lazily created
	 * runner.
	 */
	public String getHttpFilePath(DownloadTask task) {
		if (task.getDownloadTaskType() != DownloadTaskType.HTTP) { return null; }
		createRunner(task);
		return ((HttpDownloadTaskRunner)task.runner).getFilePath();
	}

	void resumeTask(DownloadTask task) { resumeTaskOrdered(task, false);}
	/**
	 * With front set and the network up: a running task moves to the head of runningTasks, a
	 * completed task is left alone, and any other task starts at the head before limits are
	 * reapplied. Offline, a non-completed task goes to the head of the queue. Without front, only
	 * Stopped or Error tasks are queued at the back.
	 */
	void resumeTaskOrdered(DownloadTask task, boolean front) {
		synchronized (allTasks) {
			if (!allTasks.contains(task)) { return; } // if canceled
		}
		if (front) {
			if (networkAvailable) {
				if ((task.getState() == DownloadState.Running) || (task.getState() == DownloadState.Completed)) {
					if (task.getState() == DownloadState.Running) {
						runningTasks.remove(task);
						runningTasks.addFirst(task);
					}
				} else {
					startRunning(task, true);
					scheduleTasks();
				}
			} else {
				scheduleTasks();
				if (task.getState() != DownloadState.Completed) {
					// Removed first so pauseTask's addFirst does not leave it in the queue twice.
					if (task.getState() == DownloadState.Waiting) { waitingTasks.remove(task); }
					pauseTask(task, true);
				}
			}
		} else {
			if ((task.getState() == DownloadState.Stopped) || (task.getState() == DownloadState.Error)) {
				queueTask(task);
				scheduleTasks();
			}
		}
	}

	/**
	 * start is passed as the front flag of resumeTaskOrdered, not as a choice to start.
	 */
	public void startTask(final DownloadTask task, final boolean start) {
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				resumeTaskOrdered(task, start);
			}
		});
	}

	public void startTask(final DownloadTask task) {
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				resumeTask(task);
			}
		});
	}

	void stopTaskNow(DownloadTask task) {
		synchronized (allTasks) {
			if (!allTasks.contains(task)) { return; } // if canceled
		}
		// A Stopped task leaves both lists, so scheduleTasks ignores it, but resumeTask can queue
		// it again.
		if ((task.getState() == DownloadState.Running) || (task.getState() == DownloadState.Waiting)) {
			if (task.runner != null) { task.runner.stop(); }
			task.state = DownloadState.Stopped;
			runningTasks.remove(task);
			waitingTasks.remove(task);
			notifyTaskStateChanged(task);
		}
	}
	public void stopTask(final DownloadTask task) {
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				stopTaskNow(task);
			}
		});
	}
	
	/**
	 * A runner is created if missing so purge works on tasks that never ran; the task leaves the
	 * lists, set and maps together.
	 */
	void deleteTaskNow(DownloadTask task) { 
		if (task.runner == null) { createRunner(task); }
		task.runner.purge();
		synchronized (allTasks) {
			runningTasks.remove(task);
			waitingTasks.remove(task);
			if (allTasks.contains(task)) {
				allTasks.remove(task);
				tasksByUrl.remove(task.getUrl());
				tasksById.remove(task.getId());
				notifyTaskListChanged();
			}
		}
	}
	public void deleteTask(final DownloadTask task) {
		loopHandler.post(new Runnable() {
			@Override
			public void run() {
				deleteTaskNow(task);
			}
		});
	}

	/**
	 * The lock is reentrant, so the calls inside resumeTask that take it again do not block.
	 */
	void startAllNow() { synchronized (allTasks) { for (DownloadTask task: allTasks) { resumeTask(task); } } }
	public void startAll() { loopHandler.post(new Runnable() { @Override public void run() { startAllNow(); } }); }

	void stopAllNow() { synchronized (allTasks) { for (DownloadTask task: allTasks) { stopTaskNow(task); } } }
	public void stopAll() { loopHandler.post(new Runnable() { @Override public void run() {	stopAllNow(); } }); }
	
	/**
	 * Runners are stopped first and the root tree is deleted here. Each deleteTask is posted, so
	 * the per-task removal runs on later loop turns.
	 */
	void deleteAllNow() {
		synchronized (allTasks) {
			for (DownloadTask task: allTasks) {
				if (task.runner != null) { task.runner.stop(); }
			}
			for (DownloadTask task: allTasks) { deleteTask(task); }
			ZipUtils.deleteTree(getRootDir(), false);
		}
	}
	
	public void deleteAll() { loopHandler.post(new Runnable() { @Override public void run() { deleteAllNow(); } }); }

	/**
	 * Saves before stopping the runners, then again after closing them, so the final state is
	 * written. It then quits the looper so no posted work runs afterwards.
	 */
	void shutdownTasks() {
		synchronized (allTasks) {
			saveResume();
			for (DownloadTask task: allTasks) { if (task.runner != null) { task.runner.stop(); } }
			for (DownloadTask task: allTasks) { if (task.runner != null) { task.runner.close(); } }
			saveResume();
			loopThread.getLooper().quit();
		}
	}

	@Override
	public void onDestroy() {
		// Posting happens while lock is held, so notify cannot come before wait; the main thread
		// blocks until shutdownTasks finishes.
		unregisterReceiver(networkReceiver);
		if (loopHandler != null) {
			final Object lock = new Object();
			try {
				synchronized (lock) {
					loopHandler.post(new Runnable() {
						@Override
						public void run() {
							shutdownTasks();
							synchronized (lock) { lock.notify(); }
						}
					});
					lock.wait();
				}
			} catch (InterruptedException e) {
				Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
			}
		}
		Log.d("JalnorioDownloadService", "download service was destroyed!");
	}

    @Override
    public IBinder onBind(Intent intent) { return binder; }

}
