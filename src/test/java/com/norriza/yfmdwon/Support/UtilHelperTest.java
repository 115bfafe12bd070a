/*
 * Checks the helper methods of UtilHelper one group at a time: date strings, number formatting,
 * padding and trimming, character classes, file operations, dialogs and toasts, and the device id.
 * The expected values serve as the helper's rules. They give the date pattern behind each format
 * number and the padding direction for each sign of the length. For the classifiers they give 1
 * for yes, 0 for no and -1 for null input. The temporary folder rule gives each test a fresh
 * directory, which JUnit deletes afterwards.
 */
package com.norriza.yfmdwon.Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.norriza.yfmdwon.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final UtilHelper helper = new UtilHelper();

    /** Formats now with the pattern; the helper is called in the same second or retried. */
    private void assertNow(String pattern, int format) {
        // Up to three tries are made: a second boundary between the two formattings makes them
        // differ, and a retry then falls within one second. On the third try the result is
        // asserted whatever it is.
        for (int attempt = 0; ; attempt++) {
            String expected = new SimpleDateFormat(pattern).format(new Date());
            // A negative format stands for getReminingTime, which uses the 12-hour pattern with an
            // AM/PM marker.
            String actual = format < 0 ? helper.getReminingTime() : helper.GetDateTime(format);
            if (expected.equals(actual) || attempt == 2) {
                assertEquals("format " + format, expected, actual);
                return;
            }
        }
    }

    @Test
    public void dateFormatsFollowTheirComments() {
        assertNow("yyyy-MM-dd HH:mm:ss", 1);
        assertNow("yyyy-MM-dd", 2);
        assertNow("HH:mm:ss", 3);
        assertNow("dd-MM-yyyy HH:mm:ss", 4);
        assertNow("dd-MM-yyyy", 5);
        assertNow("ddMMyyyy", 6);
        assertNow("ddMMyyyyHHmmss", 7);
        assertNow("ddMMyy", 8);
        assertNow("yyyy", 9);
        // Format 10 drops the zero padding of month and day, unlike format 2.
        assertNow("yyyy-M-d", 10);
        assertNow("HH:mm", 13);
        // An unknown format such as 42 falls back to the same pattern as format 7.
        assertNow("ddMMyyyyHHmmss", 42);
        assertNow("hh:mm aa", -1);

        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the expected string is right on the
        // first day of a month as well.
        day.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), helper.getYesterdayDateString());
        day.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), helper.getdaybeforeDateString());
    }

    @Test
    public void numbersAreFormatted() {
        // Thousands are grouped and two decimals kept, so 1234567.5 gives 1,234,567.50.
        assertEquals("1,234,567.50", helper.FormatAmtCurrency("1234567.5"));
        assertEquals("0.00", helper.FormatAmtCurrency("0"));
        assertEquals("", helper.FormatAmtCurrency(""));
        // Empty or non-numeric input gives an empty string, and the failure leaves a message
        // starting with its code in the static UtilErrBuf.
        assertEquals("", helper.FormatAmtCurrency("twelve"));
        assertTrue(UtilHelper.UtilErrBuf.startsWith("[CU-17]"));

        // formatDecimal rounds to two places without grouping: 3.14159 gives 3.14 and 1234567.5
        // gives 1234567.50.
        assertEquals("3.14", helper.formatDecimal("3.14159"));
        assertEquals("1234567.50", helper.formatDecimal("1234567.5"));
        assertEquals("", helper.formatDecimal("x"));
    }

    @Test
    public void stringsArePaddedAndTrimmed() {
        // A positive length pads on the right and a negative one on the left: 42 to length 5 gives
        // 42000 or 00042. A shorter length cuts from the start, so abcdef to 3 gives abc, and null
        // gives an empty string.
        assertEquals("42000", helper.PadStrWithPattern("42", 5, '0'));
        assertEquals("00042", helper.PadStrWithPattern("42", -5, '0'));
        assertEquals("abc", helper.PadStrWithPattern("abcdef", 3, '0'));
        assertEquals("", helper.PadStrWithPattern(null, 3, '0'));

        // A positive count trims the pattern from the right, so 12300 gives 123, and a negative
        // one from the left, so 00120 gives 120 with -3. The same text gives an empty string with
        // -2, so the count's size matters as well as its sign. Text made only of the pattern gives
        // the first argument, and a count of 0 gives an empty string.
        assertEquals("123", helper.TrimStrByPattern('\0', '0', 1, "12300"));
        assertEquals("120", helper.TrimStrByPattern('\0', '0', -3, "00120"));
        assertEquals("", helper.TrimStrByPattern('\0', '0', -2, "00120"));
        assertEquals("x", helper.TrimStrByPattern('x', '0', 4, "000"));
        assertEquals("", helper.TrimStrByPattern('x', '0', 0, "12300"));
        assertEquals("", helper.TrimStrByPattern('\0', '0', -3, "0"));
    }

    @Test
    public void charactersAreClassified() {
        // CheckAllZeros gives 0 when every character is '0', the empty string included, 1
        // otherwise and -1 for null.
        assertEquals(0, helper.CheckAllZeros("000"));
        assertEquals(0, helper.CheckAllZeros(""));
        assertEquals(1, helper.CheckAllZeros("010"));
        assertEquals(-1, helper.CheckAllZeros(null));

        assertEquals(1, helper.IsAllInteger("0123456789"));
        assertEquals(0, helper.IsAllInteger("12a"));
        assertEquals(-1, helper.IsAllInteger(null));

        assertEquals(1, helper.IsAllAlphabets("azAZ"));
        // Only ASCII letters count, so the é in Café fails the check.
        assertEquals(0, helper.IsAllAlphabets("Café"));
        assertEquals(-1, helper.IsAllAlphabets(null));

        // A space counts as a special character, while letters and digits do not.
        assertEquals(1, helper.IsAllSpecials("!@ #"));
        assertEquals(0, helper.IsAllSpecials("!a"));
        assertEquals(0, helper.IsAllSpecials("#9"));
        assertEquals(-1, helper.IsAllSpecials(null));
    }

    @Test
    public void filesAreCopiedAndDeleted() throws Exception {
        File source = folder.newFile("source.txt");
        Files.write(source.toPath(), "some bytes".getBytes(StandardCharsets.UTF_8));
        File target = new File(folder.newFolder("copies"), "target.txt");

        // FileCopy returns 1 on success, and a missing source gives 0 rather than an exception.
        assertEquals(1, helper.FileCopy(source.getPath(), target.getPath()));
        assertEquals("some bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(0, helper.FileCopy(new File(folder.getRoot(), "missing").getPath(), target.getPath()));

        assertEquals(1, helper.DeleteFile(source.getPath()));
        assertFalse(source.exists());
        // An empty path gives 0.
        assertEquals(0, helper.DeleteFile(""));

        File copies = target.getParentFile();
        // The folder is polled for up to 5 seconds (100 × 50 ms) before the test asserts it is
        // gone, so the deletion need not be finished when DeleteFolder returns.
        assertEquals(1, helper.DeleteFolder(copies.getPath()));
        for (int wait = 0; copies.exists() && wait < 100; wait++) {
            Thread.sleep(50);
        }
        assertFalse(copies.exists());

        // The expected root is the EXTERNAL_STORAGE variable, or /sdcard when it is unset.
        String storage = System.getenv("EXTERNAL_STORAGE");
        assertEquals(storage == null ? "/sdcard" : new File(storage).toString(),
                UtilHelper.getExternalStorageDirectory());
    }

    @Test
    public void dialogsAndToastsShow() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The four message parts are joined with newlines into the alert's message.
        helper.ShowUserAlert(activity, "Title", "a", "b", "c", "d");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("a\nb\nc\nd", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        AlertDialog.Builder builder = helper.ConfirmationAlert(activity, "Sure?", "Delete it");
        assertNotNull(builder);
        AlertDialog confirm = builder.show();
        assertEquals("Delete it", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // A back press must leave the confirmation open, so the dialog must not be cancelable.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());

        helper.Message(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceIdIsEmptyWhenItCannotBeRead() {
        Application app = RuntimeEnvironment.getApplication();
        // Without READ_PHONE_STATE the helper returns an empty string rather than throwing.
        assertEquals("", helper.generateImeiNo(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the id set on the shadow TelephonyManager is what comes
        // back.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", helper.generateImeiNo(app));
    }
}
