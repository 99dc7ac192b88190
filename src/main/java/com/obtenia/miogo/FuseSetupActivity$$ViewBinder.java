/*
 * Connects a FuseSetupActivity to its inflated layout using ButterKnife. bind first creates an
 * InnerUnbinder. It then looks up each required view in source through the Finder, casts it and
 * writes it to the matching activity field. After the fields are set, it gives each clickable view
 * a DebouncingOnClickListener that calls one activity method, and records that view on the
 * unbinder. The returned unbinder is the only handle for undoing this work: its unbind clears the
 * 23 view fields and the 18 click listeners, and a second call throws.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

/**
 * Typed to any FuseSetupActivity subtype T, so the same lookups serve subclasses, which inherit
 * the fields and click methods written to here.
 */
public class FuseSetupActivity$$ViewBinder<T extends FuseSetupActivity> implements ViewBinder<T> {
    /**
     * Every lookup goes through findRequiredView, so a layout that lacks any of these ids fails
     * during bind instead of leaving a null field. source is handed unchanged to each Finder call.
     */
    public Unbinder bind(Finder finder, final T target, Object source) {
        // Created before any lookup so that each click view can be stored on it as its listener is
        // set; unbind later needs those views.
        InnerUnbinder unbinder = createUnbinder(target);
        // The quoted description names the field or method the view is for. The Finder reports it
        // if the id is absent or the cast to the field's type fails.
        View view = (View) finder.findRequiredView(source, R.id.modeTxt, "field 'modeText'");
        target.modeText = (TextView) finder.castView(view, R.id.modeTxt, "field 'modeText'");
        view = (View) finder.findRequiredView(source, R.id.armTxt, "field 'armTxt'");
        target.armTxt = (TextView) finder.castView(view, R.id.armTxt, "field 'armTxt'");
        view = (View) finder.findRequiredView(source, R.id.onTxt, "field 'onTxt'");
        target.onTxt = (TextView) finder.castView(view, R.id.onTxt, "field 'onTxt'");
        view = (View) finder.findRequiredView(source, R.id.onadlTxt, "field 'onadlTxt'");
        target.onadlTxt = (TextView) finder.castView(view, R.id.onadlTxt, "field 'onadlTxt'");
        view = (View) finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
        target.timeTxt = (TextView) finder.castView(view, R.id.timeTxt, "field 'timeTxt'");
        view = (View) finder.findRequiredView(source, R.id.alertToggle, "field 'alertToggle'");
        target.alertToggle = (ToggleButton) finder.castView(view, R.id.alertToggle, "field 'alertToggle'");
        // The id and the field are spelled differently here: R.id.sycnToggle fills syscToggle. A
        // rename must change each spelling where it appears.
        view = (View) finder.findRequiredView(source, R.id.sycnToggle, "field 'syscToggle'");
        target.syscToggle = (ToggleButton) finder.castView(view, R.id.sycnToggle, "field 'syscToggle'");
        view = (View) finder.findRequiredView(source, R.id.lockToggle, "field 'lockToggle'");
        target.lockToggle = (ToggleButton) finder.castView(view, R.id.lockToggle, "field 'lockToggle'");
        view = (View) finder.findRequiredView(source, R.id.wolockToggle, "field 'wolockToggle'");
        target.wolockToggle = (ToggleButton) finder.castView(view, R.id.wolockToggle, "field 'wolockToggle'");
        // The id mhrTxt fills the field mhrDiy.
        view = (View) finder.findRequiredView(source, R.id.mhrTxt, "field 'mhrDiy'");
        target.mhrDiy = (TextView) finder.castView(view, R.id.mhrTxt, "field 'mhrDiy'");
        view = (View) finder.findRequiredView(source, R.id.heartTxt, "field 'heartTxt'");
        target.heartTxt = (TextView) finder.castView(view, R.id.heartTxt, "field 'heartTxt'");
        view = (View) finder.findRequiredView(source, R.id.rateTxt, "field 'rateTxt'");
        target.rateTxt = (TextView) finder.castView(view, R.id.rateTxt, "field 'rateTxt'");
        view = (View) finder.findRequiredView(source, R.id.rateTxt1, "field 'rateTxt1'");
        target.rateTxt1 = (TextView) finder.castView(view, R.id.rateTxt1, "field 'rateTxt1'");
        view = (View) finder.findRequiredView(source, R.id.rateTxt2, "field 'rateTxt2'");
        target.rateTxt2 = (TextView) finder.castView(view, R.id.rateTxt2, "field 'rateTxt2'");
        view = (View) finder.findRequiredView(source, R.id.battleImg, "field 'battleImg'");
        target.battleImg = (ImageView) finder.castView(view, R.id.battleImg, "field 'battleImg'");
        // img2 fills deviceImg and img3 fills heartImg. The ids carry no hint of which image is
        // which, so the mapping lives only here.
        view = (View) finder.findRequiredView(source, R.id.img2, "field 'deviceImg'");
        target.deviceImg = (ImageView) finder.castView(view, R.id.img2, "field 'deviceImg'");
        view = (View) finder.findRequiredView(source, R.id.img3, "field 'heartImg'");
        target.heartImg = (ImageView) finder.castView(view, R.id.img3, "field 'heartImg'");
        view = (View) finder.findRequiredView(source, R.id.textViewDeviceName, "field 'deviceName'");
        target.deviceName = (TextView) finder.castView(view, R.id.textViewDeviceName, "field 'deviceName'");
        view = (View) finder.findRequiredView(source, R.id.editTextDeviceName, "field 'deviceNameEditText'");
        target.deviceNameEditText = (EditText) finder.castView(view, R.id.editTextDeviceName, "field 'deviceNameEditText'");
        // titleImg fills the field named img.
        view = (View) finder.findRequiredView(source, R.id.titleImg, "field 'img'");
        target.img = (ImageView) finder.castView(view, R.id.titleImg, "field 'img'");
        // bltTxt fills the field named ble.
        view = (View) finder.findRequiredView(source, R.id.bltTxt, "field 'ble'");
        target.ble = (TextView) finder.castView(view, R.id.bltTxt, "field 'ble'");
        view = (View) finder.findRequiredView(source, R.id.firmware_version_text, "field 'firmwareVersionText'");
        target.firmwareVersionText = (TextView) finder.castView(view, R.id.firmware_version_text, "field 'firmwareVersionText'");
        // woLayout fills woLinear, the last field binding. After this, views are bound for clicks
        // rather than stored on the activity.
        view = (View) finder.findRequiredView(source, R.id.woLayout, "field 'woLinear'");
        target.woLinear = (LinearLayout) finder.castView(view, R.id.woLayout, "field 'woLinear'");
        // This view is kept on the unbinder instead of the activity, because the activity has no
        // field for it and unbind must reach it to remove the listener.
        view = (View) finder.findRequiredView(source, R.id.backBtn, "method 'backClicked'");
        unbinder.backBtnView = view;
        // The anonymous listener captures target, which is why bind declares it final.
        // DebouncingOnClickListener forwards to doClick but drops rapid repeat clicks, so fast
        // double taps do not each reach backClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // The listener holds the activity passed to bind, so this view keeps the activity
                // reachable until unbind removes the listener.
                target.backClicked();
            }
        });
        // Each block from here repeats the same three steps: look up the required view, store it
        // on the unbinder, and attach a debounced listener that calls one activity method with no
        // arguments.
        view = (View) finder.findRequiredView(source, R.id.customizeLayout, "method 'customizeLayoutClicked'");
        unbinder.customizeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.customizeLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.doneBtn, "method 'doneButtonClicked'");
        unbinder.doneBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.doneButtonClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.disconnectLayout, "method 'disconnectLayoutClicked'");
        unbinder.disconnectLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.disconnectLayoutClicked();
            }
        });
        // imgInfo and woimgInfo are separate views with separate handlers, imageInfoClicked and
        // woImageInfoClicked.
        view = (View) finder.findRequiredView(source, R.id.imgInfo, "method 'imageInfoClicked'");
        unbinder.imgInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.imageInfoClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.woimgInfo, "method 'woImageInfoClicked'");
        unbinder.woimgInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.woImageInfoClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.zoneLayout, "method 'zoneLayoutClicked'");
        unbinder.zoneLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.zoneLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.trainingLayout, "method 'trainingLayoutClicked'");
        unbinder.trainingLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.trainingLayoutClicked();
            }
        });
        // The unbinder field mhr_layoutView keeps the id's underscore, unlike the other view
        // fields.
        view = (View) finder.findRequiredView(source, R.id.mhr_layout, "method 'mhrLayoutClicked'");
        unbinder.mhr_layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.mhrLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.modeLayout, "method 'modeLayoutClicked'");
        unbinder.modeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.modeLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.aldLayout, "method 'aldLayoutClicked'");
        unbinder.aldLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.aldLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.goalLayout, "method 'goalLayoutClicked'");
        unbinder.goalLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.goalLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.armLayout, "method 'armLayoutClicked'");
        unbinder.armLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.armLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.lockScreenLayout, "method 'lockScreenLayoutClicked'");
        unbinder.lockScreenLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.lockScreenLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ledLayout, "method 'ledLayoutClicked'");
        unbinder.ledLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.ledLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.onLayout, "method 'onLayoutClicked'");
        unbinder.onLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onLayoutClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.onadlLayout, "method 'onadlLayoutClicked'");
        unbinder.onadlLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onadlLayoutClicked();
            }
        });
        // The id editNameLayout fills editNameLayoutView, but the click calls
        // deviceNameLayoutClicked, so the id and the handler do not share a name.
        view = (View) finder.findRequiredView(source, R.id.editNameLayout, "method 'deviceNameLayoutClicked'");
        unbinder.editNameLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.deviceNameLayoutClicked();
            }
        });
        // Returned so the caller can release the bindings later. Without it, nothing in this class
        // can clear the listeners.
        return unbinder;
    }

    /**
     * Protected so that a binder for a subclass can return its own InnerUnbinder subtype, which
     * clears further bindings through the unbind hook.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    /**
     * Holds the activity and the 18 click views so that unbind can undo what bind did. The view
     * fields are package-visible and are filled directly by bind.
     */
    protected static class InnerUnbinder<T extends FuseSetupActivity> implements Unbinder {
        View aldLayoutView;
        View armLayoutView;
        View backBtnView;
        View customizeLayoutView;
        View disconnectLayoutView;
        View doneBtnView;
        View editNameLayoutView;
        View goalLayoutView;
        View imgInfoView;
        View ledLayoutView;
        View lockScreenLayoutView;
        View mhr_layoutView;
        View modeLayoutView;
        View onLayoutView;
        View onadlLayoutView;
        /**
         * Non-null from construction until unbind; null means the bindings are already cleared.
         */
        private T target;
        View trainingLayoutView;
        View woimgInfoView;
        View zoneLayoutView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * Final, so a subtype cannot skip the guard. A second call throws IllegalStateException
         * instead of clearing twice.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            // The hook runs while target is still set, so an overriding unbind(T) can clear its
            // own bindings before the reference is dropped.
            unbind(this.target);
            this.target = null;
        }

        /**
         * Nulls the 23 view fields that bind filled on the activity, then removes the 18 click
         * listeners. An override that skips this call leaves those bindings in place.
         */
        protected void unbind(T target) {
            target.modeText = null;
            target.armTxt = null;
            target.onTxt = null;
            target.onadlTxt = null;
            target.timeTxt = null;
            target.alertToggle = null;
            target.syscToggle = null;
            target.lockToggle = null;
            target.wolockToggle = null;
            target.mhrDiy = null;
            target.heartTxt = null;
            target.rateTxt = null;
            target.rateTxt1 = null;
            target.rateTxt2 = null;
            target.battleImg = null;
            target.deviceImg = null;
            target.heartImg = null;
            target.deviceName = null;
            target.deviceNameEditText = null;
            target.img = null;
            target.ble = null;
            target.firmwareVersionText = null;
            target.woLinear = null;
            // Removing each listener drops the anonymous object that holds target, so the views no
            // longer keep the activity reachable through it. This needs bind to have run to
            // completion; a view field that was never set throws NullPointerException here.
            this.backBtnView.setOnClickListener(null);
            this.customizeLayoutView.setOnClickListener(null);
            this.doneBtnView.setOnClickListener(null);
            this.disconnectLayoutView.setOnClickListener(null);
            this.imgInfoView.setOnClickListener(null);
            this.woimgInfoView.setOnClickListener(null);
            this.zoneLayoutView.setOnClickListener(null);
            this.trainingLayoutView.setOnClickListener(null);
            this.mhr_layoutView.setOnClickListener(null);
            this.modeLayoutView.setOnClickListener(null);
            this.aldLayoutView.setOnClickListener(null);
            this.goalLayoutView.setOnClickListener(null);
            this.armLayoutView.setOnClickListener(null);
            this.lockScreenLayoutView.setOnClickListener(null);
            this.ledLayoutView.setOnClickListener(null);
            this.onLayoutView.setOnClickListener(null);
            this.onadlLayoutView.setOnClickListener(null);
            this.editNameLayoutView.setOnClickListener(null);
        }
    }
}
