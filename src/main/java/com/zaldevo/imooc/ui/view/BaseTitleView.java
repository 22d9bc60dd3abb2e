/*
 * Title bar that inflates base_titlebar into itself, with a left image, a centered title, a right
 * image and a right text. The two- and three-argument constructors then read the BaseTitleView XML
 * attributes for the title, right icon, right text and the right views' visibilities. The
 * one-argument constructor skips that, so the right views keep whatever visibility the layout
 * gives them. A tap on the left image finishes the hosting Activity, and the right views report
 * taps through RightClickListener.
 */
package com.zaldevo.imooc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class BaseTitleView extends RelativeLayout {
	private Drawable drawable;
	public ImageView ivLeft;
	private ImageView ivRight;
	private TextView centerTv, tvRight;

	public BaseTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initItem(context, attrs);
	}

	public BaseTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initItem(context, attrs);
	}

	public BaseTitleView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Must run before initItem or any setter, since it assigns the view fields they use.
	 */
	public void initView(final Context context) {
		inflate(context, R.layout.base_titlebar, this);
		ivLeft = findViewById(R.id.left_img);
		centerTv = findViewById(R.id.center_tv);
		tvRight = (TextView) findViewById(R.id.right_tv);
		ivRight = findViewById(R.id.right_img);
		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishes only when the context is an Activity; any other context makes the tap
				// do nothing.
				if(context instanceof Activity){
					((Activity) context).finish();
				}
			}
		});
	}

	public void initItem(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.BaseTitleView);
		String title = typedArray
				.getString(R.styleable.BaseTitleView_middle_title);
		// The icon is replaced only when the attribute is set; otherwise the layout's own image
		// stays.
		if ((drawable = typedArray
				.getDrawable(R.styleable.BaseTitleView_rightimgicon)) != null) {
			((ImageView) this.findViewById(R.id.right_img))
					.setImageDrawable(drawable);
		}
		String rightTextString = typedArray
				.getString(R.styleable.BaseTitleView_righttext);
		// Both visibility attributes default to false, so the right views are hidden unless the
		// XML turns them on.
		boolean rightImgVisible = typedArray.getBoolean(
				R.styleable.BaseTitleView_rightimgvisible, false);
		boolean rightTextVisible = typedArray.getBoolean(
				R.styleable.BaseTitleView_righttextvisible, false);
		typedArray.recycle();
		setTitle(title);
		setRightText(rightTextString);

		//当设置右侧TextView时,ivRight的宽度应该设置wrap_content
		if(rightImgVisible && rightTextVisible){
			LayoutParams rl = (RelativeLayout.LayoutParams) ivRight.getLayoutParams();
			rl.addRule(LEFT_OF, R.id.right_tv);
			rl.width = LayoutParams.WRAP_CONTENT;
			rl.height = LayoutParams.MATCH_PARENT;
			ivRight.setLayoutParams(rl);
		}
		setRightImgVisible(rightImgVisible);
		setRightTextVisible(rightTextVisible);
	}

	public void setTitle(String title) {
		centerTv.setText(title);
	}

	public void setRightText(String rightTextCharSequence) {
		tvRight.setText(rightTextCharSequence);
	}

	public void setRightImgVisible(boolean rightVisible) {
		ivRight.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
	}

	public void setRightTextVisible(boolean rightTextVisible) {
		tvRight.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only VISIBLE counts as true; INVISIBLE and GONE both give false.
	 */
	public Boolean rightTextISVisible() {
		if (tvRight.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	
	public interface RightClickListener {
		public void onRightViewClick();
	}

	/**
	 * Attaching a listener also shows the image; the listener is called on every tap without a
	 * null check, so it must not be null.
	 */
	public void setRigImageListener(final RightClickListener rightListener) {
		setRightImgVisible(true);
		ivRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rightListener.onRightViewClick();
			}
		});
	}

	public void setRigTextListener(final RightClickListener rightListener) {
		// Like the image listener, this makes the right text visible before attaching the click
		// callback.
		setRightTextVisible(true);
		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rightListener.onRightViewClick();
			}
		});
	}
}
