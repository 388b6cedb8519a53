/*
 * Keeps an arrow indicator drawable and the navigation content description in step with a
 * DrawerLayout's open state. As a DrawerListener it maps slide, open and closed events onto
 * setPosition, which writes the indicator's progress and mirror flag. A DrawerToggleDelegate hides
 * where the indicator is shown: a Toolbar, a delegate supplied by the activity, or the platform
 * ActionBar. The constructor picks the delegate once and every later call goes through it.
 * syncState is the only call here that installs the indicator.
 */
package app.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerActionBarToggle implements DrawerLayout.DrawerListener {
    /**
     * Set as the description when the drawer opens; openDescRes is set when it closes. With the
     * toolbar delegate, 0 restores the toolbar's original description.
     */
    public final int closeDescRes;
    public final DrawerToggleDelegate delegate;
    public final DrawerLayout drawerLayout;
    public final int openDescRes;
    /**
     * Built from the delegate's themed context; setPosition changes its progress and
     * verticalMirror.
     */
    public ArrowIndicatorDrawable indicator;
    /**
     * When false, onDrawerSlide pins the position at 0 instead of following the slide.
     */
    public boolean animateSlide = true;
    /**
     * Gates the description updates in onDrawerOpened and onDrawerClosed, and in syncState also
     * gates installing the indicator.
     */
    public boolean updateDescription = true;
    /**
     * Set at most once, by syncState, the first time the delegate reports navigation hidden.
     */
    public boolean warnedOnce = false;
    public View.OnClickListener toggleClickListener;

    public DrawerActionBarToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        // A toolbar takes priority over the activity, and its navigation button is wired to this
        // toggle.
        if (toolbar != null) {
            this.delegate = new ToolbarDrawerDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new DrawerToggleClickListener(this));
        } else if (activity instanceof DelegateProvider) {
            this.delegate = ((DelegateProvider) activity).getDrawerToggleDelegate();
        } else {
            this.delegate = new ActivityDrawerDelegate(activity);
        }

        this.drawerLayout = drawerLayout;
        this.openDescRes = openDrawerContentDescRes;
        this.closeDescRes = closeDrawerContentDescRes;
        // Needs the delegate's context, so the delegate must be assigned first.
        this.indicator = new ArrowIndicatorDrawable(this.delegate.getActionBarThemedContext());
        this.delegate.getThemeUpIndicator();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing forces progress 0 and clears the mirror; the description switches to
        // openDescRes.
        setPosition(0.0F);
        if (this.updateDescription) {
            this.delegate.setActionBarDescription(this.openDescRes);
        }

    }

    /**
     * Positions the indicator from the start drawer's current state and, when updateDescription is
     * set, installs it with the matching description.
     */
    public void syncState() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            setPosition(1.0F);
        } else {
            setPosition(0.0F);
        }

        if (updateDescription) {
            // An open drawer gets closeDescRes and a closed one openDescRes, as in onDrawerOpened
            // and onDrawerClosed.
            int contentDescRes = this.drawerLayout.isDrawerOpen(Gravity.START) ? this.closeDescRes : this.openDescRes;
            if (!this.warnedOnce && !this.delegate.isNavigationVisible()) {
                this.warnedOnce = true;
            }

            // The indicator is only placed inside this block, so with updateDescription false it
            // is never installed here.
            this.delegate.setActionBarUpIndicator(this.indicator, contentDescRes);
        }

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (animateSlide) {
            // Offset is clamped to [0, 1]: 1.2 gives 1, -0.1 gives 0, 0.4 stays 0.4.
            setPosition(Math.min(1.f, Math.max(0.f, slideOffset)));

        } else {
            setPosition(0.f);
        }

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        setPosition(1.0F);
        if (updateDescription) {
            delegate.setActionBarDescription(closeDescRes);
        }
    }

    /**
     * Mirrors the indicator when fully open or closed and updates its progress.
     */
    public final void setPosition(float position) {
        // Exact comparisons flip the mirror only at the ends: 1 sets it, 0 clears it, and values
        // in between keep the last end's state, so the arrow keeps its orientation mid-slide.
        if (position == 1.0F) {
            if (!this.indicator.verticalMirror) {
                this.indicator.verticalMirror = true;
                this.indicator.invalidateSelf();
            }
        } else if (position == 0.0F) {
            if (this.indicator.verticalMirror) {
                this.indicator.verticalMirror = false;
                this.indicator.invalidateSelf();
            }
        }
        // Redraws only when progress changes; reaching 1 from 0.9 can invalidate twice, once for
        // the mirror and once for progress.
        if (this.indicator.progress != position) {
            this.indicator.progress = position;
            this.indicator.invalidateSelf();
        }

    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Captures the toolbar's icon and description at construction so that a 0 resource can restore
     * the original description.
     */
    public static class ToolbarDrawerDelegate implements DrawerToggleDelegate {
        public final Toolbar toolbar;
        public final Drawable defaultIcon;
        public final CharSequence defaultDescription;

        public ToolbarDrawerDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            this.defaultIcon = toolbar.getNavigationIcon();
            this.defaultDescription = toolbar.getNavigationContentDescription();
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return defaultIcon;
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            // 0 means no resource, so the captured description is put back.
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(defaultDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }

        }

        @Override
        public boolean isNavigationVisible() {
            // A toolbar always reports visible navigation, so warnedOnce is never set with this
            // delegate.
            return true;
        }

        @Override
        public Context getActionBarThemedContext() {
            return toolbar.getContext();
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(defaultDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }
    }

    /**
     * Works through the platform ActionBar, fetched again on each call; without one, setters do
     * nothing and the context falls back to the activity.
     */
    public static class ActivityDrawerDelegate implements DrawerToggleDelegate {
        public final Activity activity;

        public ActivityDrawerDelegate(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isNavigationVisible() {
            ActionBar actionBar = activity.getActionBar();
            // Visible only when an action bar exists and its DISPLAY_HOME_AS_UP bit is set.
            return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        }

        @Override
        public Drawable getThemeUpIndicator() {
            ActionBar actionBar = activity.getActionBar();
            Context themedContext = actionBar != null ? actionBar.getThemedContext() : activity;
            // Reads homeAsUpIndicator under actionBarStyle from the themed context; the TypedArray
            // is recycled once the drawable has been taken.
            TypedArray a = themedContext
                    .obtainStyledAttributes(null,
                            new int[]{
                                    android.R.attr.homeAsUpIndicator},
                            android.R.attr.actionBarStyle,
                            0);
            Drawable result = a.getDrawable(0);
            a.recycle();
            return result;
        }

        @Override
        public Context getActionBarThemedContext() {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                return actionBar.getThemedContext();
            }
            return activity;

        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(upDrawable);
                // Unlike the toolbar delegate, a 0 resource is passed through unchanged.
                actionBar.setHomeActionContentDescription(contentDescRes);
            }
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setHomeActionContentDescription(contentDescRes);
            }
        }
    }


    /**
     * Lets an activity supply its own delegate; it is checked before falling back to
     * ActivityDrawerDelegate.
     */
    public interface DelegateProvider {
        DrawerToggleDelegate getDrawerToggleDelegate();
    }

    /**
     * Abstracts where the up indicator and its content description are shown.
     */
    public interface DrawerToggleDelegate {
        Drawable getThemeUpIndicator();

        Context getActionBarThemedContext();

        boolean isNavigationVisible();

        void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes);

        void setActionBarDescription(int contentDescRes);
    }
}
