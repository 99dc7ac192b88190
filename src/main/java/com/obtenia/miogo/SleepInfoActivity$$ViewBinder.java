/*
 * Connects SleepInfoActivity's two text views and its OK button click to the activity through
 * ButterKnife, and returns an unbinder that undoes this wiring. bind looks up each view in the
 * source, stores the title and info views in the target's fields, and sends debounced button
 * clicks to resume. InnerUnbinder keeps the target and the button so that it can clear both later.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.renvolix.android.miogo.R;

public class SleepInfoActivity$$ViewBinder<T extends SleepInfoActivity> implements ViewBinder<T> {

   public Unbinder bind(Finder finder, T target, Object source) {
      SleepInfoActivity$$ViewBinder.InnerUnbinder<T> unbinder = this.createUnbinder(target);
      // findRequiredView throws an exception naming the field if the layout lacks the id, so a
      // missing view is caught at bind time.
      View view = (View)finder.findRequiredView(source, R.id.textview_info_title, "field \'mInfoTitleTextView\'");
      target.mInfoTitleTextView = (TextView)finder.castView(view, R.id.textview_info_title, "field \'mInfoTitleTextView\'");
      view = (View)finder.findRequiredView(source, R.id.textview_info, "field \'mInfoTextView\'");
      target.mInfoTextView = (TextView)finder.castView(view, R.id.textview_info, "field \'mInfoTextView\'");
      view = (View)finder.findRequiredView(source, R.id.button_okay, "method \'resume\'");
      // The button is kept so that unbind can remove its listener; unbind(T) relies on this field
      // having been set here.
      unbinder.view = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         public void doClick(View p0) {
            target.resume();
         }
      });
      return unbinder;
   }

   protected SleepInfoActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
      return new SleepInfoActivity$$ViewBinder.InnerUnbinder<>(target);
   }

   protected static class InnerUnbinder<T extends SleepInfoActivity> implements Unbinder {

      private T target;
      View view;


      protected InnerUnbinder(T target) {
         this.target = target;
      }

      /**
       * Works only once: the target is nulled after clearing, so a second call throws
       * IllegalStateException.
       */
      public final void unbind() {
         if(this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
         } else {
            this.unbind(this.target);
            this.target = null;
         }
      }

      protected void unbind(T target) {
         target.mInfoTitleTextView = null;
         target.mInfoTextView = null;
         this.view.setOnClickListener(null);
      }
   }
}
