// Stand-in for the Baidu Map search service's data: the POIs of baidu_pois.txt (city|name|address|lat|lng).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PoiData {

    /** One line of the data file. */
    public static final class Entry {
        public final String city;
        public final String name;
        public final String address;
        public final double lat;
        public final double lng;
        public final String uid;

        Entry(String city, String name, String address, double lat, double lng, String uid) {
            this.city = city;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.uid = uid;
        }

        /** A fresh PoiInfo (callers may change the objects and lists they are given). */
        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address;
            info.uid = uid;
            info.location = new LatLng(lat, lng);
            return info;
        }
    }

    private static List<Entry> entries;

    public static synchronized List<Entry> all() {
        if (entries == null) {
            entries = load();
        }
        return entries;
    }

    /** The city name without its trailing 市, so that "杭州" and "杭州市" match alike. */
    public static String cityKey(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<>();
        try (InputStream in = PoiData.class.getResourceAsStream("/baidu_pois.txt")) {
            if (in == null) {
                throw new IllegalStateException("baidu_pois.txt is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                // The uid is a name-based UUID of the line's own text, so the same line always
                // gets the same uid across runs; the real search service assigns its own uids.
                String uid = UUID.nameUUIDFromBytes(line.getBytes(StandardCharsets.UTF_8))
                        .toString().replace("-", "").substring(0, 24);
                list.add(new Entry(f[0].trim(), f[1].trim(), f[2].trim(),
                        Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim()), uid));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read baidu_pois.txt", e);
        }
        return list;
    }
}
