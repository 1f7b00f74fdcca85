/*
 * Defines a Binder contract for calls between processes, with one class for each side of the call.
 * A client gets a Bind from Stub.asInterface: the service object itself when it lives in the same
 * process, or else a Proxy that wraps the remote IBinder. Each Proxy method writes the interface
 * token and its arguments into a Parcel in a fixed order and sends it under a TRANSACTION code. It
 * then reads back the remote exception status and, where there is one, the result. On the service
 * side, Stub.onTransact switches on that code, checks the token, reads the arguments in the same
 * order and calls the method that a subclass implements. Booleans travel as the ints 1 and 0, and
 * the write order in each Proxy method must match the read order in its onTransact case exactly.
 */
package ehi.ehiapp_library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Extending IInterface means every implementation must hand out its IBinder through asBinder. Each
 * method declares RemoteException because a call made through the Proxy can fail in transport, or
 * can carry back an exception that the Binder runtime recorded on the remote side.
 */
public interface Bind extends IInterface {
    /**
     * Sent as a string followed by an int under code 1. The service side replies with the int 1 or
     * 0, and the proxy turns that back into this boolean, so any nonzero reply counts as true.
     */
    boolean addmac(String macaddress, int kind) throws RemoteException;

    /**
     * Carries one string and returns a boolean that crosses the process boundary as an int. It is
     * a two-way call, so the caller waits for the implementation to finish before it gets the
     * answer.
     */
    boolean sound(String macaddress) throws RemoteException;

    /**
     * Same wire shape as sound, one string out and one int back read as a boolean, but it travels
     * under its own code 3, so the two are never confused on the service side.
     */
    boolean soundexit(String macaddress) throws RemoteException;

    /**
     * Takes no arguments, so the request Parcel holds only the interface token and the reply holds
     * only the exception status.
     */
    void send_fcm() throws RemoteException;

    /**
     * One string goes in and nothing comes back. The caller still blocks until the service has run
     * the method and written its exception status.
     */
    void noti_soundexit(String macaddress) throws RemoteException;

    /**
     * One string and no result. Success shows only as the absence of an exception that the Binder
     * runtime writes into the reply, which readException would rethrow in the caller.
     */
    void deletemac(String macaddress) throws RemoteException;

    /**
     * Returns a string array. A null array on the service side comes back as null, because
     * writeStringArray records a negative length for null and createStringArray reads that back as
     * null.
     */
    String[] getmacaddress() throws RemoteException;

    /**
     * Returns an int array that is sent with writeIntArray and rebuilt with createIntArray. A
     * cross-process caller therefore gets a newly built array on each call, while a same-process
     * caller receives the implementation's return value directly.
     */
    int[] getmConnect() throws RemoteException;

    /**
     * String array result, marshalled the same way as getmacaddress. The contract itself sets no
     * rule on its length relative to the other array getters.
     */
    String[] getmacname() throws RemoteException;

    /**
     * A third string array getter, sent under code 10 with no arguments besides the token.
     */
    String[] getdevicename() throws RemoteException;

    /**
     * Declared void, so the reply carries only the exception status and no value.
     */
    void getmapconnectstate() throws RemoteException;

    /**
     * No arguments and no result: only the token goes out, and only the exception status comes
     * back.
     */
    void oad() throws RemoteException;

    /**
     * Returns one string read with readString on the proxy side. A null returned by the
     * implementation arrives as null.
     */
    String getId() throws RemoteException;

    /**
     * Same shape as getId, a single string result with no arguments, under code 14.
     */
    String getName() throws RemoteException;

    /**
     * Single string result under code 15. Like the other string getters, it sends nothing but the
     * token.
     */
    String getPhone() throws RemoteException;

    /**
     * Returns a plain int computed on the service side. Unlike the array getters, no elements are
     * transferred, only the value.
     */
    int getMacaddress_count() throws RemoteException;

    /**
     * Int result under code 17. The contract does not tie it to the length returned by getmacname;
     * any such agreement is up to the implementation.
     */
    int getMacname_count() throws RemoteException;

    /**
     * Int result under code 18, read with readInt after the exception status.
     */
    int getConnectionState_count() throws RemoteException;

    /**
     * No-argument call. Because the call is synchronous, the caller resumes only after the
     * implementation method has returned.
     */
    void scan_start() throws RemoteException;

    /**
     * Paired by name with scan_start, but the contract enforces no order between the two; each one
     * is an independent call under its own code.
     */
    void scan_stop() throws RemoteException;

    /**
     * Takes an int index written with writeInt. Nothing in this contract checks its range, so any
     * bounds check belongs to the implementation.
     */
    void used_change(int index) throws RemoteException;

    /**
     * Sends the int first and then the string. onTransact reads them in that same order, so
     * reordering the writes on one side alone would misread the Parcel.
     */
    void detail_switch_change(int index, String kindlocid) throws RemoteException;

    /**
     * Same int-then-string layout as detail_switch_change, carried under code 23.
     */
    void rename_update(int index, String kindlocid) throws RemoteException;

    /**
     * No-argument call under code 24; the reply holds only the exception status.
     */
    void addmac_connect() throws RemoteException;

    /**
     * No-argument call under code 25, shaped like addmac_connect.
     */
    void add_cancel() throws RemoteException;

    /**
     * No-argument call under code 26.
     */
    void logout() throws RemoteException;

    /**
     * No-argument call under code 27, with the same empty request body as logout.
     */
    void re_login() throws RemoteException;

    /**
     * Two strings written in parameter order, the mac address first and then the phone string.
     */
    void update_deviceinfo(String macaddress, String phone) throws RemoteException;

    /**
     * Eight values cross the wire: the six strings go first and the two ints last, matching the
     * reads into _arg09 through _arg7 in onTransact.
     */
    void setSos_array(String name, String phone, String email, String company, String ph_company, String address, int index, int lan) throws RemoteException;

    /**
     * A single string argument and no result.
     */
    void sos_message_setting(String message) throws RemoteException;

    /**
     * All three parameters, including index, travel as strings, so any numeric parsing of index is
     * left to the service side.
     */
    void sos_array_delete(String message, String index, String phone) throws RemoteException;

    /**
     * Nine values whose types interleave: six strings, then two ints, then a final string. The
     * phone string is therefore read only after both ints have been consumed.
     */
    void sos_array_setting_change(String sos_name, String sos_phone, String sos_email, String sos_company, String sos_ph_company, String sos_address, int index, int flag, String phone) throws RemoteException;

    /**
     * Nine booleans, each written as 1 or 0 in parameter order. The receiver treats any nonzero
     * int as true, so position is the only thing that tells the flags apart.
     */
    void popup_flag(boolean SosPopupflag, boolean SosLocapopup_flag, boolean SafezonePopup_flag, boolean disconnect_popup_flag, boolean recon_popup_flag, boolean devicewarning_popup_flag, boolean long_disconnect_popup_flag, boolean allserver_poup_flag, boolean dialog_exit_popup_flag) throws RemoteException;

