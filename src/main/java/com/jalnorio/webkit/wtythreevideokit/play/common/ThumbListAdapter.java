/*
 * Binds a list of section models into numbered thumbnail rows and highlights the row whose
 * elementId matches the currently selected thumb model. That selected model is read from a static
 * field on one of three other classes, chosen on every bind from BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo, so the highlight moves only when a caller changes that field and
 * then refreshes this adapter. Row clicks are passed by position to the one registered listener,
 * and setData replaces the list and redraws every row.
 */
package com.jalnorio.webkit.wtythreevideokit.play.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ImageLoaderUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.wtythreevideokit.R;
import com.jalnorio.webkit.wtythreevideokit.contants.ThreeVideoConfig;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.utils.PictureUtils;

import java.util.List;

public class ThumbListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MCXmlSectionModel> mData;
    /**
     * Read once in the constructor, so a later change to the stored preference is not seen by this
     * adapter instance.
     */
    private String themeColor;
    private OnItemClickListener mListener;

    public ThumbListAdapter(Context context) {
        this.mContext = context;
        // A missing preference leaves themeColor null, which makes every bind fall back to
        // R.color.theme_color.
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
    }

    /**
     * Keeps the caller's list object itself; a null list is allowed and shows as zero rows through
     * getItemCount.
     */
    public void setData(List<MCXmlSectionModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, this inflate call does not apply the item root's layout_ attributes
        // from XML.
        View root = View.inflate(mContext, R.layout.mo_wtythreevideokit_sfp_thumb_item_layout, null);
        ThumbViewHolder holder = new ThumbViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ThumbViewHolder h = (ThumbViewHolder) holder;

        // Source of the selected model: isCache with SmThreeVideo uses ThreeVideoBaseViewCache,
        // SmThreeVideo alone uses ThreeVideoBaseView, and without SmThreeVideo
        // ThreeVideoBaseFragment is used whatever isCache says.
        if (BaseConstants.isCache) {

            if (ThreeVideoConfig.SmThreeVideo) {
                if (ThreeVideoBaseViewCache.currentThumbModel != null
                    && ThreeVideoBaseViewCache.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    // The custom color is used only when it is exactly seven characters long and
                    // starts with '#', for example "#1A2B3C"; a nine-character value such as
                    // "#FF1A2B3C", or null, falls back to R.color.theme_color, and the characters
                    // after '#' are not checked here.
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    // An unselected row gets the neutral background on its thumbnail and the theme
                    // color on its number badge; the selected branch never touches the badge, so
                    // that row keeps whatever badge color its reused holder last had.
                    h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }

                }
            } else {
                if (ThreeVideoBaseFragment.currentThumbModel != null
                    && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {

                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }

                } else {
                    h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            }

        } else {
            if (ThreeVideoConfig.SmThreeVideo) {
                if (ThreeVideoBaseView.currentThumbModel != null
                    && ThreeVideoBaseView.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            } else {
                if (ThreeVideoBaseFragment.currentThumbModel != null
                    && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                } else {
                    h.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                    if (themeColor != null && (themeColor.startsWith("#") && themeColor.length() == 7)) {
                        h.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        h.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    }
                }
            }
        }

        // Local items are decoded from a file path during the bind; remote ones go through
        // ImageLoaderUtil together with the default course drawable.
        if (mData.get(position).isLocal()) {
            h.mIvTiming.setImageBitmap(PictureUtils.getBitmapByPath(mData.get(position).getThumbImage()));
        } else {
            ImageLoaderUtil.showImage(h.mIvTiming, mData.get(position).getThumbImage(), R.drawable.course_default_bg);
        }
        // The badge shows the one-based number, so position 0 displays "1".
        h.mTvCorner_mark.setText("" + (position + 1));

        // A new listener is set on each bind and uses the position captured at that time, which
        // stays correct because setData rebinds every row. Clicks do nothing until
        // setOnItemClickListener has been called.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mListener = l;
    }

    /**
     * Holds the thumbnail image and number badge views looked up once per inflated row, so binding
     * does not have to search the view tree again.
     */
    private class ThumbViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvTiming;
        private TextView mTvCorner_mark;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            mIvTiming = itemView.findViewById(R.id.iv_ppt_thumb);
            mTvCorner_mark = itemView.findViewById(R.id.tv_corner_mark);
        }

    }
}
