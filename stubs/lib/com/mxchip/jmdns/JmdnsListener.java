// Stand-in for MXChip's com.mxchip.jmdns.JmdnsListener: told, after every discovery round, of all the
// devices found so far, as objects {"deviceName","deviceMac","deviceIP"}.
package com.mxchip.jmdns;

import org.json.JSONArray;

public interface JmdnsListener {
    void onJmdnsFind(JSONArray deviceList);
}