    /**
     * The one tracker getter keyed by an int index instead of a string. It sends the int and reads
     * back one string, which is null if the implementation returns null.
     */
    String getTracker_macaddress(int index) throws RemoteException;

    /**
     * Keyed by the mac address string, and returns a single string.
     */
    String getTrackers_name(String macaddress) throws RemoteException;

    /**
     * Keyed by the mac address string, and returns an int read directly with readInt with no
     * conversion.
     */
    int getTrackers_kind(String macaddress) throws RemoteException;

    /**
     * Keyed by the mac address string. The boolean answer travels as the int 1 or 0.
     */
    boolean getTrackers_used(String macaddress) throws RemoteException;

    /**
     * Boolean getter keyed by string, under code 38.
     */
    boolean getTrackers_find_phone(String macaddress) throws RemoteException;

    /**
     * Boolean getter keyed by string, under code 39.
     */
    boolean getTrackers_connect_phone(String macaddress) throws RemoteException;

    /**
     * Boolean getter keyed by string, under code 40.
     */
    boolean getTrackers_disconnect_phone(String macaddress) throws RemoteException;

    /**
     * Boolean getter keyed by string, under code 41.
     */
    boolean getTrackers_disconnect_tracker(String macaddress) throws RemoteException;

    /**
     * Boolean getter keyed by string, under code 42.
     */
    boolean getTrackers_vibrationmode(String macaddress) throws RemoteException;

    /**
     * Returns an int rather than a boolean, so the service can report more than two values for the
     * given address.
     */
    int getTrackers_state(String macaddress) throws RemoteException;

    /**
     * Sends the address string, then the int value. Nothing in the contract limits the range of
     * the int.
     */
    void tracker_sound_change(String macaddress, int value) throws RemoteException;

    /**
     * One string argument and no result, under code 45.
     */
    void sos_popup_exit(String macaddress) throws RemoteException;

    /**
     * Six strings, then the ints flag and index, then the nation string. Here flag is written
     * before index, while sos_array_setting_change writes index before flag, so the two methods
     * cannot share a packing routine.
     */
    void editSos_array(String macaddress, String name, String phone, String email, String company, String ph_company, int flag, int index, String nation) throws RemoteException;

    /**
     * Two strings: the address that identifies the tracker, then the new name.
     */
    void setTrackers_name(String macaddress, String name) throws RemoteException;

    /**
     * The address string, followed by the boolean written as 1 or 0. The setters below for single
     * tracker flags use this same two-field layout.
     */
    void setTrackers_used(String macaddress, boolean used) throws RemoteException;

    /**
     * Address string plus one boolean as an int, under code 49.
     */
    void setTrackers_location_check(String macaddress, boolean location_check) throws RemoteException;

    /**
     * Address string plus one boolean, under code 50. The value can be read back through
     * getTrackers_find_phone.
     */
    void setTrackers_find_phone(String macaddress, boolean find_phone) throws RemoteException;

    /**
     * Address string plus one boolean, under code 51. Its getter counterpart is
     * getTrackers_connect_phone.
     */
    void setTrackers_connect_phone(String macaddress, boolean connect_phone) throws RemoteException;

    /**
     * Address string plus one boolean, under code 52. Its getter counterpart is
     * getTrackers_disconnect_phone.
     */
    void setTrackers_disconnect_phone(String macaddress, boolean disconnect_phone) throws RemoteException;

    /**
     * Address string plus one boolean, under code 53.
     */
    void setTrackers_disconnect_tracker(String macaddress, boolean disconnect_tracker) throws RemoteException;

    /**
     * Address string plus one boolean, under code 54.
     */
    void setTrackers_vibrationmode(String macaddress, boolean vibrationmode) throws RemoteException;

    /**
     * Address string plus one boolean, under code 55. No getter in this contract reads this flag
     * back.
     */
    void setTrackers_deleteflag(String macaddress, boolean deleteflag) throws RemoteException;

    /**
     * Eleven values: two ints, four strings, then five ints, in parameter order.
     */
    void PopupSetting(int i_type, int i_lang, String s_title, String s_subtitle, String s_content, String s_content2, int i_rbtn_type, int i_lbtn_type, int i_btnswitch_1, int i_btnswitch_2, int i_btnswitch_3) throws RemoteException;

    /**
     * Two ints followed by six strings. No int follows the strings, unlike PopupSetting.
     */
    void notificationSetting(int i_noti_flag, int i_lang, String s_report_title, String s_report_cont, String s_kilop_title, String s_kilop_cont, String s_battery_title, String s_battery_cont) throws RemoteException;

    /**
     * Keyed by a name string rather than a mac address, followed by one boolean as an int.
     */
    void setSos_device_sound(String name, boolean device_sound) throws RemoteException;

    /**
     * Name string plus one boolean, under code 59.
     */
    void setSos_phone_sound(String name, boolean phone_sound) throws RemoteException;

    /**
     * Name string plus one boolean, under code 60.
     */
    void setSos_location_tracking(String name, boolean location_tracking) throws RemoteException;

    /**
     * Name string plus one boolean, under code 61.
     */
    void setSos_recording(String name, boolean recording) throws RemoteException;

    /**
     * Name string plus one boolean, under code 62.
     */
    void setSos_video_recording(String name, boolean video_recording) throws RemoteException;

    /**
     * Name string plus an int volume. The int is passed through unchanged, with no clamping in the
     * contract.
     */
    void setSos_phone_sound_volume(String name, int phone_sound_volume) throws RemoteException;

    /**
     * Address string plus an int volume, under code 64.
     */
    void setTrackers_disconnect_phone_volume(String macaddress, int disconnect_phone_volume) throws RemoteException;

    /**
     * Address string plus an int volume, under code 65.
     */
    void setTrackers_connect_phone_volume(String macaddress, int connect_phone_volume) throws RemoteException;

    /**
     * Address string plus an int volume, under code 66.
     */
    void setTrackers_find_phone_volume(String macaddress, int find_phone_volume) throws RemoteException;

    /**
     * Address string plus one boolean, under code 67.
     */
    void setTrackers_safe_zone(String macaddress, boolean safe_zone) throws RemoteException;

    /**
     * Six strings. Index, coordinates and radius all travel as text, so no floating-point
     * conversion happens in transport, and parsing them is left to the implementation.
     */
    void updateTrackers_safe_zone_location(String macaddress, String index, String lat, String lng, String name, String radius) throws RemoteException;

    /**
     * Four strings, with no index. The service side receives the address, the two coordinates and
     * the radius in that order.
     */
    void addTrackers_safe_zone_location(String macaddress, String lat, String lng, String radius) throws RemoteException;

    /**
     * Four strings: the address, the index, and the two coordinates. No radius is sent.
     */
    void deleteTrackers_safe_zone_location(String macaddress, String index, String lat, String lng) throws RemoteException;

    /**
     * A single boolean with no address or name key, so it applies to whatever the implementation
     * holds globally.
     */
    void setEmergencyInfo_flag(boolean emergencyinfo_flag) throws RemoteException;

