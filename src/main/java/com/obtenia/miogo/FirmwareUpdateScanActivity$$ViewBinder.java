/*
 * Connects a FirmwareUpdateScanActivity to its layout and resources: it finds the swipe-refresh
 * view and the back button, gives the button a debounced click handler that calls
 * backButtonPressed, and fills four string fields from resources. bind returns an InnerUnbinder
 * that holds the back button, so a later unbind can null the view field and detach the listener,
 * and it can do so only once.
 */
package com.obtenia.miogo;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class FirmwareUpdateScanActivity$$ViewBinder<T extends FirmwareUpdateScanActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView demands the id in the layout, and the quoted description names the target
    // in any error raised for a missing view.
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swiperefresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.button_back, "method 'backButtonPressed'");
    // The activity has no field for the back button, so the unbinder keeps it to remove the
    // listener later.
    unbinder.backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonPressed();
      }
    });
    // The string fields come from the resources of the context found for source, not from views.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.titleAndroid7AndAboveFirmwareUpdateIncompatibility = res.getString(R.string.title_android_7_and_above_firmware_update_incompatibility);
    target.errorAndroid7alpha2FirmwareUpdateIncompatibility = res.getString(R.string.error_android_7_alpha2_firmware_update_incompatibility);
    target.errorAndroid7FirmwareUpdateIncompatibility = res.getString(R.string.error_android_7_and_above_firmware_update_incompatibility);
    target.ok = res.getString(R.string.ok);
    return unbinder;
  }

  /**
   * Protected so a subclass can hand back its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FirmwareUpdateScanActivity> implements Unbinder {
    private T target;

    View backButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind sets target to null, so any second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only the view field is cleared and the listener removed; the string fields keep their
     * values.
     */
    protected void unbind(T target) {
      target.mSwipeRefresh = null;
      backButton.setOnClickListener(null);
    }
  }
}
