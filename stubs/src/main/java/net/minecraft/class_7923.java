// Stand-in for the game (Minecraft), not its code.
package net.minecraft;

/** The registries. */
public class class_7923 {
    /** Status effects. */
    public static final Registry<class_1291> field_41174 = new Registry<>();
    /** Items. */
    public static final Registry<class_1792> field_41178 = new Registry<>();
    /** Potions. */
    public static final Registry<class_1842> field_41179 = new Registry<>();

    static {
        // Loading the classes that hold the constants registers them.
        for (Class<?> c : new Class<?>[] {class_1802.class, class_1294.class, class_1847.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
