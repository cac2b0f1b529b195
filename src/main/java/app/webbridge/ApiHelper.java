/*
 * Static wrappers that forward to platform APIs for fingerprint authentication, Android Keystore
 * key specs, notifications, layered drawables and StaticLayout text direction. Several add fixed
 * values such as a layer index, key purposes, flags or a null handler. init and noop have empty
 * bodies.
 */
package app.webbridge;

import android.app.NotificationManager;
import android.graphics.drawable.LayerDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import androidx.annotation.NonNull;

import com.melretra.meschi.MainActivity;

import javax.crypto.Cipher;

public abstract class ApiHelper {
    @NonNull
    public static FingerprintManager.CryptoObject createCryptoObject(@NonNull Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

    @NonNull
    public static KeyGenParameterSpec.Builder setUserAuthenticationRequired(@NonNull KeyGenParameterSpec.Builder keyGenParameterSpecBuilder) {
        return keyGenParameterSpecBuilder.setUserAuthenticationRequired(true);
    }

    @NonNull
    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(@NonNull String alias) {
        // The key under alias may be used for both encryption and decryption;
        // setUserAuthenticationRequired above can add the requirement that the user authenticate
        // first.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }

    /**
     * Returned as Object, so callers must cast it to NotificationManager themselves.
     */
    public static Object getNotificationManager(@NonNull MainActivity activity) {
        return activity.getSystemService(NotificationManager.class);
    }

    public static void init() {}

    // Centers the second layer (gravity 17 = center).
    public static void centerSecondLayer(@NonNull LayerDrawable drawable) {
        drawable.setLayerGravity(1, 17);
    }

    public static void setSecondLayerSize(@NonNull LayerDrawable drawable, int width, int height) {
        // Index 1 is the same second layer that centerSecondLayer addresses, so the drawable needs
        // at least two layers; sizes are in pixels.
        drawable.setLayerSize(1, width, height);
    }

    public static void authenticate(@NonNull FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject,
            CancellationSignal cancellationSignal, @NonNull FingerprintManager.AuthenticationCallback callback) {
        // Flags are 0 and the Handler is null, so the platform delivers callback events on the
        // main looper; cancellationSignal can stop authentication early.
        manager.authenticate(cryptoObject, cancellationSignal, 0, callback, null);
    }

    public static void setTextDirection(@NonNull StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static void noop() {}
}
