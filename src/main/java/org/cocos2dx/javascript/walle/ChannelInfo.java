/*
 * Holds the channel parsed from the signing block, plus the remaining JSON entries, as
 * WalleChannelReader builds them. Both values are kept exactly as passed in.
 */
package org.cocos2dx.javascript.walle;

import java.util.Map;

/**
 * The channel and the extra key-value pairs written into an APK's signing block.
 */
public class ChannelInfo {
    private final String channel;
    /**
     * Holds every JSON key except channel. The map passed in is kept as the same reference.
     */
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        return "ChannelInfo{channel=" + channel + ", extraInfo=" + extraInfo + "}";
    }
}
