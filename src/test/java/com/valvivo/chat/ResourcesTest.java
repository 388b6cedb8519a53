package com.valvivo.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import com.alan.esconsultation.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resources that aapt compiles are the ones Robolectric loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
  @Test
  public void appResourcesLoad() {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals("Consultation", app.getString(R.string.app_name));
  }
}
