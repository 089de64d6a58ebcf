/*
 * Holds one pin location for a hole, stamped with a Joda DateTime, as public fields with plain
 * accessors. Nothing is checked, so fields stay null or zero until set.
 */
package com.elritor.viewer;

import android.location.Location;

import org.joda.time.DateTime;

//This class is used to keep track of pin position overrides
public class PinPositionOverride {
  public DateTime dateTime;
  public Location pinPosition;
  public int holeNumber;

  public DateTime getDateTime() {
    return dateTime;
  }

  public int getHoleNumber() {
    return holeNumber;
  }

  public Location getPinPosition() {
    return pinPosition;
  }

  public void setDateTime(DateTime dateTime) {
    this.dateTime = dateTime;
  }

  public void setHoleNumber(int holeNumber) {
    this.holeNumber = holeNumber;
  }

  public void setPinPosition(Location pinPosition) {
    this.pinPosition = pinPosition;
  }
}