    /**
     * Service-side base class. A subclass supplies the Bind methods, and the Binder runtime passes
     * each incoming request to onTransact, which decodes it and calls those methods on this same
     * object.
     */
    public abstract static class Stub extends Binder implements Bind {
        /**
         * Interface token on the wire. The same text is also written out literally in the
         * constructor, asInterface, onTransact and each Proxy method, and all copies must agree
         * for enforceInterface to accept a call.
         */
        private static final String DESCRIPTOR = "ehi.ehiapp_library.Bind";
        /**
         * Codes run from 1 upward in declaration order and are shared by the Proxy and onTransact.
         * Renumbering or inserting an entry changes the meaning of every later code, so a process
         * built with the other numbering would reach the wrong method.
         */
        static final int TRANSACTION_addmac = 1;
        static final int TRANSACTION_sound = 2;
        static final int TRANSACTION_soundexit = 3;
        static final int TRANSACTION_send_fcm = 4;
        static final int TRANSACTION_noti_soundexit = 5;
        static final int TRANSACTION_deletemac = 6;
        static final int TRANSACTION_getmacaddress = 7;
        static final int TRANSACTION_getmConnect = 8;
        static final int TRANSACTION_getmacname = 9;
        static final int TRANSACTION_getdevicename = 10;
        static final int TRANSACTION_getmapconnectstate = 11;
        static final int TRANSACTION_oad = 12;
        static final int TRANSACTION_getId = 13;
        static final int TRANSACTION_getName = 14;
        static final int TRANSACTION_getPhone = 15;
        static final int TRANSACTION_getMacaddress_count = 16;
        static final int TRANSACTION_getMacname_count = 17;
        static final int TRANSACTION_getConnectionState_count = 18;
        static final int TRANSACTION_scan_start = 19;
        static final int TRANSACTION_scan_stop = 20;
        static final int TRANSACTION_used_change = 21;
        static final int TRANSACTION_detail_switch_change = 22;
        static final int TRANSACTION_rename_update = 23;
        static final int TRANSACTION_addmac_connect = 24;
        static final int TRANSACTION_add_cancel = 25;
        static final int TRANSACTION_logout = 26;
        static final int TRANSACTION_re_login = 27;
        static final int TRANSACTION_update_deviceinfo = 28;
        static final int TRANSACTION_setSos_array = 29;
        static final int TRANSACTION_sos_message_setting = 30;
        static final int TRANSACTION_sos_array_delete = 31;
        static final int TRANSACTION_sos_array_setting_change = 32;
        static final int TRANSACTION_popup_flag = 33;
        static final int TRANSACTION_getTracker_macaddress = 34;
        static final int TRANSACTION_getTrackers_name = 35;
        static final int TRANSACTION_getTrackers_kind = 36;
        static final int TRANSACTION_getTrackers_used = 37;
        static final int TRANSACTION_getTrackers_find_phone = 38;
        static final int TRANSACTION_getTrackers_connect_phone = 39;
        static final int TRANSACTION_getTrackers_disconnect_phone = 40;
        static final int TRANSACTION_getTrackers_disconnect_tracker = 41;
        static final int TRANSACTION_getTrackers_vibrationmode = 42;
        static final int TRANSACTION_getTrackers_state = 43;
        static final int TRANSACTION_tracker_sound_change = 44;
        static final int TRANSACTION_sos_popup_exit = 45;
        static final int TRANSACTION_editSos_array = 46;
        static final int TRANSACTION_setTrackers_name = 47;
        static final int TRANSACTION_setTrackers_used = 48;
        static final int TRANSACTION_setTrackers_location_check = 49;
        static final int TRANSACTION_setTrackers_find_phone = 50;
        static final int TRANSACTION_setTrackers_connect_phone = 51;
        static final int TRANSACTION_setTrackers_disconnect_phone = 52;
        static final int TRANSACTION_setTrackers_disconnect_tracker = 53;
        static final int TRANSACTION_setTrackers_vibrationmode = 54;
        static final int TRANSACTION_setTrackers_deleteflag = 55;
        static final int TRANSACTION_PopupSetting = 56;
        static final int TRANSACTION_notificationSetting = 57;
        static final int TRANSACTION_setSos_device_sound = 58;
        static final int TRANSACTION_setSos_phone_sound = 59;
        static final int TRANSACTION_setSos_location_tracking = 60;
        static final int TRANSACTION_setSos_recording = 61;
        static final int TRANSACTION_setSos_video_recording = 62;
        static final int TRANSACTION_setSos_phone_sound_volume = 63;
        static final int TRANSACTION_setTrackers_disconnect_phone_volume = 64;
        static final int TRANSACTION_setTrackers_connect_phone_volume = 65;
        static final int TRANSACTION_setTrackers_find_phone_volume = 66;
        static final int TRANSACTION_setTrackers_safe_zone = 67;
        static final int TRANSACTION_updateTrackers_safe_zone_location = 68;
        static final int TRANSACTION_addTrackers_safe_zone_location = 69;
        static final int TRANSACTION_deleteTrackers_safe_zone_location = 70;
        static final int TRANSACTION_setEmergencyInfo_flag = 71;

