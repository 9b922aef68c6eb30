/*
 * Reads the naming table of a TrueType font file and picks a display name in the order preferred
 * by the device locale. parse opens the file, walks the table directory to the "name" table and
 * stores each record with nameId 4 in nameRecords, keyed by languageId. The constructor rebuilds
 * the static localeIds list from the default locale. getFontName then returns the first stored
 * name whose language appears in that list, and hasNativeName tells whether the font carries a
 * name for one of the locale's own ids. Call parse before the getters, since they reflect only the
 * last parsed file.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font.parser;

import android.util.SparseArray;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

public class FontNameParser {
    private static ArrayList<String> fallbackNames = new ArrayList<>();
    /**
     * Language ids tried in order. The list is shared by all instances and rebuilt from the
     * then-default locale on every constructor call, so a new parser changes the order used by
     * existing ones; its last entry is always 0x0409.
     */
    private static ArrayList<Integer> localeIds = new ArrayList<>();

    /**
     * Decoded names of the last parsed file, keyed by the short languageId widened to int.
     */
    private SparseArray<NameRecord> nameRecords = new SparseArray<>();

    public FontNameParser() {
        populateLocaleIds(null);
    }

    private static void populateLocaleIds(Locale localeToPrefer) {
        Locale locale = localeToPrefer != null ? localeToPrefer : Locale.getDefault();
        fallbackNames.clear();
        localeIds.clear();
        // Branches are chosen by language code alone, except for Chinese, where the region
        // matters. A language with no branch, or with an empty one such as "ca" or "lv", ends up
        // with only 0x0409.
        String languageCode = locale.getLanguage();
        if ("zh".equals(languageCode)) {
            // Only a locale equal to SIMPLIFIED_CHINESE (zh_CN) takes the first two ids; any other
            // zh locale, for example zh_TW or plain zh, takes the three in the else branch.
            if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                localeIds.add(0x0804);
                localeIds.add(0x0004);
            } else {
                localeIds.add(0x0C04);
                localeIds.add(0x1004);
                localeIds.add(0x0404);
            }
        } else if ("ja".equals(languageCode)) {
            localeIds.add(0x0411);
        } else if ("ko".equals(languageCode)) {
            localeIds.add(0x0412);
            localeIds.add(0x0812);
            fallbackNames.add("NanumGothic");
        } else if ("ar".equals(languageCode)) {
            localeIds.add(0x0401);
            localeIds.add(0x1401);
            localeIds.add(0x3C01);
            localeIds.add(0x0C01);
            localeIds.add(0x0001);
            localeIds.add(0x0801);
            localeIds.add(0x2C01);
            localeIds.add(0x3401);
            localeIds.add(0x3001);
            localeIds.add(0x1001);
            localeIds.add(0x1801);
            localeIds.add(0x2001);
            localeIds.add(0x4001);
            localeIds.add(0x2801);
            localeIds.add(0x1C01);
            localeIds.add(0x3801);
            localeIds.add(0x2401);
            fallbackNames.add("Arabic");
        } else if ("be".equals(languageCode)) {
            localeIds.add(0x0423);
        } else if ("bg".equals(languageCode)) {
            localeIds.add(0x0402);
        } else if ("ca".equals(languageCode)) {
        } else if ("cs".equals(languageCode)) {
            localeIds.add(0x0405);
        } else if ("da".equals(languageCode)) {
            localeIds.add(0x0406);
        } else if ("de".equals(languageCode)) {
            localeIds.add(0x0407);
            localeIds.add(0x0C07);
            localeIds.add(0x1407);
            localeIds.add(0x1007);
            localeIds.add(0x0807);
        } else if ("el".equals(languageCode)) {
            localeIds.add(0x0408);
        } else if ("en".equals(languageCode)) {
            localeIds.add(0x0409);

        } else if ("es".equals(languageCode)) {
            localeIds.add(0x2C0A);
            localeIds.add(0x400A);
            localeIds.add(0x340A);
            localeIds.add(0x240A);
            localeIds.add(0x140A);
            localeIds.add(0x1C0A);
            localeIds.add(0x300A);
            localeIds.add(0x440A);
            localeIds.add(0x100A);
            localeIds.add(0x480A);
            localeIds.add(0x080A);
            localeIds.add(0x0C0A);
            localeIds.add(0x4C0A);
            localeIds.add(0x180A);
            localeIds.add(0x3C0A);
            localeIds.add(0x280A);
            localeIds.add(0x500A);
            localeIds.add(0x040A);
            localeIds.add(0x380A);
            localeIds.add(0x200A);
        } else if ("et".equals(languageCode)) {
            localeIds.add(0x0425);
        } else if ("fi".equals(languageCode)) {
            localeIds.add(0x040B);
        } else if ("fr".equals(languageCode)) {
            localeIds.add(0x040C);
            localeIds.add(0x080C);
            localeIds.add(0x2C0C);
            localeIds.add(0x0C0C);
            localeIds.add(0x300C);
            localeIds.add(0x140C);
            localeIds.add(0x340C);
            localeIds.add(0x180C);
            localeIds.add(0x200C);
            localeIds.add(0x280C);
            localeIds.add(0x100C);
            localeIds.add(0x1C0C);
            localeIds.add(0x240C);
        } else if ("hr".equals(languageCode)) {
            localeIds.add(0x041A);
        } else if ("hu".equals(languageCode)) {
            localeIds.add(0x040E);
        } else if ("is".equals(languageCode)) {
            localeIds.add(0x040F);
        } else if ("it".equals(languageCode)) {
            localeIds.add(0x0410);
            localeIds.add(0x0810);
        } else if ("iw".equals(languageCode)) {
            localeIds.add(0x040D);
            fallbackNames.add("Hebrew");
        } else if ("it".equals(languageCode)) {
            localeIds.add(0x0810);
        } else if ("lt".equals(languageCode)) {
            localeIds.add(0x0427);
            localeIds.add(0x0827);
        } else if ("lv".equals(languageCode)) {
        } else if ("mk".equals(languageCode)) {
            localeIds.add(0x042F);
        } else if ("nl".equals(languageCode)) {
            localeIds.add(0x0813);
            localeIds.add(0x0413);
        } else if ("no".equals(languageCode)) {
            localeIds.add(0x0414); // Norwegian (Bokmal)
            localeIds.add(0x0814); // Norwegian (Nynorsk)
        } else if ("pl".equals(languageCode)) {
            localeIds.add(0x0415);
        } else if ("pt".equals(languageCode)) {
            localeIds.add(0x0416); // Portuguese (Brazilian)
            localeIds.add(0x0816); // Portuguese (Standard)
        } else if ("ro".equals(languageCode)) {
            localeIds.add(0x0418);
            localeIds.add(0x0818); // Romanian (Moldo)
        } else if ("ru".equals(languageCode)) {
            localeIds.add(0x0419);
            localeIds.add(0x0819);
        } else if ("sh".equals(languageCode)) {
            localeIds.add(0x041A);
        } else if ("sk".equals(languageCode)) {
            localeIds.add(0x041B);
        } else if ("sl".equals(languageCode)) {
            localeIds.add(0x0424);
        } else if ("sq".equals(languageCode)) {
            localeIds.add(0x041C);
        } else if ("sr".equals(languageCode)) {
            localeIds.add(0x0C1A);
            localeIds.add(0x081A);
        } else if ("sv".equals(languageCode)) {
            localeIds.add(0x041D);
            localeIds.add(0x081D);
        } else if ("th".equals(languageCode)) {
            localeIds.add(0x041E);
            fallbackNames.add("Thai");
        } else if ("tr".equals(languageCode)) {
            localeIds.add(0x041F);
        } else if ("uk".equals(languageCode)) {
            localeIds.add(0x0422);
        }
        // Appended for every locale, so the "en" id is always the last resort; for "en" itself it
        // appears twice, which changes no result.
        localeIds.add(0x0409);
    }

    /**
     * Get the Font Name for the given 'languageId'
     *
     * @param languageId language id of the name record
     * @return the font name, or null if none was read for that language
     */
    public String getNameForLanguageId(short languageId) {
        // Lookup uses the same widened short as parse stores, so an id above 0x7FFF is a negative
        // key on both sides and still matches.
        NameRecord nameRecord = nameRecords.get(languageId);
        if (nameRecord == null)
            return null;
        return nameRecord.value;
    }


    /**
     * Walks localeIds in order and returns the first stored name. With a Swedish locale the ids
     * are 0x041D, 0x081D, 0x0409, so a font with names for 0x081D and 0x0409 returns the 0x081D
     * one. Returns null when nothing matches, including after a parse that stored no names.
     */
    public String getFontName() {
        if (localeIds.isEmpty())
            return null;
        for (Integer integer : localeIds) {
            int localeId = integer;
            // Every id in the list is below 0x8000, so the cast to short keeps its value.
            String fontName = getNameForLanguageId((short) localeId);
            if (fontName != null)
                return fontName;
        }
        return null;
    }

    /**
     * True when the font has a name for any preferred id other than 0x0409. With a Japanese
     * locale, a font holding 0x0409 and 0x0411 names passes at once, while one holding 0x0409 and
     * 0x0407 names fails.
     */
    public boolean hasNativeName() {
        if (localeIds.isEmpty())
            return false;
        for (Integer integer : localeIds) {
            int localeId = integer;
            if (nameRecords != null && nameRecords.indexOfKey(localeId) >= 0 && localeId != 0x0409)
                return true;
        }
        // Otherwise only a font whose single stored name is the 0x0409 one counts; for an "en"
        // locale this is the only way to get true.
        return nameRecords.size() == 1 && nameRecords.indexOfKey(0x0409) >= 0;
    }

    public void parse(String filePath) throws IOException {
        // Cleared first so one parser can be reused across files, as parseFontInfos does. If the
        // file cannot be opened, raf stays null, the NullPointerException from close is swallowed,
        // and the open error propagates.
        nameRecords.clear();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filePath, "r");
            readNameTable(raf);
        } finally {
            try {
                raf.close();
            } catch (Exception e) {
            }
        }
    }

    private void readNameTable(RandomAccessFile raf) throws IOException {
        // The first four bytes are read as two shorts, and only 00 01 00 00 is accepted; any other
        // file returns with nameRecords empty, and callers then fall back to the file name.
        short majorVersion = raf.readShort();
        short minorVersion = raf.readShort();
        short numTables = raf.readShort();
        if (majorVersion != 1 || minorVersion != 0)
            return;

        // seek to the first table entry
        raf.seek(12);

        byte[] strBuf = new byte[4];
        boolean foundName = false;
        // Each directory entry is 16 bytes: a 4-byte tag, then checksum, offset and length. One
        // entry object is reused, so after the break it holds the "name" table's values.
        TableDirectoryEntry entry = new TableDirectoryEntry();
        for (int i = 0; i < numTables; i++) {
            raf.read(strBuf);
            entry.name = new String(strBuf, Charset.forName("UTF-8"));
            entry.checksum = raf.readInt();
            entry.offset = raf.readInt();
            entry.length = raf.readInt();

            // The tag is compared ignoring case, and the loop stops at the first match.
            if ("name".equalsIgnoreCase(entry.name)) {
                foundName = true;
                break;
            }

            // len=0: name not found
            if (entry.name == null || entry.name.length() == 0)
                break;
        }
        if (!foundName)
            return;

        NameTableHeader nameTable = new NameTableHeader();
        // The name table begins with three shorts: format, record count, and the string area's
        // offset from the table start. Records of six shorts (12 bytes) follow directly.
        raf.seek(entry.offset);
        nameTable.format = raf.readShort();
        nameTable.count = raf.readShort();
        nameTable.stringOffset = raf.readShort();

        NameRecord nameRecord;
        for (int i = 0; i < nameTable.count; i++) {
            nameRecord = new NameRecord();
            nameRecord.platformId = raf.readShort();
            nameRecord.encodingId = raf.readShort();
            nameRecord.languageId = raf.readShort();
            nameRecord.nameId = raf.readShort();
            nameRecord.valueLength = raf.readShort();
            nameRecord.valueOffset = raf.readShort();

            // Only records with nameId 4 and a positive length are decoded. The file pointer is
            // saved and restored so the next record is read from where this one ended.
            if (nameRecord.nameId == 0x4 && nameRecord.valueLength > 0) {
                long prevPos = raf.getFilePointer();
                byte[] tmpBuf = new byte[nameRecord.valueLength];
                // String position = table offset + record offset + string area offset. For a table
                // at 1000, stringOffset 150 and record offset 20, reading starts at 1170; the mask
                // reads the record offset as unsigned.
                raf.seek(entry.offset + (nameRecord.valueOffset & 0xFFFF) + nameTable.stringOffset);
                raf.read(tmpBuf);

                // Platform 1 strings are one byte per character and decoded as ISO-8859-1; every
                // other platform is decoded as UTF-16BE.
                if (nameRecord.platformId == 1) {
                    nameRecord.value = new String(tmpBuf, Charset.forName("ISO-8859-1"));
                } else {
                    nameRecord.value = new String(tmpBuf, Charset.forName("UTF-16BE"));
                }
                // A later record with the same languageId replaces an earlier one, whatever its
                // platform.
                nameRecords.put(nameRecord.languageId, nameRecord);
                raf.seek(prevPos);
            }

        }
    }

    @Override
    public String toString() {
        return nameRecords.toString();
    }

    /**
     * One naming-table entry; value is set only for records that were decoded.
     */
    private static class NameRecord {
        short platformId;
        short encodingId;
        short languageId;
        short nameId;
        short valueLength;
        short valueOffset;

        String value;
    }

    private static class TableDirectoryEntry {
        String name;
        int checksum;
        int offset;
        int length;
    }

    private static class NameTableHeader {
        short format;
        short count;
        short stringOffset;
    }
}
