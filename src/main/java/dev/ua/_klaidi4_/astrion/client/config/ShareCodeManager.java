/*
 * Turns the active profile into a text share code and turns such a code back into a new profile.
 * On export, a version byte, the profile display name, and each changed module with its changed
 * settings go through a DataOutputStream into gzip. The compressed bytes are then written as a
 * base-62 string after the "Astrion-" prefix. Import undoes each step in the same order, creates
 * and switches to a new profile, resets it to defaults, applies the values it reads and saves.
 * Writer and reader must keep the same field order and type tags; importProfile returns 0 on
 * success, 1 on bad or unreadable input and 2 when the name is taken.
 */
package dev.ua._klaidi4_.astrion.client.config;

import dev.ua._klaidi4_.astrion.engine.AstrionEngine;
import dev.ua._klaidi4_.astrion.engine.module.Module;
import dev.ua._klaidi4_.astrion.engine.module.setting.ActionSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BindSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.BooleanSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ColorSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.ModeSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.NumberSetting;
import dev.ua._klaidi4_.astrion.engine.module.setting.Setting;
import dev.ua._klaidi4_.astrion.engine.module.setting.StringSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ShareCodeManager {
    /**
     * A character's index in this string is its digit value, so the first character stands for
     * digit zero and is also used to keep leading zero bytes.
     */
    private static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Import rejects any code without this prefix and strips it before decoding.
     */
    private static final String PREFIX = "Astrion-";

    /* ================= EXPORT ================= */

    public static String exportCurrentProfile() {
        // Any exception prints its stack trace and makes the method return null, so callers must
        // handle a null code.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Writes pass from dos into gzip, which compresses into baos; baos holds the complete
            // stream only after gzip is closed.
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            DataOutputStream dos = new DataOutputStream(gzip);

            // Version 2 (включает имя конфигурации для авто-создания при импорте)
            dos.writeByte(2);

            // Запис імені (в версії 2)
            String currentName = ConfigManager.getActiveMeta().displayName;
            // A null name is written as "Imported Config", the same name import uses for version 1
            // codes, which carry no name.
            dos.writeUTF(currentName != null ? currentName : "Imported Config");

            // Збираємо тільки змінені модулі
            List<Module> changedModules = new ArrayList<>();
            // Only changed modules are written, because import resets the new profile to defaults
            // first and unlisted modules simply keep those defaults.
            for (Module m : AstrionEngine.getInstance().getModuleManager().getAll()) {
                // Модулі категорії "settings" ніколи не пакуємо
                if (m.getCategory().getId().equals("settings")) continue;

                if (hasModuleChanged(m)) {
                    changedModules.add(m);
                }
            }

            // The count goes before the entries so the reader knows how many module records to
            // loop over.
            dos.writeInt(changedModules.size());

            for (Module m : changedModules) {
                dos.writeUTF(m.getName());
                dos.writeBoolean(m.isEnabled());
                // The key code is written for every listed module, including -1, so the record
                // layout never varies.
                dos.writeInt(m.getKeyCode());

                // Збираємо тільки змінені сеттинги
                List<Setting<?>> changedSettings = getChangedSettings(m);
                dos.writeInt(changedSettings.size());

                // Each setting is written as its id, a one-byte type tag and then a value whose
                // size depends on the tag; the tags must match the branches in importProfile.
                for (Setting<?> s : changedSettings) {
                    dos.writeUTF(s.getId());

                    if (s instanceof BooleanSetting) {
                        dos.writeByte(0);
                        dos.writeBoolean(((BooleanSetting) s).getValue());
                    } else if (s instanceof NumberSetting) {
                        dos.writeByte(1);
                        // Every number is stored as a double, whatever Number subtype the setting
                        // holds.
                        dos.writeDouble(((NumberSetting) s).getValue().doubleValue());
                    } else if (s instanceof ModeSetting) {
                        dos.writeByte(2);
                        dos.writeUTF(((ModeSetting) s).getValue());
                    } else if (s instanceof ColorSetting) {
                        dos.writeByte(3);
                        dos.writeInt(((ColorSetting) s).getValue());
                    } else if (s instanceof BindSetting) {
                        dos.writeByte(4);
                        dos.writeInt(((BindSetting) s).getValue());
                    } else if (s instanceof StringSetting) {
                        dos.writeByte(5);
                        dos.writeUTF(((StringSetting) s).getValue());
                    } else {
                        // Невідомий тип налаштування, значення не записується
                        dos.writeByte(-1);
                    }
                }
            }

            dos.flush();
            // Closing gzip finishes the compressed stream, so toByteArray below sees the whole
            // payload.
            gzip.close();

            byte[] data = baos.toByteArray();
            return PREFIX + encodeBase62(data);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ================= IMPORT ================= */

    public static int importProfile(String code) {
        // A null code or one without the prefix returns 1 before anything is decoded.
        if (code == null || !code.startsWith(PREFIX)) {
            return 1; // Невірний формат
        }

        code = code.substring(PREFIX.length());

        try {
            // An empty or damaged payload makes decoding or gzip reading throw inside this try,
            // and the catch returns 1.
            byte[] data = decodeBase62(code);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bais);
            DataInputStream dis = new DataInputStream(gzip);

            // Version 1 codes have no name field and use the default name; version 2 reads one;
            // any other version returns 1 before a profile is touched.
            int version = dis.readByte();
            String profileName = "Imported Config";

            if (version == 2) {
                profileName = dis.readUTF();
            } else if (version != 1) {
                return 1; // Невідома версія
            }

            // Готуємо "безпечний" ID для імені папки
            String safeId = profileName.replaceAll("[^a-zA-Z0-9.-]", "_").toLowerCase();
            // This only happens when the imported name is empty; a time-based id is used instead.
            if (safeId.isEmpty()) safeId = "imported_" + System.currentTimeMillis();

            // Перевіряємо на дублікати (перевіряємо і ID, і відображуване ім'я)
            for (ConfigManager.ProfileMeta meta : ConfigManager.getAllProfiles()) {
                // Both the derived id and the display name are checked, and returning 2 here
                // leaves existing profiles unchanged.
                if (meta.id.equals(safeId) || meta.displayName.equals(profileName)) {
                    return 2; // Конфіг з таким ID або Ім'ям вже існує!
                }
            }

            // Створюємо і перемикаємося на нову конфігурацію "з нуля"
            ConfigManager.createProfile(safeId, profileName, true);

            // Скидаємо усі значення налаштувань модулів на дефолтні
            ConfigManager.resetCurrentProfileToDefaults();

            // The new profile is already created and active at this point, so a read error from
            // here on still returns 1 with that profile in place and without the save below.
            int modCount = dis.readInt();
            for (int i = 0; i < modCount; i++) {
                String modName = dis.readUTF();
                boolean enabled = dis.readBoolean();
                int keyCode = dis.readInt();

                // The module's three fields are always read, even for an unknown module name, so
                // that the stream stays aligned for the next record.
                Module m = AstrionEngine.getInstance().getModuleManager().get(modName).orElse(null);
                if (m != null) {
                    m.setEnabled(enabled);
                    m.setKeyCode(keyCode);
                }

                int setCount = dis.readInt();
                for (int j = 0; j < setCount; j++) {
                    String setId = dis.readUTF();
                    // A tag with no branch below, such as the -1 the exporter writes for unknown
                    // setting types, consumes no value bytes, which matches the writer.
                    byte type = dis.readByte();

                    // The setting is matched by id; a value whose tag doesn't fit the setting's
                    // class is read and then dropped.
                    Setting<?> target = null;
                    if (m != null) {
                        target = m.getSettings().stream().filter(s -> s.getId().equals(setId)).findFirst().orElse(null);
                    }

                    // Завжди зчитуємо дані з потоку, навіть якщо module/setting не знайдено, щоб коректно перемотати потік
                    if (type == 0) {
                        boolean val = dis.readBoolean();
                        if (target instanceof BooleanSetting) ((BooleanSetting) target).setValue(val);
                    } else if (type == 1) {
                        double val = dis.readDouble();
                        if (target instanceof NumberSetting) ((NumberSetting) target).setValue(val);
                    } else if (type == 2) {
                        String val = dis.readUTF();
                        if (target instanceof ModeSetting) ((ModeSetting) target).setValue(val);
                    } else if (type == 3) {
                        int val = dis.readInt();
                        if (target instanceof ColorSetting) ((ColorSetting) target).setValue(val);
                    } else if (type == 4) {
                        int val = dis.readInt();
                        if (target instanceof BindSetting) ((BindSetting) target).setValue(val);
                    } else if (type == 5) {
                        String val = dis.readUTF();
                        if (target instanceof StringSetting) ((StringSetting) target).setValue(val);
                    }
                }
            }

            // Примусово зберігаємо зчитані настройки новоствореного конфігу
            ConfigManager.save();

            return 0; // Успіх

        } catch (Exception e) {
            e.printStackTrace();
            return 1; // Невірний формат або корупція даних
        }
    }

    /* ================= HELPERS ================= */

    private static boolean hasModuleChanged(Module m) {
        // A module counts as changed if its enabled state differs from its default, if its key
        // code is anything but -1, or if any setting differs.
        if (m.isEnabled() != m.isDefaultEnabled()) return true;
        if (m.getKeyCode() != -1) return true; // Якщо set бінд на модуль, він змінений
        return !getChangedSettings(m).isEmpty();
    }

    /**
     * Setting values are compared with equals against their defaults; a null value with a non-null
     * default counts as changed, and so does a non-null value that doesn't equal a null default.
     */
    private static List<Setting<?>> getChangedSettings(Module m) {
        List<Setting<?>> changed = new ArrayList<>();
        for (Setting<?> s : m.getSettings()) {
            if (s instanceof ActionSetting) continue; // Игнорируем кнопки действий

            Object val = s.getValue();
            Object def = s.getDefaultValue();

            if (val != null && !val.equals(def)) {
                changed.add(s);
            } else if (val == null && def != null) {
                changed.add(s);
            }
            // Якщо val і def пусті, або рівні — ігноруємо
        }
        return changed;
    }

    private static String encodeBase62(byte[] data) {
        // Reading the bytes as an unsigned magnitude means a first byte with its high bit set does
        // not make the number negative.
        BigInteger value = new BigInteger(1, data); // 1 робить значення завжди позитивним
        StringBuilder sb = new StringBuilder();
        BigInteger base = BigInteger.valueOf(62);

        // Digits come out least significant first; the reverse at the end puts them in reading
        // order.
        while (value.compareTo(BigInteger.ZERO) > 0) {
            BigInteger[] divRem = value.divideAndRemainder(base);
            sb.append(ALPHABET.charAt(divRem[1].intValue()));
            value = divRem[0];
        }

        // Збереження початкових нулів
        for (byte b : data) {
            // Each leading zero byte adds one zero digit, since the numeric value drops such
            // bytes: {0, 1} gives "1", then "10", reversed to "01".
            if (b != 0) break;
            sb.append(ALPHABET.charAt(0));
        }

        return sb.reverse().toString();
    }

    /**
     * Reverses encodeBase62; "01" counts one leading zero, builds the value 1, gets {1} and then
     * prepends a zero byte, giving {0, 1}.
     */
    private static byte[] decodeBase62(String base62) {
        BigInteger value = BigInteger.ZERO;
        BigInteger base = BigInteger.valueOf(62);
        int leadingZeros = 0;

        // Зчитування початкових нулів
        for (int i = 0; i < base62.length(); i++) {
            if (base62.charAt(i) != ALPHABET.charAt(0)) break;
            leadingZeros++;
        }

        for (int i = 0; i < base62.length(); i++) {
            int digit = ALPHABET.indexOf(base62.charAt(i));
            value = value.multiply(base).add(BigInteger.valueOf(digit));
        }

        // toByteArray is two's complement, so a value whose top byte has its high bit set gets an
        // extra zero byte: 200 comes back as {0x00, 0xC8}.
        byte[] bytes = value.toByteArray();

        // BigInteger іноді вставляє зайвий нульовий байт на початок для позитивних чисел.
        // Видаляємо його, щоб дані GZIP відновилися коректно.
        if (bytes[0] == 0 && bytes.length > 1) {
            // Drops that sign byte; a lone {0} for the value zero is kept.
            byte[] tmp = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, tmp, 0, tmp.length);
            bytes = tmp;
        }

        // Відновлення початкових нулів
        if (leadingZeros > 0) {
            // The counted zero bytes are put back in front of the magnitude bytes.
            byte[] tmp = new byte[bytes.length + leadingZeros];
            System.arraycopy(bytes, 0, tmp, leadingZeros, bytes.length);
            bytes = tmp;
        }

        return bytes;
    }
}
