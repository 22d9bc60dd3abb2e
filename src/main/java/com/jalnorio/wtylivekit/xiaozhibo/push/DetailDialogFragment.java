/*
 * Builds a non-cancelable dialog showing three values read from the fragment arguments, and closes
 * it and calls ScreenManager.pullScreen when the cancel button is tapped.
 */
package com.jalnorio.wtylivekit.xiaozhibo.push;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.wtylivekit.R;

public class DetailDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDetailDialog = new Dialog(getActivity(), R.style.Live_detail_dialog);
        mDetailDialog.setContentView(R.layout.dialog_publish_detail);
        // Back presses and outside taps are ignored, so the cancel button is the only way to close
        // the dialog.
        mDetailDialog.setCancelable(false);
        TextView btnCancel = mDetailDialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetailDialog.dismiss();
                ScreenManager.pullScreen();
            }
        });
        TextView mTvTime = mDetailDialog.findViewById(R.id.tv_time);
        TextView mTvAdmires = mDetailDialog.findViewById(R.id.tv_admires);
        TextView mTvMembers = mDetailDialog.findViewById(R.id.tv_members);
        // Arguments must be set before the dialog is shown, or getArguments() returns null here.
        mTvTime.setText(getArguments().getString("time"));
        mTvAdmires.setText(getArguments().getString("heartCount"));
        mTvMembers.setText(getArguments().getString("totalMemberCount"));
        return mDetailDialog;
    }
}
