// Part of the stand-in for the app's API server: the in-memory store, seeded from data/seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Named collections of records (JsonObject, each with a string "id") and stored files. */
public class Store {
    private final Map<String, List<JsonObject>> cols = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** The seed from the class path ("seed.json"), else from stubs/server/data/seed.json. */
    public static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) return load(new InputStreamReader(in, StandardCharsets.UTF_8));
            try (Reader r = Files.newBufferedReader(Path.of("stubs/server/data/seed.json"))) { return load(r); }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    public static Store load(Reader seed) {
        Store s = new Store();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(seed).getAsJsonObject().entrySet()) {
            List<JsonObject> list = s.all(e.getKey());
            for (JsonElement el : e.getValue().getAsJsonArray()) list.add(el.getAsJsonObject());
        }
        return s;
    }

    /** The live list of a collection (created empty when new). */
    public synchronized List<JsonObject> all(String col) {
        return cols.computeIfAbsent(col, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> filter(String col, Predicate<JsonObject> p) {
        return all(col).stream().filter(p).collect(Collectors.toList());
    }

    /** Records whose field equals value (as text). */
    public List<JsonObject> where(String col, String field, String value) {
        return filter(col, o -> Objects.equals(str(o, field), value));
    }

    public JsonObject find(String col, String field, String value) {
        List<JsonObject> l = where(col, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject byId(String col, String id) { return id == null ? null : find(col, "id", id); }

    /** Adds the record, giving it the next id when it has none. */
    public synchronized JsonObject insert(String col, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", newId(col));
        all(col).add(rec);
        return rec;
    }

    public synchronized boolean delete(String col, JsonObject rec) { return all(col).remove(rec); }

    public synchronized int delete(String col, Predicate<JsonObject> p) {
        List<JsonObject> l = all(col);
        int n = l.size();
        l.removeIf(p);
        return n - l.size();
    }

    /** One more than the largest numeric id in the collection. */
    public synchronized String newId(String col) {
        long max = 0;
        for (JsonObject o : all(col)) {
            try { max = Math.max(max, Long.parseLong(str(o, "id"))); } catch (Exception ignored) { }
        }
        return String.valueOf(max + 1);
    }

    public synchronized void putFile(String key, byte[] data) { files.put(key, data); }

    /** Stored bytes, else a class-path file under "files/" (e.g. files/splash/1.jpg); null when neither. */
    public synchronized byte[] file(String key) {
        byte[] d = files.get(key);
        if (d != null || key.contains("..")) return d;
        try (InputStream in = Store.class.getResourceAsStream("/files/" + key)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** A field as text; null when absent or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double num(JsonObject o, String field) {
        try { return Double.parseDouble(str(o, field)); } catch (Exception e) { return 0; }
    }

    public static void set(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    /** A new record from alternating field names and values. */
    public static JsonObject rec(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) set(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    /** A copy holding only the named fields (absent ones as ""). */
    public static JsonObject pick(JsonObject o, String... fields) {
        JsonObject c = new JsonObject();
        for (String f : fields) c.addProperty(f, str(o, f) == null ? "" : str(o, f));
        return c;
    }

    public static JsonArray array(Collection<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }
}
