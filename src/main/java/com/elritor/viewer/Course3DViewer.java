/*
 * Wraps a SurfaceViewer in a RelativeLayout so it can be placed in layouts like any view. Every
 * constructor runs init, which creates the surface and adds it as the only child filling the
 * layout, and getViewer hands it to callers. When the layout leaves the window, the surface is
 * torn down.
 */
package com.elritor.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class Course3DViewer extends RelativeLayout {
  private SurfaceViewer viewer;

  public Course3DViewer(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
  {
    super(context,attrs,defStyle,defStyleRes);
    init();
  }

  public Course3DViewer(Context context, AttributeSet attrs, int defStyle)
  {
    super(context,attrs,defStyle);
    init();
  }

  public Course3DViewer(Context context, AttributeSet attrs)
  {
    super(context,attrs);
    init();
  }

  public Course3DViewer(Context context)
  {
    super(context);
    init();
  }

  private void init()
  {
    //set up the surface

    viewer = new SurfaceViewer(getContext());

    // -1 for both width and height is MATCH_PARENT, so the surface fills this layout.
    LayoutParams params = new RelativeLayout.LayoutParams( -1,-1);
    addView(viewer,params);

  }

  public SurfaceViewer getViewer() {
    return viewer;
  }

  @Override
  public void onDetachedFromWindow() {
    // Teardown happens here, but init only runs from constructors, so a view that is re-attached
    // keeps the destroyed surface.
    super.onDetachedFromWindow();
    if(viewer!=null)
      viewer.onDestroy();
  }
}
