package cn.com.midelia.dangyuan;

import cn.com.midelia.appserver.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs' tests: the stub runs for each class, and each test starts from a fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobsTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTestSupport.startServer(0);
    }

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Before
    public void resetAppStatics() throws Exception {
        AppTestSupport.resetStatics();
    }
}
