package com.zallavio;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Main screen. It shows up to five registered devices as fixed rows (device1 to device5) and an
 * advertising pager. It drives Bluetooth scanning from the devices' connection states. Nearly all
 * screen updates go through the handler below, keyed by msg.what.
 */
public class MainActivity extends AppCompatActivity {

    ViewPager advertising_viewPager;
    BluetoothManager bluetoothManager;
    RelativeLayout loading_layout;
    /**
     * Stopped directly by the registration failure paths, which ignore errors from it.
     */
    loadingThread loading_thread;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Stopped when every in-use device is connected. A stop on a null or stopped thread is
     * swallowed.
     */
    nearbyThread mNearbyThread;
    /**
     * Asked for each device's state by MAC address. Message 3 unbinds it before relaunching.
     */
    SmartTracker smartTracker;

    TextView side_menu_email_text;
    /**
     * While true, list-row taps, the side menu and the used button do nothing. Message 15 clears
     * it.
     */
    private boolean loading_btn_flag = false;

    /**
     * Index into the reversed device_array, or -1 for no selection. Messages 1 and 4 read it right
     * after reloading the list.
     */
    public int device_array_position = -1;
    /**
     * Cleared by message 4 after it refreshes the pager.
     */
    public boolean viewpager_reload = false;
    ImageView main_state_img;

    /**
     * Replaced on messages 1 and 4 and always kept in reversed database order. Message 6 reads it
     * as is.
     */
    public ArrayList<Device> device_array;
    /**
     * Message 2 reads its first element before reloading it, so it must be non-empty by then.
     */
    private ArrayList<User> user_array;

    /**
     * Used by messages 1, 2 and 4, so it must be set before any of them is sent.
     */
    private DBHelper dbHelper;
    /**
     * Gate for the registration button. It is set when the request starts and cleared by message 3
     * or 15.
     */
    private boolean button_flag = false;
    /**
     * Empty until registration sets it to adddevice.
     */
    private String macupdate_flag = "";

    /**
     * device1_start to device5_start force rows 1 to 5 (indices 0 to 4 after the reversal) to show
     * near in message 1, for as long as the tracker does not report state 2.
     */
    private boolean device1_start = false;
    private boolean device2_start = false;
    private boolean device3_start = false;
    private boolean device4_start = false;
    private boolean device5_start = false;

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper. Every branch here touches views, so other threads must
     * post a message rather than call these views directly. Codes: 1 reloads devices, applies the
     * start overrides, decides scanning and redraws. 2 refreshes the side-menu email. 3 relaunches
     * this activity. 4 reloads with raw tracker states and redraws. 5 advances the pager. 6
     * redraws from the current list without reloading. 7 highlights one row. 9 and 10 are consumed
     * without effect. 15 ends the loading state. Other codes are ignored.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                device_array = dbHelper.getAllDeviceData();
                // Rows follow the reversed database order. Row 1 is index 0 after the reversal,
                // which is the last record returned by getAllDeviceData. Example: the database
                // returns [A, B, C]; after reversal row 1 shows C, row 2 shows B and row 3 shows
                // A. The start flags, the click indices and device_array_position all refer to
                // this reversed order, so removing the reversal would shift every one of them.
                Collections.reverse(device_array);

