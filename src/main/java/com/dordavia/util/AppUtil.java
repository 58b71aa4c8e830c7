/*
 * Static helpers used across the app: regex and number checks on input strings, app-version
 * lookup, view-id generation, dp conversion, relative-time text, and boolean flags kept in the
 * SharedPreferences obtained from AppPrefs. Each regex check compiles a new Pattern and leaves it
 * and its Matcher in shared static fields. The banner methods form a cycle: dismissBanner records
 * an email id and clears both banner states, setBannerState stores one state and, when both read
 * as shown, sets a flag keyed by that email id, after which isBannerShown returns true for any
 * key.
 */
package com.dordavia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;

import com.dordavia.data_objects.LWHproduct;
import com.dordavia.data_objects.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
    /**
     * Overwritten by every regex check, so they only ever hold the objects of the latest call;
     * each check reads them only within its own call.
     */
    private static Pattern pattern;
    private static Matcher matcher;
    private static String alphanumericRegex = "^[a-zA-Z0-9]*$";
    private static String appVersionName;

    /**
     * Trims before comparing, so null, "", "   " and the literal text "null" in any case (e.g. "
     * NULL ") are all rejected.
     */
    public static boolean isValidString(String data) {
        return data != null &&
                !data.trim().equalsIgnoreCase("null") &&
                !data.trim().equalsIgnoreCase("");
    }

    /**
     * Relies on Float.parseFloat, so anything it accepts counts as numeric, including " 5 ", "1e3"
     * and "NaN"; null or unparsable text throws and yields false.
     */
    public static boolean isNumeric(String data) {
        boolean returnVal = true;

        try {
            Float.parseFloat(data);
        } catch (Exception e) {
            return false;
        }
        return returnVal;
    }

    /**
     * Parses as a float and requires at least 1: "1" and "2.5" pass, while "0.5", "abc" and null
     * fail.
     */
    public static boolean isNumberAtLeastOne(String data) {
        float returnVal = 0;

        try {
            returnVal = Float.parseFloat(data);
        } catch (Exception e) {
            return false;
        }
        return returnVal >= 1;
    }

    public static boolean isValidEmail(String email) {
        pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-_]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isValidPhone(String phone) {
        // matches() needs the whole string to be exactly ten digits, so "5551234567" passes and
        // "555-123-4567" fails.
        pattern = Pattern.compile("^[0-9]{10}$");
        matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static boolean isValidPassword(final String password) {
        // The lookaheads need at least eight characters and two of the classes upper-case,
        // lower-case and digit; isAlphanumeric then rejects any other character. "abcdefg1"
        // passes, "abcdefgh" fails the class rule and "Abcdefg!" fails the alphanumeric rule.
        pattern = Pattern.compile("(^(?=.{8,})(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[a-z])(?=.*[0-9]))).*$)");
        matcher = pattern.matcher(password);
        if (matcher.matches())
            if (isAlphanumeric(password))
                return true;
        return false;
    }

    /**
     * The pattern uses *, so an empty string also matches.
     */
    public static boolean isAlphanumeric(String password) {
        pattern = Pattern.compile(alphanumericRegex);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * Because matches() must cover the entire input, this is true only when every character is a
     * digit: "123" is true, "12a" is false.
     */
    public static boolean startsWithDigits(String str) {
        pattern = Pattern.compile("^[0-9]+");
        matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Allows letters, digits, space, comma and period (the dot is literal inside the class); at
     * least one character is required.
     */
    public static boolean isValidAddress(String str) {
        pattern = Pattern.compile("^[0-9a-zA-Z" + " " + "," + "." + "]+$");
        matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isValidStreetAddress(String str) {
        // Same set as isValidAddress plus '#', so "12 Main St. #4" passes.
        pattern = Pattern.compile("^[0-9a-zA-Z" + " " + "," + "." + "#" + "]+$");
        matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isAlphabeticWithSpaces(String str) {
        pattern = Pattern.compile("^[a-zA-Z" + " " + "]+$");
        matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Returns null until loadAppVersion has succeeded once.
     */
    public static String getAppVersion() {
        return appVersionName;
    }

    public static void loadAppVersion(Context ctx) {
        // On failure the exception is printed and the previous version value is kept.
        try {
            appVersionName = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counter used to generate view ids on devices below API 17.
     * Generated values will not collide with ID values generated at build time by aapt for R.id.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateViewId() {
        // Below API 17 the platform has no View.generateViewId, so ids come from a compare-and-set
        // loop on viewIdCounter that retries if another thread changed the value first; the value
        // read is returned, e.g. a counter at 0x00FFFFFF returns 0x00FFFFFF and stores 1.
        if (Build.VERSION.SDK_INT < 17) {
            for (; ; ) {
                final int result = viewIdCounter.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (viewIdCounter.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }

    }


    /**
     * True only for strings URLUtil treats as http or https URLs; other schemes such as file give
     * false.
     */
    public static boolean isWebUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * Scales by the display density, e.g. 16 dp at a density of 2.0 gives 32 px.
     */
    public static float dpToPx(Context ctx, float dp) {
        Resources r = ctx.getResources();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static boolean isGetStarted(Context ctx) {
        SharedPreferences pref = AppPrefs.getInstance(ctx).getPrefs();
        return pref.getBoolean("GET_STARTED", false);
    }

    public static void clearGetStarted(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("GET_STARTED", false);
        editor.apply();
    }

    public static boolean isFirstLaunchCompleted(Context ctx) {
        SharedPreferences pref = AppPrefs.getInstance(ctx).getPrefs();
        return pref.getBoolean("FirstLaunchCompleted", false);

    }

    /**
     * apply() queues the disk write while in-memory readers see the new value at once.
     */
    public static void setFirstLaunchCompleted(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("FirstLaunchCompleted", true);
        editor.apply();

    }

    /**
     * Failures are logged under RELAY and swallowed; the three private banner helpers below do the
     * same.
     */
    private static void saveBannerEmailId(Context ctx, final String emailId) {
        try {
            SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
            editor.putString("RUNNER_BANNER_EMAIL_ID", emailId);
            editor.apply();
        } catch (Exception e) {
            Log.e("RELAY", "Error while saving email id in prefs for banner tutorial");
            e.printStackTrace();
        }
    }

    private static String getBannerEmailId(Context ctx) {
        String email = null;
        try {
            SharedPreferences pref = AppPrefs.getInstance(ctx).getPrefs();
            email = pref.getString("RUNNER_BANNER_EMAIL_ID", null);
        } catch (Exception e) {
            Log.e("RELAY", "Error while fetching email id from prefs for banner tutorial");
            e.printStackTrace();
        }
        return email;
    }

    /**
     * The key passed here is an email id, so each email keeps its own completed flag.
     */
    private static void setBannerFlag(Context ctx, final String key) {
        try {
            SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
            editor.putBoolean(key, true);
            editor.apply();
        } catch (Exception e) {
            Log.e("RELAY", "Error while editing prefs for banner tutorial");
            e.printStackTrace();
        }
    }

    private static boolean isBannerFlagSet(Context ctx, final String key) {
        boolean isShown = false;
        try {
            SharedPreferences pref = AppPrefs.getInstance(ctx).getPrefs();
            isShown = pref.getBoolean(key, false);
        } catch (Exception e) {
            Log.e("RELAY", "Error while fetching prefs for banner tutorial");
            e.printStackTrace();
        }
        return isShown;
    }

    /**
     * If the banner flag for the email id is not set yet, reset it and both banner states,
     * and remember the email id.
     */
    public static void dismissBanner(Context ctx, final String emailId) {
        // Acts only while this email id's flag is unset; resetting both states through
        // setBannerState re-runs the completion check, which finds both false and leaves the flag
        // unset.
        if (!isBannerFlagSet(ctx, emailId)) {
            try {
                SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
                editor.putBoolean(emailId, false);
                editor.apply();
                saveBannerEmailId(ctx, emailId);
                setBannerState(ctx, "RUNNER_BANNER_STORES", false);
                setBannerState(ctx, "RUNNER_BANNER_MALL", false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check the runner tutorial banner should be shown or not.
     */
    public static boolean isBannerShown(Context ctx, final String bannerKey) {
        // Once the flag for the stored email id is set, every banner key reads as shown; otherwise
        // the stored state for bannerKey is returned, defaulting to false, and true also comes
        // back if reading throws.
        if (!isBannerFlagSet(ctx, getBannerEmailId(ctx))) {
            try {
                SharedPreferences pref = AppPrefs.getInstance(ctx).getPrefs();
                return pref.getBoolean(bannerKey, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Set the state of the banner (shown or not) and check if both Banners has been shown.
     */
    public static void setBannerState(Context ctx, final String bannerKey, final boolean value) {
        try {
            SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
            editor.putBoolean(bannerKey, value);
            editor.apply();

            // The value written above is already visible because apply() updates memory
            // immediately; when both MALL and STORES read true, the saved email id's flag is set.
            if (isBannerShown(ctx, "RUNNER_BANNER_MALL") && isBannerShown(ctx, "RUNNER_BANNER_STORES")) {
                setBannerFlag(ctx, getBannerEmailId(ctx));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markTryThisTermsAccepted(Context ctx, final String storeName) {
        try {
            SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
            // Each store gets its own key by appending " Try This Terms" to its name.
            editor.putBoolean(storeName + " Try This Terms", true);
            editor.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs are consumed in order, advancing only when a condition holds: image URL, name, reduced
     * sale price, regular price. Without an http(s) image the name takes pairs[0], so the pairs
     * passed must line up with the conditions that hold; needing more pairs than were passed
     * throws.
     */
    public static Pair<View, String>[] getProductTransitionPairs(ProductInfo product, Pair... pairs) {
        List<Pair<View, String>> pairsList = new ArrayList<Pair<View, String>>();
        List<Pair<View, String>> products = Arrays.asList(pairs);

        int pairNum = 0;
        if (isWebUrl(product.getLargeImageBean().getUrl())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isValidString(product.getName())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isNumeric(product.getSalePrice()) && isPriceReduced(product.getSalePrice(), product.getRegularPrice())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isNumeric(product.getRegularPrice())) {
            pairsList.add(products.get(pairNum));
        }
        return pairsList.toArray(new Pair[pairsList.size()]);

    }

    public static Pair<View, String>[] getLwhProductTransitionPairs(LWHproduct product, Pair... pairs) {
        List<Pair<View, String>> pairsList = new ArrayList<Pair<View, String>>();
        List<Pair<View, String>> products = Arrays.asList(pairs);

        int pairNum = 0;
        if (isWebUrl(product.getImageUrl())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isValidString(product.getPartName())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isNumeric(product.getSalePrice()) && isPriceReduced(product.getSalePrice(), product.getRegularPrice())) {
            pairsList.add(products.get(pairNum));
            pairNum++;
        }
        if (isNumeric(product.getRegularPrice())) {
            pairsList.add(products.get(pairNum));
        }
        return pairsList.toArray(new Pair[pairsList.size()]);

    }

    /**
     * Unlike the product variants, each condition uses a fixed slot (0 name, 1 image, 2 sale
     * price, 3 regular price), so all four pairs must be passed even when some are skipped.
     */
    public static Pair<View, String>[] getTransitionPairs(final String name, final String imageUrl, String salePrice, final String regularPrice,
                                                          Pair... pairs) {
        List<Pair<View, String>> pairsList = new ArrayList<Pair<View, String>>();
        List<Pair<View, String>> products = Arrays.asList(pairs);

        if (isValidString(name)) {
            pairsList.add(products.get(0));
        }
        if (isWebUrl(imageUrl)) {
            pairsList.add(products.get(1));
        }
        if (isNumeric(salePrice) && isPriceReduced(salePrice, regularPrice)) {
            pairsList.add(products.get(2));

        }
        if (isNumeric(regularPrice)) {
            pairsList.add(products.get(3));
        }
        return pairsList.toArray(new Pair[pairsList.size()]);

    }

    /**
     * True only when both prices parse, differ, and the sale price is above zero: sale "8" with
     * regular "10" gives true; sale "10" with regular "10", or sale "0", gives false.
     */
    private static boolean isPriceReduced(final String salePrice, final String regularPrice) {

        if (AppUtil.isNumeric(salePrice) && AppUtil.isNumeric(regularPrice)) {

            return (Float.parseFloat(regularPrice) != Float.parseFloat(salePrice) && Float.parseFloat(salePrice) > 0) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * These setters use commit(), which writes synchronously on the calling thread, unlike the
     * apply() calls above.
     */
    public static void setTermsAccepted(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("TERM_CONDITION", true);
        editor.commit();

    }

    public static void setFtcAccepted(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("FTC", true);
        editor.commit();

    }

    public static void setIntroVideoShown(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("INTRO_VIDEO_SHOWN", true);
        editor.commit();

    }

    public static boolean isTermsAccepted(Context ctx) {
        return AppPrefs.getInstance(ctx).getPrefs().getBoolean("TERM_CONDITION", false);

    }

    public static void setQuickHelpShown(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("QUICK_HELP", true);
        editor.commit();

    }

    public static void setScanReceiptPopupShown(Context ctx) {
        SharedPreferences.Editor editor = AppPrefs.getInstance(ctx).getPrefs().edit();
        editor.putBoolean("SCAN_RECEIPT_POP_UP", true);
        editor.commit();
    }

    public static boolean isScanReceiptPopupShown(Context ctx) {
        return AppPrefs.getInstance(ctx).getPrefs().getBoolean("SCAN_RECEIPT_POP_UP", false);
    }

    /**
     * Inverse of the QUICK_HELP flag, so help shows until setQuickHelpShown has run.
     */
    public static boolean shouldShowQuickHelp(Context ctx) {
        return !AppPrefs.getInstance(ctx).getPrefs().getBoolean("QUICK_HELP", false);
    }

    /**
     * True when at least one digit appears anywhere, e.g. "ab3c".
     */
    public static boolean containsDigit(String s) {
        pattern = Pattern.compile(".*\\d+.*");
        matcher = pattern.matcher(s);
        return matcher.matches();
    }

    /**
     * Returns null for future or non-positive times; otherwise: under 1 min "just now", under 2
     * min "1m ago", under 50 min whole minutes, under 90 min "1h ago", under 24 h whole hours,
     * under 48 h "1d ago", then whole days.
     */
    public static String formatTimeAgo(long timeStamp, Context ctx){
        String timeAgo = null;
        String timeAgoStr = "ago";
        String timeAgoStrJustNow = "just now";
        // Values below 10^12 are treated as seconds and multiplied by 1000, e.g. 1,500,000,000
        // becomes 1,500,000,000,000.
        if(timeStamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timeStamp *= 1000;
        }

        long now = System.currentTimeMillis();
        if (timeStamp > now || timeStamp <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - timeStamp;
        // Integer division truncates: a difference of 125 minutes (7,500,000 ms) falls in the
        // hours bucket and gives 7,500,000 / 3,600,000 = 2, so "2h ago".
        if (diff < 60 * 1000) {
            timeAgo = timeAgoStrJustNow;
        } else if (diff < 2 * 60 * 1000) {
            timeAgo = "1m " + timeAgoStr;
        } else if (diff < 50 * 60 * 1000) {
            timeAgo = diff / (60 * 1000) + "m " + timeAgoStr;
        } else if (diff < 90 * 60 * 1000) {
            timeAgo = "1h " + timeAgoStr;
        } else if (diff < 24 * 60 * 60 * 1000) {
            timeAgo = diff / (60 * 60 * 1000) + "h " + timeAgoStr;
        } else if (diff < 48 * 60 * 60 * 1000) {
            timeAgo = "1d " + timeAgoStr;
        } else {
            timeAgo = diff / (24 * 60 * 60 * 1000) + "d " + timeAgoStr;
        }

        return timeAgo;
    }

    /**
     * Converts given sparseArray to list
     * @return list of objects, or null if the array is null
     */
    public static <T> List<T> sparseArrayToList (SparseArray<T> sparseArray){
        // Keys are dropped; values come out in index order, which SparseArray keeps sorted by
        // ascending key.
        if (sparseArray == null) return null;
        List<T> arrayList = new ArrayList<T>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            arrayList.add(sparseArray.valueAt(i));
        return arrayList;
    }

}
