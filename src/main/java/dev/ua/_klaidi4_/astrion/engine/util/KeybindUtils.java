/*
 * Builds a static map from GLFW key codes to short names once, at class load, and reads it both
 * ways. getKeyName does a direct lookup with a fallback, and getKeyCode searches the entries
 * linearly. Each name in the map is distinct, so the reverse search finds at most one code
 * whatever the map's iteration order.
 */
package dev.ua._klaidi4_.astrion.engine.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Readable names for GLFW key codes.
 */
public final class KeybindUtils {
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        String[][] named = {
                {"32", "SPACE"}, {"39", "'"}, {"44", ","}, {"45", "-"}, {"46", "."}, {"47", "/"},
                {"59", ";"}, {"61", "="}, {"91", "["}, {"92", "\\"}, {"93", "]"}, {"96", "`"},
                {"256", "ESC"}, {"257", "ENTER"}, {"258", "TAB"}, {"259", "BACKSPACE"}, {"260", "INSERT"},
                {"261", "DELETE"}, {"262", "RIGHT"}, {"263", "LEFT"}, {"264", "DOWN"}, {"265", "UP"},
                {"266", "PAGE UP"}, {"267", "PAGE DOWN"}, {"268", "HOME"}, {"269", "END"},
                {"280", "CAPS LOCK"}, {"281", "SCROLL LOCK"}, {"282", "NUM LOCK"}, {"283", "PRINT SCREEN"},
                {"284", "PAUSE"}, {"330", "NUM ."}, {"331", "NUM /"}, {"332", "NUM *"}, {"333", "NUM -"},
                {"334", "NUM +"}, {"335", "NUM ENTER"}, {"336", "NUM ="}, {"340", "LSHIFT"}, {"341", "LCTRL"},
                {"342", "LALT"}, {"343", "LSUPER"}, {"344", "RSHIFT"}, {"345", "RCTRL"}, {"346", "RALT"},
                {"347", "RSUPER"}, {"348", "MENU"}
        };
        // The table holds codes as strings, and they are parsed to ints here.
        for (String[] entry : named) NAMES.put(Integer.parseInt(entry[0]), entry[1]);
        // Digit and letter keys are named by their own ASCII character, so 48 gives "0" and 65
        // gives "A".
        for (int key = 48; key <= 57; key++) NAMES.put(key, String.valueOf((char) key));
        for (int key = 65; key <= 90; key++) NAMES.put(key, String.valueOf((char) key));
        // Function keys count from 290, so 290 gives "F1" and 314 gives "F25".
        for (int key = 290; key <= 314; key++) NAMES.put(key, "F" + (key - 289));
        // Keypad digits count from 320, so 320 gives "NUM 0".
        for (int key = 320; key <= 329; key++) NAMES.put(key, "NUM " + (key - 320));
    }

    private KeybindUtils() {}

    /**
     * "n/a" for no bind (-1 or 0), otherwise the key's name.
     */
    public static String getKeyName(int keyCode) {
        // 0 is treated as unbound, the same as -1.
        if (keyCode == -1 || keyCode == 0) return "n/a";
        String name = NAMES.get(keyCode);
        // An unmapped code such as 500 gives "KEY 500"; getKeyCode cannot read that form back and
        // returns -1 for it.
        return name != null ? name : "KEY " + keyCode;
    }

    /**
     * The reverse of getKeyName; -1 for "n/a" or a name it doesn't know.
     */
    public static int getKeyCode(String keyName) {
        if (keyName == null) return -1;
        for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
            // The name is trimmed and compared without case, so " esc " finds 256.
            if (entry.getValue().equalsIgnoreCase(keyName.trim())) return entry.getKey();
        }
        return -1;
    }
}