                // Only indices 0 to 4 are assigned a state, one per start flag. A sixth or later
                // device gets no state from this loop. The layout branches below also match only
                // sizes 0 to 5, so with six devices the list views are left as they were.
                if (device_array.size() != 0) {
                    for (int i = 0; i < device_array.size(); i++) {
                        if (i == 0) {
                            // While device1_start is set, row 1 is shown as near (state 1) unless
                            // the tracker already reports 2. A reported 2 always wins over the
                            // flag. A forced 1 still counts as not connected in the scan check
                            // below, so scanning keeps running for that device.
                            if (device1_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                // Without the start flag, or once the tracker reports 2, the row
                                // takes the tracker's own state for its MAC unchanged.
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 1) {
                            // device2_start is the same override for index 1, the second row after
                            // the reversal.
                            if (device2_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 2) {
                            // device3_start is the same override for index 2.
                            if (device3_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 3) {
                            // device4_start is the same override for index 3.
                            if (device4_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }
                        } else if (i == 4) {
                            // device5_start is the same override for index 4. No flag exists past
                            // the fifth device.
                            if (device5_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }
                        }

                    }
                }

                // Scanning is decided only when at least one device exists. With an empty list
                // scanning and the nearby thread are left in whatever state they were.
                if (device_array.size() != 0) {
                    // The check starts as true and turns false on the first device that is in use
                    // (used == 1) but not in state 2. Devices with any other used value never
                    // affect it. Example: states [2, 0, 2] with used [1, 0, 1] keeps it true, so
                    // scanning stops. Used [1, 1, 1] makes it false because of the second device,
                    // so scanning starts.
                    boolean bluetooth_off_check = true;


                    // The states read here are the ones just set above, including forced 1 values.
                    // Changing the order of the state loop and this check would base the scan
                    // decision on stale database values.
                    for (int k = 0; k < device_array.size(); k++) {
                        //해당 디바이스가 연결 상태이면 넘김
                        if (device_array.get(k).getConnect_state() == 2) {

                        } else {
                            //연결끊긴 디바이스 & used = 1
                            if (device_array.get(k).getUsed() == 1) {
                                bluetooth_off_check = false;
                                // One disconnected in-use device is enough to require scanning, so
                                // the rest of the list is not examined.
                                break;
                            }
                        }
                    }

                    //사용 중인 디바이스가 모두 연결된 경우
                    if (bluetooth_off_check) {
                        // Every in-use device is connected, so scanning is stopped and the nearby
                        // thread is asked to stop as well.
                        scan_stop();
                        try {
                            // Any exception, including one from a nearby thread that was never
                            // created and is still null, is swallowed, so stopping twice or before
                            // starting has no visible effect.
                            mNearbyThread.stopThread();
                        } catch (Exception e) {

                        }

                        //연결 끊긴 used = 1 기기가 하나라도 있을 경우
                    } else {
                        // Below Lollipop the adapter comes from the static default. From Lollipop
                        // on it comes from the BLUETOOTH_SERVICE system service. Both paths store
                        // it in mBluetoothAdapter, replacing any earlier value on every message 1.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                            // Scanning starts only when Bluetooth is already on. When it is off
                            // nothing happens here: no prompt and no retry until the next message
                            // 1.
                            if (mBluetoothAdapter.isEnabled()) {
                                scan_start();
                            }
                        } else {
                            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                            mBluetoothAdapter = bluetoothManager.getAdapter();
                            // Same rule as the older-API branch: scan_start runs only with the
                            // adapter enabled.
                            if (mBluetoothAdapter.isEnabled()) {
                                scan_start();
                            }
                        }
                    }
                }

                // -1 means no device is selected. Any other value is used directly as an index
                // into the freshly reloaded, reversed list, so it must stay below the new size
                // whenever devices are removed.
                if (device_array_position != -1) {
                    if (device_array.get(device_array_position).getUsed() == 1) {
                        // The state image reflects only whether the selected device is in use, not
                        // its connection state.
                        main_state_img.setImageResource(R.drawable.main_line_tag_on);
                    } else {
                        main_state_img.setImageResource(R.drawable.main_line_tag_omm);
                    }
                }

                if (device_array_position != -1) {
                    // The pager is refreshed only while a device is selected here. Message 4
                    // refreshes it unconditionally instead.
                    viewpager_refresh();
                }


                // Views are looked up again on every message rather than cached. The layout must
                // therefore contain all five row id sets, even for rows that are hidden; a missing
                // id would make the setters below fail.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // One branch per device count from 5 down to 0. Each branch fills rows 1..n from
                // indices 0..n-1, hides rows n+1..5 together with their underlines, and attaches
                // click handlers only to the filled rows.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    // Kinds 1 to 4 choose the label and icon: tracker, card, SOS and the
                    // registration_krunk string. Any other kind sets neither, so the row keeps the
                    // text and image it showed before.
                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    // The nickname is set for every kind, including kinds outside 1 to 4.
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    // State 2 is shown as connected, state 1 as near, and every other value,
                    // including 0 and negatives, as disconnected.
                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    // Exactly one of the two used panels is visible. The used_false panel is the
                    // one that carries the click handler set below, so only rows whose device is
                    // not in use react to a tap.
                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Handlers are set again on every redraw, and each replaces the previous one
                    // on the same view. The index passed is the row position after the reversal,
                    // not a database id.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are ignored while loading_btn_flag is set. That flag is cleared
                            // by message 15.
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    // With four devices the fifth row and its underline are hidden. Nothing in
                    // this handler sets a row back to visible.
                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    // With three devices rows 4 and 5 are hidden together with their underlines.
                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    // With two devices rows 3, 4 and 5 are hidden.
                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    // With one device rows 2 to 5 are hidden.
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                } else if (device_array.size() == 0) {
                    // With no devices the whole list is hidden and the empty-state text is shown.
                    // The individual rows are left untouched.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);
                }

            } else if (msg.what == 2) {
                // The login type is read from user_array before it is reloaded, so user_array must
                // already hold at least one user when message 2 arrives. Only local logins get the
                // email text refreshed. Any other login type leaves both the array and the text
                // unchanged.
                if (user_array.get(0).getSocial_login().equals("local")) {
                    // The reload happens after the check, so the email shown is the current first
                    // user's, taken from the database.
                    user_array = dbHelper.getAllUserData();
                    side_menu_email_text.setText(user_array.get(0).getEmail());
                }
            } else if (msg.what == 3) {
                // Message 3 re-enables the registration button, releases the receiver and the
                // tracker binding, and relaunches this activity with the intent that started it.
                button_flag = false;


                try {
                    // An exception here, for example from a receiver that was never registered, is
                    // ignored so that the relaunch below still happens.
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                } catch (Exception e) {

                }
                try {
                    // The tracker is unbound from the application context, matching the context it
                    // is bound with. Any failure is ignored for the same reason as above.
                    smartTracker.unbind(getApplicationContext());
                } catch (Exception e) {

                }


                // The same intent, with its extras, is reused to start a new instance.
                Intent intent = getIntent();
                // FLAG_ACTIVITY_NO_ANIMATION makes the relaunch look like an in-place refresh.
                // This activity is not finished here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);


            } else if (msg.what == 4) {
                // Message 4 reloads and reverses the list the same way as message 1 but applies no
                // start-flag override and makes no scanning decision.
                device_array = dbHelper.getAllDeviceData();
                Collections.reverse(device_array);

                if (device_array.size() != 0) {
                    for (int i = 0; i < device_array.size(); i++) {
                        // Every device gets the tracker's raw state, including devices past the
                        // fifth. A device whose start flag is set is therefore not forced to near
                        // by this message.
                        device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                    }
                }

                // Same rule as in message 1: the selected position must be a valid index in the
                // reloaded list.
                if (device_array_position != -1) {
                    if (device_array.get(device_array_position).getUsed() == 1) {
                        main_state_img.setImageResource(R.drawable.main_line_tag_on);
                    } else {
                        main_state_img.setImageResource(R.drawable.main_line_tag_omm);
                    }
                }


                // View lookups repeat for the same reason as in message 1: the layout must hold
                // all five rows' ids.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // Same count-based layout as message 1: fill rows 1..n, hide the rest, and attach
                // handlers to the shown rows.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Handlers are replaced on every redraw, so the row-to-index mapping always
                    // matches the list just loaded.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    // With four devices the handlers cover indices 0 to 3 only; the fifth row is
                    // hidden and keeps any handler set earlier.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });


                } else if (device_array.size() == 0) {
                    // An empty reloaded list shows the empty-state text instead of the rows.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

                }

