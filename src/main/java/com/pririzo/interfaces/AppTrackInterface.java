/*
 * Declares the analytics operations: progression events with a status and three progression
 * strings, events with a token, label or attribute map, and a device information query that
 * returns a String.
 */
package com.pririzo.interfaces;

import java.util.HashMap;

/**
 * Analytics entry points.
 */
public interface AppTrackInterface {

    void AddProgressionEvent(int progressionStatus, String progression01, String progression02, String progression03);

    void TrackWithEventToken(String eventId, String eventToken);

    void Track(String eventId);

    void Track(String eventId, String label);

    void Track(String eventId, HashMap<String, String> attributes);

    String GetDeviceInformation();
}
