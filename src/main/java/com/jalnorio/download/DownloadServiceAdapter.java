/*
 * Feeds a list view with the service's tasks, newest first. It registers a listener in the
 * constructor: progress and state changes only redraw, while list changes mark the cached array
 * stale. getTasks then rebuilds the array lazily. Subclasses fill each row by overriding the
 * item-view hooks.
 */
package com.jalnorio.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class DownloadServiceAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	Context context;
	int itemLayoutRes;
	protected final DownloadService downloadService;
	
	DownloadTask[] cachedTasks;
	boolean cacheStale = true;
	
	/**
	 * Held in a field because the service keeps only a weak reference; without it the callback
	 * could be collected.
	 */
	DownloadService.Listener listenerCallback = new DownloadService.Listener() {
		@Override
		public void onProgress(DownloadTask task) { notifyDataSetChanged(); }
		@Override
		public void onDownloadStateChanged(DownloadTask task) { notifyDataSetChanged(); }
		@Override
		public void onTaskListChanged() { cacheStale = true; notifyDataSetChanged(); }
	};
	
	public DownloadServiceAdapter(Context context, DownloadService service, int itemLayoutRes) {
		super();
		this.downloadService = service;
		this.context = context;
		this.itemLayoutRes = itemLayoutRes;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		service.addListener(listenerCallback);
	}
	
	/**
	 * Reverses the service's insertion order, e.g. [A,B,C] becomes [C,B,A], so the newest task is
	 * at position 0.
	 */
	DownloadTask[] getTasks() {
		if (cacheStale) {
			DownloadTask[] tasks = downloadService.getTaskArray();
			DownloadTask[] newCache = new DownloadTask[tasks.length];
			for (int ix = 0; ix < tasks.length; ++ix) { newCache[ix] = tasks[tasks.length - ix - 1]; }
			cachedTasks = newCache;
			cacheStale = false;
		}
		return cachedTasks;
	}
	
	@Override
	public int getCount() { return getTasks().length; }
	
	@Override
	public Object getItem(int position) { return getTasks()[position]; }
	
	/**
	 * Built from the task id rather than the position, so ids stay stable across rebuilds, as
	 * hasStableIds promises.
	 */
	@Override
	public long getItemId(int position) { return getTasks()[position].id.hashCode(); }

	protected View createDownloadItemView(ViewGroup parent) {
		return inflater.inflate(itemLayoutRes, parent, false);
	}
	
	/**
	 * No-op hook; subclasses bind the task's data to the row here.
	 */
	protected void setUpeDownloadItemView(final DownloadTask task, View view, ViewGroup parent) {}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadTask task = getTasks()[position];
		View view = convertView != null ? convertView : createDownloadItemView(parent);
		if (view != null) { setUpeDownloadItemView(task, view, parent); }
		return view;
	}
	
	@Override
	public boolean hasStableIds() { return true; }

}
