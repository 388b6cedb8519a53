/*
 * Shows a swipeable help pager with a dot indicator and a close button. onCreate builds a
 * HelpAdapter over the support fragment manager, sets it on the ViewPager, and then attaches the
 * CircleIndicator to that pager. The close button leaves through BaseActivity.closeScreen.
 */
package com.valvivo.chat.activities;

import app.core.BaseActivity;
import app.core.BaseMeetingActivity;
import app.core.HomeController;
import androidx.viewpager.widget.PagerAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alan.esconsultation.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvivo.chat.adapters.HelpAdapter;

import me.relex.circleindicator.CircleIndicator;

public class HelpActivity extends BaseMeetingActivity {
   public ViewPager viewPager;
   public CircleIndicator circleIndicator;
   public PagerAdapter pagerAdapter;

   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.homeController = new HomeController(this);
      this.setContentView(R.layout.activity_help);
      FirebaseAnalytics.getInstance(this).logEvent("help_view", null);
      this.circleIndicator = this.findViewById(R.id.activity_help_circle_pager_indicator);
      this.pagerAdapter = new HelpAdapter(this.getSupportFragmentManager(), this);
      this.viewPager = this.findViewById(R.id.view_pager);
      this.viewPager.setAdapter(this.pagerAdapter);
      // Keeps two pages on each side of the current one alive, so nearby help pages are not
      // rebuilt while swiping.
      this.viewPager.setOffscreenPageLimit(2);
      this.circleIndicator.setViewPager(this.viewPager);
      this.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BaseActivity.closeScreen(HelpActivity.this);
         }
      });
   }
}
