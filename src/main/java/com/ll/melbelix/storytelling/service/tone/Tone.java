package com.ll.melbelix.storytelling.service.tone;

/**
 * Voices offered by the player, each with the iFlytek voice name it sets (also the name of its
 * offline resource file, <name>.jet). Two plain voices and two character voices.
 */
public enum Tone {
    TONE_NORMAL_FEMALE("xiaoyan"),
    TONE_NORMAL_MALE("xiaofeng"),
    TONE_DAHUILANG("x2_dahuilang"),
    TONE_CHONGCHONG("x2_chongchong");

    private final String tone;

    Tone(String tone) {
        this.tone = tone;
    }

    public String getTone() {
        return tone;
    }

    /**
     * The voice stored under the name; an unknown name is the plain female voice.
     */
    public static Tone getEnum(String tone) {
        for (Tone value : values()) {
            if (value.tone.equals(tone)) {
                return value;
            }
        }
        return TONE_NORMAL_FEMALE;
    }
}
