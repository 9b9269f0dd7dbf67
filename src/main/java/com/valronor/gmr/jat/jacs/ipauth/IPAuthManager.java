package com.valronor.gmr.jat.jacs.ipauth;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the IP-access session and runs the IP entitlement check.
 */
public class IPAuthManager {

    private static final IPAuthManager INSTANCE = new IPAuthManager();

    /* IP-access session hashes used for banner ads during this process. */
    private final Map<String, String> mBannerSessionHash = new HashMap<>();

    private IPAuthManager() {
    }

    public static IPAuthManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the IP-access sessions, so the next check starts afresh.
     */
    public synchronized void flushBannerSessionHash() {
        mBannerSessionHash.clear();
    }

    /**
     * IP entitlement check. No network range is entitled here (an entitlement check that no
     * stand-in may pass), so it refuses and drops any session.
     *
     * @return false: access refused.
     */
    public boolean checkIpAccess() {
        flushBannerSessionHash();
        return false;
    }
}
