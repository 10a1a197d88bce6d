/*
 * Identifies the phone's vendor ROM by probing vendor-specific system properties and build fields,
 * and caches the detected name and version in static fields. isRom runs detection on its first
 * call and afterwards answers substring queries against the cached name. getRomName, getRomVersion
 * and most isXxx shortcuts go through it. getSystemProperty reads a property through the hidden
 * SystemProperties API and falls back to the getprop shell command. The model and manufacturer
 * checks read Build fields directly.
 */
package com.ellelio.browser.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Description : 手机ROM和版本获取工具类
 */

public class RomUtils {

    /**
     * Values stored in romName; callers of isRom match against them with a case-sensitive
     * contains.
     */
    private static final String ROM_MIUI = "MIUI";
    private static final String ROM_EMUI = "EMUI";
    private static final String ROM_FLYME = "FLYME";
    private static final String ROM_OPPO = "OPPO";
    private static final String ROM_SMARTISAN = "SMARTISAN";
    private static final String ROM_VIVO = "VIVO";
    /**
     * The detection chain never assigns QIKU or 360, so they match only when the fallback stores
     * an upper-cased manufacturer name containing them.
     */
    private static final String ROM_QIKU = "QIKU";
    private static final String ROM_360 = "360";
    private static final String ROM_ONEPLUS = "OnePlus";
    private static final String ROM_SAMSUNG = "SAMSUNG";


    /**
     * Version properties set by the matching vendor ROM; a non-empty value both identifies that
     * ROM and becomes romVersion.
     */
    private static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
    private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";
    private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
    private static final String PROP_SYSTEM_MANUFACTURER = "ro.product.system.manufacturer";
    private static final String PROP_MANUFACTURER = "ro.product.manufacturer";

    /**
     * Null until the first detection; after that, detection never reruns for the life of the
     * process.
     */
    private static String romName;
    private static String romVersion;

    /**
     * 判断ROM名称是否包含指定字符串（区分大小写）,比如isRom("MIUI")
     *
     * @param rom 欲判断的rom
     */
    public static boolean isRom(String rom) {
        // Cached path: each later query is only a substring test. For example, romName "OPPO"
        // makes isRom("OPP") true and isRom("oppo") false.
        if (romName != null) {
            return romName.contains(rom);
        }
        //获取oppo的属性,能获取到就是OPPO手机
        romVersion = getSystemProperty(PROP_OPPO_VERSION);
        if (!TextUtils.isEmpty(romVersion)) {
            romName = ROM_OPPO;
        } else {
            //获取vivo
            romVersion = getSystemProperty(PROP_VIVO_VERSION);
            if (!TextUtils.isEmpty(romVersion)) {
                romName = ROM_VIVO;
            } else {
                //获取华为
                romVersion = getSystemProperty(PROP_EMUI_VERSION);
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = ROM_EMUI;
                } else {
                    //获取小米
                    romVersion = getSystemProperty(PROP_MIUI_VERSION);
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = ROM_MIUI;
                    } else {
                        //获取一加
                        romVersion = getSystemProperty(PROP_SYSTEM_MANUFACTURER);
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = ROM_ONEPLUS;
                        } else {
                            //获取锤子
                            romVersion = getSystemProperty(PROP_SMARTISAN_VERSION);
                            if (!TextUtils.isEmpty(romVersion)) {
                                romName = ROM_SMARTISAN;
                            } else {
                                //获取三星
                                String manufacturer = getSystemProperty(PROP_MANUFACTURER);
                                // Samsung is recognized from the manufacturer name, upper-cased so
                                // that any letter case matches.
                                if (manufacturer.toUpperCase().contains("SAMSUNG")) {
                                    romName = ROM_SAMSUNG;
                                } else {
                                    //获取魅族
                                    romVersion = Build.DISPLAY;
                                    if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                                        romName = ROM_FLYME;
                                    } else {
                                        // Fallback: for a manufacturer "abc", the name becomes
                                        // "ABC" and the version "unknown", so isRom("MIUI")
                                        // returns false.
                                        romVersion = "unknown";
                                        romName = Build.MANUFACTURER.toUpperCase();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // With rom "" this is always true, which getRomName and getRomVersion rely on just to
        // trigger detection.
        return romName.contains(rom);
    }

    public static String getRomName() {
        if(romName==null){
            isRom("");
        }
        return romName;
    }

    /**
     * 读取系统属性，反射获取失败或为空时通过getprop命令读取
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String name) {
        String prop = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. get is
            // static, so the receiver passed to invoke is ignored.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getDeclaredMethod("get", String.class);
            prop = (String) mtd.invoke(clz, name);
        } catch (ClassNotFoundException e1) {
            // Reflection failures are only logged; prop stays null and the shell fallback below
            // runs.
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        /**预防prop值为空*/
        if (TextUtils.isEmpty(prop)) {
            BufferedReader bf = null;
            Process process = null;
            try {
                // Runs getprop and keeps only the first line of output; readLine gives null when
                // the command prints nothing.
                process = Runtime.getRuntime().exec("getprop " + name);
                bf = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                prop = bf.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
        }
        return prop;
    }

    public static String getRomVersion() {
        if(romVersion==null){
            isRom("");
        }
        return romVersion;
    }


    /**
     * 检测是否360手机
     */
    public static boolean isQikuOr360() {
        return isRom(ROM_QIKU) || isRom(ROM_360);
    }

    /**
     * 检测手机华为
     */
    public static boolean isEmui() {
        return isRom(ROM_EMUI);
    }

    /**
     * 检测是否魅族
     */
    public static boolean isFlyme() {
        return isRom(ROM_FLYME);
    }

    /**
     * 检测机型名是否包含M5
     */
    public static boolean isMeizuM5() {

        try {
            // Substring match anywhere in the upper-cased model name, so any model string
            // containing "M5" counts.
            String model = Build.MODEL.toUpperCase();
            return model.contains("M5");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检测是否美图手机
     */
    public static boolean isMeituDevice() {
        try {
            // Reads the manufacturer directly rather than the cached ROM name, so it answers the
            // same whichever ROM detection picked.
            String brand = Build.MANUFACTURER.toUpperCase();
            return brand.contains("MEITU");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 检测是否小米
     */
    public static boolean isMiui() {
        return isRom(ROM_MIUI);
    }

    /**
     * 检测是否一加
     */
    public static boolean isOnePlus() {
        return isRom(ROM_ONEPLUS);
    }

    /**
     * 检测是否oppo
     */
    public static boolean isOppo() {
        return isRom(ROM_OPPO);
    }

    /**
     * 检测是否三星
     */
    public static boolean isSamsung() {
        return isRom(ROM_SAMSUNG);
    }

    /**
     * 检测是否锤子
     */
    public static boolean isSmartisan() {
        return isRom(ROM_SMARTISAN);
    }

    /**
     * 检测是否Vivo
     */
    public static boolean isVivo() {
        return isRom(ROM_VIVO);
    }

}
