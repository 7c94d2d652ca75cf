/*
 * Checks that the Application's onCreate sets up the AWS default mobile client only once: after
 * the client is cleared, two onCreate calls leave the same instance, whose push manager holds a
 * GCM token and Configuration's topic ARNs.
 */
package com.torreren.cl.base;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.push.PushManager;
import com.torreren.cl.utils.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ApplicationElementTest {

    @Test
    public void startRegistersForPushOnce() {
        ApplicationElement application = (ApplicationElement) RuntimeEnvironment.getApplication();
        // Cleared first so the first onCreate must create the client rather than find one already
        // set.
        AWSMobileClient.setDefaultMobileClient(null);
        application.onCreate();
        AWSMobileClient client = AWSMobileClient.defaultMobileClient();
        application.onCreate();

        assertSame(client, AWSMobileClient.defaultMobileClient());
        PushManager pushManager = client.getPushManager();
        assertNotNull(pushManager.getGCMToken());
        assertArrayEquals(Configuration.AMAZON_SNS_TOPIC_ARNS, pushManager.getTopicArns());
    }
}
