/*
 * Deferred task that, when run, has AlertController update the top and bottom indicator views
 * against the controller's mScrollView, which is read at run time rather than at construction.
 */
package app.core;

import android.view.View;

public class AlertPanelSetup implements Runnable {
    public final AlertController controller;
    public final View topView;
    public final View bottomView;

    public AlertPanelSetup(AlertController controller, View topView, View bottomView) {
        this.controller = controller;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void run() {
        AlertController.manageScrollIndicators(
                controller.mScrollView, this.topView, this.bottomView);
    }
}
