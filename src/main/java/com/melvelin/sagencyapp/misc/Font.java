/*
 * Enum of bundled fonts, each with a numeric value, a name and an asset file. valueOf(int,
 * Context) looks a constant up by value, loads its typeface from the fonts asset folder on first
 * use, and caches it. Every caller shares the constants and their typefaces.
 */
package com.melvelin.sagencyapp.misc;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public enum Font {
    BPG_ARIAL(1, "bpg_arial", "bpg_arial_2009.ttf");

    /**
     * Filled only by valueOf, keyed by the numeric value. An entry means that constant's typeface
     * is already loaded.
     */
    private static Map<Integer, Font> fontCache = new HashMap<>();

    private int value;
    private String name;
    private String fileName;
    private Typeface typeface;

    Font(int value, String name, String fileName) {
        this.value = value;
        this.name = name;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Mutates the shared constant. Once a typeface is cached, a new file name has no effect on it.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * On a cache miss it scans values() for a matching value, loads "fonts/" plus the file name,
     * and caches the result. An unknown value returns null and caches nothing.
     */
    public static Font valueOf(int value, Context context) {
        Font toReturn = fontCache.get(value);

        if (toReturn != null) {
            return toReturn;
        } else {
            for (Font e : values()) {
                if (e.getValue() == value) {
                    toReturn = e;
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + toReturn.getFileName());
                    toReturn.setTypeface(typeface);
                    fontCache.put(value, toReturn);
                    return toReturn;
                }
            }
        }

        return toReturn;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getValue() {
        return value;
    }

    /**
     * The cache stays keyed by the old value, so valueOf keeps returning this constant for it.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
