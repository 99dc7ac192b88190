/*
 * Looks up each required view of FirmwareUpdateActivity by resource id, casts it into the matching
 * target field, and wires the start-update and back buttons to the activity's updateFirmware and
 * leaveActivity methods. bind hands back an InnerUnbinder that keeps the two clickable views, so
 * that unbind can later detach their listeners and null the target's fields. An unbinder can be
 * used only once.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class FirmwareUpdateActivity$$ViewBinder<T extends FirmwareUpdateActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not in the inflated layout, and the description string
    // names the field in the library's error message.
    view = finder.findRequiredView(source, R.id.textview_device_name, "field 'mDeviceNameTextView'");
    target.mDeviceNameTextView = finder.castView(view, R.id.textview_device_name, "field 'mDeviceNameTextView'");
    view = finder.findRequiredView(source, R.id.textview_current_firmware, "field 'mCurrentFirmwareVersion'");
    target.mCurrentFirmwareVersion = finder.castView(view, R.id.textview_current_firmware, "field 'mCurrentFirmwareVersion'");
    view = finder.findRequiredView(source, R.id.textview_new_firmware, "field 'mNewFirmwareVersion'");
    target.mNewFirmwareVersion = finder.castView(view, R.id.textview_new_firmware, "field 'mNewFirmwareVersion'");
    view = finder.findRequiredView(source, R.id.textview_firmware_version_info, "field 'mVersionInfo'");
    target.mVersionInfo = finder.castView(view, R.id.textview_firmware_version_info, "field 'mVersionInfo'");
    view = finder.findRequiredView(source, R.id.textview_notifications, "field 'mNotifications'");
    target.mNotifications = finder.castView(view, R.id.textview_notifications, "field 'mNotifications'");
    view = finder.findRequiredView(source, R.id.update_progressbar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.update_progressbar, "field 'mProgressBar'");
    // One view backs both a field and the updateFirmware handler, so its description names both.
    // It is also stored in the unbinder so its listener can be removed later.
    view = finder.findRequiredView(source, R.id.button_start_update, "field 'mUpdateFirmwareButton' and method 'updateFirmware'");
    target.mUpdateFirmwareButton = finder.castView(view, R.id.button_start_update, "field 'mUpdateFirmwareButton'");
    unbinder.viewButtonStartUpdate = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so a double tap does not open two
    // confirmation dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.updateFirmware();
      }
    });
    // The back button has no field, only the leaveActivity handler, so the unbinder is the only
    // holder of this view.
    view = finder.findRequiredView(source, R.id.button_back, "method 'leaveActivity'");
    unbinder.viewButtonBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.leaveActivity();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FirmwareUpdateActivity> implements Unbinder {
    /**
     * Set to null after the first unbind, which is how a second call is detected.
     */
    private T target;

    View viewButtonStartUpdate;

    View viewButtonBack;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second unbind on the same unbinder throws rather than touching an activity whose
      // bindings are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field and detaches both click listeners. The views themselves stay with
     * the layout.
     */
    protected void unbind(T target) {
      target.mDeviceNameTextView = null;
      target.mCurrentFirmwareVersion = null;
      target.mNewFirmwareVersion = null;
      target.mVersionInfo = null;
      target.mNotifications = null;
      target.mProgressBar = null;
      viewButtonStartUpdate.setOnClickListener(null);
      target.mUpdateFirmwareButton = null;
      viewButtonBack.setOnClickListener(null);
    }
  }
}
