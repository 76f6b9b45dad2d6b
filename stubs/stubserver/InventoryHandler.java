// Stands in for the app server's bead brand and inventory endpoints: bead_config,
// my_bead_inventory, my_bead_inventory_suit_in, my_bead_inventory_batch_in,
// my_bead_inventory_import, my_bead_inventory_clear and my_bead_low_threshold_set.
package stubserver;

import static stubserver.StubServer.app;
import static stubserver.StubServer.m;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import stubserver.State.Brand;
import stubserver.State.Spec;
import stubserver.State.Stock;

final class InventoryHandler {
    private InventoryHandler() {}

    static void register(State s) {
        // A spec (kit) holds the first size colours of its brand.
        app("bead_config", q -> m("brands", s.brands.stream().map(b -> m("brand_id", b.brandId, "brand_name", b.brandName,
                "brand_type", b.brandType, "sort", b.sort, "specs", b.specs.stream().map(spec -> m("spec_id", spec.specId,
                        "spec_name", spec.specName, "sort", spec.sort, "colors", colors(s, b).subList(0, spec.size))).toList())).toList()));
        // Every brand of bead_config, with the user's quantities (0 where none); low stock is
        // marked in the brands the user holds.
        app("my_bead_inventory", q -> {
            Stock stock = s.stock(q.me());
            List<Object> brands = new ArrayList<>(), low = new ArrayList<>();
            for (Brand b : s.brands) {
                Map<String, Integer> held = stock.stock.get(b.brandId);
                List<Map<String, Object>> colors = colors(s, b);
                for (Map<String, Object> color : colors) {
                    int quantity = held == null ? 0 : held.getOrDefault((String) color.get("color_code"), 0);
                    color.put("quantity", quantity);
                    if (held != null && quantity < stock.threshold) low.add(m("bead_color_id", color.get("bead_color_id")));
                }
                brands.add(m("brand_id", b.brandId, "brand_name", b.brandName, "specs", List.of(m("spec_id", largest(b).specId, "colors", colors))));
            }
            return m("brands", brands, "low_stock", low, "global_low_threshold", stock.threshold);
        });
        // Adds quantity of each colour of a kit.
        app("my_bead_inventory_suit_in", q -> {
            Map<String, Integer> held = held(s, q);
            long specId = q.l("spec_id");
            int quantity = q.i("quantity");
            Brand b = s.brand(q.l("brand_id"));
            Spec spec = b.specs.stream().filter(x -> x.specId == specId).findFirst().orElseThrow(() -> State.missing("spec " + specId));
            for (String[] color : s.colors(b).subList(0, spec.size)) held.merge(color[0], quantity, Integer::sum);
            return m("total_color", spec.size, "total_quantity", spec.size * quantity);
        });
        // type 1 adds, 2 takes away, 3 sets each item's quantity; no stock may go below 0.
        app("my_bead_inventory_batch_in", q -> {
            Map<String, Integer> held = held(s, q);
            Brand b = s.brand(q.l("brand_id"));
            int type = q.i("type"), total = 0;
            Map<String, Integer> next = new HashMap<>();
            for (JsonElement element : JsonParser.parseString(q.s("items")).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                String code = s.colors(b).get((int) (item.get("bead_color_id").getAsLong() - b.brandId * 100 - 1))[0];
                int quantity = item.get("quantity").getAsInt(), now = next.getOrDefault(code, held.getOrDefault(code, 0));
                int result = type == 1 ? now + quantity : type == 2 ? now - quantity : quantity;
                if (result < 0) throw new StubServer.ApiError(100001, "not enough beads of " + code);
                next.put(code, result);
                total += quantity;
            }
            held.putAll(next);
            return m("total_color", next.size(), "total_quantity", total);
        });
        // Reads "code,quantity" lines against the brand; applying them is a batch_in of its own.
        app("my_bead_inventory_import", q -> {
            q.me();
            Brand b = s.brand(q.l("brand_id"));
            List<String[]> colors = s.colors(b);
            Map<String, Object> list = new TreeMap<>();
            List<String> skipped = new ArrayList<>();
            int needed = 0;
            for (String line : new String(q.files.get("file"), StandardCharsets.UTF_8).split("\\R")) {
                String[] fields = line.trim().split("[,;\\t ]+");
                if (fields.length < 2 || !fields[1].matches("[1-9]\\d*")) continue;
                String code = fields[0].toUpperCase();
                int place = colors.stream().map(c -> c[0]).toList().indexOf(code);
                if (place < 0) {
                    skipped.add(code);
                    continue;
                }
                list.put(code, m("bead_color_id", b.brandId * 100 + place + 1, "quantity", Integer.parseInt(fields[1])));
                needed = Math.max(needed, place + 1);
            }
            int size = needed;
            Spec spec = b.specs.stream().filter(x -> x.size >= size).min(Comparator.comparingInt(x -> x.size)).orElse(largest(b));
            return m("brand_id", b.brandId, "spec_id", spec.specId, "list", list, "skipped", skipped);
        });
        app("my_bead_inventory_clear", q -> {
            Map<String, Integer> cleared = s.stock(q.me()).stock.remove(q.l("brand_id"));
            return m("total_color", cleared == null ? 0 : cleared.size(),
                    "total_quantity", cleared == null ? 0 : cleared.values().stream().mapToInt(Integer::intValue).sum());
        });
        app("my_bead_low_threshold_set", q -> {
            Stock stock = s.stock(q.me());
            stock.threshold = q.i("global_low_threshold");
            return m("global_low_threshold", stock.threshold);
        });
    }

    private static Map<String, Integer> held(State s, StubServer.Req q) {
        return s.stock(q.me()).stock.computeIfAbsent(s.brand(q.l("brand_id")).brandId, k -> new LinkedHashMap<>());
    }

    private static Spec largest(Brand b) {
        return b.specs.stream().max(Comparator.comparingInt(x -> x.size)).orElseThrow();
    }

    private static List<Map<String, Object>> colors(State s, Brand b) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] color : s.colors(b)) {
            out.add(m("bead_color_id", b.brandId * 100 + out.size() + 1, "color_code", color[0], "color_name", color[0], "hex", color[1]));
        }
        return out;
    }
}
