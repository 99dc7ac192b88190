/*
 * Wires a HelpMenuActivity to its inflated layout through Butter Knife's ViewBinder contract. bind
 * looks up each required view by id and casts it into the matching target field. It attaches
 * debounced click listeners that call closeDrawer, openDrawer and refresh, then copies five
 * strings from resources into the target. The returned InnerUnbinder keeps the three clicked views
 * so unbind can detach their listeners and null the view fields; it may be called only once,
 * because a second call throws.
 */
package com.obtenia.miogo;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class HelpMenuActivity$$ViewBinder<T extends HelpMenuActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted text names the field or method in the failure that findRequiredView raises when
    // the id is absent from the layout, so every view bound here is mandatory.
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.left_drawer, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.list_layout, "field 'mRelativeLayoutContainer' and method 'closeDrawer'");
    target.mRelativeLayoutContainer = finder.castView(view, R.id.list_layout, "field 'mRelativeLayoutContainer'");
    // Stored before view is reused for the next lookup, because unbind needs this exact reference
    // to remove the click listener.
    unbinder.listLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeDrawer();
      }
    });
    view = finder.findRequiredView(source, R.id.ver_text, "field 'mTextViewVersion'");
    target.mTextViewVersion = finder.castView(view, R.id.ver_text, "field 'mTextViewVersion'");
    view = finder.findRequiredView(source, R.id.serverApiUrl, "field 'mServerApiUrl'");
    target.mServerApiUrl = finder.castView(view, R.id.serverApiUrl, "field 'mServerApiUrl'");
    view = finder.findRequiredView(source, R.id.dbSyncUrl, "field 'mDbSyncUrl'");
    target.mDbSyncUrl = finder.castView(view, R.id.dbSyncUrl, "field 'mDbSyncUrl'");
    view = finder.findRequiredView(source, R.id.titleTxt, "field 'mTextViewTitle'");
    target.mTextViewTitle = finder.castView(view, R.id.titleTxt, "field 'mTextViewTitle'");
    view = finder.findRequiredView(source, R.id.androidlist, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.androidlist, "field 'mExpandableListView'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.refreshAsync, "field 'mViewRefreshLayout'");
    // The field only needs the plain View type, so the view is assigned without a castView step.
    target.mViewRefreshLayout = view;
    view = finder.findRequiredView(source, R.id.toggleBtn, "method 'openDrawer'");
    unbinder.toggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openDrawer();
      }
    });
    view = finder.findRequiredView(source, R.id.refrshBtn, "method 'refresh'");
    unbinder.refreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refresh();
      }
    });
    // These strings come from the source's context rather than from views, so they are set once
    // per bind and unbind leaves them untouched.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mFirmwareUpdateDialogTitle = res.getString(R.string.firmware_update_dialog_title);
    target.mFirmwareUpdateAlreadyUpdatedDialogMessage = res.getString(R.string.firmware_update_already_updated_dialog_message);
    target.ok = res.getString(R.string.ok);
    target.mYes = res.getString(R.string.dialog_option_yes);
    target.mNo = res.getString(R.string.dialog_option_no);
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return their own InnerUnbinder that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HelpMenuActivity> implements Unbinder {
    private T target;

    View listLayoutView;

    View toggleView;

    View refreshButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the cleared flag: it is nulled after the first unbind, so a repeated
      // call fails fast instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Follows the same order as bind and drops the references to views and click listeners so the
     * activity's view tree can be released; the five string fields keep their values.
     */
    protected void unbind(T target) {
      target.mListView = null;
      listLayoutView.setOnClickListener(null);
      target.mRelativeLayoutContainer = null;
      target.mTextViewVersion = null;
      target.mServerApiUrl = null;
      target.mDbSyncUrl = null;
      target.mTextViewTitle = null;
      target.mExpandableListView = null;
      target.mDrawerLayout = null;
      target.mViewRefreshLayout = null;
      toggleView.setOnClickListener(null);
      refreshButtonView.setOnClickListener(null);
    }
  }
}
