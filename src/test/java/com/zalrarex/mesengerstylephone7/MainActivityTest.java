package com.zalrarex.mesengerstylephone7;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.telephony.TelephonyProvider;
import com.zalrarex.mesengerstylephone7.blur.MyBlur;
import com.zalrarex.mesengerstylephone7.item.ItemRealm;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony.ShadowSms;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {READ_SMS, READ_CONTACTS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, SEND_SMS,
            Manifest.permission.C2D_MESSAGE};

    private ShadowSmsManager smsManager = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1));

    private MainActivity activity;

    /**
     * The phone holds three SMS in threads 1 and 2 and an MMS in thread 3; the app starts on it.
     */
    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShadowSms.setDefaultSmsPackage("com.zalrarex.mesengerstylephone7");
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        insert("sms", "thread_id", 1, "address", "111", "body", "hello", "date", 1000, "type", 1);
        insert("sms", "thread_id", 1, "address", "111", "body", "reply", "date", 2000, "type", 2);
        insert("sms", "thread_id", 2, "address", "222", "body", "newest", "date", 3000, "type", 1);
        mms(3, 4, "image/png", "picture");
        activity = start();
    }

    private static Uri insert(String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://" + uri), values);
    }

    private static Uri mms(int threadId, int date, String type, String text) {
        Uri mms = insert("mms", "thread_id", threadId, "date", date, "msg_box", 1);
        insert("mms/" + mms.getLastPathSegment() + "/part", "ct", type);
        insert("mms/" + mms.getLastPathSegment() + "/part", "ct", "text/plain", "text", text);
        insert("mms/" + mms.getLastPathSegment() + "/addr", "address", "333", "type", 137);
        return mms;
    }

    /** Idles the main thread until the first-run import or the library's sending thread is done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        await(() -> !shown(activity, R.id.rlLoadFirstMessage));
        return activity;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<String> rows(int id) {
        List<String> rows = new ArrayList<>();
        ListView listView = activity.findViewById(id);
        for (int i = 0; i < listView.getCount(); i++)
            rows.add(listView.getItemAtPosition(i).toString());
        return rows;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edMessage)).setText(text);
        click(R.id.btnSend);
    }

    private String sentTo() throws InterruptedException {
        await(() -> smsManager.getLastSentMultipartTextMessageParams() != null);
        String number = smsManager.getLastSentMultipartTextMessageParams().getDestinationAddress();
        smsManager.clearLastSentMultipartTextMessageParams();
        return number;
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<ItemRealm> cached(long threadId) {
        return Realm.getInstance(RuntimeEnvironment.getApplication()).where(ItemRealm.class).equalTo("threadId", threadId).findAll();
    }

    @Test
    public void startShowsHomeOrAsksForPermissions() {
        assertTrue(shown(activity, R.id.llHome));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_CONTACTS);
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        PermissionActivity permission = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(permission).getNextStartedActivity();
        permission.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0, -1});
        assertNull(shadowOf(permission).getNextStartedActivity());
        permission.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksToBecomeTheDefaultSmsApp() throws Exception {
        ShadowSms.setDefaultSmsPackage("other.app");
        Intent intent = shadowOf(start()).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
        assertEquals("com.zalrarex.mesengerstylephone7", intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void firstStartImportsEveryMessageOnce() {
        assertFalse(activity.getSharedPreferences("preferences", 0).getBoolean("load", true));
        assertEquals(2, cached(1).size());
        assertEquals("", cached(2).get(0).getTypeMMS());
        assertEquals("picture", cached(3).get(0).getBody());
        assertEquals("image/png", cached(3).get(0).getTypeMMS());
        assertEquals(4000, cached(3).get(0).getDate());
        assertFalse(shown(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rlLoadFirstMessage));
        assertEquals(4, Realm.getInstance(activity).where(ItemRealm.class).findAll().size());
    }

    @Test
    public void homeListsThreadsAndBackShowsRateThenFinishes() {
        assertEquals(List.of("333\npicture", "222\nnewest", "111\nreply"), rows(R.id.lvHome));
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, 2, 0);
        assertEquals("111", text(R.id.tvContentName));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llHome));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.rlRate));
        click(R.id.btnRate);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void conversationListsDeletesAndOpensTheContact() {
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, 2, 0);
        assertEquals(List.of("hello", "Me: reply"), rows(R.id.lvContent));
        ListView lvContent = activity.findViewById(R.id.lvContent);
        lvContent.getOnItemLongClickListener().onItemLongClick(lvContent, null, 1, 0);
        assertEquals(List.of("hello"), rows(R.id.lvContent));
        assertEquals(1, cached(1).size());
        assertEquals(2, activity.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null).getCount());
        assertEquals("111\nhello", rows(R.id.lvHome).get(0));
        click(R.id.tvContentName);
        assertEquals("111", text(R.id.tvContactNumber));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llContent));
    }

    @Test
    public void sendsAnSmsAndShowsItWhenTheRadioAnswers() throws Exception {
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, 1, 0);
        send("");
        assertEquals("No message", ShadowToast.getTextOfLatestToast());
        send("hi");
        assertEquals("222", sentTo());
        broadcast("com.zalrarex.mesengerstylephone7.SMS_SENT");
        assertEquals(List.of("newest", "Me: hi"), rows(R.id.lvContent));
        assertEquals("222\nhi", rows(R.id.lvHome).get(0));
        assertEquals("hi", cached(2).get(1).getBody());
    }

    @Test
    public void newMessageGoesToEveryNumber() throws Exception {
        click(R.id.btnHomeNew);
        ((EditText) activity.findViewById(R.id.edNewNumber)).setText("5, 6,7");
        send("all");
        for (String number : new String[]{"5", "6", "7"}) {
            assertEquals(number, sentTo());
            broadcast("com.zalrarex.mesengerstylephone7.SMS_SENT");
        }
        assertEquals(List.of("Me: all", "Me: all", "Me: all"), rows(R.id.lvNew));
    }

    @Test
    public void sendsAPictureAsAnMmsAndSettlesItsStatus() throws Exception {
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, 1, 0);
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(insert("mms/part", "_size", 400000)));
        assertEquals("Larger file size 300kb", ShadowToast.getTextOfLatestToast());
        Uri picture = insert("mms/part", "ct", "image/png");
        try (OutputStream out = activity.getContentResolver().openOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picture));
        send("look");
        assertEquals("Me: look [image/jpeg] (pending)", rows(R.id.lvContent).get(1));
        await(() -> smsManager.getLastSentMultimediaMessageParams() != null);
        assertNotNull(smsManager.getLastSentMultimediaMessageParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("newest", "Me: look [image/jpeg] (failed)"), rows(R.id.lvContent));
        broadcast("com.klinker.android.messaging.MMS_SENT");
        assertEquals("image/jpeg", cached(2).get(1).getTypeMMS());
    }

    @Test
    public void receivedMmsShowsInTheOpenConversation() {
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, 1, 0);
        new MmsReceiver().onMessageReceived(activity, mms(2, 5, "image/gif", "gif"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gif [image/gif]", rows(R.id.lvContent).get(1));
        assertEquals("image/gif", cached(2).get(1).getTypeMMS());
    }

    @Test
    public void settingsChangeThemeBackgroundAndEffect() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(R.id.btnHomeSetting);
        click(R.id.rbThemeDark);
        ((SeekBar) activity.findViewById(R.id.sbBlur)).setProgress(4);
        click(R.id.btnBgPreset);
        click(R.id.cbEffect);
        assertTrue(shown(activity, R.id.myView));
        click(R.id.cbEffect);
        assertFalse(shown(activity, R.id.myView));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals(R.style.AppThemeDark, activity.getThemeResId());
        assertNotNull(((ImageView) activity.findViewById(R.id.imBackground)).getDrawable());
        activity.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://mms/part/9")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get(), R.id.llSetting));
    }

    @Test
    public void blurSoftensASharpEdge() {
        Bitmap bitmap = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        for (int x = 4; x < 8; x++)
            bitmap.setPixel(x, 0, -1);
        Bitmap blurred = MyBlur.blurImage(null, bitmap, 2);
        assertEquals(0, blurred.getPixel(0, 0));
        assertEquals(0x66666666, blurred.getPixel(3, 0));
        assertEquals(-1, blurred.getPixel(7, 0));
        assertNull(MyBlur.blurImage(null, null, 2));
    }
}
