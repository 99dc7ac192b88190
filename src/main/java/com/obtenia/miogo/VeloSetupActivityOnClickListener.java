/*
 * Adapts a VeloSetupActivity into a View.OnClickListener. The static factory wraps the activity,
 * and each click is passed with its view to onCreateClickHandler.
 */
package com.obtenia.miogo;

import android.view.View;

final class VeloSetupActivityOnClickListener implements View.OnClickListener {
  private final VeloSetupActivity activity;

  private VeloSetupActivityOnClickListener(VeloSetupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View p1) {
    activity.onCreateClickHandler(p1);
  }

  public static View.OnClickListener create(VeloSetupActivity activity) {
    return new VeloSetupActivityOnClickListener(activity);
  }
}
