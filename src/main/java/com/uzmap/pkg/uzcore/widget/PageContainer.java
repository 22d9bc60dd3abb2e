/*
 * Shows a group of pages in a swipeable container, building one page per frame description and
 * keeping them in order in pageList, which backs the inner adapter. loadModel replaces any earlier
 * set, and the adapter attaches each page the first time it is needed. When preload is nonzero,
 * pages load their URL as they are attached; otherwise each one loads when first switched to.
 * onPageSwitched hands the old index, the new index and a chosen duration to the subclass's
 * scrollToPage, and the remaining methods fan pause, resume, stop, event and lookup calls out over
 * every page.
 */
package com.uzmap.pkg.uzcore.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evdavex.core.util.StringUtils2;
import com.uzmap.pkg.base.system.SystemInfo;
import com.uzmap.pkg.base.widget.WidgetContainer;
import com.uzmap.pkg.uzcore.WindowHost;
import com.uzmap.pkg.uzcore.uzmodule.param.FrameGroupParam;
import com.uzmap.pkg.uzcore.uzmodule.param.FrameParam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PageContainer extends WidgetContainer {
	/**
	 * Position from the previous switch, passed as the old page to scrollToPage and reused by
	 * loadModel when new data gives index 0.
	 */
	private int lastIndex;
	private WindowHost owner;
	/**
	 * True when pages load as they are attached; false means loading waits until a page is
	 * switched to.
	 */
	private boolean certainPages = true;
	protected FrameGroupParam data;
	private PageAdapter adapter;
	/**
	 * Copy-on-write, so each loop below walks a snapshot and is not disturbed if the list changes
	 * meanwhile.
	 */
	private final List<PageFrame> pageList = new CopyOnWriteArrayList<PageFrame>();
	private String name;

	public PageContainer(Context ctx) {
		super(ctx);
		setAdapter(adapter = new PageAdapter());
	}

	public final void viewDispatchEvent(String name, Object extra) {
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			s.getContentView().fireWidgetEvent(name, extra);
		}
	}

	public final PageFrame getPage(int index) {
		return pageList.get(index);
	}

	public abstract void scrollToPage(int oldPage, int pageIndex, long timeMills);

	private void reset() {
		pageList.clear();
		// A fresh adapter makes the container drop views held by the old one before the emptied
		// list is announced.
		setAdapter(adapter = new PageAdapter());
		
		refreshAdapter();
	}
	
	private void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}

	public final void setOwner(WindowHost data) {
		this.owner = data;
	}

	public final void selectPage(int index, String name, boolean smooth,
			boolean soft) {
		// Out-of-range indexes are ignored.
		if (index >= pageList.size() || index < 0) {
			return;
		}
		PageFrame oldItem = pageList.get(index);
		if (index != getCurrentItem()) {
			setCurrentItem(index, smooth);
		}
		// A non-empty name that differs from the page's name is run as a script on the page; a
		// matching or empty name reloads the page only when soft is true and the page is ready.
		if (!StringUtils2.isEmpty(name)) {
			if (!name.equals(oldItem.getName())) {
				oldItem.execScript(name, null);
			} else {
				if (soft && oldItem.isReady()) {
					oldItem.reload();
				}
			}
		} else {
			if (soft && oldItem.isReady()) {
				oldItem.reload();
			}
		}
	}

	@Override
	protected final void onPageSwitched(int position) {
		if (pageList.isEmpty()) {
			return;
		}

		// The duration is 350 while scrolling, otherwise 50 on API levels above 16 and 70 at or
		// below.
		long scrollDur = isScrolling() ? 350
				: (SystemInfo.apiLevel > 16 ? 50
						: 70);
		if (!certainPages) {
			PageFrame viewPage = pageList.get(position);
			// In lazy mode a page that is not yet ready is loaded here from its frame's url and
			// data, and the duration is raised to 300.
			if (!viewPage.isReady()) {
				FrameParam item = getPageItem(position);
				viewPage.callJs(item.url, item.data);
				scrollDur = 300L;
			}
		}

		if (data != null) {
			scrollToPage(lastIndex, position, scrollDur);
		}

		lastIndex = position;
	}

	public final void setPageName(String name) {
		this.name = name;
	}

	public final String getPageName() {
		return name;
	}

	protected final void loadModel(FrameGroupParam data) {
		if (!pageList.isEmpty()) {
			reset();
		}

		this.data = data;

		// With no frames the method stops after storing data, leaving the list empty and
		// certainPages unchanged.
		int count = data.frames != null ? data.frames.size() : 0;
		if (count == 0) {
			return;
		}

		certainPages = data.preload != 0;
		setOffscreenPageLimit(data.preload);

		for (FrameParam pageItem : data.frames) {
			PageFrame page = createPage(pageItem);
			pageList.add(page);
		}

		refreshAdapter();

		// An index of 0 falls back to the last switched position: with lastIndex 2 and three new
		// pages, page 2 is selected.
		int tarIndex = data.index;
		if (tarIndex == 0) {
			tarIndex = lastIndex == 0 ? 0 : lastIndex;
		} else {
			tarIndex = data.index;
		}

		// Index 0 or one past the end shows page 0 by running onPageSwitched(0) after 50 ms
		// instead of calling selectPage.
		if (tarIndex == 0 || tarIndex >= pageList.size()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					onPageSwitched(0);
				}
			}, 50);

		} else {
			selectPage(tarIndex, null, false, false);
		}

	}

	public List<PageFrame> getActivePages() {
		List<PageFrame> result = new ArrayList<PageFrame>();
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame page = null;
		while (it.hasNext()) {
			page = it.next();
			if (!page.isHidden()) {
				result.add(page);
			}
		}
		return result;
	}

	public abstract PageFrame createPage(FrameParam pageItem);

	public final int getPageCount() {
		return pageList.size();
	}

	public final PageFrame findPageByName(String name) {
		if (StringUtils2.isEmpty(name)) {
			return null;
		}

		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			if (name.equals(s.getContentView().getWindowName())) {
				return s;
			}
		}
		return null;
	}

	public final FrameParam getPageItem(int index) {
		// Throws if no data is loaded or the index is outside the frames list.
		return data.frames.get(index);
	}

	public void pauseAll() {
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			s.getContentView().pause();
		}
	}

	public final void destroyAll() {
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			// Each page is hidden, detached and its content destroyed before the list and data are
			// cleared.
			s.setVisibility(View.GONE);
			removeView(s);
			s.getContentView().destroy();
		}
		pageList.clear();
		data = null;
	}

	public void resumeAll() {
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			s.getContentView().resume();
		}
	}

	public final void stopAllLoading() {
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			s.getContentView().stopLoading();
		}
	}

	public final void refresh() {
		adapter.notifyDataSetChanged();
	}

	public final WindowHost getOwner() {
		return owner;
	}

	protected boolean shouldDetachViews() {
		return false;
	}

	public final List<String> getLoadedNames() {
		List<String> result = new ArrayList<String>();
		Iterator<PageFrame> it = pageList.iterator();
		PageFrame s = null;
		while (it.hasNext()) {
			s = it.next();
			if (s.isReady()) {
				result.add(s.getContentView().getWindowName());
			}
		}
		return result;
	}

	class PageAdapter extends PagerAdapter {

		public PageAdapter() {
		}

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			int index = pageList.indexOf(object);
			// Pages no longer in the list report POSITION_NONE, so after notifyDataSetChanged the
			// pager drops them.
			return index == -1 ? POSITION_NONE : index;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Unless a subclass opts in to detaching, a page leaving the window is only made
			// invisible, so it stays attached and keeps its loaded content.
			if (shouldDetachViews()) {
				container.removeView((View) object);
				return;
			}
			PageFrame v = (PageFrame) object;
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PageFrame newPage = pageList.get(position);
			// A page still attached from before is made visible again and not reloaded.
			if (newPage.getParent() != null) {
				if (View.INVISIBLE == newPage.getVisibility()) {
					newPage.setVisibility(View.VISIBLE);
				}
				return newPage;
			}

			container.addView(newPage);

			// On first attachment in eager mode the page starts loading from its frame's url and
			// data.
			if (certainPages) {
				FrameParam item = getPageItem(position);
				newPage.callJs(item.url, item.data);
			}

			return newPage;
		}

	}

}
