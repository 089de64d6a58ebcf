/*
 * Tracks one call through its phone states: a ring records the number, going off-hook marks the
 * call answered, and returning to idle after an unanswered ring schedules the broadcast on a
 * Timer. The state comes from TelephonyManager.callState; if that block throws, the catch repeats
 * the logic using the broadcast's EXTRA_STATE string. Before scheduling, lookupContactName may
 * replace the number with a contact's display name. Both flags are reset on each idle state,
 * whether or not anything was sent.
 */
package us.fenlanex.fenlanex.bluetooth

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import java.util.Timer
import java.util.TimerTask

/**
 * Relays call events as NotificationTrigger broadcasts with app id 129, carrying the
 * caller's number or contact name. State lives in fields, so it persists only while this same
 * receiver instance handles the successive broadcasts.
 */
class PhoneCallReceiver() : BroadcastReceiver() {

    /**
     * Together these mark a missed call: idle while ringing is set and callAnswered is clear.
     */
    private var ringing = false
    private var callAnswered = false
    /**
     * Kept so the TimerTask, which runs on the Timer's own thread after onReceive returns, can
     * still send the broadcast.
     */
    private var context: Context? = null;
    /**
     * The raw number while ringing, replaced at idle by a contact name or the digits-only number.
     */
    private var callerNumber = "";
    /**
     * Replaced for each missed call; cancelling the previous one drops a broadcast still waiting
     * to fire.
     */
    private var ringTimer = Timer();
    private val delayTimer = Timer();
    override fun onReceive(mContext: Context, intent: Intent) {

     val state:String? = intent.getStringExtra(TelephonyManager.EXTRA_STATE)
     this.context = mContext;

        try{
            // Anything thrown in this block sends control to the EXTRA_STATE fallback below.
            var tm:TelephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            when(tm.callState){
                // Only the first RINGING broadcast that carries the number extra starts tracking;
                // later ones while ringing is set are ignored, and a ring without the number never
                // sets ringing, so its idle state sends nothing.
                TelephonyManager.CALL_STATE_RINGING->{
                    // callAnswered is cleared while ringing and set on OFFHOOK, so on this path
                    // the IDLE branch announces only calls that rang without being answered.
                    if(!ringing && intent.getStringExtra("incoming_number") != null){
                        this.callAnswered = false;
                        this.callerNumber = intent.getStringExtra("incoming_number") ?: ""
                        ringing = true;
                    }


                }
                // Clearing ringing here is enough on its own to stop the idle branch from
                // announcing the call.
                TelephonyManager.CALL_STATE_OFFHOOK->{
                    this.callAnswered = true;
                    ringing = false;
                }
                TelephonyManager.CALL_STATE_IDLE->{
                    if(ringing && !this.callAnswered){
                        try{
                            ringTimer.cancel();
                        }catch(e:Exception){
                            // ignore
                        }

                        // With READ_CONTACTS granted the lookup returns the name, or the
                        // digits-only number when no contact matches, so callerNumber changes
                        // either way; without the permission the raw number stays.
                        var name:String? = lookupContactName(this.callerNumber);
                        if(name != null && name.length > 0)
                            this.callerNumber = name;

                        this.ringTimer = Timer();
                        // The delay is in milliseconds, so this path fires after 3 ms against 3000
                        // ms in the fallback.
                        this.ringTimer.schedule(object: TimerTask(){
                            override fun run(){
                                var intent = NotificationTrigger.NotificationTriggerBuilder()
                                    .appId(129)
                                    .isAdd(true)
                                    .content(callerNumber)
                                    .build();
                                // setPackage restricts delivery to this app's own package.
                                intent.setPackage(this@PhoneCallReceiver.context?.packageName);
                                this@PhoneCallReceiver.context?.sendBroadcast(intent);
                            }
                        },3);

                    }
                    ringing = false;
                    callAnswered = false;
                }
            }
        } catch(e:Exception ){
            // Fallback driven by the EXTRA_STATE string; here a ring starts tracking even without
            // a number, and callerNumber keeps its previous value when the extra is missing.
            if(state == TelephonyManager.EXTRA_STATE_RINGING){
                // new incoming call.
                if(!ringing){
                    val number:String? = intent.extras?.getString("incoming_number")
                    if(number != null)
                        this.callerNumber = number
                    ringing = true;

                }
            }else if(state == TelephonyManager.EXTRA_STATE_OFFHOOK){
                // Unlike the primary path, ringing stays set here; callAnswered alone blocks the
                // idle announcement.
                this.callAnswered = true;
            }else if(state == TelephonyManager.EXTRA_STATE_IDLE){
                // disconnect
                if(ringing && !this.callAnswered){
                    try{
                        ringTimer.cancel();
                    }catch(e:Exception){
                        // ignore
                    }

                    // missed call.
                    try{
                        // A failing lookup leaves the raw number, and the broadcast still goes
                        // out.
                        var name:String? = lookupContactName(this.callerNumber);
                        if(name != null && name.length > 0)
                            this.callerNumber = name;
                    }catch(e:Exception){
                        // ignore
                    }

                    this.ringTimer = Timer();

                    this.ringTimer.schedule(object: TimerTask(){
                        override fun run(){
                            var intent = NotificationTrigger.NotificationTriggerBuilder()
                                .appId(129)
                                .isAdd(true)
                                .content(callerNumber)
                                .build();
                            intent.setPackage(this@PhoneCallReceiver.context?.packageName);
                            this@PhoneCallReceiver.context?.sendBroadcast(intent);
                        }
                    },3000); // missed call, send after 3 seconds.
                }
                // Both flags are cleared so the next call starts fresh.
                ringing = false;
                callAnswered = false;
            }
        }
    }

    /**
     * Returns null without READ_CONTACTS or without a context. Otherwise it strips every
     * non-digit, so +1 555-0100 becomes 15550100, queries PhoneLookup and returns the first row's
     * display name, or the digits-only number when there is no row, the name is null or the query
     * throws.
     */
    fun lookupContactName(n:String): String? {

        var number = n;
        if(this.context?.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){

            try{
                number = Regex("\\D").replace(number, "")
                var uri:Uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number)
                )
                var cur:Cursor? = this.context?.contentResolver?.query(
                    uri,
                    arrayOf<String>(ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME),
                    null, null, null);
                // Only the first matching row is used.
                if(cur != null && cur.count > 0){
                    cur?.moveToNext();
                    var namein = cur?.getString(
                        cur.getColumnIndex(
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                        )
                    );
                    if(namein != null)
                        number = namein;
                }
                cur?.close();
                return number;
            } catch( e:Exception ){
                return number;
            }

        }
        return null;

    }
}
