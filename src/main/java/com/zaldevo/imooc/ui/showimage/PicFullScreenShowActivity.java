package com.zaldevo.imooc.ui.showimage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

import java.util.List;

/**
 * 全屏看图: imgPath 的图片左右滑动, 从 startIndex 开始
 */
public class PicFullScreenShowActivity extends MCBaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> paths = (List<String>) getIntent().getSerializableExtra("imgPath");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PicFullScreenShowActivity.this);
				Glide.with(PicFullScreenShowActivity.this).load(paths.get(position)).into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("startIndex", 0));
		setContentView(pager);
	}
}
