package com.zalrarex.mesengerstylephone7;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {READ_SMS, READ_CONTACTS, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, SEND_SMS,
            Manifest.permission.C2D_MESSAGE};

    private Application app = RuntimeEnvironment.getApplication();

    private ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TelephonyProvider.class, "sms;mms;mms-sms");
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        ShadowSmsManager.setDefaultSmsSubscriptionId(1);
        insert("sms", "thread_id", 1, "address", "111", "body", "hello", "date", 1000, "type", 1);
        insert("sms", "thread_id", 1, "address", "111", "body", "reply", "date", 2000, "type", 2);
        insert("sms", "thread_id", 2, "address", "222", "body", "newest", "date", 3000, "type", 1);
    }

    private Uri insert(String uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return resolver.insert(Uri.parse("content://" + uri), values);
    }

    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int i = 0; i < 500 && activity.findViewById(R.id.rlLoadFirstMessage).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private List<String> rows(Activity activity, int id) {
        List<String> rows = new ArrayList<>();
        ListView listView = activity.findViewById(id);
        for (int i = 0; i < listView.getAdapter().getCount(); i++)
            rows.add(listView.getAdapter().getItem(i).toString());
        return rows;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity open(int row) throws InterruptedException {
        MainActivity activity = start();
        ListView lvHome = activity.findViewById(R.id.lvHome);
        lvHome.performItemClick(null, row, 0);
        return activity;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edMessage)).setText(text);
        click(activity, R.id.btnSend);
    }

    /**
     * The SMS that the library's sending thread hands to the phone, once it has.
     */
    private ShadowSmsManager.TextMultipartParams sent() throws InterruptedException {
        ShadowSmsManager smsManager = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1));
        for (int i = 0; i < 200 && smsManager.getLastSentMultipartTextMessageParams() == null; i++)
            Thread.sleep(10);
        ShadowSmsManager.TextMultipartParams params = smsManager.getLastSentMultipartTextMessageParams();
        smsManager.clearLastSentMultipartTextMessageParams();
        return params;
    }

    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<ItemRealm> cached(long threadId) {
        return Realm.getInstance(app).where(ItemRealm.class).equalTo("threadId", threadId).findAll();
    }

    @Test
    public void startShowsHomeOrAsksForPermissions() throws Exception {
        assertTrue(shown(start(), R.id.llHome));
        shadowOf(app).denyPermissions(READ_CONTACTS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionActivityStartsMainOnlyWhenAllAreGranted() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0, -1});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(PermissionActivity.class);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0, 0});
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksToBecomeTheDefaultSmsApp() throws Exception {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("other.app");
        Intent intent = shadowOf(start()).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    @Test
    public void firstStartImportsEveryMessageOnce() throws Exception {
        Uri mms = insert("mms", "thread_id", 3, "date", 4, "msg_box", 1);
        insert("mms/" + mms.getLastPathSegment() + "/part", "ct", "image/png");
        insert("mms/" + mms.getLastPathSegment() + "/part", "ct", "text/plain", "text", "picture");
        MainActivity activity = start();
        assertFalse(shown(activity, R.id.rlLoadFirstMessage));
        assertFalse(activity.getSharedPreferences("preferences", 0).getBoolean("load", true));
        assertEquals(2, cached(1).size());
        assertEquals("newest", cached(2).get(0).getBody());
        assertEquals("", cached(2).get(0).getTypeMMS());
        assertEquals("picture", cached(3).get(0).getBody());
        assertEquals("image/png", cached(3).get(0).getTypeMMS());
        assertEquals(4000, cached(3).get(0).getDate());
        assertFalse(shown(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rlLoadFirstMessage));
    }

    @Test
    public void homeListsThreadsAndBackShowsRateThenFinishes() throws Exception {
        MainActivity activity = open(1);
        assertTrue(shown(activity, R.id.llContent));
        assertEquals("111", ((TextView) activity.findViewById(R.id.tvContentName)).getText().toString());
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llHome));
        assertEquals(List.of("222\nnewest", "111\nreply"), rows(activity, R.id.lvHome));
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.rlRate));
        assertFalse(activity.isFinishing());
        click(activity, R.id.btnRate);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void conversationListsDeletesAndOpensTheContact() throws Exception {
        MainActivity activity = open(1);
        assertEquals(List.of("hello", "Me: reply"), rows(activity, R.id.lvContent));
        ListView lvContent = activity.findViewById(R.id.lvContent);
        lvContent.getOnItemLongClickListener().onItemLongClick(lvContent, null, 1, 0);
        assertEquals(List.of("hello"), rows(activity, R.id.lvContent));
        assertEquals(1, cached(1).size());
        assertEquals(2, resolver.query(Uri.parse("content://sms"), null, null, null, null).getCount());
        assertEquals("111\nhello", rows(activity, R.id.lvHome).get(0));
        click(activity, R.id.tvContentName);
        assertTrue(shown(activity, R.id.llContact));
        assertEquals("111", ((TextView) activity.findViewById(R.id.tvContactNumber)).getText().toString());
        activity.onBackPressed();
        assertTrue(shown(activity, R.id.llContent));
    }

    @Test
    public void sendsAnSmsAndShowsItWhenTheRadioAnswers() throws Exception {
        MainActivity activity = open(0);
        send(activity, "");
        assertEquals("No message", ShadowToast.getTextOfLatestToast());
        send(activity, "hi");
        ShadowSmsManager.TextMultipartParams params = sent();
        assertEquals("222", params.getDestinationAddress());
        assertEquals(List.of("hi"), params.getParts());
        broadcast(app.getPackageName() + ".SMS_SENT");
        assertEquals("Me: hi", rows(activity, R.id.lvContent).get(1));
        assertEquals("222\nhi", rows(activity, R.id.lvHome).get(0));
        assertEquals("hi", cached(2).get(1).getBody());
    }

    @Test
    public void newMessageGoesToEveryNumber() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.btnHomeNew);
        ((EditText) activity.findViewById(R.id.edNewNumber)).setText("5, 6,7");
        send(activity, "all");
        for (String number : new String[]{"5", "6", "7"}) {
            assertEquals(number, sent().getDestinationAddress());
            broadcast(app.getPackageName() + ".SMS_SENT");
        }
        assertNull(sent());
        assertEquals(3, rows(activity, R.id.lvNew).size());
    }
}
