package com.zaldevo.uikit.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 标题、内容和确定/取消按钮的对话框; 布局里没有的控件不处理
 */
public class MCCommonDialog extends DialogFragment {
    private String title;
    private String msg;
    private int layout;
    private View.OnClickListener commitListener;
    private boolean cancelVisible = true;

    public MCCommonDialog() {
    }

    public MCCommonDialog(String title, String msg, int layout) {
        this.title = title;
        this.msg = msg;
        this.layout = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        setText(view, R.id.title, title);
        setText(view, R.id.content, msg);
        setText(view, R.id.dialog_content, msg);
        View cancel = view.findViewById(R.id.cancelButton);
        if (cancel != null) {
            cancel.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        View commit = view.findViewById(R.id.commitButton);
        if (commit != null && commitListener != null) {
            commit.setOnClickListener(commitListener);
        }
        return view;
    }

    private static void setText(View root, int id, String text) {
        TextView tv = root.findViewById(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setCommitListener(View.OnClickListener listener) {
        commitListener = listener;
        View commit = getView() == null ? null : getView().findViewById(R.id.commitButton);
        if (commit != null) {
            commit.setOnClickListener(listener);
        }
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }
}
