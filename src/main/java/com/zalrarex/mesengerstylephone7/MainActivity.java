/*
 * Runs the messaging screen. On first start it empties the Realm message cache, loads messages
 * through AsyncTaskLoadMessage and finishes setup in loadComplete; on later starts it sets up
 * ActionLayout, ActionClick and the settings directly. Shared preferences carry state between
 * runs: the load flag, theme, background, blur, alpha, effect and rate choice. ActionClick and its
 * controllers write the thread id, recipient list, camera uri and screen state back through the
 * setters, and onBackPressed and onActivityResult read them. Picker results go to ActionClick,
 * except the background pick, which is stored and then the activity is recreated.
 */
package com.zalrarex.mesengerstylephone7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beolla.A;
import com.beolla.Beolla;
import com.zalrarex.mesengerstylephone7.action.ActionClick;
import com.zalrarex.mesengerstylephone7.action.ActionLayout;
import com.zalrarex.mesengerstylephone7.action.SettingController;
import com.zalrarex.mesengerstylephone7.blur.MyBlur;
import com.zalrarex.mesengerstylephone7.item.ItemRealm;
import com.zalrarex.mesengerstylephone7.myview.MyView;
import com.zalrarex.mesengerstylephone7.read.realm.AsyncTaskLoadMessage;
import com.zalrarex.mesengerstylephone7.read.realm.LoadToRealmComplete;
import com.zalrarex.mesengerstylephone7.textcustom.TextIOS;

