package com.jalnorio.wtylivekit.xiaozhibo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.wtylivekit.LiveConfig;
import com.jalnorio.wtylivekit.R;

/**
 * 聊天输入框：输入文字、选择是否作为弹幕发送；被禁言时不发送
 */
public class TCInputTextMsgDialog extends Dialog {
    private EditText mEtInput;
    private CheckBox mCbBarrage;
    private boolean mInputIsBan;
    private OnTextSendListener mOnTextSendListener;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text);
        mEtInput = findViewById(R.id.et_input_message);
        mCbBarrage = findViewById(R.id.cb_barrage);
        mEtInput.setEnabled(!mInputIsBan);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputIsBan || LiveConfig.mInputAllBan) {
                    ToastUtils.showShort("禁言中");
                    return;
                }
                LiveConfig.mDanmuOpen = mCbBarrage.isChecked();
                String msg = mEtInput.getText().toString().trim();
                mOnTextSendListener.onTextSend(msg, mCbBarrage.isChecked());
                mEtInput.setText("");
                dismiss();
            }
        });
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public void setInputIsBan(boolean isBan) {
        mInputIsBan = isBan;
        if (mEtInput != null) {
            mEtInput.setEnabled(!isBan);
            ((TextView) mEtInput).setHint(isBan ? "禁言中" : "");
        }
    }

    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }
}
