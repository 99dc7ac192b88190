/*
 * Connects a GroupSetupActivity to its inflated layout: it finds the group input and the save
 * button, attaches debounced click handlers that call save and cancel, and fills four string
 * fields from resources. The returned InnerUnbinder keeps the two clicked views so that unbinding
 * can detach their listeners and clear the view fields.
 */
package com.obtenia.miogo;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class GroupSetupActivity$$ViewBinder<T extends GroupSetupActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the save and cancel views can be stored on it as each one
    // is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.groupEdt, "field 'mGroupIdValueInput'");
    target.mGroupIdValueInput = finder.castView(view, R.id.groupEdt, "field 'mGroupIdValueInput'");
    // One lookup feeds both the mSaveButton field and the save click handler, so its description
    // names both.
    view = finder.findRequiredView(source, R.id.saveBtn, "field 'mSaveButton' and method 'save'");
    target.mSaveButton = finder.castView(view, R.id.saveBtn, "field 'mSaveButton'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    // The cancel button has no field on the activity, so only the unbinder keeps a reference to
    // it.
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // The strings are resolved once, at bind time; unbind leaves them in place.
    Resources res = finder.getContext(source).getResources();
    target.mPleaseWait = res.getString(R.string.loadingDialog_msg_please_wait);
    target.mSpiceErrorAddToGroupTitle = res.getString(R.string.spice_error_add_to_group_title);
    target.mSpiceErrorAddToGroupText = res.getString(R.string.spice_error_add_to_group_text);
    target.mOK = res.getString(R.string.dialog_ok);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends GroupSetupActivity> implements Unbinder {
    private T target;

    View cancelView;

    View saveView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Target is set to null after the first unbind, so a second call throws instead of touching
      // stale views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only view fields and click listeners are cleared here; the resource strings bound earlier
     * stay set.
     */
    protected void unbind(T target) {
      target.mGroupIdValueInput = null;
      saveView.setOnClickListener(null);
      target.mSaveButton = null;
      cancelView.setOnClickListener(null);
    }
  }
}
