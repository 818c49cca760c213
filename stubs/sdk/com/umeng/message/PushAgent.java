/*
 * Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which is not served: it makes a
 * registration id (device token) once per installed app and keeps in memory the state the app
 * gives it (enabled, sound, vibrate, no-disturb hours, tags). It sends and receives nothing.
 */
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    /**
     * The id is drawn per agent and kept only in memory, so a new application context gets a new
     * id. The SDK's device token comes from the push server and persists.
     */
    private final String registrationId = UUID.randomUUID().toString().replace("-", "");
    private boolean enabled;
    private int playSound, playVibrate;
    private int noDisturbStartHour, noDisturbEndHour;
    private final List<String> tags = new ArrayList<>();

    private PushAgent(Context context) {
        this.context = context;
    }

    /** One agent per application (a new application, as in a new test, gets a fresh agent). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** 1 plays the sound, 2 keeps silent (0, the default, leaves it to the server). */
    public void setNotificationPlaySound(int flag) {
        playSound = flag;
    }

    public int getNotificationPlaySound() {
        return playSound;
    }

    public void setNotificationPlayVibrate(int flag) {
        playVibrate = flag;
    }

    public int getNotificationPlayVibrate() {
        return playVibrate;
    }

    /** No notifications from startHour to endHour; 0 to 0 turns the quiet hours off. */
    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        // Minutes are dropped, unlike in the SDK, so quiet hours run from hour to hour.
        noDisturbStartHour = startHour;
        noDisturbEndHour = endHour;
    }

    public int getNoDisturbStartHour() {
        return noDisturbStartHour;
    }

    public int getNoDisturbEndHour() {
        return noDisturbEndHour;
    }

    public TagManager getTagManager() {
        return new TagManager();
    }

    /** The device's tags, which the push service filters messages by. */
    public class TagManager {
        public void reset() {
            tags.clear();
        }

        public void add(String... more) {
            tags.addAll(Arrays.asList(more));
        }

        public List<String> list() {
            return new ArrayList<>(tags);
        }
    }
}
