/*
 * Binds the section thumbnails of a three-video player to a RecyclerView, highlighting the
 * thumbnail whose elementId matches the currently chosen model. BaseConstants.isCache and
 * ThreeVideoConfig.SmThreeVideo together pick which class's static currentThumbModel is read:
 * ThreeVideoImageBaseViewCache or ThreeVideoImageBaseView when SmThreeVideo is on,
 * ThreeVideoBaseFragment otherwise. Images load from a local path or through ImageLoaderUtil, each
 * item shows a 1-based index, and clicks are passed to an optional listener.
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

public class ThumbImageListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<MCXmlSectionModel> mData;
    private OnItemClickListener mListener;
    /**
     * Read once in the constructor, so theme changes made later do not reach this adapter.
     */
    private String themeColor;

    public ThumbImageListAdapter(Context context) {
        this.mContext = context;
        themeColor = SharedPreferencesUtil.getStringData(mContext, "THEMECOLOR", null);
    }

    /**
     * Replaces the list and redraws every item; the list is held as given.
     */
    public void setData(List<MCXmlSectionModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(View.inflate(mContext, R.layout.mo_wtythreevideokit_sfp_thumb_item_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbViewHolder thumbViewHolder = (ThumbViewHolder) holder;
        // Both branches differ only in the class the selected model is read from when SmThreeVideo
        // is on.
        if (BaseConstants.isCache) {
            if (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseViewCache.currentThumbModel != null &&
                    ThreeVideoImageBaseViewCache.currentThumbModel.elementId.equals(mData.get(position).elementId) :
                    ThreeVideoBaseFragment.currentThumbModel != null && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                // The stored color is used only when it looks like "#RRGGBB", e.g. "#1A2B3C" (7
                // chars); anything else, or null, falls back to R.color.theme_color.
                if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                    thumbViewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    thumbViewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                }
            } else {
                // Items that are not selected get the neutral background on the image, and the
                // index label gets the theme color.
                thumbViewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                    thumbViewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    thumbViewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                }
            }
        } else {
            if (ThreeVideoConfig.SmThreeVideo ? ThreeVideoImageBaseView.currentThumbModel != null &&
                    ThreeVideoImageBaseView.currentThumbModel.elementId.equals(mData.get(position).elementId) :
                    ThreeVideoBaseFragment.currentThumbModel != null && ThreeVideoBaseFragment.currentThumbModel.elementId.equals(mData.get(position).elementId)) {
                if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                    thumbViewHolder.mIvTiming.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    thumbViewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                }
            } else {
                thumbViewHolder.mIvTiming.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
                if (themeColor != null && themeColor.startsWith("#") && themeColor.length() == 7) {
                    thumbViewHolder.mTvCorner_mark.setBackgroundColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    thumbViewHolder.mTvCorner_mark.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                }
            }
        }
        // Local sections decode the thumbnail from a file path; remote ones load by URL with
        // course_default_bg as placeholder.
        if (mData.get(position).isLocal()) {
            thumbViewHolder.mIvTiming.setImageBitmap(PictureUtils.getBitmapByPath(mData.get(position).getThumbImage()));
        } else {
            ImageLoaderUtil.showImage(thumbViewHolder.mIvTiming, mData.get(position).getThumbImage(), R.drawable.course_default_bg);
        }
        // Position 0 is shown as "1".
        thumbViewHolder.mTvCorner_mark.setText(position + 1 + "");
        thumbViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position captured at bind time; clicks are dropped while no
                    // listener is set.
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData gives a non-null list.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the thumbnail image and the index label from
     * mo_wtythreevideokit_sfp_thumb_item_layout.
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
