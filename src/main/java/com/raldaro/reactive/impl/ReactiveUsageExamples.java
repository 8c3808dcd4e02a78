/*
 * Sketches three ways to use the library, each as a static method that main does not call. One
 * uploads app start and stop events through a sub-product client taken from the registry. The
 * other two download a product's events into a single file, the first with no date bounds and the
 * second with a from and a to date.
 */
package com.raldaro.reactive.impl;

import com.raldaro.reactive.api.ISubProductReactiveClient;
import com.raldaro.reactive.api.download.DownloadEventsFailed;
import com.raldaro.reactive.api.download.IEventDownloader;
import com.raldaro.reactive.impl.download.ProductEventDownloader;
import com.raldaro.reactive.impl.utils.DateUtils;

import java.nio.file.Paths;
import java.text.ParseException;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("ALL")
public class ReactiveUsageExamples
{

  public static void main(String args[])
  {

  }

  /**
   * Interval and opt-in are set before activateTransmitQueue, and the queue is deactivated last,
   * after both events are raised.
   */
  public static void uploadExample()
  {
    UUID productId = UUID.fromString("45a400b7-a0fc-4888-a392-d7ac316dead1");
    UUID subProductId = UUID.fromString("b6fc22f6-aa2f-475b-9f05-e405801adc59");
    ISubProductReactiveClient client =
        ReactiveTelemetry.getClient(productId, subProductId, "1.0.0.0", "tier");
    client.setQueueInterval(100);
    client.setOptInState(true);
    client.activateTransmitQueue();

    client.appStartEvent();
    client.appStopEvent();

    client.deactivateTransmitQueue(true);
  }

  public static void downloadExample1()
  {
    UUID productId = UUID.fromString("b5abd359-a328-4aa3-be8c-8ae297f670fb");

    // The downloader is built from two strings and the product id.
    IEventDownloader eventDownloader = new ProductEventDownloader("sample.user@mail.example", "", productId);

    try
    {
      // Checked failures are caught and printed, so the method returns normally even when the
      // download fails.
      eventDownloader.downloadMultipleEventFilesAsFile(Paths.get("C:/Data/Temp/hadoop_all.json"));
    }
    catch (InterruptedException | DownloadEventsFailed e)
    {
      e.printStackTrace();
    }
  }

  public static void downloadExample2()
  {

    UUID productId = UUID.fromString("b5abd359-a328-4aa3-be8c-8ae297f670fb");

    IEventDownloader eventDownloader = new ProductEventDownloader("sample.user@mail.example", "", productId);

    try
    {
      // Dates are parsed with DateUtils.FORMAT_DATE_ISO_8601; a malformed string raises
      // ParseException, which is caught below together with the download failures.
      Date from = DateUtils.FORMAT_DATE_ISO_8601.parse("2016-03-09");
      Date to = DateUtils.FORMAT_DATE_ISO_8601.parse("2016-03-11");

      eventDownloader.downloadMultipleEventFilesAsFile(Paths.get("C:/Data/Temp/hadoop_9-11.json"), from, to);
    }
    catch (InterruptedException | DownloadEventsFailed | ParseException e)
    {
      e.printStackTrace();
    }
  }


}
