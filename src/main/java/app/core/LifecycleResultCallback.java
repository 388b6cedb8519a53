/*
 * Callback that reports a result status together with the lifecycle provider it concerns.
 */
package app.core;

public interface LifecycleResultCallback extends Callback {
    void onResult(LifecycleProvider lifecycleProvider, ResultStatus resultStatus);
}
