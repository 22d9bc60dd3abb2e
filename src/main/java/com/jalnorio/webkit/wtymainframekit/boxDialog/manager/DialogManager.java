/*
 * Keeps one process-wide manager that creates, shows and dismisses a single CustomDialog at a
 * time. showCustomDialog stores the new fragment and shows it on BaseConstants.fragmentManager,
 * which must already be set. hideCustomDialog dismisses the stored fragment and forgets it.
 */
package com.jalnorio.webkit.wtymainframekit.boxDialog.manager;

import android.content.Context;
import android.os.Bundle;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.boxDialog.CustomDialog;
import com.jalnorio.webkit.wtymainframekit.boxDialog.bean.CustomDialogBean;

public class DialogManager {
    private static DialogManager instance;

    private Context mContext;

    private CustomDialog mCustomDialog;

    private DialogManager(Context context) {
        // Stores the application context, so the singleton does not hold on to an activity.
        this.mContext = context.getApplicationContext();
    }

    public static DialogManager getInstance(Context context) {
        // Created on the first call. Later calls ignore their context argument.
        if (instance == null) {
            instance = new DialogManager(context);
        }
        return instance;
    }

    public void showCustomDialog(CustomDialogBean infoBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("INFO", infoBean);
        // Replaces the stored reference, so an earlier dialog still on screen is no longer
        // tracked.
        mCustomDialog = CustomDialog.newInstance(bundle);
        // The fragment is not added yet, so getTag() returns null and the dialog is shown without
        // a tag.
        mCustomDialog.show(BaseConstants.fragmentManager, mCustomDialog.getTag());
    }

    public void hideCustomDialog() {
        if (null != mCustomDialog) {
            mCustomDialog.dismiss();
            // Clearing the reference makes a second hide call do nothing.
            mCustomDialog = null;
        }
    }
}
