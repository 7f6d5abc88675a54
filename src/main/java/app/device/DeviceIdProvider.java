/*
 * Produces one device identifier and caches it for the process. resolveIdentifier refuses to run
 * on the main thread and tries sources in a fixed order: the DRM device unique id hashed with
 * SHA-1, ANDROID_ID, the advertising id, and finally a random UUID persisted in SharedPreferences.
 * The first three return null on any Throwable, so the chain moves on, and the first identifier
 * obtained is stored in Identifier.current by makeCurrent. Every source packs its value into 20
 * bytes that toBase32Id turns into a 32-character base-32 string, keeping the unconverted value in
 * raw.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DeviceIdProvider {

    private static void closeDrm(@Nullable MediaDrm drm) {
        if (drm == null) {
            return;
        }
        // Any exception from releasing is swallowed, so cleanup in getDrmIdentifier's finally
        // block cannot replace its return value.
        runQuietly(DeviceIdProvider::releaseDrm, drm);
    }

    public interface ThrowingConsumer<T> {
        void apply(@NonNull T value);
    }

    public static final class Identifier {
        public final int type;

        @NonNull
        public final String id;

        @NonNull
        public final String raw;

        /**
         * Static cache set only by makeCurrent; once non-null, getIdentifier returns it without
         * consulting any source again.
         */
        @Nullable
        private static Identifier current;

        public Identifier(int type, @NonNull String id, @NonNull String raw) {
            this.type = type;
            this.id = id;
            this.raw = raw;
        }

        @NonNull
        private Identifier makeCurrent() {
            current = this;
            return current;
        }

        @NonNull
        public String getTypeName() {
            // Codes match those the sources pass: 0 ANDROID_ID, 1 DRM, 2 advertising id, 3
            // persisted UUID; any other value reads as Unknown.
            switch (type) {
                case 0:
                    return "Android Id";

                case 1:
                    return "Drm Id";

                case 2:
                    return "Android Ads Id";

                case 3:
                    return "GUID";

                default:
                    return "Unknown";
            }
        }

        @Override
        @NonNull
        public String toString() {
            return "Identifier{" +
                    "type=" + getTypeName() + ", " +
                    "id='" + id + '\'' + ", " +
                    "raw='" + raw + '\'' +
                    '}';
        }
    }

    /**
     * Every Throwable, Errors included, is discarded.
     */
    private static <T> void runQuietly(@NonNull ThrowingConsumer<T> consumer, @NonNull T value) {
        try {
            consumer.apply(value);
        } catch (Throwable ignored) {

        }
    }

    @Nullable
    static Identifier getAdvertisingIdentifier(@NonNull Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String advertisingId = info.getId();
            // An advertising id that doesn't parse as a UUID, including a null id, is rejected and
            // resolution falls through to the persisted UUID.
            UUID uuid = parseUuid(advertisingId);
            if (uuid == null) {
                return null;
            }

            // The type code is packed after the UUID bytes, so the same UUID formats differently
            // here than as a persisted id with type 3.
            return new Identifier(2, formatUuid(uuid, 2), advertisingId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressLint("HardwareIds")
    static Identifier getAndroidIdentifier(@NonNull Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            // Only a 16-character value is accepted and one fixed value is rejected too; failing
            // these checks sends resolution on to the advertising id.
            if (
                    androidId == null ||
                    // not 16 hex characters
                    androidId.length() != 16 ||
                    "9774d56d682e549c".equals(androidId)
            ) {
                return null;
            }

            // Parsed as unsigned hex and narrowed to a long, so a value with the top bit set keeps
            // its bit pattern as a negative long and putLong still writes the same 8 bytes;
            // non-hex characters throw and are caught below. The 12 zero bytes pad to the same
            // 20-byte layout formatUuid uses.
            long aid = new BigInteger(androidId, 16).longValue();
            return new Identifier(0, toBase32Id(ByteBuffer
                    .allocate(20)
                    .order(ByteOrder.BIG_ENDIAN)
                    .putLong(aid)
                    .putLong(0)
                    .putInt(0).array()), androidId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    @NonNull
    static Identifier getPersistedIdentifier(@NonNull Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "ew.general.parameters",
                Context.MODE_PRIVATE
        );
        
        // A missing or unparseable stored value is replaced by a fresh random UUID, written with
        // apply() so the write is asynchronous; the UUID in hand is returned either way.
        String identifierUuid = sharedPreferences.getString("device.identifier", null);
        UUID uuid = parseUuid(identifierUuid);
        if (uuid == null) {
            uuid = UUID.randomUUID();
            identifierUuid = uuid.toString();
            sharedPreferences.edit().putString("device.identifier", identifierUuid).apply();
        }

        return new Identifier(3, formatUuid(uuid, 3), identifierUuid);
    }

    @NonNull
    @WorkerThread
    public static Identifier getIdentifier(@NonNull Context context) {
        // This fast path skips the main-thread check, so after the first resolution the method can
        // be called from any thread.
        if (Identifier.current != null) {
            return Identifier.current;
        }

        return resolveIdentifier(context);
    }

    @NonNull
    @WorkerThread
    private static Identifier resolveIdentifier(@NonNull Context context) {
        // don't run main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Don't run main thread!");
        }

        // try get google drm id
        Identifier identifier = getDrmIdentifier();
        if (identifier != null) {
            return identifier.makeCurrent();
        }

        // try get android id
        identifier = getAndroidIdentifier(context);
        if (identifier != null) {
            return identifier.makeCurrent();
        }

        // try get google ads id
        identifier = getAdvertisingIdentifier(context);
        if (identifier != null) {
            return identifier.makeCurrent();
        }

        // instead randomUUID
        identifier = getPersistedIdentifier(context);

        // This last source never returns null, so the method doesn't return null.
        return identifier.makeCurrent();
    }

    @NonNull
    private static String toHex(@NonNull byte[] bytes) {
        StringBuilder result = new StringBuilder(2 * bytes.length);

        for (byte b : bytes) {
            // %02x on a signed byte gives its unsigned two-digit form, e.g. byte -1 becomes ff.
            result.append(String.format("%02x", b));
        }

        return result.toString();
    }

    @NonNull
    public static byte[] sha1(@NonNull byte[] input) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required algorithm on the Java platform, so this path is not expected;
            // only the message is carried over.
            throw new RuntimeException(e.getMessage());
        }

        return sha1.digest(input);
    }

    private static String toBase32Id(@NonNull byte[] bytes) {
        StringBuilder buffer = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            buffer.append(String.format("%02x", b));
        }

        // Every caller passes 20 bytes, i.e. 160 bits, which fit in at most 32 base-32 digits of 5
        // bits each. BigInteger drops leading zero digits, and the padding below restores them, so
        // the result is exactly 32 characters.
        String base32Id = new BigInteger(buffer.toString(), 16).toString(32);
        if ( base32Id.length() < 32 ) {
            buffer.setLength(0);
            buffer.append(base32Id);

            while (buffer.length() < 32) {
                buffer.insert(0, '0');
            }

            base32Id = buffer.toString();
        }

        return base32Id;
    }

    @Nullable
    static Identifier getDrmIdentifier() {
        // Constant for Google DRM
        final UUID GOOGLE_DRM_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

        MediaDrm drm = null;
        try {
            drm = new MediaDrm(GOOGLE_DRM_UUID);
            // A null or empty property means there is no DRM id, and resolution moves on to
            // ANDROID_ID.
            byte[] deviceUniqueIdBytes = drm.getPropertyByteArray("deviceUniqueId");
            if (deviceUniqueIdBytes == null || deviceUniqueIdBytes.length == 0) {
                return null;
            }

            byte[] hashedDeviceUniqueIdBytes = sha1(deviceUniqueIdBytes);
            // The id is the base-32 form of the SHA-1 digest, while raw keeps the unhashed bytes
            // as hex.
            return new Identifier(1, toBase32Id(hashedDeviceUniqueIdBytes), toHex(deviceUniqueIdBytes));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeDrm(drm);
        }

        return null;
    }

    private static void releaseDrm(MediaDrm drm) {
        // close() is used from API 28 onward and release() before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            drm.close();
        } else {
            drm.release();
        }
    }

    @Nullable
    private static UUID parseUuid(@Nullable String uuid) {
        if (uuid == null) {
            return null;
        }

        try {
            // A malformed string throws IllegalArgumentException, which is caught and mapped to
            // null.
            return UUID.fromString(uuid);
        } catch (Throwable ignored) {

        }

        return null;
    }

    private static String formatUuid(@NonNull UUID uuid, int type) {
        // Layout is 8 bytes of most significant bits, 8 of least significant bits and a 4-byte
        // type code, big-endian, totalling the 20 bytes toBase32Id expects.
        return toBase32Id(ByteBuffer
                .allocate(20)
                .order(ByteOrder.BIG_ENDIAN)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .putInt(type).array());
    }
}
