/*
 * Connects DeviceDataActivity to its layout and returns an object that later undoes the
 * connection. bind finds each required view through the Finder and casts it into an activity
 * field. For clickable views it records the view on the unbinder and attaches a
 * DebouncingOnClickListener that calls an activity method. Three string resources are copied in
 * last. Calling unbind once detaches the listeners and clears the view fields.
 */
package com.obtenia.miogo;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.RefreshableView;

public class DeviceDataActivity$$ViewBinder<T extends DeviceDataActivity> implements ViewBinder<T> {

    /**
     * Keeps its own references to the clickable views, because the toggle button has no activity
     * field and the activity's fields are set to null while unbinding.
     */
    protected static class InnerUnbinder<T extends DeviceDataActivity> implements Unbinder {
        View delBtnView;
        View listLayoutView;
        View startWorkoutView;
        View toggleBtnView;
        private T target;
        View weekBtnView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call finds target already null and throws, so the bindings can be released
            // only once.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Subclasses made through createUnbinder can override this to clear more. The string
         * fields set by bind are left as they are.
         */
        protected void unbind(T target) {
            target.mRefreshableView = null;
            this.listLayoutView.setOnClickListener(null);
            target.mListContainer = null;
            target.mActivitySpinner = null;
            this.startWorkoutView.setOnClickListener(null);
            target.mStartWorkoutButton = null;
            this.weekBtnView.setOnClickListener(null);
            target.mWeekButton = null;
            this.delBtnView.setOnClickListener(null);
            target.mDeleteButton = null;
            this.toggleBtnView.setOnClickListener(null);
        }
    }

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Created first so that each clickable view can be recorded on it as soon as that view is
        // found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The description names the field and method and is used to report the binding if the id
        // is absent from the source.
        View view = finder.findRequiredView(source, R.id.refresh_root, "field 'mRefreshableView'");
        target.mRefreshableView = (RefreshableView) finder.castView(view, R.id.refresh_root, "field 'mRefreshableView'");
        View view2 = finder.findRequiredView(source, R.id.list_layout, "field 'mListContainer' and method 'closeDrawer'");
        target.mListContainer = (RelativeLayout) finder.castView(view2, R.id.list_layout, "field 'mListContainer'");
        unbinder.listLayoutView = view2;
        // DebouncingOnClickListener sends clicks to doClick and filters out rapid repeated clicks
        // before the activity method is reached.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeDrawer();
            }
        });
        View view3 = finder.findRequiredView(source, R.id.spinner_activities, "field 'mActivitySpinner'");
        target.mActivitySpinner = (Spinner) finder.castView(view3, R.id.spinner_activities, "field 'mActivitySpinner'");
        // view3 is reused for each remaining lookup, so each view is stored on the unbinder before
        // the next lookup replaces it.
        view3 = finder.findRequiredView(source, R.id.button_start_workout, "field 'mStartWorkoutButton' and method 'startWorkout'");
        target.mStartWorkoutButton = (Button) finder.castView(view3, R.id.button_start_workout, "field 'mStartWorkoutButton'");
        unbinder.startWorkoutView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startWorkout();
            }
        });
        view3 = finder.findRequiredView(source, R.id.weekBtn, "field 'mWeekButton' and method 'weekButtonClicked'");
        target.mWeekButton = (Button) finder.castView(view3, R.id.weekBtn, "field 'mWeekButton'");
        unbinder.weekBtnView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.weekButtonClicked();
            }
        });
        view3 = finder.findRequiredView(source, R.id.delBtn, "field 'mDeleteButton' and method 'deleteButtonClicked'");
        target.mDeleteButton = (Button) finder.castView(view3, R.id.delBtn, "field 'mDeleteButton'");
        unbinder.delBtnView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteButtonClicked();
            }
        });
        // This view gets only a click handler and no activity field, so the unbinder's reference
        // is the only one used to detach it.
        view3 = finder.findRequiredView(source, R.id.toggleBtn, "method 'openDrawer'");
        unbinder.toggleBtnView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDrawer();
            }
        });
        // The strings are resolved once from the source's context, so the fields keep the values
        // that applied at bind time.
        Resources res = finder.getContext(source).getResources();
        target.titleAndroid7AndAboveFirmwareUpdateIncompatibility = res.getString(R.string.title_android_7_and_above_firmware_update_incompatibility);
        target.errorAndroid7AndAboveFirmwareUpdateIncompatibility = res.getString(R.string.error_android_7_and_above_firmware_update_incompatibility);
        target.ok = res.getString(R.string.ok);
        return unbinder;
    }

    /**
     * A factory hook that lets a subclass supply an InnerUnbinder subtype with extra cleanup.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }
}
