/*
 * Holds string keys that are each computed once, when their class is initialized, by passing two
 * byte arrays to StringDecoder.decode. It also offers two thin entry points that forward an id, a
 * key and a value to KeyValueStore.put. The nested ScreenKeys class groups a second set of keys
 * built the same way.
 */
package app.text.constants;

import app.core.common.StringDecoder;

public class ConfigKeys {

    /**
     * Each constant is produced by the static initializer in declaration order, so the byte arrays
     * passed to decode are the only inputs that decide a key's text.
     */
    public static final String keyId = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyValue = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyScope = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyMode = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyState = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyFlag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String keyIndex = StringDecoder.decode(new byte[]{}, new byte[]{});


    // The id doubles as the key
    public static void putValue(String id, String value) {
        KeyValueStore.put(id, id, value);
    }

    /**
     * Unlike putValue, this lets the caller pick a key that differs from the id; all three
     * arguments reach KeyValueStore.put unchanged.
     */
    public static void putKeyValue(String id, String key, String value) {
        KeyValueStore.put(id, key, value);
    }

    /**
     * Its fields are built with the same decode call as the outer constants and are read as
     * ScreenKeys members.
     */
    public class ScreenKeys {

        public static final String keyOne = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyThree = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyFour = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyFive = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keySix = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keySeven = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyEight = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String keyNine = StringDecoder.decode(new byte[]{}, new byte[]{});

    }
}
