package com.zalrenor.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app is 1.0.0; the server names its versions in four parts. */
public class VersionCheckTest {

    @Test
    public void newerOnlyWhenTheFirstDifferingPartIsHigher() {
        assertTrue(VersionCheck.IsCheckedNewVersion("1.0.1.0"));
        assertTrue(VersionCheck.IsCheckedNewVersion("2.0.0.0"));
        assertFalse(VersionCheck.IsCheckedNewVersion("1.0.0.0"));
        assertFalse(VersionCheck.IsCheckedNewVersion("0.9.0.0"));
    }
}
