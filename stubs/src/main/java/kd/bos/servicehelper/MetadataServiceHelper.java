/* Stand-in of the form platform (kd.bos): metadata of forms and entities, one metadata/<id>.properties on the classpath each. */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, name -> new MainEntityType(name, getMetadata(name)));
    }

    /**
     * Each key of the form's or entity's file with its value split at commas; no file gives no keys.
     */
    public static Map<String, String[]> getMetadata(String id) {
        Properties properties = new Properties();
        try (InputStream in = MetadataServiceHelper.class.getResourceAsStream("/metadata/" + id + ".properties")) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String[]> metadata = new HashMap<>();
        properties.stringPropertyNames().forEach(key -> metadata.put(key, properties.getProperty(key).split(",")));
        return metadata;
    }
}
