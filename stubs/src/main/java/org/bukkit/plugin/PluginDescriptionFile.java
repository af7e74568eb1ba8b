// Stand-in for the Bukkit API: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> permissions = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> map = new Yaml().load(stream);
        if (map == null || map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
        name = map.get("name").toString();
        // A missing version becomes the text "null" here, where Bukkit rejects the file with
        // InvalidDescriptionException; the other failures throw IllegalArgumentException instead
        // of that checked exception.
        version = String.valueOf(map.get("version"));
        main = map.get("main").toString();
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
        for (String key : new String[]{"commands", "permissions"}) {
            if (map.get(key) instanceof Map) {
                Map<String, Map<String, Object>> target = key.equals("commands") ? commands : permissions;
                ((Map<String, Object>) map.get(key)).forEach((node, value) ->
                        target.put(node, value instanceof Map ? (Map<String, Object>) value : Collections.emptyMap()));
            }
        }
    }

    /**
     * A YAML list, or one string, as a list of strings.
     */
    public static List<String> list(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            ((List<?>) value).forEach(element -> result.add(String.valueOf(element)));
        } else if (value != null) {
            result.add(value.toString());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public String getFullName() {
        return name + " v" + version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /**
     * Each command's name with its entries (description, usage, aliases...).
     */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    /**
     * Each permission node with its entries (default, description...).
     */
    public Map<String, Map<String, Object>> getPermissions() {
        return permissions;
    }
}
