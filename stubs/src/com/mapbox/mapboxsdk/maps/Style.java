// Stand-in for the Mapbox Maps SDK (no build of it runs on the JVM): only the members this app calls.
// A style keeps its images, sources and layers; nothing is drawn.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.LinkedHashMap;
import java.util.Map;

public class Style {
    private final Map<String, Bitmap> images;
    private final Map<String, Source> sources;
    private final Map<String, Layer> layers;

    Style(Builder builder) {
        images = builder.images;
        sources = builder.sources;
        layers = builder.layers;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public Layer getLayer(String id) {
        return layers.get(id);
    }

    public static class Builder {
        private final Map<String, Bitmap> images = new LinkedHashMap<>();
        private final Map<String, Source> sources = new LinkedHashMap<>();
        private final Map<String, Layer> layers = new LinkedHashMap<>();

        /** Nothing is drawn, so the style's address is not kept. */
        public Builder fromUri(String uri) {
            return this;
        }

        public Builder withImage(String id, Bitmap image) {
            images.put(id, image);
            return this;
        }

        public Builder withSource(Source source) {
            sources.put(source.getId(), source);
            return this;
        }

        public Builder withLayers(Layer... layers) {
            for (Layer layer : layers) {
                this.layers.put(layer.getId(), layer);
            }
            return this;
        }

        Style build() {
            return new Style(this);
        }
    }
}
