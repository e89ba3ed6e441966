/*
 * Finds the ZIP end of central directory record in the installed APK and follows its central
 * directory offset to the signing block just before it. It then walks that block's length-prefixed
 * id-value pairs until it finds the channel id. The pair's bytes are decoded as UTF-8 JSON and
 * split into the channel and the extra entries. Any failure along the way, from I/O to bad JSON,
 * ends in a logged warning and a null result.
 */
package org.cocos2dx.javascript.walle;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel that was written into the installed APK's signing block: an id-value pair with
 * id 0x71777777 whose value is a JSON object holding "channel" and any extra entries.
 */
public class WalleChannelReader {
    private static final String TAG = "WalleChannelReader";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * The channel, or null when the APK carries none.
     */
    public static String getChannel(Context context) {
        ChannelInfo info = getChannelInfo(context);
        return info == null ? null : info.getChannel();
    }

    /**
     * The channel and extra info, or null when the APK carries none or cannot be read.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String value = readChannelValue(new File(context.getApplicationInfo().sourceDir));
            if (value == null) {
                return null;
            }
            JSONObject json = new JSONObject(value);
            Map<String, String> extra = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every key other than channel goes into extra. For example,
                // {"channel":"7","AppToken":"t1"} yields channel 7 and extra {AppToken=t1}.
                if (!"channel".equals(key)) {
                    extra.put(key, json.getString(key));
                }
            }
            // With a null fallback, JSON without a channel key gives a ChannelInfo whose channel
            // is null, and getChannel then returns null too.
            return new ChannelInfo(json.optString("channel", null), extra);
        } catch (Exception e) {
            Log.w(TAG, "no channel: " + e);
            return null;
        }
    }

    private static String readChannelValue(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The end of central directory record is at least 22 bytes and may carry a comment
            // of up to 65535 bytes.
            for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 0xFFFF; pos--) {
                // Walks backwards one byte at a time, so the record is found even past a trailing
                // comment. A file shorter than 22 bytes skips the loop and yields null.
                if (read(file, pos, 4).getInt() == EOCD_SIGNATURE) {
                    // Bytes 16 to 19 of the record hold the central directory's start as an
                    // unsigned 32-bit value. The mask keeps values at or above 2^31 positive.
                    long centralDirOffset = read(file, pos + 16, 4).getInt() & 0xFFFFFFFFL;
                    return readFromSigningBlock(file, centralDirOffset);
                }
            }
            return null;
        }
    }

    private static String readFromSigningBlock(RandomAccessFile file, long centralDirOffset) throws Exception {
        // Fewer than 32 bytes before the central directory cannot hold the 8-byte leading size
        // plus the 24-byte footer.
        if (centralDirOffset < 32) {
            return null;
        }
        // The footer is the block's last 24 bytes: an 8-byte size, then the 16-byte magic.
        ByteBuffer footer = read(file, centralDirOffset - 24, 24);
        long blockSize = footer.getLong();
        byte[] magic = new byte[16];
        footer.get(magic);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
            return null;
        }
        // blockSize counts everything after the leading size field, the 24-byte footer included.
        long pos = centralDirOffset - blockSize;
        // Pairs run from pos up to the footer. With an n-byte value laid out as in the tests, the
        // central directory starts at 44+n and blockSize is 36+n. So pos is 8, end is 20+n, and
        // the only pair's value is read from offset 20.
        long end = centralDirOffset - 24;
        // Each pair needs a 12-byte header: an 8-byte length and a 4-byte id.
        while (pos + 12 <= end) {
            ByteBuffer head = read(file, pos, 12);
            long pairLength = head.getLong();
            int id = head.getInt();
            if (id == CHANNEL_BLOCK_ID) {
                // pairLength counts the id and the value, so the value is pairLength minus the
                // 4-byte id.
                byte[] value = new byte[(int) (pairLength - 4)];
                read(file, pos + 12, value.length).get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            // pairLength does not include its own 8-byte field, hence the extra 8 when stepping to
            // the next pair.
            pos += 8 + pairLength;
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int count) throws Exception {
        byte[] bytes = new byte[count];
        file.seek(pos);
        file.readFully(bytes);
        // ZIP and signing-block fields are little-endian, so every buffer is read in that order.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
