/*
 * Gathers one SMS Retriever app hash per signature of the running package. getAppSignatures reads
 * the signatures through the PackageManager and hands each one, with the package name, to hash,
 * which uses no instance state.
 */
package app.sms.consent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.solvavo.android.KonyApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Works out the app hash that the SMS Retriever looks for in a message: for each signature of the
 * app's package, the first 11 Base64 characters of the first 9 bytes of the SHA-256 of
 * "packageName signature".
 */
public class AppSignatureHelper {
    private static final String LOG_TAG = "AppSignatureHelper";
    private static final String HASH_TYPE = "SHA-256";
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    private final Context context;

    public AppSignatureHelper(Context context) {
        this.context = context;
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        String packageName = context.getPackageName();
        try {
            Signature[] signatures = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                appCodes.add(hash(packageName, signature.toCharsString()));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // KonyApplication's logger writes level 2 as an error. Either failure leaves the list
            // empty, because the lookup or the first hash throws before any entry is added.
            KonyApplication.getKonyLoggerInstance().log(2, LOG_TAG, "No app hash: " + e);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
        // The signature goes in as the hex text from toCharsString, after the package name and one
        // space, encoded as UTF-8.
        byte[] hashSignature = messageDigest.digest(
            (packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // Nine bytes are 72 bits, which is exactly 12 Base64 characters, so no padding could
        // appear; NO_WRAP keeps a trailing line break off.
        String base64Hash = Base64.encodeToString(Arrays.copyOfRange(hashSignature, 0, NUM_HASHED_BYTES),
            Base64.NO_PADDING | Base64.NO_WRAP);
        // Keeping 11 of the 12 characters drops the last one, which holds only the final 6 bits.
        return base64Hash.substring(0, NUM_BASE64_CHAR);
    }
}
