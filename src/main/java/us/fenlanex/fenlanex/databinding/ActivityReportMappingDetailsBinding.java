/*
 * Inflates activity_report_mapping_details with no parent and wraps its LinearLayout root, filling
 * six view fields in the constructor. It has no bind method, so inflate is the only way to create
 * an instance.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import us.fenlanex.fenlanex.R;

/** Holds the views of activity_report_mapping_details. */
public final class ActivityReportMappingDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView courseName;

  @NonNull
  public final Button selectHoles;

  @NonNull
  public final TextView holesText;

  @NonNull
  public final Button describeButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final Button sendButton;

  /**
   * Each field comes from findViewById on rootView itself, so it holds the first descendant with
   * that id found in the tree.
   */
  private ActivityReportMappingDetailsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    courseName = rootView.findViewById(R.id.courseName);
    selectHoles = rootView.findViewById(R.id.selectHoles);
    holesText = rootView.findViewById(R.id.holesText);
    describeButton = rootView.findViewById(R.id.describeButton);
    descriptionText = rootView.findViewById(R.id.descriptionText);
    sendButton = rootView.findViewById(R.id.sendButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportMappingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent means the root gets no container layout params and is never attached here.
    View root = inflater.inflate(R.layout.activity_report_mapping_details, null, false);
    return new ActivityReportMappingDetailsBinding((LinearLayout) root);
  }
}
