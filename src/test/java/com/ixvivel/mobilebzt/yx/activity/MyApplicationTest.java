/*
 * Checks that the manifest makes the test runtime create MyApplication and that getInstance
 * returns that same object. It also checks that a context is exposed.
 */
package com.ixvivel.mobilebzt.yx.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void manifestStartsMyApplicationWithOneSharedHttpClient() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        MyApplication app = MyApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(MyApplication.getContext());
        // Two calls return the same object, so the app holds a single HTTP client.
        assertSame(app.getHttpUtils(), app.getHttpUtils());
    }
}
