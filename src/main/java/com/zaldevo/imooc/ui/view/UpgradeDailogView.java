/*
 * Shows an upgrade dialog whose cancel and background buttons can be relabelled at construction,
 * and whose title and content are filled in later through setTitle and setContent. Clicks on the
 * two buttons go to an INetworkListener as cancel or backgrounder. Nothing is called until
 * setNetworkListener has been given a listener.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 提示升级对话框View
 * 负责显示服务器返回信息、以及处理用户输入不同情况
 */
public class UpgradeDailogView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private INetworkListener listener;

    private TextView tvTitle;

    private TextView tvContent;

    /**
     * A null string for either label keeps the text set in the layout file.
     */
    public UpgradeDailogView(Context context, String updateCancleStr, String updateBackgrounderStr) {
        super(context);
        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.upgrade_dialog_layout, null);
        TextView update_cancel = ((TextView) view.findViewById(R.id.update_cancel));
        if (updateCancleStr != null){
            update_cancel.setText(updateCancleStr);
        }
        TextView update_backgrounder = ((TextView) view.findViewById(R.id.update_backgrounder));
        if (updateBackgrounderStr != null){
            update_backgrounder.setText(updateBackgrounderStr);
        }
        //设置点击事件
        update_cancel.setOnClickListener(this);
        update_backgrounder.setOnClickListener(this);

        // Both views are looked up once here; if the layout lacks either id, the matching setter
        // does nothing instead of failing.
        tvTitle = view.findViewById(R.id.title);
        tvContent = view.findViewById(R.id.content);
        addView(view);
    }

    public void setTitle(CharSequence title){
    	if(tvTitle != null){
    		tvTitle.setText(title);
    	}
    }

    public void setContent(CharSequence content){
    	if(tvContent != null){
    		tvContent.setText(content);
    	}
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.update_cancel) {
            // With no listener set, both buttons are ignored.
            if (listener == null) return;
            listener.cancel();
        } else if (id == R.id.update_backgrounder) {
            if (listener == null) return;
            listener.backgrounder();
        }
    }

    public void setNetworkListener(INetworkListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the two buttons; update_cancel maps to cancel and update_backgrounder maps to
     * backgrounder.
     */
    public interface INetworkListener {
       
        void cancel();
        
        void backgrounder();
    }

}
