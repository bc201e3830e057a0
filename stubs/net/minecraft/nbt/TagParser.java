// Stand-in for Minecraft's TagParser.
package net.minecraft.nbt;

import java.util.regex.*;

public final class TagParser {
    private static final Pattern TOKEN = Pattern.compile("\\G\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'|[\\w.+-]+|[{}:,]|$)");
    private final Matcher tokens;
    private String token;

    private TagParser(String text) {
        tokens = TOKEN.matcher(text);
        next();
    }

    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        // Failures throw IllegalArgumentException here, while Minecraft's parser throws
        // CommandSyntaxException.
        if (!parser.token.isEmpty()) throw new IllegalArgumentException("Invalid SNBT: " + text);
        return tag;
    }

    private String next() {
        String last = token;
        if (!tokens.find()) throw new IllegalArgumentException("Unreadable SNBT");
        token = tokens.group(1);
        return last;
    }

    private void expect(String expected) {
        if (!next().equals(expected)) throw new IllegalArgumentException("Expected " + expected + " in SNBT");
    }

    private CompoundTag compound() {
        expect("{");
        CompoundTag tag = new CompoundTag();
        while (!token.equals("}")) {
            String key = text(next());
            expect(":");
            tag.put(key, token.equals("{") ? compound() : value(next()));
            if (!token.equals("}")) expect(",");
        }
        next();
        return tag;
    }

    /**
     * Only byte, int and text values are read, while Minecraft's parser also reads lists, arrays,
     * shorts, longs, floats and doubles.
     */
    private static Object value(String token) {
        if (token.matches("-?\\d+[bB]")) return Byte.parseByte(token.substring(0, token.length() - 1));
        return token.matches("-?\\d+") ? Integer.parseInt(token) : text(token);
    }

    private static String text(String token) {
        if (token.matches("[\"'].*")) return token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1");
        if (token.matches("[\\w.+-]+")) return token;
        throw new IllegalArgumentException("Invalid SNBT value: " + token);
    }
}
