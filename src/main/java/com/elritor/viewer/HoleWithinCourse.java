/*
 * Identifies one hole on a course by pairing a course id with a hole number, serializable so it
 * can be stored or passed between components. Two instances are equal only when both fields match.
 */
package com.elritor.viewer;

import java.io.Serializable;
import java.util.Locale;

public class HoleWithinCourse implements Serializable
{
  public String courseId;
  public int holeNumber;

  @Override
  public boolean equals(Object o)
  {
    if(o instanceof HoleWithinCourse) {
      HoleWithinCourse h = (HoleWithinCourse) o;
      if(courseId.equals(h.courseId) && holeNumber==h.holeNumber) {
        return true;
      }
    }
    return false;
  }

  public String getCourseId() {
    return courseId;
  }

  public int getHoleNumber() {
    return holeNumber;
  }

  public void setCourseId(String courseId) {
    this.courseId=courseId;
  }

  public void setHoleNumber(int holeNumber) {
    this.holeNumber=holeNumber;
  }

  @Override
  public String toString()
  {
    // Locale.US keeps the number in ASCII digits whatever the device locale, giving e.g.
    // "id_course: abc, holeNumber: 7".
    return String.format(Locale.US, "id_course: %s, holeNumber: %d",courseId,holeNumber);
  }
}
