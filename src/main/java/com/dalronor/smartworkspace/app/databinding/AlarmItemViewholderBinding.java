/*
 * Gives typed access to an alarm item view: an icon, title, status text and divider, plus a detail
 * section with a header, a countdown and postpone and re-enable buttons. Instances come only from
 * bind, which takes a view tree inflated elsewhere and checks twelve children by id in order. bind
 * throws on the first absent child. The Barrier and Group children are ConstraintLayout helpers,
 * so the layout must keep them as real views with these ids for the lookup to succeed.
 */
package com.dalronor.smartworkspace.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import ch.genevabusinessterminal.smartspaces.R;

import com.dalronor.core.view.DividerView;

import androidx.viewbinding.ViewBindings;

public final class AlarmItemViewholderBinding {
  /**
   * The view given to bind, cast to ConstraintLayout; it is private, so holders reach the children
   * through the public fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmDetailCountdownTextview;

  @NonNull
  public final TextView alarmDetailHeaderTextview;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View alarmDetailLowerSpace;

  @NonNull
  public final Button alarmDetailPostponeButton;

  @NonNull
  public final Button alarmDetailReenableButton;

  /**
   * A ConstraintLayout layout helper rather than content; bind still treats it as required.
   */
  @NonNull
  public final Barrier alarmItemBarrier;

  @NonNull
  public final DividerView alarmItemDivider;

  @NonNull
  public final ImageView alarmItemIconImageview;

  /**
   * In ConstraintLayout a Group applies its visibility to the views it references; here it is
   * required like any other child.
   */
  @NonNull
  public final Group alarmItemLowerGroup;

  @NonNull
  public final TextView alarmItemStatusTextview;

  @NonNull
  public final TextView alarmItemTitleTextview;

  /**
   * Plain View like alarmDetailLowerSpace, so its concrete class in the layout can change without
   * touching this binding.
   */
  @NonNull
  public final View alarmItemUpperView;

  /**
   * Private, so every instance comes from bind after all twelve lookups succeeded, and no field is
   * ever null.
   */
  private AlarmItemViewholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmDetailCountdownTextview,
      @NonNull TextView alarmDetailHeaderTextview, @NonNull View alarmDetailLowerSpace,
      @NonNull Button alarmDetailPostponeButton, @NonNull Button alarmDetailReenableButton,
      @NonNull Barrier alarmItemBarrier, @NonNull DividerView alarmItemDivider,
      @NonNull ImageView alarmItemIconImageview, @NonNull Group alarmItemLowerGroup,
      @NonNull TextView alarmItemStatusTextview, @NonNull TextView alarmItemTitleTextview,
      @NonNull View alarmItemUpperView) {
    this.rootView = rootView;
    this.alarmDetailCountdownTextview = alarmDetailCountdownTextview;
    this.alarmDetailHeaderTextview = alarmDetailHeaderTextview;
    this.alarmDetailLowerSpace = alarmDetailLowerSpace;
    this.alarmDetailPostponeButton = alarmDetailPostponeButton;
    this.alarmDetailReenableButton = alarmDetailReenableButton;
    this.alarmItemBarrier = alarmItemBarrier;
    this.alarmItemDivider = alarmItemDivider;
    this.alarmItemIconImageview = alarmItemIconImageview;
    this.alarmItemLowerGroup = alarmItemLowerGroup;
    this.alarmItemStatusTextview = alarmItemStatusTextview;
    this.alarmItemTitleTextview = alarmItemTitleTextview;
    this.alarmItemUpperView = alarmItemUpperView;
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all twelve ids. The binding only
   * references views that already exist and inflates or attaches nothing.
   */
  @NonNull
  public static AlarmItemViewholderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing id is reported.
    int id;
    missingId: {
      // Lookups follow field order. When one returns null, id keeps that step's value for the
      // error message.
      id = R.id.alarm_detail_countdown_textview;
      TextView alarmDetailCountdownTextview = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailCountdownTextview == null) {
        break missingId;
      }

      id = R.id.alarm_detail_header_textview;
      TextView alarmDetailHeaderTextview = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailHeaderTextview == null) {
        break missingId;
      }

      id = R.id.alarm_detail_lower_space;
      View alarmDetailLowerSpace = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailLowerSpace == null) {
        break missingId;
      }

      id = R.id.alarm_detail_postpone_button;
      Button alarmDetailPostponeButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailPostponeButton == null) {
        break missingId;
      }

      id = R.id.alarm_detail_reenable_button;
      Button alarmDetailReenableButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailReenableButton == null) {
        break missingId;
      }

      id = R.id.alarm_item_barrier;
      Barrier alarmItemBarrier = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemBarrier == null) {
        break missingId;
      }

      id = R.id.alarm_item_divider;
      DividerView alarmItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemDivider == null) {
        break missingId;
      }

      id = R.id.alarm_item_icon_imageview;
      ImageView alarmItemIconImageview = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemIconImageview == null) {
        break missingId;
      }

      id = R.id.alarm_item_lower_group;
      Group alarmItemLowerGroup = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemLowerGroup == null) {
        break missingId;
      }

      id = R.id.alarm_item_status_textview;
      TextView alarmItemStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemStatusTextview == null) {
        break missingId;
      }

      id = R.id.alarm_item_title_textview;
      TextView alarmItemTitleTextview = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemTitleTextview == null) {
        break missingId;
      }

      id = R.id.alarm_item_upper_view;
      View alarmItemUpperView = ViewBindings.findChildViewById(rootView, id);
      if (alarmItemUpperView == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed. So a root of another ViewGroup type that has
      // every child fails with ClassCastException, not with a missing-id error.
      return new AlarmItemViewholderBinding((ConstraintLayout) rootView,
          alarmDetailCountdownTextview, alarmDetailHeaderTextview, alarmDetailLowerSpace,
          alarmDetailPostponeButton, alarmDetailReenableButton, alarmItemBarrier, alarmItemDivider,
          alarmItemIconImageview, alarmItemLowerGroup, alarmItemStatusTextview,
          alarmItemTitleTextview, alarmItemUpperView);
    }
    // Example: for a view without alarm_item_divider, the six earlier lookups pass and id holds
    // R.id.alarm_item_divider. The message then names that entry, and the five later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
