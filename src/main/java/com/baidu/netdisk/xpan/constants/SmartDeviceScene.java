/*
 * Maps int scene codes to two constants: 1 gives SCENE_NAS, and every other value, including 0 or
 * negatives, falls to SCENE_CONSUME.
 */
package com.baidu.netdisk.xpan.constants;

public enum SmartDeviceScene {

    /**
     * 综合类设备（网存）
     */
    SCENE_NAS(1),

    /**
     * 消费类设备
     */
    SCENE_CONSUME(2);

    int scene;

    SmartDeviceScene(int scene) {
        this.scene = scene;
    }

    public int getScene() {
        return this.scene;
    }

    public static SmartDeviceScene fromCode(int scene) {
        switch (scene) {
            case 1:
                return SCENE_NAS;
            default:
                return SCENE_CONSUME;
        }
    }
}
