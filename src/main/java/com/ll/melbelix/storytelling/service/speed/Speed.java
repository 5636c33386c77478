package com.ll.melbelix.storytelling.service.speed;

/**
 * Reading speeds offered by the player, each with the iFlytek speed value it sets (0 to 100,
 * where 50 is normal speed, so the value scales with the factor in the name).
 */
public enum Speed {
    SPEED05("25"),
    SPEED075("38"),
    SPEED1("50"),
    SPEED125("63"),
    SPEED15("75");

    private final String speed;

    Speed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * The speed stored under the value; an unknown value is normal speed.
     */
    public static Speed getEnum(String speed) {
        for (Speed value : values()) {
            if (value.speed.equals(speed)) {
                return value;
            }
        }
        return SPEED1;
    }
}
