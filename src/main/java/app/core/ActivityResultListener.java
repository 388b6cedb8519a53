package app.core;

import androidx.activity.result.ActivityResult;

/**
 * Single-method listener taking an ActivityResult, so a lambda can implement it.
 */
public interface ActivityResultListener { void onResult(ActivityResult result); }
