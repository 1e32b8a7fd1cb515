/*
 * Covers where the menu leads and what paying changes. menuChoice walks the result round trip: the
 * main screen starts ActivityMenu for a result, and the test builds that menu from the captured
 * intent and clicks a button. It then hands the menu's result code back to the main screen and
 * reads the intent the main screen starts next. The purchase tests run ActivityPaid with the
 * default billing service and with ShadowPaidBilling. The ad tests build screens with and without
 * the plus keys stored.
 */
package com.calderen.flashnotification2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The menu and its destinations, the plus version and the ads of unpaid users. */
public class MenuScreenTest extends TestBase {

    /** A store that reports the purchase: only tests set the billing stand-in to paid. */
    @Implements(BillingService.class)
    public static class ShadowPaidBilling {
        /**
         * Replaces launchPurchaseFlow so the listener hears success at once, with a fixed purchase
         * time and no store screen.
         */
        @Implementation
        protected void launchPurchaseFlow(String sku, BillingService.OnPurchaseFinishedListener listener) {
            listener.onPurchaseFinished(true, 1765000000000L);
        }
    }

    /** Presses a menu button on the main screen and returns what the screen then starts. */
    private Intent menuChoice(ActivityMain main, int buttonId) {
        main.findViewById(R.id.header_btn_menu).performClick();
        // The menu is started for a result, so it is taken from the for-result queue, not the
        // plain one.
        ShadowActivity.IntentForResult menu = shadowOf(main).getNextStartedActivityForResult();
        ActivityMenu activityMenu = Robolectric.buildActivity(ActivityMenu.class, menu.intent).setup().get();
        activityMenu.findViewById(buttonId).performClick();
        assertTrue(activityMenu.isFinishing());
        // The result code the menu set is what the main screen acts on; the data intent is null
        // because only the code is passed.
        shadowOf(main).receiveResult(menu.intent, shadowOf(activityMenu).getResultCode(), null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachMenuButtonLeadsWhereBaseActivitySendsIt() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(ActivityLanguage.class.getName(), menuChoice(main, R.id.btn_menu_language).getComponent().getClassName());
        assertEquals(ActivityHelp.class.getName(), menuChoice(main, R.id.btn_menu_faq).getComponent().getClassName());
        assertEquals(ActivityPaid.class.getName(), menuChoice(main, R.id.btn_menu_paid).getComponent().getClassName());
        assertEquals("http", menuChoice(main, R.id.btn_menu_privacy).getData().getScheme());
        assertEquals("market://details?id=com.calderen.flashnotification2", menuChoice(main, R.id.btn_menu_like).getDataString());
        assertEquals("market://details?id=com.calderen.flashnotification2", menuChoice(main, R.id.btn_menu_update).getDataString());
        // Sharing goes through a chooser, so the started intent's action is ACTION_CHOOSER rather
        // than a send action.
        assertEquals(Intent.ACTION_CHOOSER, menuChoice(main, R.id.btn_menu_share).getAction());
    }

    @Test
    public void languageChoiceIsSavedAndShows() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Intent languageIntent = new Intent(main, ActivityLanguage.class);
        ActivityLanguage language = Robolectric.buildActivity(ActivityLanguage.class, languageIntent).setup().get();
        ListView list = (ListView) language.findViewById(R.id.list_language);
        list.performItemClick(null, 1, 1); // 한국어

        assertEquals("ko", setting.getLanguage());
        // The language screen reports a string resource id as its result code.
        assertEquals(R.string.btn_ok, shadowOf(language).getResultCode());

        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Both the application's resources and the newly built activity's resources must return
        // the chosen language's text.
        assertEquals("전화 수신", app.getString(R.string.main_title_call));
        assertEquals("전화 수신", again.getString(R.string.main_title_call));
    }

