// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal.external.models;

/**
 * Look of the Tap to Pay screen: where the phone's tap zone is, its colours and dark mode. The
 * stand-in shows no such screen; the terminal logs the configuration it is given.
 */
public final class TapToPayUxConfiguration {
    private final TapZone tapZone;
    private final ColorScheme colors;
    private final DarkMode darkMode;

    private TapToPayUxConfiguration(TapZone tapZone, ColorScheme colors, DarkMode darkMode) {
        this.tapZone = tapZone;
        this.colors = colors;
        this.darkMode = darkMode;
    }

    @Override
    public String toString() {
        return "TapToPayUxConfiguration(" + tapZone + ", " + colors + ", " + darkMode + ")";
    }

    public static final class Builder {
        private TapZone tapZone;
        private ColorScheme colors;
        private DarkMode darkMode = DarkMode.SYSTEM;

        public Builder tapZone(TapZone tapZone) {
            this.tapZone = tapZone;
            return this;
        }

        public Builder colors(ColorScheme colors) {
            this.colors = colors;
            return this;
        }

        public Builder darkMode(DarkMode darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public TapToPayUxConfiguration build() {
            return new TapToPayUxConfiguration(tapZone, colors, darkMode);
        }
    }

    public enum DarkMode {
        LIGHT,
        DARK,
        SYSTEM
    }

    /** Where on the phone the card is to be tapped. */
    public abstract static class TapZone {
        TapZone() {
        }

        /** On the front of the phone, at fractions of the screen's width and height. */
        public static final class Front extends TapZone {
            private final float xBias;
            private final float yBias;

            public Front(float xBias, float yBias) {
                this.xBias = xBias;
                this.yBias = yBias;
            }

            @Override
            public String toString() {
                return "Front(" + xBias + ", " + yBias + ")";
            }
        }
    }

    /** A colour of the Tap to Pay screen: an ARGB value, a colour resource, or the default. */
    public abstract static class Color {
        Color() {
        }

        public static final class Value extends Color {
            private final int color;

            public Value(int color) {
                this.color = color;
            }

            @Override
            public String toString() {
                return "Value(#" + Integer.toHexString(color) + ")";
            }
        }

        public static final class Resource extends Color {
            private final int colorRes;

            public Resource(int colorRes) {
                this.colorRes = colorRes;
            }

            @Override
            public String toString() {
                return "Resource(" + colorRes + ")";
            }
        }

        public static final class Default extends Color {
            public static final Default INSTANCE = new Default();

            private Default() {
            }

            @Override
            public String toString() {
                return "Default";
            }
        }
    }

    public static final class ColorScheme {
        private final Color primary;
        private final Color success;
        private final Color error;

        private ColorScheme(Color primary, Color success, Color error) {
            this.primary = primary;
            this.success = success;
            this.error = error;
        }

        @Override
        public String toString() {
            return "ColorScheme(" + primary + ", " + success + ", " + error + ")";
        }

        public static final class Builder {
            private Color primary = Color.Default.INSTANCE;
            private Color success = Color.Default.INSTANCE;
            private Color error = Color.Default.INSTANCE;

            public Builder primary(Color primary) {
                this.primary = primary;
                return this;
            }

            public Builder success(Color success) {
                this.success = success;
                return this;
            }

            public Builder error(Color error) {
                this.error = error;
                return this;
            }

            public ColorScheme build() {
                return new ColorScheme(primary, success, error);
            }
        }
    }
}
