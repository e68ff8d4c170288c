// Stand-in backend's in-memory database: the seed's top-level keys as tables, plus sessions, OTPs, logs and uploads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Db {

    static final Object LOCK = new Object();
    static final long OTP_LIFETIME_MS = 20 * 60 * 1000;

    static final class Otp {
        final int userId;
        final String code;
        final long issuedAt = System.currentTimeMillis();

        Otp(int userId, String code) {
            this.userId = userId;
            this.code = code;
        }
    }

    static final Map<String, JsonElement> data = new HashMap<>();
    static final Map<String, Integer> tokens = new HashMap<>();
    static final Map<String, Otp> otps = new HashMap<>();
    static final List<String> logs = new ArrayList<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static int uploadCount;
    private static final SecureRandom random = new SecureRandom();

    private Db() {
    }

    static void load(File seed) {
        data.clear();
        tokens.clear();
        otps.clear();
        logs.clear();
        uploads.clear();
        // seed.json, then each area's seed-<area>.json beside it
        File[] areas = seed.getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        List<File> files = new ArrayList<>(Collections.singletonList(seed));
        if (areas != null) {
            Arrays.sort(areas);
            files.addAll(Arrays.asList(areas));
        }
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    data.put(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read seed " + file, e);
            }
        }
    }

    /** The named table (a JSON array of rows), created empty if the seed has none. */
    static JsonArray table(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.put(name, e);
        }
        return e.getAsJsonArray();
    }

    static JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static int nextId(String table, String idKey) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, num(e.getAsJsonObject(), idKey));
        }
        return max + 1;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean flag(JsonObject o, String key) {
        String s = str(o, key);
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /** A new session for the user; the user's earlier sessions end. */
    static String newToken(int userId) {
        tokens.values().removeIf(id -> id == userId);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** A new random 6-digit OTP for this mobile (replaces a pending one). Sending the SMS is the device's work: it is printed. */
    static String issueOtp(String mobile, int userId) {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, new Otp(userId, code));
        System.out.println("[stub] OTP for " + mobile + ": " + code);
        return code;
    }

    /** The pending OTP for this mobile and user, or null when there is none or it has expired. */
    static Otp pendingOtp(String mobile, int userId) {
        Otp o = otps.get(mobile);
        if (o == null || o.userId != userId || System.currentTimeMillis() - o.issuedAt > OTP_LIFETIME_MS) {
            return null;
        }
        return o;
    }
}
