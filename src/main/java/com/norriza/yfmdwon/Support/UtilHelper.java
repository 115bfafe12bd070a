/*
 * Shared helpers for the app's activities: timestamps from the device clock, amount formatting,
 * padding, trimming and character-class checks on strings, file copy and delete, dialogs and
 * toasts, and reading the telephony device id. Most methods catch their own exceptions, write a
 * tagged message into the static UtilErrBuf and, where they return a value, give back a sentinel
 * (empty string, 0, -1 or null) instead of throwing. Callers check that return value and then read
 * UtilErrBuf for the cause.
 */
package com.norriza.yfmdwon.Support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;
import android.widget.Toast;

import com.norriza.filmobrowseryify.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Extends Activity, but none of the helpers reads state of this activity: anything needing a
 * Context takes it as an argument, and onCreate does nothing beyond super.
 */
public class UtilHelper extends Activity {

    /**
     * Last error message, prefixed by a code that marks the failing spot. It is static, so one
     * buffer is shared by every instance and thread, and each failure overwrites it. Nothing in
     * this class clears it on success, so a message from an earlier call can remain.
     */
    public  static  String
            UtilErrBuf           =  "" ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Reads the telephony device id through the given Context. A null id throws a
     * NullPointerException at the length check and lands in the catch, like any other failure of
     * the telephony call, so failures and an empty id all give "".
     */
    public String generateImeiNo(Context cx)
    {
        try
        {
            String androidId = "";
            TelephonyManager telephonyManager = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
            androidId = telephonyManager.getDeviceId();
            if (androidId.length() != 0)
            {
                return androidId;
            }
            else
            {
                return "";
            }

        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-0] "+ex.getMessage();
            return "";
        }

    }


    @SuppressLint("SdCardPath")
    public static String getExternalStorageDirectory() {
        String   directory     =  null ;
        File     file          =  null ;

        try {
            directory = System.getenv("EXTERNAL_STORAGE");
            if ( directory == null) {
                file = new File("/sdcard");
            }
            else {
                file = new File(directory);
            }

            return (file.toString());
        }
        catch (Exception e) {
            UtilErrBuf  =  "[CU-25] " +
                    e.getMessage();
            Log.e("Folder Error",
                    UtilErrBuf);

            return (null);
        }
    }


    /**
     * Formats the current time once as ddMMyyyyHHmmss, a fixed 14-character string, then cuts
     * fields by index: 0-2 day, 2-4 month, 4-8 year, 8-10 hour (24-hour), 10-12 minute, 12-14
     * second. Format 1 gives yyyy-MM-dd HH:mm:ss, 2 yyyy-MM-dd, 3 HH:mm:ss, 4 dd-MM-yyyy HH:mm:ss,
     * 5 dd-MM-yyyy, 6 ddMMyyyy, 7 the raw string, 9 yyyy.
     */
    public String   GetDateTime(int iFormat)
    {
        SimpleDateFormat   sdf;
        String   sDateTime,  sRetDate;

        try {
            sdf =   new SimpleDateFormat("ddMMyyyyHHmmss");
            sDateTime = String.valueOf(sdf.format(new Date()));
            // Unknown formats return the raw ddMMyyyyHHmmss string
            sRetDate  = sDateTime;

            if (iFormat == 1)
            {
                sRetDate = sDateTime.substring(4, 8) + "-" + sDateTime.substring(2, 4) +  "-" + sDateTime.substring(0, 2) +  " " +  sDateTime.substring(8, 10) +  ":" +             sDateTime.substring(10, 12) +  ":" +  sDateTime.substring(12, 14);
            }
            else if (iFormat == 2)
            {
                sRetDate = sDateTime.substring(4, 8) + "-" + sDateTime.substring(2, 4) +  "-" + sDateTime.substring(0, 2) ;
            }
            else if (iFormat == 3)
            {
                sRetDate = sDateTime.substring(8, 10) +  ":" +             sDateTime.substring(10, 12) +  ":" +  sDateTime.substring(12, 14);
            }
            else if (iFormat == 13) // HH:MM
            {
                sRetDate = sDateTime.substring(8, 10) +  ":" +             sDateTime.substring(10, 12);
            }
            else if (iFormat == 4)
            {
                sRetDate = sDateTime.substring(0, 2) + "-" +
                        sDateTime.substring(2, 4) +
                        "-" +  sDateTime.substring(4, 8) +
                        " " +  sDateTime.substring(8, 10) +
                        ":" +             sDateTime.substring(10, 12) +
                        ":" +  sDateTime.substring(12, 14);
            }
            else if (iFormat == 5)
            {
                sRetDate = sDateTime.substring(0, 2) + "-" + sDateTime.substring(2, 4) +   "-" + sDateTime.substring(4, 8) ;
            }
            else if (iFormat == 6)
            {
                sRetDate = sDateTime.substring(0, 2) + sDateTime.substring(2, 4) +   sDateTime.substring(4, 8) ;
            }
            else if (iFormat == 7)
            {
                sRetDate = sDateTime.substring(0, 2) + sDateTime.substring(2, 4) + sDateTime.substring(4, 8)  +  sDateTime.substring(8, 10) +  sDateTime.substring(10, 12) +             sDateTime.substring(12, 14) ;
            }
            else if (iFormat == 8)
            {
                // Takes only year indices 6-8, the last two year digits, so the result is ddMMyy.
                sRetDate = sDateTime.substring(0, 2) + sDateTime.substring(2, 4) + sDateTime.substring(6, 8) ;
            }
            else if (iFormat == 9)
            {
                sRetDate = sDateTime.substring(4, 8) ;
            }

            else if (iFormat == 10)
            {
                // Format 10 drops a leading zero from month and day, so month 07 becomes 7 and day
                // 09 becomes 9, giving yyyy-M-d.
                String MM = (sDateTime.substring(2, 3).equals("0")) ? sDateTime.substring(3, 4) : sDateTime.substring(2, 4) ;
                String dd = (sDateTime.substring(0, 1).equals("0")) ? sDateTime.substring(1, 2) : sDateTime.substring(0, 2) ;
                if (MM.equals("0") ) {sRetDate = sDateTime.substring(4, 8) + "-" +MM + "-"+ dd ;} else sRetDate = sDateTime.substring(4, 8) + "-" +MM + "-"+ dd ;
            }
            return (sRetDate) ;
        }
        catch(Exception ex)
        {
            UtilErrBuf = "[CU-2] "+ex.getMessage();
            return "" ;
        }
    }


    /**
     * Shows a modal dialog whose message is the four parts joined by newlines; a null part appears
     * as the text "null". With both cancel flags off it closes only through the OK button, whose
     * null listener just dismisses it.
     */
    public void ShowUserAlert(Context cx,
                              String Title,
                              String msg1 ,
                              String msg2 ,
                              String msg3 ,
                              String msg4 )
    {
        try {
            String message = msg1 + "\n" + msg2 + "\n" + msg3+ "\n" + msg4;

            AlertDialog.Builder alertSuccess = new AlertDialog.Builder( cx );
            alertSuccess.setTitle(Title);
            alertSuccess.setMessage(message);
            alertSuccess.setNegativeButton("OK", null);
            alertSuccess.setCancelable(false);
            AlertDialog alert = alertSuccess.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

            // The views are looked up only after show(), because the dialog builds its content
            // view when it is first shown. Any failure while styling is caught after the dialog is
            // already visible, so the user still sees it unstyled.
            TextView messageText = alert.findViewById(android.R.id.message);
            TextView TitleText = alert.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            messageText.setTypeface(Typeface.SERIF);
            messageText.setGravity(android.view.Gravity.CENTER);
            TitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            TitleText.setGravity(android.view.Gravity.CENTER);

        }
        catch (Exception ex)
        {
            System.out.println("" + ex.getMessage());
            UtilErrBuf = "[CU-6] "+ex.getMessage();
        }

    }


    public void Message( Context cx, String msg)
    {

        // ""+msg turns a null message into the text "null" rather than passing null to makeText.
        Toast.makeText(cx,""+msg,Toast.LENGTH_SHORT).show();
    }


    public void  Log_Print(String Tag, String msg)
    {
        Log.i(Tag, msg) ;
    }


    /**
     * Returns 0 for an empty name or on an exception, which a null name causes at length().
     * Otherwise it returns 1, which only means the call ran through: a missing file, or a delete()
     * that returns false, still yields 1.
     */
    public  int  DeleteFile(String FileName)
    {
        int     iRet         =   0;

        try {
            if (FileName.length() == 0)
                return (0);

            File file = new File(FileName);
            if (file.exists())
                file.delete();

            iRet = 1;
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-11] "+ex.getMessage();
            System.out.println("Error " + ex.getMessage());
        }
        return (iRet);
    }


    /**
     * Returns 1 without removing anything when the path is not a directory, which includes a path
     * that does not exist, since isDirectory() is false for it. For a directory it runs the
     * external rm -r and blocks until that process exits.
     */
    public  int  DeleteFolder(String Folder_Path)
    {
        int     iRet     =   0;
        File    folder   =  null ;

        try {

            folder = new File(Folder_Path);

            if (!folder.isDirectory()) {
                // File concerned is only file...
                iRet = 1;
            }
            else {

                if (!folder.exists()) {
                    iRet = 1;
                }
                else {
                    // Path passed as a single argument so spaces cannot split it
                    // 1 only once rm has removed the folder, 0 if it failed
                    iRet = Runtime.getRuntime().exec(new String[] {"rm", "-r", Folder_Path}).waitFor() == 0 ? 1 : 0;
                }
            }
        }
        catch(IOException IoE)
        {
            UtilErrBuf = "[CU-13] "+IoE.getMessage();
        }
        catch(Exception ex)
        {

            // An InterruptedException from waitFor() ends up here; iRet stays 0.
            UtilErrBuf = "[CU-14] "+ex.getMessage();
        }
        return (iRet);
    }


    /**
     * Streams the source into the target in 1024-byte chunks, creating or truncating the target.
     * It returns 1 only when every chunk was written and both streams closed, otherwise 0 with
     * UtilErrBuf set. A missing source throws before the target is opened, so the target is then
     * left untouched.
     */
    public int   FileCopy(String Source_File,
                          String Target_File)
    {
        int          iRet        =   0;
        File         SrceFile    =   null;
        File         TrgtFile    =   null;
        InputStream  istream     =   null;
        OutputStream ostream     =   null;
        byte[]       bytebuffer  =   null;
        int          iSize_read  =  -1;

        try {
            SrceFile = new File(Source_File);
            TrgtFile = new File(Target_File);

            istream  = new FileInputStream(SrceFile);
            ostream  = new FileOutputStream(TrgtFile);

            bytebuffer   = new byte[1024];

            // read() returns -1 at end of stream and never 0 for a non-empty buffer, so the > 0
            // test stops exactly at the end.
            while ((iSize_read = istream.read(bytebuffer)) > 0) {
                ostream.write(bytebuffer, 0, iSize_read);
            }

            istream.close();
            ostream.close();
            iRet = 1;
        }
        catch(IOException IoE)
        {
            UtilErrBuf = "[CU-15] "+IoE.getMessage();
        }
        catch(Exception ex)
        {
            UtilErrBuf = "[CU-16] "+ex.getMessage();
        }
        finally
        {
            // Closes what a failure left open. A second close does nothing.
            try {
                if (istream != null)
                    istream.close();
                if (ostream != null)
                    ostream.close();
            }
            catch(IOException IoE)
            {
                UtilErrBuf = "[CU-15] "+IoE.getMessage();
            }
        }
        return (iRet);
    }




    /**
     * Parses the text as a double and formats it with grouping and exactly two decimals, e.g.
     * "1234567.5" gives "1,234,567.50". DecimalFormat rounds half-even and takes its separators
     * from the default locale. Empty, null or non-numeric input gives "".
     */
    public  String   FormatAmtCurrency(String    sData)
    {
        DecimalFormat format ;
        double         dAmt ;
        String         sAmt;

        try {
            if ( sData.length() == 0 )
                return ("");

            format = new DecimalFormat("###,###,###,###,###,##0.00");
            format.setMinimumFractionDigits(2);
            dAmt = Double.parseDouble(sData);
            sAmt = format.format(dAmt );
            return (sAmt);
        }
        catch (Exception ex)
        {
            System.out.println("Error " + ex.getMessage());

            UtilErrBuf = "[CU-17] " +
                    ex.getMessage();
            return ("") ;
        }
    }

    /**
     * Same parsing but without grouping: "3" gives "3.00" and "1234.5" gives "1234.50".
     */
    public  String   formatDecimal(String    sData)
    {
        DecimalFormat format ;
        double         dAmt ;
        String         sAmt;

        try {
            if ( sData.length() == 0 )
                return ("");

            format = new DecimalFormat("0.00");
            format.setMinimumFractionDigits(2);
            dAmt = Double.parseDouble(sData);
            sAmt = format.format(dAmt );
            return (sAmt);
        }
        catch (Exception ex)
        {
            System.out.println("Error " + ex.getMessage());

            UtilErrBuf = "[CU-55] " +
                    ex.getMessage();
            return ("") ;
        }
    }

    /**
     * Pads or cuts StrPad to exactly |PadDigits| characters of PadChar. A positive count pads on
     * the right and a negative one on the left: ("42", 5, '0') gives "42000" and ("42", -5, '0')
     * gives "00042". A longer string keeps its first characters, so ("12345", 3) and ("12345", -3)
     * both give "123". A count of 0 or a null string gives "".
     */
    public String                       PadStrWithPattern (String StrPad,
                                                           int PadDigits,
                                                           char PadChar
    )
    {
        String  AfterPad;
        String  PadStr,
                sTmp1;

        boolean isNeg;

        int     StrLen,
                i;
        try {

            isNeg  = false;

            if (PadDigits <= -1)
                isNeg = true;

            PadDigits *= (isNeg) ? -1 : 1;

            sTmp1 = "";

            // Builds a full run of PadDigits pad characters; only its first PadDigits - StrLen are
            // used.
            for (i = 0; i < PadDigits; i++)
            {
                sTmp1 += PadChar;
            }

            PadStr = sTmp1;

            StrLen = StrPad.length();

            if (StrLen <= PadDigits)
            {
                if (!isNeg)
                    AfterPad = StrPad  +
                            PadStr.substring(0, (PadDigits - StrLen));
                else
                    AfterPad = PadStr.substring(0, (PadDigits - StrLen))  + StrPad;

                return AfterPad;
            }
            else
            {
                AfterPad = StrPad.substring(0, PadDigits);

                return AfterPad;
            }
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-7] "+ex.getMessage();
            return("");
        }//Catch
    }


    /**
     * Returns 0 when every character is '0', including for an empty string, 1 at the first other
     * character, and -1 for null.
     */
    public int              CheckAllZeros (String StrOfZeros)
    {
        int  StrLen,  iCtr;

        try {

            StrLen = StrOfZeros.length();
            for (iCtr = 0; iCtr < StrLen; iCtr++)
            {
                if (!(StrOfZeros.charAt(iCtr) == '0'))
                    return 1;
            }//for

            return  0;
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-19] "+ex.getMessage();
            return  -1;
        }//Catch
    }


    /**
     * Returns 1 when every character is an ASCII digit, so an empty string gives 1. It returns 0
     * at the first other character, a sign or decimal point included, and -1 for null.
     */
    public int              IsAllInteger (String StrInt)
    {
        int  StrLen,  iCtr;

        try {

            StrLen = StrInt.length();
            for (iCtr = 0; iCtr < StrLen; iCtr++)
            {
                if (!((StrInt.charAt(iCtr) >= '0') &&
                        (StrInt.charAt(iCtr) <= '9')))
                    return 0;
            }//for

            return  1;
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-20] "+ex.getMessage();
            return  -1;
        }//Catch
    }


    /**
     * Same shape for ASCII letters only: accented or non-Latin letters give 0, an empty string
     * gives 1 and null gives -1.
     */
    public int              IsAllAlphabets (String StrAlpha)
    {
        int  StrLen,  iCtr;

        try {

            StrLen = StrAlpha.length();
            for (iCtr = 0; iCtr < StrLen; iCtr++)
            {
                if (!(((StrAlpha.charAt(iCtr) >= 'A') &&
                        (StrAlpha.charAt(iCtr) <= 'Z')) ||
                        ((StrAlpha.charAt(iCtr) >= 'a') &&
                                (StrAlpha.charAt(iCtr) <= 'z'))))
                    return 0;
            }//for

            return  1;
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-21] "+ex.getMessage();
            return  -1;
        }//Catch
    }


    /**
     * Returns 1 when no character is an ASCII letter or digit, so spaces and punctuation pass and
     * an empty string gives 1. It returns 0 as soon as one letter or digit appears, and -1 for
     * null.
     */
    public int              IsAllSpecials (String StrSpecial)
    {
        int  StrLen,  iCtr;

        try {

            StrLen = StrSpecial.length();
            for (iCtr = 0; iCtr < StrLen; iCtr++)
            {
                if (((StrSpecial.charAt(iCtr) >= 'A') &&
                        (StrSpecial.charAt(iCtr) <= 'Z')) ||
                        ((StrSpecial.charAt(iCtr) >= 'a') &&
                                (StrSpecial.charAt(iCtr) <= 'z')) ||
                        ((StrSpecial.charAt(iCtr) >= '0') &&
                                (StrSpecial.charAt(iCtr) <= '9')))
                    return 0;
            }//for

            return  1;
        }
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-22] "+ex.getMessage();
            return  -1;
        }//Catch
    }


    /**
     * The sign of TDigits picks the side. Negative strips leading TrimChar: ('\0', '0', -4,
     * "0042") stops at index 2 and gives "42". If every scanned character is TrimChar the result
     * stays empty even when characters follow, and a count longer than the string makes charAt
     * throw, giving "". Positive strips every trailing TrimChar whatever the count: ('\0', ' ', 1,
     * "ab  ") gives "ab". An empty result becomes chDefVal unless that is '\0'.
     */
    public String                       TrimStrByPattern  (char   chDefVal,
                                                           char   TrimChar,
                                                           int    TDigits,
                                                           String StrTrim )
    {
        String  AfterTrim ;
        int     iCtr;

        try
        {    AfterTrim = "";

            // Zero returns "" at once, without applying chDefVal.
            if (TDigits == 0)
                return  "";

            if (TDigits < 1)
            {
                // Scan up to -TDigits leading characters for the first non-trim char
                for (iCtr = 0; iCtr < (TDigits * -1); iCtr++)
                {
                    if (StrTrim.charAt(iCtr) != TrimChar)
                    {
                        AfterTrim = StrTrim.substring(iCtr);
                        break;
                    }
                }//for
            }
            else
            {
                for (iCtr = StrTrim.length() - 1; iCtr >= 0;  iCtr--)
                {
                    if (StrTrim.charAt(iCtr) != TrimChar)
                    {
                        break;
                    }
                }//for

                AfterTrim= StrTrim.substring(0, (iCtr+1));
            }

            if ((AfterTrim.length() == 0) &&  (chDefVal != '\0'))
                AfterTrim = "" + chDefVal;

            return AfterTrim;

        }//Try
        catch (Exception ex)
        {
            UtilErrBuf = "[CU-23] "+ex.getMessage();
            return("");
        }//Catch
    }


    /**
     * Returns a builder with title and message set and back-press cancel off, but with no buttons
     * and not shown; the caller adds buttons and calls show(). The ContextThemeWrapper makes the
     * dialog use R.style.AppTheme whatever theme cx carries. The result is null on failure, so
     * callers must check it before chaining.
     */
    public AlertDialog.Builder ConfirmationAlert(Context cx, String Title, String msg_body){

        AlertDialog.Builder alertConfirm = null;

        try {

            ContextThemeWrapper ctw = new ContextThemeWrapper(cx, R.style.AppTheme);
            alertConfirm = new AlertDialog.Builder( ctw );
            alertConfirm.setTitle(Title);
            alertConfirm.setMessage(msg_body);
            alertConfirm.setCancelable(false);

        }
        catch (Exception ex) {
            System.out.println("ERROR  " + ex.getMessage());
            UtilErrBuf = "[CU-10a] "+ex.getMessage();
            alertConfirm = null;
        }
        return  alertConfirm;
    }

    public String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so the first of a month yields the
        // last day of the month before.
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    public String getdaybeforeDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Same as the method above, two days back.
        cal.add(Calendar.DATE, -2);
        return dateFormat.format(cal.getTime());
    }

    public String getReminingTime() {
        Date date = new Date();
        // hh is a 12-hour clock from 01 to 12, and aa adds the AM/PM marker in the default locale,
        // e.g. "09:05 PM".
        String strDateFormat = "hh:mm aa";
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
        return  dateFormat.format(date);

    }



}
