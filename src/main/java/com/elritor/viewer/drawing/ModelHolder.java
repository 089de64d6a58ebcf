/*
 * Wraps one Marker in a holder whose public model field is fixed once constructed.
 */
package com.elritor.viewer.drawing;

public final class ModelHolder
{
  public final Marker model;
  public ModelHolder(Marker model)
  {
      this.model = model;
  }
}
