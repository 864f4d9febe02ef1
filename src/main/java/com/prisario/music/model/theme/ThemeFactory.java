/*
 * Maps an int theme type to a new Theme: 0 trend, 1 default, 2 pink, 3 literature, 4 technology, 5
 * golden. Every other value, including negatives, yields literature. Each call builds a new
 * instance.
 */
package com.prisario.music.model.theme;

public class ThemeFactory {
    public static Theme createTheme(int themeType) {
        if (themeType == 0) {
            return new TrendTheme();
        } else if (themeType == 1) {
            return new DefaultTheme();
        } else if (themeType == 2) {
            return new PinkTheme();
        } else if (themeType == 3) {
            return new LiteratureTheme();
        } else if (themeType == 4) {
            return new TechnologyTheme();
        } else if (themeType == 5) {
            return new GoldenTheme();
        } else {
            // unknown types fall back to the literature theme
            return new LiteratureTheme();
        }
    }
}
