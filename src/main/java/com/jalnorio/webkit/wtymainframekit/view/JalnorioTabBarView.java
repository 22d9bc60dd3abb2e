/*
 * Builds a bottom tab bar: the constructors inflate a container layout into this view, and setData
 * inflates one tab per config entry into a horizontal LinearLayout. Each tab click reports the
 * previous and new index to the listener, restyles every tab, then records the new index.
 * lastIndex holds the selected position as a string. setDefaultSelect must run before setData,
 * because setData parses defaultSelect for every tab. A listener must be set before clicks do
 * anything.
 */
package com.jalnorio.webkit.wtymainframekit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;

import java.util.List;

public class JalnorioTabBarView extends RelativeLayout {
    private Context mContext;

    private View mRootView;
    public SelectInterFace selectInterFace;

    private LinearLayout linearLayout;
    private String defaultSelect;
    private String lastIndex;

    public JalnorioTabBarView(Context context) {
        super(context);
        initView(context);

    }

    public JalnorioTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    public JalnorioTabBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Inflating with this view as root attaches the layout's children here and returns this view,
     * so mRootView refers to the tab bar itself.
     */
    private void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            mRootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mo_whatymainfrmekit_tabbar_view_layout, this);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

    }


    /**
     * Tabs are appended to the container and existing children are not removed, so each call adds
     * another full set.
     */
    public void setData(final List<BasicConfigBean> list) {
        linearLayout = mRootView.findViewById(R.id.ll_rbtn_contain);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_tab_bottom_layout, null);
                final ImageView imageView = tabLayout.findViewById(R.id.iv_tab);
                final TextView textView = tabLayout.findViewById(R.id.tv_tab);
                // Integer.parseInt throws NumberFormatException for a null or non-numeric
                // defaultSelect. Example: with "1" and three entries, tab 1 gets the blue text and
                // selected image, while tabs 0 and 2 get the default color and normal image.
                if (Integer.parseInt(defaultSelect) == i) {

                    textView.setTextColor(mContext.getResources().getColor(R.color.blue));
                    Glide.with(mContext).load(list.get(i).getSelectIamgeUrl()).into(imageView);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                    Glide.with(mContext).load(list.get(i).getImageUrl()).into(imageView);

                }
                // The final copy lets the anonymous listener capture this tab's own position
                // instead of the loop variable.
                final int index = i;
                tabLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectInterFace != null) {
                            // The old index is read before lastIndex is updated. For example,
                            // clicking tab 2 while tab 0 is selected calls select(0, 2), and
                            // lastIndex then becomes "2". Clicking the already selected tab still
                            // calls select with equal values.
                            selectInterFace.select(Integer.parseInt(lastIndex), index);
                            setTabDefult(list, index);
                            lastIndex = index + "";
                        }
                    }
                });
                textView.setText(list.get(i).getTabName());
                // Zero width with weight 1 splits the container width equally among the tabs.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                try {
                    linearLayout.addView(tabLayout, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Assumes child i of the container matches list entry i. getChildAt returns null for an index
     * past the last child.
     */
    public void setTabDefult(List<BasicConfigBean> list, int position) {
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout layout_id = (RelativeLayout) linearLayout.getChildAt(i);
            final TextView textView = layout_id.findViewById(R.id.tv_tab);
            ImageView mainimg = layout_id.findViewById(R.id.iv_tab);
            if (i == position) {
                textView.setTextColor(getResources().getColor(R.color.blue));
                Glide.with(mContext).load(list.get(i).getSelectIamgeUrl()).into(mainimg);
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                Glide.with(mContext).load(list.get(i).getImageUrl()).into(mainimg);

            }
        }
    }

    /**
     * Resetting lastIndex here makes the first click report the default tab as its old index.
     */
    public void setDefaultSelect(String defaultSelect) {
        this.defaultSelect = defaultSelect;
        this.lastIndex = defaultSelect;
    }

    public void setSelectInterface(SelectInterFace selectInterface) {
        this.selectInterFace = selectInterface;
    }

    public interface SelectInterFace {
        /**
         * Both arguments are zero-based tab positions.
         */
        public void select(int old, int now);
    }


}
