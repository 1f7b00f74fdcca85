/*
 * Holds the details of one SOS sender (identifiers, phone number, names, app id and two int flags)
 * and produces the text of the SOS message. getMessage picks a language from the first line of an
 * app-private file, falling back to the device locale and then to English. It builds a template
 * message around user_name, then shortens user_name one character at a time until the text fits in
 * 90 bytes under the KSC5601 charset. Of the methods shown, only getMessage reads the Context and
 * the language file.
 */
package ehi.ehiapp_library;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class SOS implements Serializable{

    private String unique_id;
    private String social_login;
    private String phone_number;
    private String name;
    private String user_name;
    private String app_id;
    private int alarm_flag;
    private int sms_flag;
    /**
     * Empty means no custom text, and getMessage then builds the template instead. getMessage can
     * overwrite this field with a shortened template when the custom text is too long.
     */
    private String message="";
    /**
     * Transient, so it is not written when the object is serialized and is null after
     * deserialization or after the no-arg constructor, yet getMessage dereferences it.
     */
    transient Context _context;
    /**
     * Kept across calls: getMessage stores the language it chose here, so a later call whose file
     * read fails reuses it instead of the device locale.
     */
    String languageToLoad="";
    /**
     * App-private file whose first line, if present, selects the message language.
     */
    final static String FILE_LANGUAGE="trackerlanguage.dat";



    /**
     * Leaves every field at its default and _context null; of the constructors shown, only the
     * other one supplies the context that getMessage needs.
     */
    public SOS(){

    }
    /**
     * message starts empty, so getMessage builds the default text until setMessage is called.
     * getMessage needs this context, which the no-arg constructor leaves null.
     */
    public SOS(Context context, String unique_id, String social_login,String phone_number,String name,String user_name,String app_id,int alarm_flag,int sms_flag) {
        this.unique_id = unique_id;
        this.social_login = social_login;
        this.phone_number = phone_number;
        this.name = name;
        this.user_name = user_name;
        this.app_id=app_id;
        this.alarm_flag=alarm_flag;
        this.sms_flag=sms_flag;
        this._context=context;

    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setSocial_login(String social_login) {
        this.social_login = social_login;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAlarm_flag(int alarm_flag) {
        this.alarm_flag = alarm_flag;
    }

    public void setSms_flag(int sms_flag) {
        this.sms_flag = sms_flag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public String getSocial_login() {
        return social_login;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getName() {
        return name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getAlarm_flag() {
        return alarm_flag;
    }

    public int getSms_flag() {
        return sms_flag;
    }




    /**
     * Returns the SOS text to send. With no custom message, it returns a template built around
     * user_name without storing it. With a custom message over 90 bytes, it replaces the field
     * with the template and returns that. Example: a 100-byte template with a 12-character
     * user_name drops one trailing character per pass (11, 10, ...) until the byte count is at
     * most 90.
     */
    public String getMessage() {
        String message1="";
        try {
            FileInputStream in = _context.openFileInput(FILE_LANGUAGE);
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            message1 = bufferedReader.readLine();
            // A missing file or a null first line leaves the previous languageToLoad untouched,
            // and the empty catch makes any read failure behave the same way.
            if(message1 != null )  languageToLoad = message1;
            in.close();

        } catch (Exception ex) {
        }

        // The device locale is used only when neither the file nor an earlier call has set a
        // language.
        if(languageToLoad.equals(""))
            languageToLoad= _context.getResources().getConfiguration().locale.getLanguage();

        // Any code other than the five with their own string resources becomes en, so the final
        // else branches below serve only en.
        if( !languageToLoad.equals("en")&& !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))  languageToLoad="en";

        if(message.equals("")){
            // The default message is built locally and not stored in the field
            String defaultMessage;
            if(languageToLoad.equalsIgnoreCase("hi")) {
                defaultMessage =_context.getString(R.string.sos_message_defalut1_hi)+ user_name + " " + _context.getString(R.string.sos_message_defalut2_hi);
            }else if(languageToLoad.equalsIgnoreCase("bn")) {
                defaultMessage =_context.getString(R.string.sos_message_defalut1_bn)+ user_name + " " + _context.getString(R.string.sos_message_defalut2_bn);
            }else if(languageToLoad.equalsIgnoreCase("ta")) {
                defaultMessage =_context.getString(R.string.sos_message_defalut1_ta)+ user_name + " " + _context.getString(R.string.sos_message_defalut2_ta);
            }else if(languageToLoad.equalsIgnoreCase("th")) {
                defaultMessage =_context.getString(R.string.sos_message_defalut1_th)+ user_name + " " + _context.getString(R.string.sos_message_defalut2_th);
            }else{
                defaultMessage =_context.getString(R.string.sos_message_defalut1)+ user_name + " " + _context.getString(R.string.sos_message_defalut2);
            }



            // Shorten the user name until the message fits into 90 bytes
            try {
                // Length is measured in KSC5601 bytes rather than in characters, and 90 is the
                // byte limit the loop aims for.
                byte []data = defaultMessage.getBytes("KSC5601");
                if(data.length>90){
                    int i=1;
                    // i counts the characters cut from the end of user_name. When i equals its
                    // length the name is empty; if the text is still too long then, the loop ends
                    // and that nameless text is returned.
                    while(i<=user_name.length()) {
                        if(languageToLoad.equalsIgnoreCase("hi")) {
                            defaultMessage =_context.getString(R.string.sos_message_defalut1_hi) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_hi);
                        }else if(languageToLoad.equalsIgnoreCase("bn")) {
                            defaultMessage =_context.getString(R.string.sos_message_defalut1_bn) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_bn);
                        }else if(languageToLoad.equalsIgnoreCase("ta")) {
                            defaultMessage =_context.getString(R.string.sos_message_defalut1_ta) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_ta);
                        }else if(languageToLoad.equalsIgnoreCase("th")) {
                            defaultMessage =_context.getString(R.string.sos_message_defalut1_th) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_th);
                        }else{
                            defaultMessage =_context.getString(R.string.sos_message_defalut1)+ user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2);
                        }

                        byte []data1 = defaultMessage.getBytes("KSC5601");
                        if(data1.length<=90)
                            return defaultMessage;
                        i++;
                    }
                }
            } catch (Exception e) {
            }
            // Reached when the text already fits, when even an empty name does not fit, or when
            // encoding throws; in each case the last text built is returned.
            return defaultMessage;

        }else{
            try {
                byte []data = message.getBytes("KSC5601");
                // A custom message over 90 bytes is not trimmed itself. It is discarded in favour
                // of the language template with a shortened user_name, written into the message
                // field.
                if(data.length>90){
                    int i=1;
                    while(i<=user_name.length()) {
                        if(languageToLoad.equalsIgnoreCase("hi")) {
                            message =_context.getString(R.string.sos_message_defalut1_hi) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_hi);
                        }else if(languageToLoad.equalsIgnoreCase("bn")) {
                            message =_context.getString(R.string.sos_message_defalut1_bn) + user_name.substring(0,user_name.length()-i)  + " " + _context.getString(R.string.sos_message_defalut2_bn);
                        }else if(languageToLoad.equalsIgnoreCase("ta")) {
                            message =_context.getString(R.string.sos_message_defalut1_ta) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_ta);
                        }else if(languageToLoad.equalsIgnoreCase("th")) {
                            message =_context.getString(R.string.sos_message_defalut1_th) + user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2_th);
                        }else{
                            message =_context.getString(R.string.sos_message_defalut1)+ user_name.substring(0,user_name.length()-i) + " " + _context.getString(R.string.sos_message_defalut2);
                        }

                        // Once a shortened template fits, it stays in message, so later calls
                        // treat it as custom text and return it without rebuilding.
                        byte []data1 = message.getBytes("KSC5601");
                        if(data1.length<=90)
                            return message;
                        i++;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Returns the custom message unchanged when it fit, or the last template tried when none
        // fit or encoding threw.
        return message;
    }
}
