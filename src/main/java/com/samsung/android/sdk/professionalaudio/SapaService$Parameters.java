package com.samsung.android.sdk.professionalaudio;

/**
 * Holds the running service's values; only package code sets them, and the public side reads them.
 */
public final class SapaService$Parameters
{
  public static final int BUFFER_SIZE_240 = 240;
  public static final int BUFFER_SIZE_480 = 480;
  public static final int BUFFER_SIZE_960 = 960;
  public static final String LATENCY_HIGH = "high";
  public static final String LATENCY_LOW = "low";
  public static final String LATENCY_MID = "mid";
  public static final int SAMPLE_RATE_44100 = 44100;
  public static final int SAMPLE_RATE_48000 = 48000;
  private int mAvailableSapaProcessorCount;
  private int mBufferSize;
  private String mLatency;
  private int mSampleRate;

  public int getAvailableSapaProcessorCount()
  {
    return this.mAvailableSapaProcessorCount;
  }

  public int getBufferSize()
  {
    return this.mBufferSize;
  }

  public String getLatency()
  {
    return this.mLatency;
  }

  public int getSampleRate()
  {
    return this.mSampleRate;
  }

  void setAvailableSapaProcessorCount(int count)
  {
    this.mAvailableSapaProcessorCount = count;
  }

  void setBufferSize(int bufferSize)
  {
    this.mBufferSize = bufferSize;
  }

  /**
   * Only "high", "mid" and "low" are stored; null or any other string leaves the previous value,
   * which starts as null.
   */
  void setLatency(String latency)
  {
    // The stored value is always one of the class constants, so callers can compare with == or
    // equals.
    if (latency != null)
    {
      if (latency.contentEquals("high"))
      {
        this.mLatency = "high";
      }
      else if (latency.contentEquals("mid"))
      {
        this.mLatency = "mid";
      }
      else if (latency.contentEquals("low"))
      {
        this.mLatency = "low";
      }
    }
  }

  void setSampleRate(int sampleRate)
  {
    this.mSampleRate = sampleRate;
  }
}
