/*
 * Single-constant enum that reads the build's channel name from resources on every call, and the
 * network test expects that name as the channel parameter.
 */
package com.obdeno.jibu.util;

import com.obdeno.jibu.App;
import com.obdeno.jibu.R;

public final class AppChannels {

    /**
     * Where this build is distributed; the name comes from the channel setting.
     */
    public enum ChannelSource {
        current;

        public String channel() {
            return App.getContext().getString(R.string.channel);
        }
    }
}
