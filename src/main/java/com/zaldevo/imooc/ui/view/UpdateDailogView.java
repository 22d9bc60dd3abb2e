/*
 * Shows an upgrade prompt: it inflates a dialog layout, puts the server's message into its content
 * text, and sends clicks on the update and cancel buttons to an INetworkListener. A listener must
 * be set through setNetworkListener, or both buttons do nothing. The upgrade type and the Handler
 * passed in at construction decide where a cancel goes: for a must-upgrade prompt with a handler,
 * the cancel becomes a Handler message instead of a listener call.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine;

/**
 * 提示升级对话框View
 * 负责显示服务器返回信息、以及处理用户输入不同情况
 */
public class UpdateDailogView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * Set once by the constructor; only the cancel branch of onClick reads it.
     */
    private MCBaseDefine.MCUpgradeType type;

    private INetworkListener listener;

    private Handler handler;
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public UpdateDailogView(Context context, String content,
                            MCBaseDefine.MCUpgradeType type, Handler handler) {
        super(context);
        mContext = context;
        this.type = type;
        this.handler = handler;

        // The layout is inflated with no parent and then added as this view's only child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.customdialog_layout, null);
        View contentView = view.findViewById(R.id.content);
        //设置更新信息
        if (contentView != null) {
            ((TextView) contentView).setText(content);
        }
        //设置点击事件
        View cancelView = view.findViewById(R.id.cancelButton);
        View updateView = view.findViewById(R.id.updateButton);
        ((TextView) cancelView).setOnClickListener(this);
        ((TextView) updateView).setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.updateButton) {
            // If no listener is set, the click is ignored.
            if (listener == null) return;
            listener.update(type);
        } else if (id == R.id.cancelButton) {
            // This check comes before the handler is looked at, so a must-upgrade cancel sends no
            // message until a listener is set.
            if (listener == null) return;
            // For example, MC_UPGRADE_TYPE_MUST_UPGRADE with a handler sends an empty message with
            // what 0 and never calls cancel; with a null handler it falls back to
            // listener.cancel().
            if (type == MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                } else {
                    listener.cancel();
                }
            } else {
                listener.cancel();
            }
        }
    }

    public void setNetworkListener(INetworkListener listener) {
        this.listener = listener;
    }


    public interface INetworkListener {
        void update(MCBaseDefine.MCUpgradeType type);

        void cancel();
    }

}
