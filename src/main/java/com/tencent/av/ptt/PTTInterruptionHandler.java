/*
 * Reference-counts audio pauses for push-to-talk: among nested pause calls only the first calls
 * the native pause, and the native resume runs only when resumes bring the count back to zero.
 * Every pause also stops file playback through PttManager, outside the lock.
 */
package com.tencent.av.ptt;

import com.tencent.av.utils.QLog;

public class PTTInterruptionHandler
{
  private static final String TAG = "PTTInterruptionHandler";
  private static PTTInterruptionHandler mself;
  private int pauseCount = 0;

  private PTTInterruptionHandler()
  {
  }

  public static PTTInterruptionHandler getInstance()
  {
    if (mself == null)
      mself = new PTTInterruptionHandler();
    return mself;
  }

  private native void nativePTTInterruptPause();

  private native void nativePTTInterruptResume();

  public void PTTinterruptPause()
  {
    synchronized (this)
    {
      QLog.i(TAG,"PTTinterruptionHandler  enter PauseAudio "+this.pauseCount);
      if (this.pauseCount < 0)
        this.pauseCount = 0;
      if (this.pauseCount == 0)
      {
        nativePTTInterruptPause();
        QLog.i(TAG,"PTTinterruptionHandler  PauseAudio");
      }
      this.pauseCount += 1;
    }
    PttManager.getInstance().stopPlayFile();
  }

  public void PTTinterruptResume()
  {
    synchronized (this)
    {
      // Example: pause, pause, resume leaves the count at 1 with audio still paused; the second
      // resume reaches 0 and resumes. An unmatched resume at 0 is clamped and still calls the
      // native resume.
      this.pauseCount -= 1;
      if (this.pauseCount < 0)
        this.pauseCount = 0;
      QLog.e(TAG, "PTTinterruptionHandler  enter ResumeAudio " + this.pauseCount);
      if (this.pauseCount == 0)
      {
        nativePTTInterruptResume();
        QLog.e(TAG, "PTTinterruptionHandler  ResumeAudio ");
      }
    }
  }
}
