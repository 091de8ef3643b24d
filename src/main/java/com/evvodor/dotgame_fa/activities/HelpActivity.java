/*
 * Shows the help screen with a left-to-right window, a right-to-left toolbar whose up arrow acts
 * as back, and bold terms text.
 */
package com.evvodor.dotgame_fa.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvodor.dotgame_fa.R;

import app.utils.AppUtils;

public class HelpActivity extends AppCompatActivity {

  private Toolbar toolbar;

  /**
   * Must run after setContentView, because it looks up top_toolbar.
   */
  void setupToolbar(){
    toolbar= findViewById(R.id.top_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_help);
    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    findViewById(R.id.top_toolbar).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    setupToolbar();

    TextView textView = findViewById(R.id.txt_tos);
    // Wrapped in a bold tag and passed through fromHtml, so any markup inside term_link is
    // interpreted as well.
    textView.setText(AppUtils.fromHtml("<b>" + getString(R.string.term_link) + "</b>"));
  }
}
