// Stand-in for the Baidu Map SDK: a text overlay on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

    private final String text;
    private final LatLng position;

    Text(String text, LatLng position) {
        this.text = text;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
