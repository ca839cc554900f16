/*
 * Counts down a verification-code wait, 120 s by default, reporting the remaining whole seconds
 * each second and then finish to the listener; a null timer field marks it idle, and both
 * finishing and terminate clear it.
 */
package com.galbetor.app.account.util;

import android.os.CountDownTimer;

/**
 * @description: 验证码计时器
 */
public class VerifyCodeTimer {
  private CountDownTimer timer;
  private TimerListener listener;
  private int totalTimeInSecond = 120;

  public VerifyCodeTimer(TimerListener listener) {
    this.listener = listener;
  }

  public VerifyCodeTimer(TimerListener listener, int totalTimeInSecond) {
    this.listener = listener;
    this.totalTimeInSecond = totalTimeInSecond;
  }

  /**
   * Also true before the first start.
   */
  public boolean isFinish() {
    return timer == null;
  }

  public void start() {
    startTimer();
  }

  public void terminate() {
    cancelTimer();
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  private void startTimer() {
    timer =
        new CountDownTimer(totalTimeInSecond * 1000, 1000) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (listener != null) {
              // Integer division floors, so 119,600 ms left reports 119.
              listener.onTick(millisUntilFinished / 1000);
            }
          }

          @Override
          public void onFinish() {
            if (listener != null) {
              listener.onFinish();
            }
            timer = null;
          }
        };
    timer.start();
  }

  public interface TimerListener {
    void onTick(long sec);

    void onFinish();
  }
}
