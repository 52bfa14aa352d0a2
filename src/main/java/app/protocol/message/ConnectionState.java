/*
 * Holds per-connection values as plain mutable fields: a server clock time, a measurement record,
 * a data frame and a closed flag, each read and replaced through its own getter and setter with no
 * checks, so any of them may be null until set.
 */
package app.protocol.message;

import app.protocol.DataFrame;
import app.protocol.MeasurementRecord;

import net.dalsalix.mc.model.ServerClockTime;

public class ConnectionState {

  /* PUBLIC */

  public ServerClockTime getClockTime() {
    return clockTime;
  }

  public MeasurementRecord getPayload() {
    return payload;
  }

  public DataFrame getContent() {
    return content;
  }

  public boolean isValid() {
    return valid;
  }

  public boolean isClosed() {
    return closed;
  }

  public void setClosed(boolean closed) {
    this.closed = closed;
  }

  public void setClockTime(ServerClockTime clockTime) {
    this.clockTime = clockTime;
  }

  public void setPayload(MeasurementRecord payload) {
    this.payload = payload;
  }

  public void setContent(DataFrame content) {
    this.content = content;
  }

  /* PRIVATE */

  private ServerClockTime clockTime;
  private MeasurementRecord payload;
  private boolean valid;
  private DataFrame content;
  /**
   * Starts false, and only setClosed changes it.
   */
  private boolean closed;
}
