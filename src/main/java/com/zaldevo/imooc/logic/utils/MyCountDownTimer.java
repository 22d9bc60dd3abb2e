/*
 * Wraps Android's CountDownTimer so each tick and the final expiry are passed to one optional
 * listener, without the remaining-time value.
 */
package com.zaldevo.imooc.logic.utils;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {
  public MyCountDownTimer(long millisInFuture,long countDownInterval) {
      super(millisInFuture, countDownInterval);
  }

  private onDownTimerEventListener listener;

  public interface onDownTimerEventListener{
      public void onFinish();
      public void onTick();
  }

  public void setListener(onDownTimerEventListener listener){
      this.listener = listener;
  }

  @Override
  public void onTick(long millisUntilFinished) {
      // Ticks that happen before a listener is set, or after it is set to null, are skipped.
      if(listener!=null){
          listener.onTick();
      }

  }

  @Override
  public void onFinish() {
      if(listener!=null){
          listener.onFinish();
      }
  }
}
