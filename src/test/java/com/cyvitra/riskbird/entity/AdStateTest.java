/*
 * Tests the pipe-separated share strings of SplashAd and AdState. It also covers the show check
 * verify(date, dayTimes, intervalMinutes), the per-day counter updateTimes, and the minute
 * difference that the interval rule is based on.
 */
package com.cyvitra.riskbird.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdStateTest {
    private final String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    /**
     * Formats the current time as yyyyMMddHHmm, the form of the last-show time field.
     */
    private final String now = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault()).format(new Date());

    @Test
    public void shareStringsRoundTripAndWrongFieldCountFallsBack() {
        // The fields are date|visible|hotVisible|adId|dayTimes|intervalMinutes.
        SplashAd ad = new SplashAd("20261212|1|0|5001|3|30");
        assertTrue(ad.isVisible());
        assertFalse(ad.isHotVisible());
        assertEquals(3, (int) ad.getDayTimes());
        assertEquals("20261212|1|0|5001|3|30", ad.toShareString());
        // Five fields instead of six resets every field, giving empty strings and zeros.
        assertEquals("|0|0||0|0", new SplashAd("20261212|1|0|5001|3").toShareString());

        assertEquals("20261212|202612121000|2", new AdState("20261212|202612121000|2").toShareString());
        // Two fields instead of three gives an empty date, an empty time and a count of 0.
        assertEquals("||0", new AdState("20261212|2").toShareString());
    }

    @Test
    public void verifyAppliesCountAndIntervalRules() {
        // An empty state with dayTimes 0 allows no show, while 2 allows one.
        assertFalse(new AdState("").verify(today, 0, 0));
        assertTrue(new AdState("").verify(today, 2, 60));
        // Five shows on an old date do not count against today.
        assertTrue(new AdState("20000101|200001011200|5").verify(today, 2, 60));
        // One show just now, with a 60-minute interval, has not waited long enough.
        assertFalse(new AdState(today + "|" + now + "|1").verify(today, 2, 60));
        // A count of 2 reaches the limit of 2. In the next line, a count of 1 with interval 0
        // passes.
        assertFalse(new AdState(today + "|" + today + "0000|2").verify(today, 2, 0));
        assertTrue(new AdState(today + "|" + today + "0000|1").verify(today, 2, 0));
    }

    @Test
    public void updateTimesCountsPerDay() {
        AdState state = new AdState(today + "|" + today + "0000|1");
        state.updateTimes(today);
        assertEquals(2, state.getLastTimes());
        // Only the date part is compared, so a minute changing during the run cannot fail the
        // test.
        assertEquals(now.substring(0, 8), state.getLastDateTime().substring(0, 8));

        // A new date resets the count to 1.
        state.updateTimes("20991231");
        assertEquals("20991231", state.getLastDate());
        assertEquals(1, state.getLastTimes());
    }

    @Test
    public void minutesBetweenTruncatesAndRejectsUnparsableInput() {
        // 10:00 to 11:30 is 90 minutes, and unparsable input gives -1.
        assertEquals(90, new AdState("").getMinutesBetween("202612121000", "202612121130"));
        assertEquals(-1, new AdState("").getMinutesBetween("yesterday", "202612121130"));
    }
}
