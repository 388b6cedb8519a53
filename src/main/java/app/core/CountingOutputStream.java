/*
 * Passes every write to the wrapped stream, then counts its bytes through advance, which feeds two
 * levels of progress. The ProgressInfo chosen by onResult has its transferred count raised and
 * reports when it passes its next step or its limit. The stream-wide total notifies the item
 * list's progress listeners once per stepSize bytes or on reaching notifyThreshold, posting
 * through the list's Handler when one is set. close reports every ProgressInfo and sends a last
 * notification.
 */
package app.core;

import android.os.Handler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * A FilterOutputStream that counts the number of bytes transmitted and notifies the listeners of an
 * ItemList of significant changes.
 */
public class CountingOutputStream extends FilterOutputStream implements ResultCallback {

  public final ItemList itemList;
  public final Map<ListItem,ProgressInfo> infos;
  public final long stepSize;
  public long notifyThreshold;
  public long bytesWritten;
  public long lastNotified;
  public ProgressInfo currentInfo;

  public CountingOutputStream(OutputStream out, ItemList itemList, Map<ListItem,ProgressInfo> infos, long notifyThreshold) {
    super(out);
    this.itemList = itemList;
    this.infos = infos;
    this.notifyThreshold = notifyThreshold;
    this.stepSize = Defaults.defaultStep();
  }

  public final void notifyListeners() {
    // Skips notifying when nothing was written since the last notification, so close does not
    // repeat a notification that advance already sent.
    if (bytesWritten > lastNotified) {
      for (ItemList.ChangeListener listener: itemList.changeListeners) {
        if (!(listener instanceof ItemList.ProgressListener))
          continue;

        final ItemList.ProgressListener progressListener = (ItemList.ProgressListener)listener;

        Handler handler = itemList.handler;
        if (handler == null)
          progressListener.onProgress(itemList, bytesWritten, notifyThreshold);
        else
          handler.post(new Runnable() {
            @Override public void run() {
              // The posted runnable reads bytesWritten when it runs, so it may show a later count
              // than the one at posting.
              progressListener.onProgress(itemList, bytesWritten, notifyThreshold);
            }
          });
      }
      lastNotified = bytesWritten;
    }
  }
  
  @Override
  public void onResult(ListItem item) {
    // A null item, or one absent from infos, leaves no current info, so only the stream-wide total
    // keeps counting.
    currentInfo = item == null ? null : infos.get(item);
  }

  public final void advance(long delta) {
    if (currentInfo != null) {
      currentInfo.transferred += delta;
      if (currentInfo.transferred >= (currentInfo.threshold + currentInfo.step) || currentInfo.transferred >= currentInfo.limit)
        currentInfo.report();
    }

    bytesWritten += delta;
    // For example, with stepSize 4096 and lastNotified 0, listeners are first told when
    // bytesWritten reaches 4096.
    if (bytesWritten >= (lastNotified + stepSize) || bytesWritten >= notifyThreshold)
      notifyListeners();
  }

  @Override
  public void close() throws IOException {
    super.close();
    
    for (ProgressInfo info : infos.values())
      info.report();

    notifyListeners();
  }

  @Override
  public void write(byte[] buf) throws IOException {
    this.out.write(buf);
    advance(buf.length);
  }

  @Override
  public void write(byte[] buf, int off, int len) throws IOException {
    this.out.write(buf, off, len);
    advance(len);
  }

  @Override
  public void write(int b) throws IOException {
    this.out.write(b);
    advance(1);
  }

  
}
