package app.core;

import android.view.Gravity;
import android.view.View;

/**
 * Toolbar navigation click for DrawerActionBarToggle: closes the start drawer when it is shown,
 * opens it otherwise. Does nothing while the drawer is locked.
 */
public class DrawerToggleClickListener implements View.OnClickListener {
    private final DrawerActionBarToggle toggle;

    public DrawerToggleClickListener(DrawerActionBarToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View view) {
        if (toggle.toggleClickListener != null) {
            toggle.toggleClickListener.onClick(view);
            return;
        }
        int lockMode = toggle.drawerLayout.getDrawerLockMode(Gravity.START);
        if (toggle.drawerLayout.isDrawerVisible(Gravity.START)
                && lockMode != androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            toggle.drawerLayout.closeDrawer(Gravity.START);
        } else if (lockMode != androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            toggle.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
