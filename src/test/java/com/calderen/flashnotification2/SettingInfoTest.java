/*
 * Tests SettingInfo and FlashInfoVO beneath the screens. It covers writing and reading the
 * chosen-app map and the plus check on the stored purchase pair. It also covers how setFlashInfo
 * mixes one app's values with the app-wide D keys after refreshInfo reloads them.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calderen.flashnotification2.iab.Base64;

import org.junit.Test;

import java.util.HashMap;

/** The rules the flashes rest on: the stored app list, the plus-version check and per-app fallbacks. */
public class SettingInfoTest extends TestBase {

    /**
     * Builds a chosen-app entry with every field a flash reads.
     */
    private AppInfoVO appInfo(String pkgName, int speed, float duration, int color, int thick, int onlyScreen) {
        AppInfoVO appInfo = new AppInfoVO();
        appInfo.setPackageName(pkgName);
        appInfo.setSpeed(speed);
        appInfo.setDuration(duration);
        appInfo.setColor(color);
        appInfo.setThick(thick);
        appInfo.setOnlyScreen(onlyScreen);
        return appInfo;
    }

    @Test
    public void appListKeepsEachFieldAndDropsUninstalledApps() throws Exception {
        installApp("com.example.chat", "Chat");
        installApp("com.example.mail", "Mail");
        HashMap<String, AppInfoVO> chosen = new HashMap<String, AppInfoVO>();
        chosen.put("com.example.chat", appInfo("com.example.chat", 7, 0.5f, 0xE6112233, 80, 1));
        chosen.put("com.example.mail", appInfo("com.example.mail", 0, 0f, 0, 0, 9));
        chosen.put("com.example.gone", appInfo("com.example.gone", 3, 1f, 5, 5, 0));
        setting.setAppList(chosen);
        // The stored size counts all three written entries, while reading back keeps only the two
        // installed packages.
        assertEquals(3, setting.getApp_list_size());

        HashMap<String, AppInfoVO> read = SettingInfo.getInstance(app).getAppList();
        assertEquals(2, read.size());
        AppInfoVO chat = read.get("com.example.chat");
        // The name is filled in on read from the installed app's label, since none was set when
        // writing.
        assertEquals("Chat", chat.getAppName());
        assertEquals(7, chat.getSpeed());
        assertEquals(0.5f, chat.getDuration(), 0);
        assertEquals(0xE6112233, chat.getColor());
        assertEquals(80, chat.getThick());
        assertEquals(1, chat.getOnlyScreen());
        AppInfoVO mail = read.get("com.example.mail");
        // Zeros and an onlyScreen of 9 survive the round trip unchanged; any fallback happens
        // later, in setFlashInfo.
        assertEquals(0, mail.getSpeed());
        assertEquals(0f, mail.getDuration(), 0);
        assertEquals(0, mail.getThick());
        assertEquals(9, mail.getOnlyScreen());
    }

    @Test
    public void plusNeedsThePurchaseTimeInBase64() {
        assertFalse(setting.isPlus());

        setting.setInfo("I02", "1765000000000");
        // A non-matching I01 keeps the free version even with I02 set.
        setting.setInfo("I01", "bm90IHRoZSB0aW1l");
        setting.refreshInfo();
        assertFalse(setting.isPlus());

        // I01 must be the Base64 of exactly the I02 string.
        setting.setInfo("I01", Base64.encode("1765000000000".getBytes()));
        setting.refreshInfo();
        assertTrue(setting.isPlus());
    }

    @Test
    public void appFlashFallsBackToTheAppWideSettings() {
        setting.setInfo("D02", 6);
        setting.setInfo("D01", 2f);
        setting.setInfo("D08", true);
        setting.refreshInfo();
        FlashInfoVO flashInfo = FlashInfoVO.getInstance(app);

        // Speed 0 and duration 0 take D02 and D01, thickness 0 becomes 50, onlyScreen 9 reads as
        // true with D08 on, and the app's own colour is kept.
        flashInfo.setFlashInfo(appInfo("com.example.chat", 0, 0f, 0xE6112233, 0, 9), 11);
        assertEquals(6, flashInfo.get_V_SPEED());
        assertEquals(2f, flashInfo.get_V_DURATION(), 0);
        assertEquals(50, flashInfo.get_V_SCREEN_THICK());
        assertTrue(flashInfo.get_V_ONLY_SCREEN());
        assertEquals(0xE6112233, flashInfo.get_V_SCREEN_COLOR());

        // Non-zero values win: speed 3 stays, and onlyScreen 0 reads as false.
        flashInfo.setFlashInfo(appInfo("com.example.chat", 3, 1f, 0xE6112233, 20, 0), 11);
        assertEquals(3, flashInfo.get_V_SPEED());
        assertFalse(flashInfo.get_V_ONLY_SCREEN());

        // With D10 off the colour is 0, even though the app has one.
        setting.setInfo("D10", false);
        setting.refreshInfo();
        flashInfo.setFlashInfo(appInfo("com.example.chat", 3, 1f, 0xE6112233, 20, 1), 11);
        assertEquals(0, flashInfo.get_V_SCREEN_COLOR());
    }
}
