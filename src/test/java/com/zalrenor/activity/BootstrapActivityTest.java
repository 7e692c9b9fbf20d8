package com.zalrenor.activity;

import static com.zalrenor.Screens.awaitSnackbar;

import com.zalrenor.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootstrapActivityTest {

    @Test
    public void startWithoutServerShowsNetworkFailure() {
        BootstrapActivity start = Screens.start();
        awaitSnackbar(start, "网络连接失败,请重试!");
    }
}