    @Test
    public void helpListMarksAppsByTheServiceState() {
        installApp("com.example.chat", "Chat");
        AppInfoVO chat = new AppInfoVO();
        chat.setPackageName("com.example.chat");
        java.util.HashMap<String, AppInfoVO> chosen = new java.util.HashMap<String, AppInfoVO>();
        chosen.put(chat.getPackageName(), chat);
        // setAppList declares a checked exception, which is wrapped so the test method needs no
        // throws clause.
        try {
            setting.setAppList(chosen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }

        assertEquals("Disable", helpBadge());
        // Binding the listener service is what flips the badge for the chosen app from Disable to
        // Enable.
        Robolectric.buildService(ServiceNotification.class).create().get().onBind(new Intent());
        assertEquals("Enable", helpBadge());
    }

    private String helpBadge() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.list_app);
        // Row 0 is the only chosen app, and getView with a null convertView inflates a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.goto_setting)).getText().toString();
    }

    @Test
    public void unpaidPurchaseLeavesTheFreeVersion() {
        ActivityPaid paid = Robolectric.buildActivity(ActivityPaid.class).setup().get();
        // With the default billing the purchase fails, so the screen finishes itself and shows the
        // toast below.
        assertTrue(paid.isFinishing());
        assertFalse(setting.isPlus());
        assertEquals("The purchase did not go through. You keep the free version.", latestToast());
    }

    @Test
    @Config(shadows = ShadowPaidBilling.class, instrumentedPackages = "com.android.vending.billing")
    public void reportedPurchaseMakesThePlusVersion() {
        // The billing package is listed under instrumentedPackages so Robolectric instruments it
        // and ShadowPaidBilling takes effect.
        Robolectric.buildActivity(ActivityPaid.class).setup();
        setting.refreshInfo();
        // The reported time is stored as its decimal string.
        assertEquals("1765000000000", setting.getPaid_time());
        assertTrue(setting.isPlus());
    }

    private ViewGroup adContainer() {
        ActivitySettingsSMS sms = Robolectric.buildActivity(ActivitySettingsSMS.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (ViewGroup) sms.findViewById(R.id.layout_ad);
    }

    @Test
    public void bannerOnlyForUnpaidUsers() {
        ViewGroup ad = adContainer();
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);

        // Stores the purchase time and its Base64 encoding, the pair the plus check needs, so the
        // next screen adds no banner.
        setting.setInfo("I02", "1765000000000");
        setting.setInfo("I01", com.calderen.flashnotification2.iab.Base64.encode("1765000000000".getBytes()));
        setting.refreshInfo();
        assertEquals(0, adContainer().getChildCount());
    }

    @Test
    public void adScreenShowsItsFrameOnceLoadedAndCloses() {
        ActivityAds ads = Robolectric.buildActivity(ActivityAds.class).setup().get();
        assertEquals(View.VISIBLE, ads.findViewById(R.id.layout_frame).getVisibility());
        assertEquals(1, ((ViewGroup) ads.findViewById(R.id.layout_ad)).getChildCount());

        // close is called directly with a null view, as a click handler would be.
        ads.close(null);
        assertTrue(ads.isFinishing());
    }

    @Test
    public void someSmsFlashesOfUnpaidUsersOpenTheAdScreen() {
        setting.setInfo("F04", 0L);
        Intent started = null;
        // Only some SMS flashes of unpaid users open the ad screen, so the whole path is repeated
        // up to 300 times and stops at the first started activity.
        for (int i = 0; i < 300 && started == null; i++) {
            // F02 is rewritten each round so every pass starts from the same stored value.
            setting.setInfo("F02", "99991231_1");
            app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
            ShadowLooper.idleMainLooper();
            fireAlarm("alarm.flash.sms");
            // Stopping the flash ends each pass before the next SMS.
            flash().flashStop();
            started = shadowOf(app).getNextStartedActivity();
        }
        // If no pass started anything, started stays null and this line fails with a
        // NullPointerException.
        assertEquals(ActivityAds.class.getName(), started.getComponent().getClassName());
    }
}
