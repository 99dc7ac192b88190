/*
 * Shows a screen without a title bar, with a title and a message whose string resource ids come
 * from intent extras, and closes when the OK button is pressed.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.miogo.R;

public class SleepInfoActivity extends Activity {

  @BindView(R.id.textview_info_title)
  TextView mInfoTitleTextView;

  @BindView(R.id.textview_info)
  TextView mInfoTextView;

  @OnClick(R.id.button_okay)
  void resume() {
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This must come before setContentView, and ButterKnife.bind must come after it, because the
    // views exist only once the layout is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_sleep_info);
    ButterKnife.bind(this);

    // Both extras are read as string resource ids with a default of 0, so callers must supply
    // valid ids under both keys.
    mInfoTitleTextView.setText(getIntent().getIntExtra("com.renvolix.android.testapp.sleepInfoTitle", 0));
    mInfoTextView.setText(getIntent().getIntExtra("com.renvolix.android.testapp.sleepInfo", 0));

  }
}
