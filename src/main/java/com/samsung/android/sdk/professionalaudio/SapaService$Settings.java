package com.samsung.android.sdk.professionalaudio;

/**
 * Saved user choices for default latency and USB handling, read by SapaService.start.
 */
public final class SapaService$Settings
{
  public static final int DEFAULT_LATENCY_HIGH = 1;
  public static final int DEFAULT_LATENCY_LOW = 2;
  public static final int DEFAULT_LATENCY_MID = 0;
  public static final int USB_ASK_ALWAYS = 0;
  public static final int USB_USE_ANDROID = 2;
  public static final int USB_USE_SAPA = 1;
  private int mDefaultLatency;
  private int mUSBControl;

  public int getDefaultLatency()
  {
    return this.mDefaultLatency;
  }

  public int getUSBControl()
  {
    return this.mUSBControl;
  }

  /**
   * Values outside 0..2 are ignored silently, keeping the previous value; the initial value 0
   * means mid latency.
   */
  public void setDefaultLatency(int latency)
  {
    if ((latency == 1) || (latency == 0) || (latency == 2))
      this.mDefaultLatency = latency;
  }

  /**
   * Values outside 0..2 are ignored; the initial value 0 means ask always.
   */
  public void setUSBControl(int control)
  {
    if ((control == 2) || (control == 1) || (control == 0))
      this.mUSBControl = control;
  }
}
