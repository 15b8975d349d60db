/*
 * Checks that the first-launch flag starts true and that setting it to false persists, as a newly
 * made PrefManager sees it.
 */
package com.torreto.photoeditor.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void firstLaunchFlagIsStored() {
        assertTrue(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
        // Separate instances show the flag is stored, not just held in one object.
        new PrefManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }
}
