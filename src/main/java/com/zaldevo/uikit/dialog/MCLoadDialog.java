/*
 * Factory methods that inflate a loading layout, start an optional animation on its image, and
 * return the Dialog without showing it, so callers must call show() themselves. The login and
 * update variants install only the inner dialog_view and let the back key cancel. The plain
 * loading variant installs the whole inflated layout and cannot be cancelled. TimeCount is a
 * countdown timer that dismisses its dialog when the countdown ends, once the caller starts it.
 */
package com.zaldevo.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class MCLoadDialog
{
    /**
     * Raw pixel size, not dp, and only createUpdateDialog uses these two constants.
     */
    private static final int DIALOG_HEIGHT = 480;

    private static final int DIALOG_WIDTH = 366;

    public static class TimeCount extends CountDownTimer
    {
        /**
         * Dialog to close at the end of the countdown; it is cleared only if dismiss returns
         * normally.
         */
        Dialog dialog;

        public TimeCount( long millisInFuture, long countDownInterval, Dialog dialog )
        {
            super( millisInFuture, countDownInterval );
            this.dialog = dialog;
        }

        @Override
        public void onFinish()
        {
            // Any exception from dismissing is swallowed, so the timer callback never throws.
            try
            {
                dialog.dismiss();
                dialog = null;
            }
            catch ( Exception e )
            {
            }
        }

        /**
         * No per-tick work; only the end of the countdown matters.
         */
        @Override
        public void onTick( long millisUntilFinished )
        {

        }
    }

    /**
     * 登陆动画
     * 
     * @param context
     */
    public static Dialog createLoginLoadingDialog( Context context )
    {
        // The login spinner animation comes from resources rather than from the caller.
        Animation animation = AnimationUtils.loadAnimation( context, R.anim.dialog_loading_anim );
        LayoutInflater inflater = LayoutInflater.from( context );
        View v = inflater.inflate( R.layout.login_load_dialog, null );
        View linearLayout = v.findViewById( R.id.dialog_view );
        View dialogImage = v.findViewById( R.id.dialog_image );
        if ( animation != null )
        {
            ( (ImageView) dialogImage ).startAnimation( animation );
        }
        Dialog loadingDialog = new Dialog( context, R.style.LoginLoadDialog );
        // The back key cancels it, but touches outside do not.
        loadingDialog.setCancelable( true );
        loadingDialog.setCanceledOnTouchOutside( false );
        // The content fills the window in both directions; FILL_PARENT is the older name of
        // MATCH_PARENT.
        loadingDialog.setContentView( linearLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );

        return loadingDialog;
    }

    public static Dialog createUpdateDialog( Context context, String msg, int res, Animation animation )
    {
        LayoutInflater inflater = LayoutInflater.from( context );
        View v = inflater.inflate( R.layout.load_dialog, null );
        View linearLayout = v.findViewById( R.id.dialog_view );
        View dialogImage = v.findViewById( R.id.dialog_image );
        TextView dialogContent = v.findViewById( R.id.dialog_content );
        ( (ImageView) dialogImage ).setImageResource( res );
        // The animation is optional: with null the icon set from res stays still.
        if ( animation != null )
        {
            ( (ImageView) dialogImage ).startAnimation( animation );
        }
        dialogContent.setText( msg );
        Dialog loadingDialog = new Dialog( context, R.style.LoadDialog );
        loadingDialog.setCancelable( true );
        loadingDialog.setCanceledOnTouchOutside( false );

        // Gives the content a fixed 366 by 480 pixel box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( DIALOG_WIDTH, DIALOG_HEIGHT );
        loadingDialog.setContentView( linearLayout, layoutParams );

        return loadingDialog;

    }

    public static Dialog createLoadingDialog( Context context, String msg, int res, Animation animation )
    {
        LayoutInflater inflater = LayoutInflater.from( context );
        View v = inflater.inflate( R.layout.load_dialog, null );
        View dialogImage = v.findViewById( R.id.dialog_image );
        TextView dialogContent = v.findViewById( R.id.dialog_content );
        ( (ImageView) dialogImage ).setImageResource( res );
        if ( animation != null )
        {
            ( (ImageView) dialogImage ).startAnimation( animation );
        }
        dialogContent.setText( msg );

        Dialog loadingDialog = new Dialog( context, R.style.LoadDialog );
        // Neither the back key nor outside touches close it, so the caller must dismiss it.
        loadingDialog.setCancelable( false );
        loadingDialog.setCanceledOnTouchOutside( false );

        // Unlike the other two builders, the whole inflated layout is installed with no explicit
        // layout params.
        loadingDialog.setContentView( v );

        return loadingDialog;
    }

}
