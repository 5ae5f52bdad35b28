/*
 * Robolectric tests that drive MainActivity end to end against a real telephony provider seeded
 * with two SMS in thread 1 and one MMS in thread 3. Helpers insert provider rows, poll the main
 * looper until a condition holds, read list rows as text and capture sends through the shadow
 * SmsManager. The tests cover import and permissions, home and conversation navigation, sending
 * and receiving, and settings.
 */
package com.zalrarex.mesengerstylephone7;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.*;

import com.android.providers.telephony.TelephonyProvider;
import com.zalrarex.mesengerstylephone7.blur.MyBlur;
import com.zalrarex.mesengerstylephone7.item.ItemRealm;

import io.realm.Realm;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Subscription 1 matches the default set in setUp, so sends land in this shadow.
     */
    private ShadowSmsManager smsManager = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1));

    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_SMS, READ_CONTACTS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, SEND_SMS, Manifest.permission.C2D_MESSAGE);
        // Another app is the default SMS app, so the activity asks to change the default, as the
        // first test expects.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("other.app");
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        insert("sms", "thread_id", 1, "address", "111", "body", "hello", "date", 1000, "type", 1);
        insert("sms", "thread_id", 1, "address", "111", "body", "reply", "date", 2000, "type", 2);
        mms(3, 4, "image/png");
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // setUp returns only after the first-load overlay is gone, so every test starts with the
        // import finished.
        await(() -> !shown(R.id.rlLoadFirstMessage));
    }

    private static Uri insert(String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://" + uri), values);
    }

    private static void mms(int threadId, int date, String type) {
        // Builds an inbox MMS with a media part of the given type, a text part "picture" and the
        // address 333.
        String path = "mms/" + insert("mms", "thread_id", threadId, "date", date, "msg_box", 1).getLastPathSegment();
        insert(path + "/part", "ct", type);
        insert(path + "/part", "ct", "text/plain", "text", "picture");
        insert(path + "/addr", "address", "333", "type", 137);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with 10 ms sleeps, about 3 seconds, idling the main looper each
        // round, then fails if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private List<String> rows(int id) {
        List<String> rows = new ArrayList<>();
        ListView listView = activity.findViewById(id);
        for (int i = 0; i < listView.getCount(); i++)
            rows.add(listView.getItemAtPosition(i).toString());
        return rows;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void open(int row) {
        ((ListView) activity.findViewById(R.id.lvHome)).performItemClick(null, row, 0);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.edMessage)).setText(text);
        click(R.id.btnSend);
    }

    private String sentTo() throws InterruptedException {
        await(() -> smsManager.getLastSentMultipartTextMessageParams() != null);
        String number = smsManager.getLastSentMultipartTextMessageParams().getDestinationAddress();
        // Clearing lets the next call wait for a fresh send, and the SMS_SENT broadcast reports
        // this send back to the activity.
        smsManager.clearLastSentMultipartTextMessageParams();
        activity.sendBroadcast(new Intent("com.zalrarex.mesengerstylephone7.SMS_SENT"));
        idle();
        return number;
    }

    @Test
    public void startImportsShowsHomeAndAsksForWhatIsMissing() {
        assertTrue(shown(R.id.llHome));
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, shadowOf(activity).getNextStartedActivity().getAction());
        ItemRealm mms = Realm.getInstance(activity).where(ItemRealm.class).equalTo("threadId", 3).findFirst();
        // The MMS date 4 is stored as 4000 after seconds are scaled to milliseconds.
        assertEquals("picture image/png 4000", mms.getBody() + " " + mms.getTypeMMS() + " " + mms.getDate());
        // A no-op executor keeps later AsyncTasks from running, so the next activities never run
        // the import.
        ShadowPausedAsyncTask.overrideExecutor(r -> {});
        activity.deleteSharedPreferences("preferences");
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        shadowOf(activity.getApplication()).denyPermissions(READ_CONTACTS);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With READ_CONTACTS denied, the activity hands over to PermissionActivity.
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PermissionActivity permission = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(activity).clearNextStartedActivities();
        // Five zeros are five PERMISSION_GRANTED results, so MainActivity is started.
        permission.onRequestPermissionsResult(1, null, new int[]{0, 0, 0, 0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeConversationContactDeleteAndBack() {
        // The MMS at 4000 is newer than both SMS, so thread 333 sits on top.
        assertEquals(List.of("333\npicture", "111\nreply"), rows(R.id.lvHome));
        open(1);
        assertEquals(List.of("hello", "Me: reply"), rows(R.id.lvContent));
        ListView lvContent = activity.findViewById(R.id.lvContent);
        // Row 1 is the sent "reply"; deleting it makes "hello" the preview and moves thread 111 to
        // the top.
        lvContent.getOnItemLongClickListener().onItemLongClick(lvContent, null, 1, 0);
        assertEquals(List.of("hello"), rows(R.id.lvContent));
        assertEquals("111\nhello", rows(R.id.lvHome).get(0));
        click(R.id.tvContentName);
        assertTrue(shown(R.id.llContact));
        activity.onBackPressed();
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(shown(R.id.rlRate));
        click(R.id.btnRate);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendsAndReceivesSmsAndMms() throws Exception {
        open(1);
        // An empty box with a known number is rejected with the "No message" toast.
        send("");
        assertEquals("No message", ShadowToast.getTextOfLatestToast());
        send("hi");
        assertEquals("111", sentTo());
        assertEquals(List.of("hello", "Me: reply", "Me: hi"), rows(R.id.lvContent));
        mms(1, 9, "image/gif");
        // After this broadcast the test expects the new thread-1 MMS as row 3 of the open
        // conversation.
        new MmsReceiver().onMessageReceived(activity, null);
        idle();
        assertEquals("picture [image/gif]", rows(R.id.lvContent).get(3));
        // Request code 1 belongs to the image picker, so this attaches the preset drawable as an
        // image.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("android.resource://com.zalrarex.mesengerstylephone7/" + R.drawable.bg_preset)));
        send("look");
        // Image attachments are typed image/jpeg and echoed as pending before any delivery.
        assertEquals("Me: look [image/jpeg] (pending)", rows(R.id.lvContent).get(4));
        await(() -> smsManager.getLastSentMultimediaMessageParams() != null);
        activity.onBackPressed();
        click(R.id.btnHomeNew);
        ((EditText) activity.findViewById(R.id.edNewNumber)).setText("5, 6,7");
        send("all");
        new MmsReceiver().onMessageReceived(activity, null);
        idle();
        // Each sentTo consumes one send, so the three recipients are expected in the order they
        // were typed.
        assertEquals("5 6 7", sentTo() + " " + sentTo() + " " + sentTo());
        assertEquals(3, rows(R.id.lvNew).size());
    }

    @Test
    public void settingsChangeThemeBackgroundAndEffect() {
        click(R.id.btnHomeSetting);
        click(R.id.cbThemeDark);
        click(R.id.btnBgPreset);
        click(R.id.cbEffect);
        assertTrue(shown(R.id.myView));
        activity.onBackPressed();
        idle();
        assertEquals(R.style.AppThemeDark, controller.get().getThemeResId());
        assertNotNull(((ImageView) controller.get().findViewById(R.id.imBackground)).getDrawable());
        Bitmap edge = Bitmap.createBitmap(new int[]{0, 0, -1, -1}, 4, 1, Bitmap.Config.ARGB_8888);
        // A 4x1 row 0,0,-1,-1 blurred with radius 1 gives pixel 1 the per-byte average of 0, 0 and
        // 0xFF, which is 0x55 in every channel.
        assertEquals(0x55555555, MyBlur.blurImage(null, edge, 1).getPixel(1, 0));
    }
}
