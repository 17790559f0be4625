// Stand-in for the Baidu Map SDK: the description of a text overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private int fontSize = 12;
    private int bgColor;
    private int fontColor = 0xFF000000;
    private String text;
    private LatLng position;

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    @Override
    Overlay getOverlay() {
        // Font size and colours are dropped here, whereas the SDK's Text keeps them.
        return new Text(text, position);
    }
}