        /**
         * attachInterface links this object to the descriptor, so that queryLocalInterface on it
         * returns the object itself. This lets asInterface skip the Proxy for callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, "ehi.ehiapp_library.Bind");
        }

        /**
         * Turns a raw IBinder into a Bind. A null binder gives null, a local binder gives the
         * service object with plain Java calls and no Parcel, and any other binder gives a new
         * Proxy.
         */
        public static Bind asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                // queryLocalInterface finds the attached object only when obj lives in this
                // process and was attached under this descriptor. For a remote binder it returns
                // null, which leads to the Proxy branch.
                IInterface iin = obj.queryLocalInterface("ehi.ehiapp_library.Bind");
                // The instanceof test means a local object attached under the same descriptor, but
                // not implementing Bind, is still wrapped in a Proxy instead of being cast.
                return (Bind)(iin != null && iin instanceof Bind? (Bind)iin : new Proxy(obj));
            }
        }

        /**
         * The Stub is itself the Binder, so it returns itself; a Proxy instead returns the binder
         * it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming request. Each known case checks the token,
         * reads the arguments in the order the Proxy wrote them, calls the implementation, writes
         * the no-exception marker and then any result, and returns true to report that the code
         * was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The case labels must match the codes that the Proxy sends; a code with no case falls
            // through to the default branch.
            switch(code) {
                // This case answers a query for the interface name. It writes the descriptor
                // string and returns without checking a token or calling any implementation
                // method.
                case 1598968902:
                    reply.writeString("ehi.ehiapp_library.Bind");
                    return true;
                // First request-reply case. The pattern here repeats for every code: check the
                // token, read the arguments, call the method, then write the status and the
                // result.
                case TRANSACTION_addmac:
                    // enforceInterface consumes the token that writeInterfaceToken put at the head
                    // of the Parcel and rejects the call when it names a different interface. The
                    // argument reads therefore start right after it.
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // The call goes to the subclass implementation. If it throws, the lines below
                    // do not run, and the reply contents are left to the Binder runtime.
                    boolean _result9 = this.addmac(_arg0, _arg1);
                    // The status has to come before the result, because the proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    // For example, a true result is written as 1, and the proxy's test 0 !=
                    // readInt() turns it back into true.
                    reply.writeInt(_result9?1:0);
                    return true;
                case TRANSACTION_sound:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg01 = data.readString();
                    boolean _result8 = this.sound(_arg01);
                    reply.writeNoException();
                    reply.writeInt(_result8?1:0);
                    return true;
                case TRANSACTION_soundexit:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg02 = data.readString();
                    boolean _result7 = this.soundexit(_arg02);
                    reply.writeNoException();
                    reply.writeInt(_result7?1:0);
                    return true;
                // With no arguments to read, this case goes straight from the token check to the
                // call.
                case TRANSACTION_send_fcm:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.send_fcm();
                    reply.writeNoException();
                    return true;
                // A single string is read and passed on; the reply gets only the status.
                case TRANSACTION_noti_soundexit:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg03 = data.readString();
                    this.noti_soundexit(_arg03);
                    reply.writeNoException();
                    return true;
                // Same single-string, no-result shape as noti_soundexit, under its own code.
                case TRANSACTION_deletemac:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg04 = data.readString();
                    this.deletemac(_arg04);
                    reply.writeNoException();
                    return true;
                // The array is written after the status. A null array is written as a negative
                // length, which the proxy reads back as null.
                case TRANSACTION_getmacaddress:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String[] _result6 = this.getmacaddress();
                    reply.writeNoException();
                    reply.writeStringArray(_result6);
                    return true;
                // writeIntArray stores the length followed by the elements, and createIntArray on
                // the proxy side rebuilds an array of that length.
                case TRANSACTION_getmConnect:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int[] _result5 = this.getmConnect();
                    reply.writeNoException();
                    reply.writeIntArray(_result5);
                    return true;
                // String array result, written exactly as in the getmacaddress case.
                case TRANSACTION_getmacname:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String[] _result4 = this.getmacname();
                    reply.writeNoException();
                    reply.writeStringArray(_result4);
                    return true;
                // String array result for code 10.
                case TRANSACTION_getdevicename:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String[] _result3 = this.getdevicename();
                    reply.writeNoException();
                    reply.writeStringArray(_result3);
                    return true;
                // The implementation is called only for its effects; no value is written after the
                // status.
                case TRANSACTION_getmapconnectstate:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.getmapconnectstate();
                    reply.writeNoException();
                    return true;
                // Token check, call, status, with nothing read or written besides these.
                case TRANSACTION_oad:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.oad();
                    reply.writeNoException();
                    return true;
                // A string result is written with writeString after the status, and a null is
                // preserved.
                case TRANSACTION_getId:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _result2 = this.getId();
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                // String result for code 14.
                case TRANSACTION_getName:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _result1 = this.getName();
                    reply.writeNoException();
                    reply.writeString(_result1);
                    return true;
                // String result for code 15.
                case TRANSACTION_getPhone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _result = this.getPhone();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                // A single int result follows the status.
                case TRANSACTION_getMacaddress_count:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _result31 = this.getMacaddress_count();
                    reply.writeNoException();
                    reply.writeInt(_result31);
                    return true;
                // Int result for code 17.
                case TRANSACTION_getMacname_count:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _result30 = this.getMacname_count();
                    reply.writeNoException();
                    reply.writeInt(_result30);
                    return true;
                // Int result for code 18.
                case TRANSACTION_getConnectionState_count:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _result29 = this.getConnectionState_count();
                    reply.writeNoException();
                    reply.writeInt(_result29);
                    return true;
                // No arguments and no result, under code 19.
                case TRANSACTION_scan_start:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.scan_start();
                    reply.writeNoException();
                    return true;
                // No arguments and no result, under code 20.
                case TRANSACTION_scan_stop:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.scan_stop();
                    reply.writeNoException();
                    return true;
                // One int argument is read with readInt. Any value, negative ones included, is
                // passed through unchanged.
                case TRANSACTION_used_change:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg05 = data.readInt();
                    this.used_change(_arg05);
                    reply.writeNoException();
                    return true;
                // The int is read before the string, mirroring the write order in
                // Proxy.detail_switch_change.
                case TRANSACTION_detail_switch_change:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg06 = data.readInt();
                    String _arg12 = data.readString();
                    this.detail_switch_change(_arg06, _arg12);
                    reply.writeNoException();
                    return true;
                // Same int-then-string read order as the detail_switch_change case.
                case TRANSACTION_rename_update:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg07 = data.readInt();
                    String _arg13 = data.readString();
                    this.rename_update(_arg07, _arg13);
                    reply.writeNoException();
                    return true;
                // No arguments and no result, under code 24.
                case TRANSACTION_addmac_connect:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.addmac_connect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_add_cancel:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.add_cancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logout:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.logout();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_re_login:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    this.re_login();
                    reply.writeNoException();
                    return true;
                // Two strings are read in the order the proxy wrote them: the address, then the
                // phone.
                case TRANSACTION_update_deviceinfo:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg08 = data.readString();
                    String _arg14 = data.readString();
                    this.update_deviceinfo(_arg08, _arg14);
                    reply.writeNoException();
                    return true;
                // Six strings are read first, then two ints, eight reads in all, matching
                // Proxy.setSos_array.
                case TRANSACTION_setSos_array:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg09 = data.readString();
                    String _arg15 = data.readString();
                    String _arg24 = data.readString();
                    String _arg32 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    // The two ints come only after all six strings. Reading one too early would
                    // take bytes that belong to a string.
                    int _arg6 = data.readInt();
                    int _arg7 = data.readInt();
                    this.setSos_array(_arg09, _arg15, _arg24, _arg32, _arg4, _arg5, _arg6, _arg7);
                    reply.writeNoException();
                    return true;
                // One string argument, under code 30.
                case TRANSACTION_sos_message_setting:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg010 = data.readString();
                    this.sos_message_setting(_arg010);
                    reply.writeNoException();
                    return true;
                // Three strings, all read with readString, the index included.
                case TRANSACTION_sos_array_delete:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg011 = data.readString();
                    String _arg16 = data.readString();
                    String _arg25 = data.readString();
                    this.sos_array_delete(_arg011, _arg16, _arg25);
                    reply.writeNoException();
                    return true;
                // Nine reads in a mixed order, kept in line with Proxy.sos_array_setting_change.
                case TRANSACTION_sos_array_setting_change:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg012 = data.readString();
                    String _arg17 = data.readString();
                    String _arg26 = data.readString();
                    String _arg33 = data.readString();
                    String _arg41 = data.readString();
                    String _arg51 = data.readString();
                    // The two ints sit between the address string and the final phone string.
                    int _arg61 = data.readInt();
                    int _arg8 = data.readInt();
                    // The trailing string is read last, after both ints.
                    String _arg91 = data.readString();
                    this.sos_array_setting_change(_arg012, _arg17, _arg26, _arg33, _arg41, _arg51, _arg61, _arg8, _arg91);
                    reply.writeNoException();
                    return true;
                // Nine booleans are read back in parameter order.
                case TRANSACTION_popup_flag:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    // Each flag is decoded as readInt() != 0. For example, the ints 1, 0, 5 would
                    // give true, false, true.
                    boolean _arg013 = data.readInt() != 0;
                    boolean _arg18 = data.readInt() != 0;
                    boolean _arg27 = data.readInt() != 0;
                    boolean _arg34 = data.readInt() != 0;
                    boolean _arg42 = data.readInt() != 0;
                    boolean _arg52 = data.readInt() != 0;
                    boolean _arg62 = data.readInt() != 0;
                    boolean _arg82 = data.readInt() != 0;
                    boolean _arg92 = data.readInt() != 0;
                    this.popup_flag(_arg013, _arg18, _arg27, _arg34, _arg42, _arg52, _arg62, _arg82, _arg92);
                    reply.writeNoException();
                    return true;
                // Reads an int index and replies with one string.
                case TRANSACTION_getTracker_macaddress:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg014 = data.readInt();
                    String _result28 = this.getTracker_macaddress(_arg014);
                    reply.writeNoException();
                    reply.writeString(_result28);
                    return true;
                // Reads the address string and replies with the name string.
                case TRANSACTION_getTrackers_name:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg015 = data.readString();
                    String _result27 = this.getTrackers_name(_arg015);
                    reply.writeNoException();
                    reply.writeString(_result27);
                    return true;
                // Reads the address string and replies with an int.
                case TRANSACTION_getTrackers_kind:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg016 = data.readString();
                    int _result26 = this.getTrackers_kind(_arg016);
                    reply.writeNoException();
                    reply.writeInt(_result26);
                    return true;
                // A boolean result goes back as 1 or 0 after the status, for the proxy to test
                // against zero.
                case TRANSACTION_getTrackers_used:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg017 = data.readString();
                    boolean _result25 = this.getTrackers_used(_arg017);
                    reply.writeNoException();
                    reply.writeInt(_result25?1:0);
                    return true;
                // Boolean result for code 38, encoded like getTrackers_used.
                case TRANSACTION_getTrackers_find_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg018 = data.readString();
                    boolean _result24 = this.getTrackers_find_phone(_arg018);
                    reply.writeNoException();
                    reply.writeInt(_result24?1:0);
                    return true;
                // Boolean result for code 39.
                case TRANSACTION_getTrackers_connect_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg019 = data.readString();
                    boolean _result23 = this.getTrackers_connect_phone(_arg019);
                    reply.writeNoException();
                    reply.writeInt(_result23?1:0);
                    return true;
                // Boolean result for code 40.
                case TRANSACTION_getTrackers_disconnect_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg020 = data.readString();
                    boolean _result22 = this.getTrackers_disconnect_phone(_arg020);
                    reply.writeNoException();
                    reply.writeInt(_result22?1:0);
                    return true;
                // Boolean result for code 41.
                case TRANSACTION_getTrackers_disconnect_tracker:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg021 = data.readString();
                    boolean _result21 = this.getTrackers_disconnect_tracker(_arg021);
                    reply.writeNoException();
                    reply.writeInt(_result21?1:0);
                    return true;
                // Boolean result for code 42.
                case TRANSACTION_getTrackers_vibrationmode:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg022 = data.readString();
                    boolean _result20 = this.getTrackers_vibrationmode(_arg022);
                    reply.writeNoException();
                    reply.writeInt(_result20?1:0);
                    return true;
                // The int result is written as is, with no mapping to a boolean.
                case TRANSACTION_getTrackers_state:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg023 = data.readString();
                    int _result19 = this.getTrackers_state(_arg023);
                    reply.writeNoException();
                    reply.writeInt(_result19);
                    return true;
                // Reads the address string and then the int, with no result.
                case TRANSACTION_tracker_sound_change:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg024 = data.readString();
                    int _arg19 = data.readInt();
                    this.tracker_sound_change(_arg024, _arg19);
                    reply.writeNoException();
                    return true;
                // One string argument, under code 45.
                case TRANSACTION_sos_popup_exit:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg025 = data.readString();
                    this.sos_popup_exit(_arg025);
                    reply.writeNoException();
                    return true;
                // Nine reads: six strings, two ints, then the nation string.
                case TRANSACTION_editSos_array:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg026 = data.readString();
                    String _arg110 = data.readString();
                    String _arg28 = data.readString();
                    String _arg35 = data.readString();
                    String _arg43 = data.readString();
                    String _arg53 = data.readString();
                    // In this case flag is read before index, the reverse of the order in
                    // sos_array_setting_change.
                    int _arg63 = data.readInt();
                    int _arg83 = data.readInt();
                    String _arg93 = data.readString();
                    this.editSos_array(_arg026, _arg110, _arg28, _arg35, _arg43, _arg53, _arg63, _arg83, _arg93);
                    reply.writeNoException();
                    return true;
                // Two strings, the address and then the new name.
                case TRANSACTION_setTrackers_name:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg027 = data.readString();
                    String _arg111 = data.readString();
                    this.setTrackers_name(_arg027, _arg111);
                    reply.writeNoException();
                    return true;
                // The address string, then a boolean decoded from a nonzero int. The tracker-flag
                // cases that follow share this layout.
                case TRANSACTION_setTrackers_used:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg028 = data.readString();
                    boolean _arg112 = data.readInt() != 0;
                    this.setTrackers_used(_arg028, _arg112);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 49.
                case TRANSACTION_setTrackers_location_check:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg029 = data.readString();
                    boolean _arg113 = data.readInt() != 0;
                    this.setTrackers_location_check(_arg029, _arg113);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 50.
                case TRANSACTION_setTrackers_find_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg030 = data.readString();
                    boolean _arg114 = data.readInt() != 0;
                    this.setTrackers_find_phone(_arg030, _arg114);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 51.
                case TRANSACTION_setTrackers_connect_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg031 = data.readString();
                    boolean _arg115 = data.readInt() != 0;
                    this.setTrackers_connect_phone(_arg031, _arg115);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 52.
                case TRANSACTION_setTrackers_disconnect_phone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg032 = data.readString();
                    boolean _arg116 = data.readInt() != 0;
                    this.setTrackers_disconnect_phone(_arg032, _arg116);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 53.
                case TRANSACTION_setTrackers_disconnect_tracker:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg033 = data.readString();
                    boolean _arg117 = data.readInt() != 0;
                    this.setTrackers_disconnect_tracker(_arg033, _arg117);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 54.
                case TRANSACTION_setTrackers_vibrationmode:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg034 = data.readString();
                    boolean _arg118 = data.readInt() != 0;
                    this.setTrackers_vibrationmode(_arg034, _arg118);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 55.
                case TRANSACTION_setTrackers_deleteflag:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg035 = data.readString();
                    boolean _arg119 = data.readInt() != 0;
                    this.setTrackers_deleteflag(_arg035, _arg119);
                    reply.writeNoException();
                    return true;
                // Eleven reads: two ints, four strings, then five ints.
                case TRANSACTION_PopupSetting:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg036 = data.readInt();
                    int _arg120 = data.readInt();
                    String _arg29 = data.readString();
                    String _arg36 = data.readString();
                    String _arg44 = data.readString();
                    String _arg54 = data.readString();
                    int _arg64 = data.readInt();
                    int _arg84 = data.readInt();
                    int _arg94 = data.readInt();
                    // _arg10 and _arg11 are the last two of the five trailing ints, passed as the
                    // final two parameters.
                    int _arg10 = data.readInt();
                    int _arg11 = data.readInt();
                    this.PopupSetting(_arg036, _arg120, _arg29, _arg36, _arg44, _arg54, _arg64, _arg84, _arg94, _arg10, _arg11);
                    reply.writeNoException();
                    return true;
                // Two ints, then six strings, eight reads in all.
                case TRANSACTION_notificationSetting:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    int _arg037 = data.readInt();
                    int _arg121 = data.readInt();
                    String _arg210 = data.readString();
                    String _arg37 = data.readString();
                    String _arg45 = data.readString();
                    String _arg55 = data.readString();
                    String _arg65 = data.readString();
                    String _arg85 = data.readString();
                    this.notificationSetting(_arg037, _arg121, _arg210, _arg37, _arg45, _arg55, _arg65, _arg85);
                    reply.writeNoException();
                    return true;
                // Name string plus a boolean decoded from an int. The other setSos cases here
                // follow the same pattern.
                case TRANSACTION_setSos_device_sound:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg038 = data.readString();
                    boolean _arg122 = data.readInt() != 0;
                    this.setSos_device_sound(_arg038, _arg122);
                    reply.writeNoException();
                    return true;
                // Name plus boolean, under code 59.
                case TRANSACTION_setSos_phone_sound:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg039 = data.readString();
                    boolean _arg123 = data.readInt() != 0;
                    this.setSos_phone_sound(_arg039, _arg123);
                    reply.writeNoException();
                    return true;
                // Name plus boolean, under code 60.
                case TRANSACTION_setSos_location_tracking:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg040 = data.readString();
                    boolean _arg124 = data.readInt() != 0;
                    this.setSos_location_tracking(_arg040, _arg124);
                    reply.writeNoException();
                    return true;
                // Name plus boolean, under code 61.
                case TRANSACTION_setSos_recording:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg041 = data.readString();
                    boolean _arg125 = data.readInt() != 0;
                    this.setSos_recording(_arg041, _arg125);
                    reply.writeNoException();
                    return true;
                // Name plus boolean, under code 62.
                case TRANSACTION_setSos_video_recording:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg042 = data.readString();
                    boolean _arg126 = data.readInt() != 0;
                    this.setSos_video_recording(_arg042, _arg126);
                    reply.writeNoException();
                    return true;
                // The name string is followed by a plain int volume.
                case TRANSACTION_setSos_phone_sound_volume:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg043 = data.readString();
                    int _arg127 = data.readInt();
                    this.setSos_phone_sound_volume(_arg043, _arg127);
                    reply.writeNoException();
                    return true;
                // Address plus int volume, under code 64.
                case TRANSACTION_setTrackers_disconnect_phone_volume:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg044 = data.readString();
                    int _arg128 = data.readInt();
                    this.setTrackers_disconnect_phone_volume(_arg044, _arg128);
                    reply.writeNoException();
                    return true;
                // Address plus int volume, under code 65.
                case TRANSACTION_setTrackers_connect_phone_volume:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg045 = data.readString();
                    int _arg129 = data.readInt();
                    this.setTrackers_connect_phone_volume(_arg045, _arg129);
                    reply.writeNoException();
                    return true;
                // Address plus int volume, under code 66.
                case TRANSACTION_setTrackers_find_phone_volume:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg046 = data.readString();
                    int _arg130 = data.readInt();
                    this.setTrackers_find_phone_volume(_arg046, _arg130);
                    reply.writeNoException();
                    return true;
                // Address plus boolean, under code 67.
                case TRANSACTION_setTrackers_safe_zone:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg047 = data.readString();
                    boolean _arg131 = data.readInt() != 0;
                    this.setTrackers_safe_zone(_arg047, _arg131);
                    reply.writeNoException();
                    return true;
                // Six string reads, with the coordinates and radius still in text form.
                case TRANSACTION_updateTrackers_safe_zone_location:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg048 = data.readString();
                    String _arg132 = data.readString();
                    String _arg211 = data.readString();
                    String _arg38 = data.readString();
                    String _arg46 = data.readString();
                    String _arg56 = data.readString();
                    this.updateTrackers_safe_zone_location(_arg048, _arg132, _arg211, _arg38, _arg46, _arg56);
                    reply.writeNoException();
                    return true;
                // Four string reads. No index is part of this request.
                case TRANSACTION_addTrackers_safe_zone_location:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg049 = data.readString();
                    String _arg133 = data.readString();
                    String _arg212 = data.readString();
                    String _arg39 = data.readString();
                    this.addTrackers_safe_zone_location(_arg049, _arg133, _arg212, _arg39);
                    reply.writeNoException();
                    return true;
                // Four string reads: the address, index and two coordinates.
                case TRANSACTION_deleteTrackers_safe_zone_location:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    String _arg050 = data.readString();
                    String _arg134 = data.readString();
                    String _arg213 = data.readString();
                    String _arg310 = data.readString();
                    this.deleteTrackers_safe_zone_location(_arg050, _arg134, _arg213, _arg310);
                    reply.writeNoException();
                    return true;
                // One boolean and no key string.
                case TRANSACTION_setEmergencyInfo_flag:
                    data.enforceInterface("ehi.ehiapp_library.Bind");
                    boolean _arg051 = data.readInt() != 0;
                    this.setEmergencyInfo_flag(_arg051);
                    reply.writeNoException();
                    return true;
                // Codes that no case matches go to Binder's own handling, which deals with the
                // codes the framework defines itself.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side Bind used when the service lives in another process. Its only state is the
         * remote binder, and each method turns a call into one synchronous transact.
         */
        private static class Proxy implements Bind {
            /**
             * The binder every transact goes through; it is set once in the constructor.
             */
            private IBinder mRemote;

            /**
             * Called only from asInterface, after queryLocalInterface has found no local object.
             */
            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder rather than this object, so passing it to asInterface
             * again gives a new Proxy over the same binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of Bind. It returns the same text that the proxy writes as its token.
             */
            public String getInterfaceDescriptor() {
                return "ehi.ehiapp_library.Bind";
            }

            /**
             * The template for every proxy method: take two pooled Parcels, write the token and
             * arguments, transact, check for an exception, read the result, and recycle both
             * Parcels.
             */
            public boolean addmac(String macaddress, int kind) throws RemoteException {
                // Parcels come from a shared pool and must be returned with recycle, which the
                // finally block does.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    // The token goes first because enforceInterface reads it before any argument.
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(kind);
                    // Flags 0 make this a two-way call: the calling thread blocks until the
                    // service's onTransact has filled in _reply.
                    this.mRemote.transact(Stub.TRANSACTION_addmac, _data, _reply, 0);
                    // readException rethrows an exception that the reply records. Otherwise it
                    // consumes the no-exception marker, which leaves the result next in the
                    // Parcel.
                    _reply.readException();
                    // For example, a reply int of 1 gives true, and 0 gives false.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the token and the address, then reads the boolean reply.
             */
            public boolean sound(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_sound, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same body as sound except for the code it sends.
             */
            public boolean soundexit(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_soundexit, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Only the token is written. Afterwards the reply is checked for an exception and
             * nothing more is read.
             */
            public void send_fcm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_send_fcm, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string is written, and no result is read after the status.
             */
            public void noti_soundexit(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_noti_soundexit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same one-string, no-result shape as noti_soundexit.
             */
            public void deletemac(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_deletemac, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Sends only the token and reads back a string array.
             */
            public String[] getmacaddress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getmacaddress, _data, _reply, 0);
                    _reply.readException();
                    // createStringArray builds a new array from the length and elements in the
                    // reply, or gives null for a negative length.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Sends only the token and reads back an int array.
             */
            public int[] getmConnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int[] _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getmConnect, _data, _reply, 0);
                    _reply.readException();
                    // createIntArray allocates a new array sized by the length stored in the
                    // reply.
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * String array getter built the same way as getmacaddress.
             */
            public String[] getmacname() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getmacname, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * String array getter for code 10.
             */
            public String[] getdevicename() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String[] _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getdevicename, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Nothing is read after the status check, matching the void signature.
             */
            public void getmapconnectstate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getmapconnectstate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token out, status in, with nothing else.
             */
            public void oad() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_oad, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Reads one string after the status; null is possible when the service returned null.
             */
            public String getId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * String getter for code 14.
             */
            public String getName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getName, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * String getter for code 15.
             */
            public String getPhone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getPhone, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Reads one int after the status.
             */
            public int getMacaddress_count() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getMacaddress_count, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Int getter for code 17.
             */
            public int getMacname_count() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getMacname_count, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Int getter for code 18.
             */
            public int getConnectionState_count() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_getConnectionState_count, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Token-only request under code 19.
             */
            public void scan_start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_scan_start, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token-only request under code 20.
             */
            public void scan_stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_scan_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the int index after the token.
             */
            public void used_change(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(index);
                    this.mRemote.transact(Stub.TRANSACTION_used_change, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The int is written before the string, the order that the service case reads them.
             */
            public void detail_switch_change(int index, String kindlocid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(index);
                    _data.writeString(kindlocid);
                    this.mRemote.transact(Stub.TRANSACTION_detail_switch_change, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Same int-then-string packing as detail_switch_change.
             */
            public void rename_update(int index, String kindlocid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(index);
                    _data.writeString(kindlocid);
                    this.mRemote.transact(Stub.TRANSACTION_rename_update, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token-only request under code 24.
             */
            public void addmac_connect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_addmac_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token-only request under code 25.
             */
            public void add_cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_add_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token-only request under code 26.
             */
            public void logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_logout, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Token-only request under code 27.
             */
            public void re_login() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    this.mRemote.transact(Stub.TRANSACTION_re_login, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Two strings are written: the address, then the phone.
             */
            public void update_deviceinfo(String macaddress, String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(phone);
                    this.mRemote.transact(Stub.TRANSACTION_update_deviceinfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * The six strings are written before the two ints, the exact order of the reads in the
             * service case.
             */
            public void setSos_array(String name, String phone, String email, String company, String ph_company, String address, int index, int lan) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeString(phone);
                    _data.writeString(email);
                    _data.writeString(company);
                    _data.writeString(ph_company);
                    _data.writeString(address);
                    // The ints come last; index is written before lan.
                    _data.writeInt(index);
                    _data.writeInt(lan);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_array, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string argument under code 30.
             */
            public void sos_message_setting(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(message);
                    this.mRemote.transact(Stub.TRANSACTION_sos_message_setting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Three strings, with the index sent as text.
             */
            public void sos_array_delete(String message, String index, String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(message);
                    _data.writeString(index);
                    _data.writeString(phone);
                    this.mRemote.transact(Stub.TRANSACTION_sos_array_delete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes six strings, then index and flag, then the phone string.
             */
            public void sos_array_setting_change(String sos_name, String sos_phone, String sos_email, String sos_company, String sos_ph_company, String sos_address, int index, int flag, String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(sos_name);
                    _data.writeString(sos_phone);
                    _data.writeString(sos_email);
                    _data.writeString(sos_company);
                    _data.writeString(sos_ph_company);
                    _data.writeString(sos_address);
                    _data.writeInt(index);
                    _data.writeInt(flag);
                    // The final string follows both ints, so the service must read them in that
                    // same order.
                    _data.writeString(phone);
                    this.mRemote.transact(Stub.TRANSACTION_sos_array_setting_change, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Nine booleans become nine ints.
             */
            public void popup_flag(boolean SosPopupflag, boolean SosLocapopup_flag, boolean SafezonePopup_flag, boolean disconnect_popup_flag, boolean recon_popup_flag, boolean devicewarning_popup_flag, boolean long_disconnect_popup_flag, boolean allserver_poup_flag, boolean dialog_exit_popup_flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    // For example, a call with only the first flag true writes 1 followed by eight
                    // 0s.
                    _data.writeInt(SosPopupflag ? 1 : 0);
                    _data.writeInt(SosLocapopup_flag ? 1 : 0);
                    _data.writeInt(SafezonePopup_flag ? 1 : 0);
                    _data.writeInt(disconnect_popup_flag ? 1 : 0);
                    _data.writeInt(recon_popup_flag ? 1 : 0);
                    _data.writeInt(devicewarning_popup_flag ? 1 : 0);
                    _data.writeInt(long_disconnect_popup_flag ? 1 : 0);
                    _data.writeInt(allserver_poup_flag ? 1 : 0);
                    _data.writeInt(dialog_exit_popup_flag ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_popup_flag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes an int index and reads back a string.
             */
            public String getTracker_macaddress(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(index);
                    this.mRemote.transact(Stub.TRANSACTION_getTracker_macaddress, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the address string and reads the name string.
             */
            public String getTrackers_name(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_name, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the address string and reads an int.
             */
            public int getTrackers_kind(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_kind, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the address string and reads a boolean encoded as an int.
             */
            public boolean getTrackers_used(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_used, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Boolean getter for code 38.
             */
            public boolean getTrackers_find_phone(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_find_phone, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Boolean getter for code 39.
             */
            public boolean getTrackers_connect_phone(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_connect_phone, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Boolean getter for code 40.
             */
            public boolean getTrackers_disconnect_phone(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_disconnect_phone, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Boolean getter for code 41.
             */
            public boolean getTrackers_disconnect_tracker(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_disconnect_tracker, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Boolean getter for code 42.
             */
            public boolean getTrackers_vibrationmode(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_vibrationmode, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Int getter keyed by the address; the value is returned as read.
             */
            public int getTrackers_state(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_getTrackers_state, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Writes the address string, then the int value.
             */
            public void tracker_sound_change(String macaddress, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(value);
                    this.mRemote.transact(Stub.TRANSACTION_tracker_sound_change, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * One string argument under code 45.
             */
            public void sos_popup_exit(String macaddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    this.mRemote.transact(Stub.TRANSACTION_sos_popup_exit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes six strings, then flag and index, then nation.
             */
            public void editSos_array(String macaddress, String name, String phone, String email, String company, String ph_company, int flag, int index, String nation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(name);
                    _data.writeString(phone);
                    _data.writeString(email);
                    _data.writeString(company);
                    _data.writeString(ph_company);
                    // flag is written before index here, which must agree with the service case
                    // reading _arg63 before _arg83.
                    _data.writeInt(flag);
                    _data.writeInt(index);
                    _data.writeString(nation);
                    this.mRemote.transact(Stub.TRANSACTION_editSos_array, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the address, then the new name.
             */
            public void setTrackers_name(String macaddress, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(name);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_name, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the address, then the boolean as 1 or 0. The single-flag setters below share
             * this body apart from their code.
             */
            public void setTrackers_used(String macaddress, boolean used) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    // For example, used set to false writes 0, which the service reads back as
                    // false.
                    _data.writeInt(used ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_used, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 49.
             */
            public void setTrackers_location_check(String macaddress, boolean location_check) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(location_check ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_location_check, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 50.
             */
            public void setTrackers_find_phone(String macaddress, boolean find_phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(find_phone ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_find_phone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 51.
             */
            public void setTrackers_connect_phone(String macaddress, boolean connect_phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(connect_phone ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_connect_phone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 52.
             */
            public void setTrackers_disconnect_phone(String macaddress, boolean disconnect_phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(disconnect_phone ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_disconnect_phone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 53.
             */
            public void setTrackers_disconnect_tracker(String macaddress, boolean disconnect_tracker) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(disconnect_tracker ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_disconnect_tracker, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 54.
             */
            public void setTrackers_vibrationmode(String macaddress, boolean vibrationmode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(vibrationmode ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_vibrationmode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 55.
             */
            public void setTrackers_deleteflag(String macaddress, boolean deleteflag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(deleteflag ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_deleteflag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes eleven values: two ints, four strings, then five ints.
             */
            public void PopupSetting(int i_type, int i_lang, String s_title, String s_subtitle, String s_content, String s_content2, int i_rbtn_type, int i_lbtn_type, int i_btnswitch_1, int i_btnswitch_2, int i_btnswitch_3) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(i_type);
                    _data.writeInt(i_lang);
                    _data.writeString(s_title);
                    _data.writeString(s_subtitle);
                    _data.writeString(s_content);
                    _data.writeString(s_content2);
                    _data.writeInt(i_rbtn_type);
                    _data.writeInt(i_lbtn_type);
                    // The three switch ints go last, after the two button-type ints.
                    _data.writeInt(i_btnswitch_1);
                    _data.writeInt(i_btnswitch_2);
                    _data.writeInt(i_btnswitch_3);
                    this.mRemote.transact(Stub.TRANSACTION_PopupSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes two ints, then six strings.
             */
            public void notificationSetting(int i_noti_flag, int i_lang, String s_report_title, String s_report_cont, String s_kilop_title, String s_kilop_cont, String s_battery_title, String s_battery_cont) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeInt(i_noti_flag);
                    _data.writeInt(i_lang);
                    _data.writeString(s_report_title);
                    _data.writeString(s_report_cont);
                    _data.writeString(s_kilop_title);
                    _data.writeString(s_kilop_cont);
                    _data.writeString(s_battery_title);
                    _data.writeString(s_battery_cont);
                    this.mRemote.transact(Stub.TRANSACTION_notificationSetting, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the name string, then a boolean as an int.
             */
            public void setSos_device_sound(String name, boolean device_sound) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(device_sound ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_device_sound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Name plus boolean, under code 59.
             */
            public void setSos_phone_sound(String name, boolean phone_sound) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(phone_sound ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_phone_sound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Name plus boolean, under code 60.
             */
            public void setSos_location_tracking(String name, boolean location_tracking) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(location_tracking ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_location_tracking, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Name plus boolean, under code 61.
             */
            public void setSos_recording(String name, boolean recording) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(recording ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_recording, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Name plus boolean, under code 62.
             */
            public void setSos_video_recording(String name, boolean video_recording) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(video_recording ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_video_recording, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes the name string, then the int volume unchanged.
             */
            public void setSos_phone_sound_volume(String name, int phone_sound_volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(name);
                    _data.writeInt(phone_sound_volume);
                    this.mRemote.transact(Stub.TRANSACTION_setSos_phone_sound_volume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus int volume, under code 64.
             */
            public void setTrackers_disconnect_phone_volume(String macaddress, int disconnect_phone_volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(disconnect_phone_volume);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_disconnect_phone_volume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus int volume, under code 65.
             */
            public void setTrackers_connect_phone_volume(String macaddress, int connect_phone_volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(connect_phone_volume);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_connect_phone_volume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus int volume, under code 66.
             */
            public void setTrackers_find_phone_volume(String macaddress, int find_phone_volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(find_phone_volume);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_find_phone_volume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Address plus boolean, under code 67.
             */
            public void setTrackers_safe_zone(String macaddress, boolean safe_zone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeInt(safe_zone ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setTrackers_safe_zone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes six strings in parameter order; index, coordinates and radius stay text.
             */
            public void updateTrackers_safe_zone_location(String macaddress, String index, String lat, String lng, String name, String radius) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(index);
                    _data.writeString(lat);
                    _data.writeString(lng);
                    _data.writeString(name);
                    _data.writeString(radius);
                    this.mRemote.transact(Stub.TRANSACTION_updateTrackers_safe_zone_location, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes four strings: the address, two coordinates and the radius.
             */
            public void addTrackers_safe_zone_location(String macaddress, String lat, String lng, String radius) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(lat);
                    _data.writeString(lng);
                    _data.writeString(radius);
                    this.mRemote.transact(Stub.TRANSACTION_addTrackers_safe_zone_location, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes four strings: the address, index and two coordinates.
             */
            public void deleteTrackers_safe_zone_location(String macaddress, String index, String lat, String lng) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    _data.writeString(macaddress);
                    _data.writeString(index);
                    _data.writeString(lat);
                    _data.writeString(lng);
                    this.mRemote.transact(Stub.TRANSACTION_deleteTrackers_safe_zone_location, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            /**
             * Writes a single boolean with no key before it.
             */
            public void setEmergencyInfo_flag(boolean emergencyinfo_flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("ehi.ehiapp_library.Bind");
                    // For example, true is sent as 1; the service turns any nonzero int back into
                    // true.
                    _data.writeInt(emergencyinfo_flag ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setEmergencyInfo_flag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