import io.realm.Realm;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements LoadToRealmComplete, View.OnClickListener {
    private ActionLayout actionLayout;

    private ActionClick actionClick;

    private SharedPreferences preferences;

    /**
     * Current screen code set through setStateLayout; 0 is the home screen, and onBackPressed
     * gives 3 and 4 special handling.
     */
    private int stateLayout;

    /**
     * Output uri for a camera capture, read back when request code 2 returns.
     */
    private Uri uriCamera;

    /**
     * Thread of the open conversation; ActionClick compares incoming messages against it and
     * treats -1 as no open thread.
     */
    private long threadId;

    private Realm realm;

    /**
     * Recipient list shared with ActionClick, which removes the first entry after each send; the
     * setters refill this same instance so references obtained from getNumber stay current.
     */
    private ArrayList<String> number;

    private RelativeLayout rlRate;

    private MyView myView;

    /**
     * One-way latch: once setFlagRestart stores true it stays true, and the next back press on
     * screen 3 recreates the activity.
     */
    private boolean flagRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Beolla.s(this);
        A.f(this);
        // Returning here after super.onCreate leaves the activity without a content view.
        if (!getPackageName().equals("com.zalrarex.mesengerstylephone7"))
            return;
        preferences = getSharedPreferences("preferences",
                MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Stays true while the activity is alive; onDestroy resets it to false.
        editor.putBoolean("activity_run", true);
        editor.apply();
        // The theme must be set before setContentView for the stored style to apply.
        setTheme(preferences.getInt("theme", R.style.AppThemeDefault));
        // On Android M and above, missing any of the four permissions hands off to
        // PermissionActivity and closes this one; below M the main screen is built regardless.
        if (!checkPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivity(new Intent(this, PermissionActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_main);
            realm = Realm.getInstance(this);
            // "load" defaults to true, so the first start clears the cached messages and reloads
            // them asynchronously; actionLayout and actionClick stay null until loadComplete runs.
            if (preferences.getBoolean("load", true)) {
                findViewById(R.id.rlLoadFirstMessage).setVisibility(View.VISIBLE);
                realm.beginTransaction();
                realm.clear(ItemRealm.class);
                realm.commitTransaction();
                AsyncTaskLoadMessage loadMessage = new AsyncTaskLoadMessage(this, this);
                loadMessage.execute();
            } else {
                checkDefaultApp();
                actionLayout = new ActionLayout(this);
                actionClick = new ActionClick(this, actionLayout, realm);
                initSetting();
            }
            number = new ArrayList<>();
            initView();
            rlRate = findViewById(R.id.rlRate);
            // Swallow touches so views behind the rate dialog stay inactive
            rlRate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            Button btnRate = findViewById(R.id.btnRate);
            Button btnCancel = findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);
            btnRate.setOnClickListener(this);
        }
    }

    /**
     * True only when READ_SMS, READ_CONTACTS, READ_PHONE_STATE and READ_EXTERNAL_STORAGE are all
     * granted.
     */
    private boolean checkPermission() {
        int hasReadPermission = checkCallingOrSelfPermission(android.Manifest.permission.READ_SMS);
        int hasReadContact = checkCallingOrSelfPermission(android.Manifest.permission.READ_CONTACTS);
        int hasStatePhone = checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        int hasStorage = checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return hasReadPermission == PackageManager.PERMISSION_GRANTED && hasReadContact == PackageManager.PERMISSION_GRANTED
                && hasStatePhone == PackageManager.PERMISSION_GRANTED && hasStorage == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LinearLayout llBack = findViewById(R.id.llTabSettingBackContent);
        llBack.setOnClickListener(this);
        LinearLayout llBackSetting = findViewById(R.id.llTabSettingBack);
        llBackSetting.setOnClickListener(this);
        TextIOS tvCancel = findViewById(R.id.tvTabNewCancel);
        tvCancel.setOnClickListener(this);
        LinearLayout llBackContent = findViewById(R.id.llTabContentBack);
        llBackContent.setOnClickListener(this);
        LinearLayout llBackContact = findViewById(R.id.llTabContactBack);
        llBackContact.setOnClickListener(this);

        myView = findViewById(R.id.myView);
        // The animated effect is off unless "effect" was stored as true.
        if (preferences.getBoolean("effect", false)) {
            myView.startView();
            myView.setVisibility(View.VISIBLE);
        } else {
            myView.stopView();
            myView.setVisibility(View.GONE);
        }
    }

    /**
     * On KitKat and above, if another package is the default SMS app, opens the system prompt
     * asking the user to make this app the default. It runs on every start after the first load.
     */
    private void checkDefaultApp() {
        String myPackage = getPackageName();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (!myPackage.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                    @SuppressLint("InlinedApi") Intent intent =
                            new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                    intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, myPackage);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Called when the first load finishes: completes the setup that onCreate skipped, hides the
     * loading overlay and stores load=false so later starts skip the reload.
     */
    @Override
    public void loadComplete() {
        checkDefaultApp();
        actionLayout = new ActionLayout(this);
        actionClick = new ActionClick(this, actionLayout, realm);
        initSetting();
        findViewById(R.id.rlLoadFirstMessage).setVisibility(View.GONE);
        Editor editor = preferences.edit();
        editor.putBoolean("load", false);
        editor.apply();
    }

    /**
     * Applies the saved background. A stored value that parses to a nonzero integer is decoded as
     * a drawable resource; "0", the default, leaves the view unchanged. Any other string, such as
     * a content uri, throws on parseInt and is loaded through MediaStore instead. Both paths blur
     * the bitmap with radius "blur" (default 15).
     */
    private void initSetting() {
        new SettingController(this, actionLayout);

        ImageView imBackground = findViewById(R.id.imBackground);

        // The background is either a drawable resource id or a content uri
        String uri = preferences.getString("background", "0");
        // Background opacity defaults to 0.5.
        imBackground.setAlpha(preferences.getFloat("alpha", 0.5f));
        try {
            int id = Integer.parseInt(uri);
            if (id != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

                Bitmap bitmapBlur = MyBlur.blurImage(this, bitmap, preferences.getInt("blur", 15));
                if (bitmapBlur != null)
                    imBackground.setImageBitmap(bitmapBlur);
            }
        } catch (Exception e) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(uri));
                Bitmap bitmapBlur = MyBlur.blurImage(this, bitmap, preferences.getInt("blur", 15));
                if (bitmapBlur != null)
                    imBackground.setImageBitmap(bitmapBlur);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Deletes one SMS by id, first from the system SMS provider and then from the Realm cache, so
     * the two stores stay in step.
     */
    public void delMessageWithId(final long id) {
        final String uriSms = "content://sms/" + id;
        Uri inboxUri = Uri.parse(uriSms);
        getContentResolver().delete(inboxUri, null, null);

        ItemRealm results = realm.where(ItemRealm.class).equalTo("id", id).findFirst();

        realm.beginTransaction();
        results.removeFromRealm();
        realm.commitTransaction();
    }

    /**
     * Results other than RESULT_OK are ignored. Request codes 1 and 4 take the picked uri, 2 takes
     * the camera uri, and 3 and 5 take non-image files capped at 300000 bytes. Code 6 stores a new
     * background and recreates the activity so initSetting reloads it; every other code forwards
     * the uri, possibly null, to ActionClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            boolean isImage = true;
            boolean flagIsMms = true;
            if (requestCode == 1) {
                if (data != null)
                    uri = data.getData();
            } else if (requestCode == 2) {
                uri = uriCamera;
            } else if (requestCode == 3) {
                isImage = false;
                uri = data.getData();
                // A 450000-byte file exceeds 300000, so the user sees a toast and a null uri is
                // passed on.
                if (getSizeURI(uri) > 300000) {
                    Toast.makeText(this, "Larger file size 300kb", Toast.LENGTH_SHORT).show();
                    uri = null;
                }
            } else if (requestCode == 4) {
                uri = data.getData();
            } else if (requestCode == 5) {
                isImage = false;
                uri = data.getData();
                if (getSizeURI(uri) > 300000) {
                    Toast.makeText(this, "Larger file size 300kb", Toast.LENGTH_SHORT).show();
                    uri = null;
                }
            } else if (requestCode == 6) {
                flagIsMms = false;
                Editor editor = preferences.edit();
                editor.putString("background", String.valueOf(data.getData()));
                editor.putBoolean("change_setting", true);
                editor.apply();
            }
            if (flagIsMms)
                actionClick.activityResult(uri, isImage);
            else
                recreate();
        }
    }

    /**
     * Reads the SIZE column of the first result row. Returns 0 when the provider gives no cursor,
     * and the finally block closes any cursor that was opened.
     */
    private long getSizeURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.SIZE};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) return 0;
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Called by the controllers whenever the visible screen changes, so onBackPressed knows where
     * to go.
     */
    public void setStateLayout(int stateLayout) {
        this.stateLayout = stateLayout;
    }

    @Override
    protected void onDestroy() {
        Editor editor = preferences.edit();
        editor.putBoolean("activity_run", false);
        editor.apply();
        // Null before loadComplete or without permissions.
        if (actionClick != null)
            actionClick.onDestroy();
        super.onDestroy();
    }

    /**
     * Checked in order: screen 3 with the restart latch set recreates the activity; any other
     * non-home screen is closed through ActionClick, going from 4 back to 2 and otherwise to home
     * (0); at home the rate panel is shown until the user has rated; otherwise the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (stateLayout == 3 && flagRestart) {
            recreate();
        } else if (stateLayout != 0) {
            actionClick.onBack(stateLayout);
            actionLayout.show(stateLayout == 4 ? 2 : 0);
        } else if (!preferences.getBoolean("rate", false)) {
            rlRate.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    public void setUriCamera(Uri uriCamera) {
        this.uriCamera = uriCamera;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public void setNumber(ArrayList<String> number) {
        this.number.clear();
        this.number.addAll(number);
    }

    public void setNumber(String number) {
        this.number.clear();
        this.number.add(number);
    }

    public long getThreadId() {
        return threadId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    /**
     * A false argument never clears a flag that is already true.
     */
    public void setFlagRestart(boolean flagRestart) {
        if (!this.flagRestart)
            this.flagRestart = flagRestart;
    }

    /**
     * Turns the effect view on or off in the same way as initView, for use when the setting
     * changes.
     */
    public void viewEffect(boolean flag) {
        if (flag) {
            myView.startView();
            myView.setVisibility(View.VISIBLE);
        } else {
            myView.stopView();
            myView.setVisibility(View.GONE);
        }
    }

    /**
     * Rate stores rate=true, so later back presses at home finish directly. Cancel finishes
     * without storing it, so the panel shows again next time. All other registered back or cancel
     * views act as a back press.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRate: {
                Editor editor = preferences.edit();
                editor.putBoolean("rate", true);
                editor.apply();
                rateMyApplication();
                rlRate.setVisibility(View.GONE);
                break;
            }

            case R.id.btnCancel: {
                rlRate.setVisibility(View.GONE);
                finish();
                break;
            }

            default:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the store page for this package through the market scheme; when no app handles it, the
     * exception is only logged.
     */
    private void rateMyApplication() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
