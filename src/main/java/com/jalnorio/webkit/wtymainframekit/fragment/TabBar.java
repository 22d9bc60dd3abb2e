/*
 * Builds a bottom tab strip from the BasicConfigBean list passed in the fragment arguments. Each
 * entry becomes one equal-width cell with a name and a remote icon loaded through Glide. The
 * selected cell gets the theme color and the entry's select image; every other cell gets the
 * default color and the normal image. Selection state sits in static fields shared by every
 * instance: the container, the list, both index strings and the callback. setDefaultSelect has to
 * run before the view is created, because building the cells parses defaultSelect. A click reports
 * (previous, current) to the registered SelectInterFace and then restyles every cell.
 */
package com.jalnorio.webkit.wtymainframekit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.wtymainframekit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏
 */

public class TabBar extends BaseFragment {

    /**
     * Static so the restyling methods can find cells by index; child i matches list entry i
     * because setData adds cells in list order.
     */
    private static LinearLayout linearLayout;
    /**
     * Kept so setDefaultSelect_ can restyle the cells without being handed the list again.
     */
    private static ArrayList<BasicConfigBean> info;
    /**
     * Decimal string of the selected tab, sent as the "last" argument to the callback before it is
     * replaced.
     */
    private static String lastIndex;
    /**
     * Decimal string of the tab to highlight while cells are built; it is parsed once per cell.
     */
    private static String defaultSelect;

    public static TabBar getInstance(Bundle bundle) {
        TabBar fragment = new TabBar();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void onClean() {

    }

    @Override
    public int getContentLayout() {
        return R.layout.mo_whatymainframekit_tabbar_view_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The "info" list is kept statically and then drawn into the container.
        info = getArguments().getParcelableArrayList("info");
        LogUtil.e("123", "defaultSelect = " + defaultSelect);
        setData(info);
    }


    /**
     * A null or empty list adds nothing, and the container is not cleared first, so each call
     * appends cells after any already present.
     */
    public void setData(final List<BasicConfigBean> list) {
        linearLayout = rootView.findViewById(R.id.ll_rbtn_contain);
        if (list == null||list.size()<=0){

        }else {
            for (int i = 0;i<list.size();i++){
                LogUtil.e("123", "defaultSelect = " + defaultSelect);
                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.mo_wtymainframekit_tab_bottom_layout, null);
                        ImageView iv_tab = relativeLayout.findViewById(R.id.iv_tab);
                        TextView tv_tab = relativeLayout.findViewById(R.id.tv_tab);
                        // With defaultSelect "2", only the third cell (i == 2) is highlighted; a
                        // null or non-numeric value throws NumberFormatException here.
                        if (Integer.parseInt(defaultSelect) == i) {
                            // The theme color is applied only when it starts with '#' and is 7
                            // characters long, as in "#1E90FF"; any other form leaves the inflated
                            // text color.
                            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                                tv_tab.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                            }
                            // Memory and disk caching are both turned off, so each load fetches
                            // the image again.
                            Glide.with(mContext).load(list.get(i).getSelectIamgeUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_tab);
                        } else {
                            tv_tab.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                            Glide.with(mContext).load(list.get(i).getImageUrl())
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(iv_tab);
                        }
                        // The loop index is copied to a final local so the click listener keeps
                        // this cell's own index.
                        final int finalI = i;
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Until a callback is registered, clicks do nothing at all, and no
                                // restyling happens either.
                                if (selectInterFace != null) {
                                    // The callback runs before the restyle. With lastIndex "0",
                                    // tapping the third cell calls select(0, 2) and leaves
                                    // lastIndex at "2"; tapping the current tab reports select(i,
                                    // i).
                                    selectInterFace.select(Integer.parseInt(lastIndex), finalI);
                                    setTabDefult(list, finalI);
                                    lastIndex = String.valueOf(finalI);
                                }
                            }
                        });

                        tv_tab.setText(list.get(i).getTabName());
                        // Width 0 with weight 1 splits the row equally, so four tabs get a quarter
                        // each.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        try {
                            linearLayout.addView(relativeLayout, params);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
            }
        }
    }


        /**
         * Restyles every cell for selectedIndex. The container must hold at least list.size()
         * children in list order, since getChildAt returns null past the last child. mContext
         * falls back to the main activity when the fragment has none.
         */
        public void setTabDefult(final List<BasicConfigBean> list,int selectedIndex) {
            if (mContext == null) {
                mContext = BaseConstants.mainActivity;
            }
            for (int i = 0; i < list.size(); i++) {
                RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
                TextView tv_tab = relativeLayout.findViewById(R.id.tv_tab);
                ImageView iv_tab = relativeLayout.findViewById(R.id.iv_tab);
                if (i == selectedIndex) {
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        tv_tab.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                    }
                    Glide.with(mContext).load(list.get(i).getSelectIamgeUrl())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_tab);

                } else {
                    tv_tab.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                    Glide.with(mContext).load(list.get(i).getImageUrl())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(iv_tab);
                }
            }
        }

    /**
     * Same steps as setTabDefult: it restyles each cell for selectedIndex from the given list.
     */
    public void setTabDefult_(final List<BasicConfigBean> list,int selectedIndex) {
        if (mContext == null) {
            mContext = BaseConstants.mainActivity;
        }
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(i);
            TextView tv_tab = relativeLayout.findViewById(R.id.tv_tab);
            ImageView iv_tab = relativeLayout.findViewById(R.id.iv_tab);
            if (i == selectedIndex) {
                if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                    tv_tab.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
                }
                Glide.with(mContext).load(list.get(i).getSelectIamgeUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_tab);

            } else {
                tv_tab.setTextColor(mContext.getResources().getColor(R.color.colorDefult));
                Glide.with(mContext).load(list.get(i).getImageUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_tab);
            }
        }
    }


    /**
     * Setting both fields makes the first click report this index as "last".
     */
    public void setDefaultSelect(String select) {
        defaultSelect = select;
        lastIndex = select;
    }
    /**
     * Sets defaultSelect and, with a callback registered, reports the change. lastIndex is set to
     * "5" first, so select("1") calls select(5, 1) and then restyles through the stored info list.
     * Without a callback, lastIndex stays "5".
     */
    public void setDefaultSelect_(String select) {
        defaultSelect = select;
        lastIndex="5";
        if (selectInterFace!=null) {
            selectInterFace.select(Integer.parseInt(lastIndex), Integer.parseInt(select));
            setTabDefult(info, Integer.parseInt(select));
            lastIndex = String.valueOf(select);
        }
    }
    /**
     * The callback is stored statically, so it is shared by every TabBar.
     */
    public void setSelectInterface(SelectInterFace selectInterFace) {
        TabBar.selectInterFace = selectInterFace;
    }

    public static SelectInterFace selectInterFace;

    /**
     * Receives the previous and the newly chosen tab index.
     */
    public interface SelectInterFace {
        public void select(int last, int current);
    }


}