                // Unlike message 1, the pager is refreshed even when no device is selected.
                viewpager_refresh();
                // Message 4 is the branch that clears viewpager_reload. The flag is public so it
                // can be set from elsewhere before this message is sent.
                viewpager_reload = false;
            } else if (msg.what == 5) {
                // Message 5 advances the advertising pager by one page with smooth scrolling.
                // Example: on page 3 it moves to 4. ViewPager clamps an index past its adapter's
                // last page, so the pager moves only as far as the adapter count allows.
                int page = advertising_viewPager.getCurrentItem();
                advertising_viewPager.setCurrentItem(page + 1, true);

            } else if (msg.what == 6) {
                // Message 6 redraws from the current device_array without reloading from the
                // database and without asking the tracker. It relies on states set earlier by
                // message 1 or 4, or elsewhere, and device_array must already be loaded before it
                // arrives.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // Same count-based layout, with the three-way connected, near and disconnected
                // display on every row.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Handlers are set again here too, so a redraw from message 6 alone is enough
                    // to make the shown rows clickable.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });


                } else if (device_array.size() == 0) {
                    // An empty list shows the empty-state text. device_array itself is not
                    // reloaded by this message.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

                }

            } else if (msg.what == 7) {
                // Message 7 highlights row arg1, which must be 1 to 5. Any other arg1 changes
                // nothing. The steps for each row are the same: reset every head's width to 0,
                // animate the chosen head, shade the chosen row and hide the other heads.
                if (msg.arg1 == 1) {
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    // The widths are reset on all five heads so that a head left from an earlier
                    // highlight does not keep its size.
                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    // applyDimension multiplies dp by the screen density, and the int cast
                    // truncates. Example: width2 for 5 dp is 7 px at density 1.5 (7.5 truncated)
                    // and 15 px at density 3.0. width1 is 0 px at any density.
                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    // The animation receives the converted pixel values, width2 first and then
                    // width1.
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device1_listview_head, width2, width1);
                    // The duration is 500 ms, and the highlight changes below take effect
                    // immediately while the animation runs.
                    animation.setDuration(500);
                    device1_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    // Only the chosen row gets the grey background (230, 230, 230); the other four
                    // are set to white. Every row is set each time, so no earlier highlight
                    // remains.
                    device1_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    // Only the chosen row's head stays visible. The other heads are GONE, so the
                    // width reset above has no visible effect on them.
                    device1_listview_head.setVisibility(View.VISIBLE);
                    device2_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 2) {
                    // Row 2 highlight: same steps, applied to the second head and row.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device2_listview_head, width2, width1);
                    animation.setDuration(500);
                    device2_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device2_listview_head.setVisibility(View.VISIBLE);
                    device1_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 3) {
                    // Row 3 highlight: same steps.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device3_listview_head, width2, width1);
                    animation.setDuration(500);
                    device3_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device3_listview_head.setVisibility(View.VISIBLE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 4) {
                    // Row 4 highlight: same steps.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device4_listview_head, width2, width1);
                    animation.setDuration(500);
                    device4_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device4_listview_head.setVisibility(View.VISIBLE);
                    device3_listview_head.setVisibility(View.GONE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 5) {
                    // Row 5 highlight: same steps.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device5_listview_head, width2, width1);
                    animation.setDuration(500);
                    device5_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(230, 230, 230));

                    device5_listview_head.setVisibility(View.VISIBLE);
                    device4_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);

                }
            } else if (msg.what == 9) {

            } else if (msg.what == 10) {

            } else if (msg.what == 15) {
                // Message 15 ends the loading state. The overlay is removed from whatever parent
                // holds it. If it is already detached, getParent is null and the resulting
                // exception is ignored, so this message can safely arrive twice.
                try {
                    ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {

                }
                try {
                    // Both click gates are cleared together. List taps, the side menu and the used
                    // button check loading_btn_flag, while registration checks button_flag.
                    loading_btn_flag = false;
                    button_flag = false;
                } catch (Exception e) {

                }

            }
        }
    };

    /**
     * Ignored while loading_btn_flag is set.
     */
    View.OnClickListener sidemenu_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loading_btn_flag == false) {
                side_menu_click();
            }
        }
    };

    /**
     * Ignored while loading_btn_flag is set. This field delegates to the method of the same name.
     */
    View.OnClickListener used_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (loading_btn_flag == false) {
                used_btn_click();
            }
        }
    };

    /**
     * Registration is gated by button_flag, not by loading_btn_flag. In the code here that flag is
     * cleared only by message 3 or 15.
     */
    View.OnClickListener registration_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (button_flag == false) {
                // The loading display starts before the network check. Each failure path below
                // therefore has to stop the loading thread itself.
                loading_start();

                // A null active network is treated as no connection. Any non-null network,
                // connected or not, goes on to the request.
                if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
                    try {
                        // The flag is set before the task starts, so repeated taps are ignored
                        // while the request runs.
                        button_flag = true;
                        // macupdate_flag is set to adddevice before execute(), so the value is
                        // already in place when the task runs.
                        macupdate_flag = "adddevice";
                        // The device list is fetched in the background task. The result handling
                        // happens outside this listener.
                        new HttpTask_getdevice().execute();
                    } catch (Exception e) {
                        try {
                            // If the task cannot be started, the loading thread is stopped. Any
                            // failure, including a null loading_thread, is ignored so that the
                            // popup still appears.
                            loading_thread.loadingThread_stop();
                        } catch (Exception e2) {
                        }

                        // The popup is told which message to show through the Message extra, here
                        // internet_disable.
                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "internet_disable");

                        Intent it = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        it.putExtras(bundle);

                        // The popup is launched through a one-shot PendingIntent built on the
                        // application context with request code 0. The no-network branch below
                        // builds the same one.
                        PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, it, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            // A cancelled intent is ignored, so no popup appears in that case and
                            // nothing is retried.
                            pie.send();
                        } catch (PendingIntent.CanceledException e2) {

                        }
                    }
                } else {
                    // No network: the loading thread is stopped and any failure ignored.
                    // button_flag was never set on this path, so the button stays usable.
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent it = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    it.putExtras(bundle);

                    // Same popup launch as the failure path above, with the same extra, request
                    // code and one-shot flag.
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, it, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e2) {

                    }
                }
            }
        }
    };

}
